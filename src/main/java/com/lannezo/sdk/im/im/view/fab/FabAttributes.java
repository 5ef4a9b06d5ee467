package com.lannezo.sdk.im.im.view.fab;

import android.graphics.drawable.Drawable;

/**
 * 悬浮菜单里一个子按钮的外观与 tag
 */
public class FabAttributes {
    /**
     * 0 正常（56dp），1 小号（40dp）
     */
    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    private int backgroundTint;
    private Drawable src;
    private int fabSize;
    private float pressedTranslationZ;
    private Object tag;

    public int getBackgroundTint() {
        return backgroundTint;
    }

    public Drawable getSrc() {
        return src;
    }

    public int getFabSize() {
        return fabSize;
    }

    public float getPressedTranslationZ() {
        return pressedTranslationZ;
    }

    public Object getTag() {
        return tag;
    }

    public static class Builder {
        private final FabAttributes attributes = new FabAttributes();

        public Builder setBackgroundTint(int color) {
            attributes.backgroundTint = color;
            return this;
        }

        public Builder setSrc(Drawable src) {
            attributes.src = src;
            return this;
        }

        public Builder setFabSize(int size) {
            attributes.fabSize = size;
            return this;
        }

        public Builder setPressedTranslationZ(float z) {
            attributes.pressedTranslationZ = z;
            return this;
        }

        public Builder setTag(Object tag) {
            attributes.tag = tag;
            return this;
        }

        public FabAttributes build() {
            return attributes;
        }
    }
}
