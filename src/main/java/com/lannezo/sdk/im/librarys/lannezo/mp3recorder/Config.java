/*
 * Shared constants for the recorder: the debug flag, the log tag, the external-storage root and
 * the fragment folder beneath it.
 */
package com.lannezo.sdk.im.librarys.lannezo.mp3recorder;

import android.os.Environment;

import java.io.File;

public interface Config {
    boolean isDebug = true;
    String TAG = "SoundRecorder";
    String LAST = "last_recorder";
    String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    String CRASH_FOLDER = BASE_PATH + File.separator + "crash_folder";
}
