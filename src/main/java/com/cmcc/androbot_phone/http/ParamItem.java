package com.cmcc.androbot_phone.http;

/**
 * One part of a multipart form: type 1 text value, 2 file path in value, 3 Bitmap in object.
 */
public class ParamItem {
    private String key;
    private String value;
    private Object object;
    private int type;

    public ParamItem(String key, String value, int type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public ParamItem(String key, Object object, int type) {
        this.key = key;
        this.object = object;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public Object getObject() {
        return object;
    }

    public int getType() {
        return type;
    }
}
