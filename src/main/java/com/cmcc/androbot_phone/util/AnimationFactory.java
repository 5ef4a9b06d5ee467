/*
 * Builds a slide animation from an integer direction code and runs it on a view. createAnimation
 * maps codes 0 to 7 onto the matching BaseAnimViewS slide method with a linear interpolator from
 * BaseEffects. playAnimation then attaches the listener if one is given, sets the duration and
 * starts the animation on the target view.
 */
package com.cmcc.androbot_phone.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

public class AnimationFactory {

    /**
     * These direction codes are instance fields, so callers need an AnimationFactory object to
     * read them; their values are the codes createAnimation checks.
     */
    public int ToLeft = 0;

    public int ToRight = 1;

    public int ToTop = 2;

    public int ToBottom = 3;

    public int FromLeft = 4;

    public int FromRight = 5;

    public int FromTop = 6;

    public int FromBottom = 7;

    public void playAnimation(int indexPos, Interpolator __t, View targetView,
            int msDuration, Animation.AnimationListener listener) {
        // Any code outside 0 to 7 gives back null here.
        Animation __r = createAnimation(indexPos, __t);

        if (listener != null) {
            __r.setAnimationListener(listener);
        }
        __r.setDuration(msDuration);
        targetView.setAnimation(__r);
        targetView.startAnimation(__r);
    }

    // The given interpolator is ignored; a linear interpolator is always used.
    public Animation createAnimation(int indexPos, Interpolator __t) {
        Animation __result = null;

        BaseEffects lineIEffect = new BaseEffects();
        Interpolator __lIE = lineIEffect.getLinearInterEffect();

        BaseAnimViewS animViewS = new BaseAnimViewS();

        // Each code selects one slide method; for example, 5 matches FromRight and calls
        // SlideFromRight.
        if (indexPos == 0) {
            __result = animViewS.SlideToLeft(__lIE);
        } else if (indexPos == 1) {
            __result = animViewS.SlideToRight(__lIE);
        } else if (indexPos == 2) {
            __result = animViewS.SlideToTop(__lIE);
        } else if (indexPos == 3) {
            __result = animViewS.SlideToBottom(__lIE);
        } else if (indexPos == 4) {
            __result = animViewS.SlideFromLeft(__lIE);
        } else if (indexPos == 5) {
            __result = animViewS.SlideFromRight(__lIE);
        } else if (indexPos == 6) {
            __result = animViewS.SlideFromTop(__lIE);
        } else if (indexPos == 7) {
            __result = animViewS.SlideFromBottom(__lIE);
        }

        // Stays null when indexPos matched no branch.
        return __result;
    }

}
