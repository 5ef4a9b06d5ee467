package com.cmcc.androbot_phone.util;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/** Interpolators for AnimationFactory. */
public class BaseEffects {

    public Interpolator getLinearInterEffect() {
        return new LinearInterpolator();
    }
}
