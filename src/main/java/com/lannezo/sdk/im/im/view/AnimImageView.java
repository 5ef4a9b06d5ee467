/*
 * ImageView that shows a still image until startAnim swaps in a frame animation, and restores the
 * still image on stopAnim. Only the two-argument constructor reads the anim_src and stable_src
 * attributes; the other constructors leave mAnimDrawable null, so both calls just log a warning.
 */
package com.lannezo.sdk.im.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.lannezo.sdk.im.R;

public class AnimImageView extends ImageView {

    private final String TAG = "AnimImageView";

    private int mImageId;
    private AnimationDrawable mAnimDrawable;
    private boolean deBug = true;

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnimImageView(Context context) {
        super(context);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AnimImageView);
        // 播放动画的资源
        int animId = array.getResourceId(R.styleable.AnimImageView_anim_src, -1);
        //不播放动画时展示的图片
        mImageId = array.getResourceId(R.styleable.AnimImageView_stable_src, -1);
        // Absent attributes come back as -1, so only a positive id is used; without a still image
        // the background is made fully transparent.
        if (mImageId > 0) {
            setImageResource(mImageId);
        } else {
            setBackgroundColor(0x00000000);
        }

        if (animId > 0) {
            Drawable drawable = getResources().getDrawable(animId);
            // The cast needs an animation-list resource; any other drawable type throws
            // ClassCastException here.
            mAnimDrawable = (AnimationDrawable) drawable;
        } else {
            log("没有设置动画资源");
        }
        array.recycle();
    }

    public void startAnim() {
        if (mAnimDrawable == null) {
            log("动画资源为空");
            return;
        }

        if (mAnimDrawable.isRunning()) {
            log("动画已经在播放");
            return;
        }
        setImageDrawable(mAnimDrawable);
        mAnimDrawable.start();
    }

    public void stopAnim() {
        if (mAnimDrawable == null) {
            log("动画资源为空");
            return;
        }
        if (!mAnimDrawable.isRunning()) {
            log("动画尚未播放");
            return;
        }
        mAnimDrawable.stop();
        // Stopping leaves the animation on its current frame, so the still image from stable_src
        // is put back.
        setImageResource(mImageId);
    }

    public void log(String msg) {
        if (deBug) {
            Log.w(TAG, msg);
        }
    }
}
