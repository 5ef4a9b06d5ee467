package com.lannezo.sdk.im.im.view.fab;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮按钮：点主按钮展开或收起子按钮（在主按钮上方），点子按钮回调 OnFabClickListener 后收起
 */
public class SuspensionFab extends LinearLayout implements View.OnClickListener {
    private final List<ImageView> subFabs = new ArrayList<>();
    private final ImageView mainFab;
    private FabAlphaAnimate animationManager;
    private OnFabClickListener fabClickListener;
    private boolean opened;

    public SuspensionFab(Context context) {
        this(context, null);
    }

    public SuspensionFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mainFab = createFab(Color.parseColor("#03A9F4"), FabAttributes.SIZE_NORMAL, 6);
        mainFab.setImageResource(android.R.drawable.ic_input_add);
        mainFab.setOnClickListener(this);
        addView(mainFab);
    }

    public void addFab(FabAttributes... attributes) {
        for (FabAttributes a : attributes) {
            ImageView fab = createFab(a.getBackgroundTint(), a.getFabSize(), a.getPressedTranslationZ());
            fab.setImageDrawable(a.getSrc());
            fab.setTag(a.getTag());
            fab.setVisibility(opened ? VISIBLE : GONE);
            fab.setOnClickListener(this);
            subFabs.add(fab);
            addView(fab, getChildCount() - 1);
        }
    }

    public List<ImageView> getSubFabs() {
        return subFabs;
    }

    public void setAnimationManager(FabAlphaAnimate animationManager) {
        this.animationManager = animationManager;
    }

    public void setFabClickListener(OnFabClickListener listener) {
        this.fabClickListener = listener;
    }

    public void openAnimate() {
        opened = true;
        if (animationManager != null) {
            animationManager.openAnimate();
        } else {
            for (View v : subFabs) v.setVisibility(VISIBLE);
        }
    }

    public void closeAnimate() {
        if (!opened) return;
        opened = false;
        if (animationManager != null) {
            animationManager.closeAnimate();
        } else {
            for (View v : subFabs) v.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mainFab) {
            if (opened) closeAnimate();
            else openAnimate();
            return;
        }
        closeAnimate();
        if (fabClickListener != null) {
            fabClickListener.onFabClick((ImageView) v, v.getTag());
        }
    }

    private ImageView createFab(int color, int size, float pressedTranslationZ) {
        float density = getResources().getDisplayMetrics().density;
        int px = (int) ((size == FabAttributes.SIZE_MINI ? 40 : 56) * density);
        int padding = (int) ((size == FabAttributes.SIZE_MINI ? 8 : 16) * density);
        ImageView fab = new ImageView(getContext());
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(color);
        fab.setBackground(bg);
        fab.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fab.setPadding(padding, padding, padding, padding);
        LayoutParams lp = new LayoutParams(px, px);
        lp.setMargins(0, (int) (8 * density), 0, (int) (8 * density));
        fab.setLayoutParams(lp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab.setElevation(6 * density);
            StateListAnimator animator = new StateListAnimator();
            animator.addState(new int[]{android.R.attr.state_pressed},
                    ObjectAnimator.ofFloat(fab, "translationZ", pressedTranslationZ * density));
            animator.addState(new int[]{}, ObjectAnimator.ofFloat(fab, "translationZ", 0f));
            fab.setStateListAnimator(animator);
        }
        return fab;
    }
}
