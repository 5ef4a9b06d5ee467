package com.lannezo.sdk.im.utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件与目录操作
 */
public class FileTricks {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean makeDir(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    public static boolean createNewFile(String path) {
        File file = new File(path);
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean delFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * 文件最后修改时间（毫秒），文件不存在为 0
     */
    public static long getFileModified(String path) {
        return new File(path).lastModified();
    }

    /**
     * 把修改时间刷新为现在，使其在 checkDirFileNum 清理时排在最后
     */
    public static void saveFileMotifyTime(File file) {
        if (file.exists()) file.setLastModified(System.currentTimeMillis());
    }

    /**
     * 目录下文件数超过 maxNum 时，按修改时间删除最旧的 delNum 个（目录递归删除）
     */
    public static void checkDirFileNum(String dirPath, int maxNum, int delNum) {
        File[] files = new File(dirPath).listFiles();
        if (files == null || files.length <= maxNum) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < delNum && i < files.length; i++) {
            Msg.deleteDir(files[i]);
        }
    }
}
