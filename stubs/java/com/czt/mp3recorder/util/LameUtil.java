// Stand-in for the native LAME encoder of the Mp3Recorder library (not rebuilt): takes the settings and encodes
// nothing, so a recording made through it holds no frames.
package com.czt.mp3recorder.util;

public class LameUtil {

    public static void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
    }

    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return 0;
    }

    public static int flush(byte[] mp3buf) {
        return 0;
    }

    public static void close() {
    }
}
