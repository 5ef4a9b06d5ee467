/*
 * Generic reply whose result field holds the typed payload, a subclass of Result; the status
 * checks repeat BaseResponse's comparisons unchanged.
 */
package com.lannezo.sdk.im.http;

import android.text.TextUtils;

import com.lannezo.sdk.im.librarys.loglib.Log;

import java.io.Serializable;

public class Response<T extends Result> extends BaseResponse implements Serializable{

    public T result;
    @Override
    public String toString() {
        return "Response{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", result=" + result +
                '}';
    }

    @Override
    public boolean isSuccess() {
        // Repeats the base check, so changing a code in BaseResponse alone does not change the
        // behaviour of Response instances.
        return TextUtils.equals("0000", code);
    }

    @Override
    public boolean isTokenBroken() {
        // 1401 token失效
        Log.e("task","isTokenBroken:"+code);
        return TextUtils.equals("1401", code);
    }

    @Override
    public boolean isAuthorizedFail() {//返回1402时，提示弹窗，点击确定退出当前页面
        return TextUtils.equals("1402", code);
    }


    @Override
    public boolean isTAUnbound() {//1011※ TA已解绑
        return  TextUtils.equals("1011", code);
    }

    @Override
    public boolean isDataNeedRefresh() {//1403数据有变化，提取最新数据
        return  TextUtils.equals("1403", code);
    }


}
