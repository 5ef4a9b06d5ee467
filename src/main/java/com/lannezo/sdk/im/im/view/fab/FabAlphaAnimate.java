package com.lannezo.sdk.im.im.view.fab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 子按钮以淡入淡出展开、收起
 */
public class FabAlphaAnimate {
    private static final long DURATION = 200;
    private final SuspensionFab fab;

    public FabAlphaAnimate(SuspensionFab fab) {
        this.fab = fab;
    }

    public void openAnimate() {
        for (final View child : fab.getSubFabs()) {
            child.animate().cancel();
            child.setAlpha(0f);
            child.setVisibility(View.VISIBLE);
            child.animate().alpha(1f).setDuration(DURATION).setListener(null).start();
        }
    }

    public void closeAnimate() {
        for (final View child : fab.getSubFabs()) {
            child.animate().cancel();
            child.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    child.setVisibility(View.GONE);
                }
            }).start();
        }
    }
}
