package com.lannezo.sdk.im.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件 MD5 校验
 */
public class MD5Tricks {

    /**
     * 文件的 MD5（32 位小写十六进制）与 md5 相同（不区分大小写）时为 true；文件读不了为 false
     */
    public static boolean checkFileMD5(File file, String md5) {
        if (file == null || !file.exists() || md5 == null) return false;
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b & 0xff));
            return sb.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
