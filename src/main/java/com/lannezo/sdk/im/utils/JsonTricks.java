package com.lannezo.sdk.im.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;

/**
 * Gson 序列化工具
 */
public class JsonTricks {
    private static final Gson gson = new Gson();

    public static String getSimpleString(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * null when the text is not such an object (a voice message's content is its length), so callers fall back to
     * the raw text.
     */
    public static <T> T getSimpleObject(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static <T> T getSimpleObject(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * 把对象写成 json 存入文件（覆盖原文件）
     */
    public static void loadJsonObj(Object obj, File file) {
        IOTricks.copyTextToFile(getSimpleString(obj), file, false);
    }

    public static <T> T getJsonObject(File file, Class<T> clazz) throws FileNotFoundException {
        return getSimpleObject(IOTricks.getTextFromFile(file), clazz);
    }
}
