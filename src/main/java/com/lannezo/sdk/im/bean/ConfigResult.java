/*
 * Server configuration reply carrying string key-value params; toString prints the whole map.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.util.Map;

public class ConfigResult extends Result {
    public Map<String,String> params;

    @Override
    public String toString() {
        return "ConfigResult{" +
                "params=" + params +
                '}';
    }
}
