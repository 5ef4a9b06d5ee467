package com.lannezo.sdk.im.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * 修改控件颜色
 */
public class ViewColorUtils {

    /**
     * 用颜色资源 colorRes 给 view 的背景着色；没有背景时直接设为背景色
     */
    public static void setColor(View view, int colorRes) {
        int color = ContextCompat.getColor(view.getContext(), colorRes);
        Drawable bg = view.getBackground();
        if (bg == null) {
            view.setBackgroundColor(color);
        } else {
            bg.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
