package com.cmcc.androbot_phone.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5Padding; the result is Base64 (no wrap) of the random 16-byte IV followed by
 * the cipher text of the UTF-8 value. The server holds the same key.
 */
public class AESUtils {

    private static final String KEY = "RobotAppAesKey16";

    /** Key agreed with the customer-service H5 page. */
    private static final String H5_KEY = "YOUR_H5_AES_KEY!";

    public static String encrypt(String content) throws Exception {
        return encrypt(content, KEY);
    }

    public static String encryptH5(String content) throws Exception {
        return encrypt(content, H5_KEY);
    }

    private static String encrypt(String content, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(content.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + enc.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(enc, 0, out, iv.length, enc.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
