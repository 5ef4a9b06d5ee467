package com.cmcc.androbot_phone.util;

import android.graphics.Bitmap;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * The app's entry to the QR code library: making codes, reading them from image files, and the
 * scan screen's layout.
 */
public class MyCodeUtils {

    /** A w x h QR code of text with logo (may be null) in its middle; null if it cannot be made. */
    public static Bitmap createImage(String text, int w, int h, Bitmap logo) {
        return CodeUtils.createImage(text, w, h, logo);
    }

    public static void analyzeBitmap(String path, CodeUtils.AnalyzeCallback analyzeCallback) {
        CodeUtils.analyzeBitmap(path, analyzeCallback);
    }

    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        CodeUtils.setFragmentArgs(captureFragment, layoutId);
    }
}
