// Stand-in for the native LAME encoder of the Mp3Recorder library (not rebuilt): takes the settings and writes one
// silent MP3 frame (32 kbps, 44.1 kHz, mono) for every 1152 samples handed to it, so a recording keeps its length.
package com.czt.mp3recorder.util;

public class LameUtil {

    private static final int FRAME_SAMPLES = 1152;
    private static final int FRAME_BYTES = 104;
    private static int pending;

    public static void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
        pending = 0;
    }

    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        pending += samples;
        int size = 0;
        for (; pending >= FRAME_SAMPLES && size + FRAME_BYTES <= mp3buf.length; pending -= FRAME_SAMPLES, size += FRAME_BYTES) {
            java.util.Arrays.fill(mp3buf, size, size + FRAME_BYTES, (byte) 0);
            // MPEG-1 Layer III, no CRC, 32 kbps, 44.1 kHz, mono; zero side info and data decode to silence
            mp3buf[size] = (byte) 0xFF;
            mp3buf[size + 1] = (byte) 0xFB;
            mp3buf[size + 2] = (byte) 0x10;
            mp3buf[size + 3] = (byte) 0xC0;
        }
        return size;
    }

    public static int flush(byte[] mp3buf) {
        return 0;
    }

    public static void close() {
    }
}
