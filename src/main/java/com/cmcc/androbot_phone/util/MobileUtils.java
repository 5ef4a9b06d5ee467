package com.cmcc.androbot_phone.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

public class MobileUtils {

    /** Screen width of the design, in dp: every screen is scaled so its width is this many dp. */
    private static final float DESIGN_WIDTH_DP = 360f;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sets the density of the application and the activity so the screen is DESIGN_WIDTH_DP wide,
     * keeping the user's font scale.
     */
    public static void setCustomDensity(Activity activity, Application application) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        float fontScale = appMetrics.scaledDensity / appMetrics.density;
        float density = Math.min(appMetrics.widthPixels, appMetrics.heightPixels) / DESIGN_WIDTH_DP;
        int densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
        for (DisplayMetrics metrics : new DisplayMetrics[]{appMetrics, activity.getResources().getDisplayMetrics()}) {
            metrics.density = density;
            metrics.scaledDensity = density * fontScale;
            metrics.densityDpi = densityDpi;
        }
    }
}
