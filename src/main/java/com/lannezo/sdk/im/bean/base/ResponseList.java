/*
 * Response envelope whose result payload is an untyped list. Each status check compares the
 * inherited code string against one fixed literal with TextUtils.equals, so a null code makes
 * every check return false.
 */
package com.lannezo.sdk.im.bean.base;

import android.text.TextUtils;

import com.lannezo.sdk.im.http.BaseResponse;
import com.lannezo.sdk.im.librarys.loglib.Log;

import java.io.Serializable;
import java.util.List;

public class ResponseList extends BaseResponse implements Serializable {

    /**
     * Raw List with no element type, so callers must cast each item themselves.
     */
    public List result;

    @Override
    public String toString() {
        return "Response{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", result" + result +
                '}';
    }

    @Override
    public boolean isSuccess() {
        return TextUtils.equals(code, "0000");
    }

    @Override
    public boolean isTokenBroken() {
        // Logs the code at error level on every call, whether or not it matches.
        Log.e("task","isTokenBroken:" + code);
        return TextUtils.equals(code, "1401");
    }

    @Override
    public boolean isAuthorizedFail() {
        return TextUtils.equals(code, "1402");
    }

    @Override
    public boolean isTAUnbound() {
        return TextUtils.equals(code, "1011");
    }

    @Override
    public boolean isDataNeedRefresh() {
        return TextUtils.equals(code, "1403");
    }

}
