// Stand-in for the Mp3Recorder library (microphone + native encoder not rebuilt): times a recording and
// writes that long a silent MP3 (32 kbps, 44.1 kHz, mono), reporting to the callback on the main thread.
package com.czt.mp3recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {

    private static final int FRAME_BYTES = 104;          // 144 * 32000 / 44100
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;
    private static final long TICK_MS = 100;

    public interface Callback {
        void onStart();

        void onPause();

        void onResume();

        void onStop(int stopType);

        void onReset();

        void onRecording(double duration, double amplitude);

        void onMaxDurationReached();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String outputFile;
    private long maxDuration;
    private Callback callback;
    private long startTime;
    private boolean recording;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            double duration = SystemClock.elapsedRealtime() - startTime;
            if (callback != null) {
                callback.onRecording(duration, 0);
            }
            if (maxDuration > 0 && duration >= maxDuration) {
                if (callback != null) {
                    callback.onMaxDurationReached();
                }
                stop(3);
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public Mp3Recorder setOutputFile(String outputFile) {
        this.outputFile = outputFile;
        return this;
    }

    public Mp3Recorder setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
        return this;
    }

    public Mp3Recorder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        if (recording) {
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        handler.postDelayed(tick, TICK_MS);
    }

    public void stop(final int stopType) {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(tick);
        writeSilence(SystemClock.elapsedRealtime() - startTime);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStop(stopType);
                }
            }
        });
    }

    private void writeSilence(long durationMs) {
        int frames = Math.max(1, (int) Math.ceil(durationMs / FRAME_MS));
        byte[] frame = new byte[FRAME_BYTES];
        // MPEG-1 Layer III, no CRC, 32 kbps, 44.1 kHz, mono; zero side info and data decode to silence
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC0;
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
