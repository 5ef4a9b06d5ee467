package com.lannezo.sdk.im.utils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 从 json 文件读取对象；文件不存在时为 null，内容不是合法 json 时抛出 JsonSyntaxException
 */
public class JsonHelper {

    public static <T> T getObjectFromFile(String path, Class<T> clazz) {
        try {
            return JsonTricks.getJsonObject(new File(path), clazz);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
