package com.lannezo.sdk.im.utils;

import com.google.gson.Gson;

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

    public static <T> T getSimpleObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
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
