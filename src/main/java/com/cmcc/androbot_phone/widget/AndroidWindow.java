package com.cmcc.androbot_phone.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a full-screen layout from being squeezed by the soft keyboard: while the keyboard is up
 * the given view is given the height left visible above it, and afterwards its own height back.
 */
public class AndroidWindow {

    private final View mChildOfContent;
    private final int mOriginalHeight;
    private int mUsableHeightPrevious;

    /** Does nothing for a null view (a layout without the root id). */
    public static void assistActivity(View content) {
        if (content != null) {
            new AndroidWindow(content);
        }
    }

    private AndroidWindow(View content) {
        mChildOfContent = content;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        mOriginalHeight = params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.height;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        if (usableHeight == mUsableHeightPrevious || params == null) {
            return;
        }
        int screenHeight = mChildOfContent.getRootView().getHeight();
        int keyboardHeight = screenHeight - usableHeight;
        // A difference under a quarter of the screen is the status or navigation bar.
        int height = keyboardHeight > screenHeight / 4 ? usableHeight : mOriginalHeight;
        if (params.height != height) {
            params.height = height;
            mChildOfContent.requestLayout();
        }
        mUsableHeightPrevious = usableHeight;
    }
}
