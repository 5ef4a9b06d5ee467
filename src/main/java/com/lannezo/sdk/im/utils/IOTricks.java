package com.lannezo.sdk.im.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class IOTricks {

    public static byte[] getByteArrayFromFile(String path) throws FileNotFoundException {
        return readAll(new FileInputStream(path));
    }

    public static String getTextFromFile(File file) throws FileNotFoundException {
        try {
            return new String(readAll(new FileInputStream(file)), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 写文本到文件，append 为 true 时追加，否则覆盖；失败只打印
     */
    public static boolean copyTextToFile(String text, File file, boolean append) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text == null ? new byte[0] : text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    public static void saveObject(Object obj, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(obj);
        } finally {
            out.close();
        }
    }

    public static Object loadObject(File file) throws IOException, ClassNotFoundException {
        FileInputStream fis = new FileInputStream(file);
        ObjectInputStream in;
        try {
            in = new ObjectInputStream(fis);
        } catch (IOException e) {
            close(fis);
            throw e;
        }
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        return out.toByteArray();
    }

    private static void close(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
