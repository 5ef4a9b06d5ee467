/*
 * Decides whether a finger point falls inside a rectangular region given as a '|'-separated
 * string. Both the region and the finger are first rescaled to a base of 1000 using their own
 * reference sizes. The finger coordinates and their reference size are set through the setters
 * before matchGesture or match2PGesture is called. Both public methods share one parser, which
 * differs only in how it reads the region's third and fourth values.
 */
package com.lannezo.sdk.im.bean.catoonbook;

import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.utils.Msg;

/**
 * <br>Description: 手指点所在区域坐标,base:1000
 */
public class EvPoint {
    private static final String TAG = "EvPoint";

    /**
     * Raw finger coordinates, in the same space as sizeX and sizeY; if either is unset, unboxing
     * it inside the try throws and the match returns false.
     */
    private Integer x;
    private Integer y;

    private Integer sizeX;
    private Integer sizeY;

    // locs: "left_x|left_y|right_x|right_y|sizeX|sizeY",
    public boolean matchGesture(String locs) {

        // Single-page mode: the third and fourth values are used directly as the region's width
        // and height.
        return matchGestureInner(locs, false);
    }

    public boolean match2PGesture(String locs) {

        // Two-page mode: the third and fourth values are end coordinates, and the start is
        // subtracted from them to get the width and height.
        return matchGestureInner(locs, true);
    }

    private boolean matchGestureInner(String locs, boolean is2Page) {

        // The split runs before the try, so a null locs throws here instead of returning false.
        String[] arr = locs.split("\\|");

        try {
            int px, py, startX, startY, width, height;


            // Extra fields after the sixth are ignored.
            if (arr.length < 6) {
                Msg.f("locs wrong");
                return false;
            }

            int sx, sy, ex, ey;
            sx = Integer.valueOf(arr[0]);
            sy = Integer.valueOf(arr[1]);
            ex = Integer.valueOf(arr[2]);
            ey = Integer.valueOf(arr[3]);

            int sizeX_base, sizeY_base;

            sizeX_base = Integer.valueOf(arr[4]);
            sizeY_base = Integer.valueOf(arr[5]);

            // 左上角x,y
            startX = sx * 1000 / sizeX_base;
            startY = sy * 1000 / sizeY_base;


            // 如果是两张图，就转成只有一张图时候的 左上角第一个点,右下角第一个点
            if (is2Page) {
                // Example with locs "100|200|300|400|1000|2000" in two-page mode: startX=100,
                // startY=200*1000/2000=100, ex=200, ey=200, so width=200 and height=100.
                ex = ex - sx;
                ey = ey - sy;
            }

            width = ex * 1000 / sizeX_base;
            height = ey * 1000 / sizeY_base;
            // 当前手指点
            px = x * 1000 / sizeX;
            // With x=150, sizeX=1000, y=300, sizeY=2000, the finger becomes (150,150), which lies
            // inside the example region above, so it matches.
            py = y * 1000 / sizeY;

            // The bounds are inclusive, so a point exactly on an edge still matches.
            if (px < startX || py < startY) {

                Log.d(TAG, "too smaill......" + "px:" + px + ";py:" + py + ";startX:" + startX + ";startY:" + startY + ";width:" + width + ";height:" + height);
                return false;
            }

            if ((px - startX) > width || (py - startY) > height) {
                Log.d(TAG, "too big......" + "px:" + px + ";py:" + py + ";startX:" + startX + ";startY:" + startY + ";width:" + width + ";height:" + height);
                return false;
            }

        } catch (Exception e) {
            // A non-numeric field, a zero size (division by zero) or a null coordinate all end
            // here and give false.
            e.printStackTrace();
            Msg.f(e.toString());
            return false;
        }

        Msg.f("matched----");
        return true;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getSizeX() {
        return sizeX;
    }

    public void setSizeX(Integer sizeX) {
        this.sizeX = sizeX;
    }

    public Integer getSizeY() {
        return sizeY;
    }

    public void setSizeY(Integer sizeY) {
        this.sizeY = sizeY;
    }

    @Override
    public String toString() {
        return "EvPoint{" +
                "x=" + x +
                ", y=" + y +
                ", sizeX=" + sizeX +
                ", sizeY=" + sizeY +
                '}';
    }
}
