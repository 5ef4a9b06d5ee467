// Stand-in for the Mp3Recorder library setup (microphone and native LAME encoder not rebuilt).
package com.czt.mp3recorder;

import android.content.Context;

public class Mp3RecorderUtil {

    public static void init(Context context, boolean debug) {
    }
}
