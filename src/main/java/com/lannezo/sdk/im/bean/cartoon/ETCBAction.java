/*
 * Request payload describing a book by ISBN and text fields, with crop data for its cover, its
 * back cover and page images.
 */
package com.lannezo.sdk.im.bean.cartoon;

import android.graphics.RectF;

import com.lannezo.sdk.im.bean.BaseActionData;

import java.io.Serializable;
import java.util.List;

public class ETCBAction extends BaseActionData {

    public String isbn;
    public String name;
    public String author;
    public int status;
    public String image;
    public String briefintro;
    public String tags;
    public String link;
    public CropImageInfo tempCover;
    public CropImageInfo tempBackCover;
    /**
     * Explicitly null until images are added, which differs from an empty list.
     */
    public List<CropImageInfo> images = null;
    public String doubanCover;


    public static class CropImageInfo implements Serializable {

        public CropImageInfo() {

        }

        /**
         * Copies the four edges into MyRectF, so the stored rectangle is a Serializable type.
         */
        public CropImageInfo(RectF cropRect) {
            this.rectF = new MyRectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        }

        /**
         * Rotation angle, 0 by default; its unit is not fixed here.
         */
        public float mAngle = 0;
        public String oldimage;
        public String cropimage;
        public MyRectF rectF;

        /**
         * Non-static inner class: each MyRectF keeps a reference to its CropImageInfo, which is
         * also Serializable, so both are written together.
         */
        public class MyRectF implements Serializable {
            public float left, top, right, bottom;

            public MyRectF(float left, float top, float right, float bottom) {
                this.left = left;
                this.top = top;
                this.right = right;
                this.bottom = bottom;
            }
        }
    }

}
