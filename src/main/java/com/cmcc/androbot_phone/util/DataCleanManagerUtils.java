package com.cmcc.androbot_phone.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DataCleanManagerUtils {

    /** Deletes everything in the app's internal cache and, when mounted, its external cache. */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** Deletes the contents of dir, keeping dir itself. */
    private static void deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }
}
