package com.cmcc.androbot_phone.util;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

/**
 * Slides of a view by its own width or height, for AnimationFactory: "To" moves it out of its
 * place, "From" moves it in from outside.
 */
public class BaseAnimViewS {

    public Animation SlideToLeft(Interpolator interpolator) {
        return slide(0, -1, 0, 0, interpolator);
    }

    public Animation SlideToRight(Interpolator interpolator) {
        return slide(0, 1, 0, 0, interpolator);
    }

    public Animation SlideToTop(Interpolator interpolator) {
        return slide(0, 0, 0, -1, interpolator);
    }

    public Animation SlideToBottom(Interpolator interpolator) {
        return slide(0, 0, 0, 1, interpolator);
    }

    public Animation SlideFromLeft(Interpolator interpolator) {
        return slide(-1, 0, 0, 0, interpolator);
    }

    public Animation SlideFromRight(Interpolator interpolator) {
        return slide(1, 0, 0, 0, interpolator);
    }

    public Animation SlideFromTop(Interpolator interpolator) {
        return slide(0, 0, -1, 0, interpolator);
    }

    public Animation SlideFromBottom(Interpolator interpolator) {
        return slide(0, 0, 1, 0, interpolator);
    }

    private Animation slide(float fromX, float toX, float fromY, float toY, Interpolator interpolator) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setInterpolator(interpolator);
        return animation;
    }
}
