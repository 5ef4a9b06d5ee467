package com.lannezo.sdk.im.utils;

import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences 包装：键名含 "pass" 的字符串以 AES 加密保存，读取时解密；其余原样读写。
 * 解不开的旧值（明文）原样返回。
 */
public class EncryptPasswordSharedPreferences implements SharedPreferences {
    private static final String SEED = "txrobot";
    private final SharedPreferences sp;

    public EncryptPasswordSharedPreferences(SharedPreferences sp) {
        this.sp = sp;
    }

    private static boolean isPassword(String key) {
        return key != null && key.toLowerCase().contains("pass");
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes("UTF-8"));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        return c;
    }

    private static String encrypt(String value) {
        if (value == null || value.isEmpty()) return value;
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(value.getBytes("UTF-8"));
            byte[] out = new byte[16 + enc.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(enc, 0, out, 16, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String value) {
        if (value == null || value.isEmpty()) return value;
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            if (in.length <= 16) return value;
            byte[] iv = new byte[16];
            System.arraycopy(in, 0, iv, 0, 16);
            return new String(cipher(Cipher.DECRYPT_MODE, iv).doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    @Override
    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    @Override
    public String getString(String key, String defValue) {
        String value = sp.getString(key, defValue);
        return isPassword(key) && sp.contains(key) ? decrypt(value) : value;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return sp.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return sp.contains(key);
    }

    @Override
    public Editor edit() {
        return new EncryptEditor(sp.edit());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    private static class EncryptEditor implements Editor {
        private final Editor editor;

        EncryptEditor(Editor editor) {
            this.editor = editor;
        }

        @Override
        public Editor putString(String key, String value) {
            editor.putString(key, isPassword(key) ? encrypt(value) : value);
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            editor.putStringSet(key, values);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            editor.putFloat(key, value);
            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        @Override
        public Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        @Override
        public Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
