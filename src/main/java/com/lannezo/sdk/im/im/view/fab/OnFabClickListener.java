package com.lannezo.sdk.im.im.view.fab;

import android.widget.ImageView;

/**
 * 子按钮点击；tag 为 FabAttributes 里设置的 tag
 */
public interface OnFabClickListener {
    void onFabClick(ImageView fab, Object tag);
}
