// Stand-in for the native LAME encoder of the Mp3Recorder library (not rebuilt): takes the settings only.
package com.czt.mp3recorder.util;

public class LameUtil {

    public static void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
    }
}
