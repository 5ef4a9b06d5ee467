/*
 * Base for parsed server replies, holding a status code and description and classifying the code
 * by exact string comparisons.
 */
package com.lannezo.sdk.im.http;

import android.text.TextUtils;

import com.lannezo.sdk.im.librarys.loglib.Log;

import java.io.Serializable;

public class BaseResponse implements Serializable{
    /**
     * 所有返回码
     * 0000※成功，
     *    1001※ 参数类型错误
     *    1002※ 用户名不存在
     *    1003※ 密码错误
     *    1004※ TA未绑定Account服务器(根据不同平台分为不同的错误码)
     *    1005※ TA已被其它用户绑定
     *    1006※ 用户已绑定TA（重复绑定）
     *    1007※ Token 认证失败
     *    1008※ 验证码过期
     *    1009※ 验证码错误
     *    1010※ 手机号被占用
     *    1011※ TA已解绑
     *    1012※ 原密码错误
     *    1101※ 超出ES搜索范围
     *    1102※ 书架抓屏失败
     */

    public String code;
    public String desc;

    /**
     * TextUtils.equals treats a null code as unequal, so a reply without a code is never a
     * success.
     */
    public boolean isSuccess() {
        return TextUtils.equals("0000", code);
    }

    public boolean isTokenBroken() {
        // 1401 token失效
        Log.e("task","isTokenBroken:"+code);
        return TextUtils.equals("1401", code);
    }

    public boolean isAuthorizedFail() {//返回1402时，提示弹窗，点击确定退出当前页面
        return TextUtils.equals("1402", code);
    }


    public boolean isTAUnbound() {//1011※ TA已解绑
        return  TextUtils.equals("1011", code);
    }

    /**
     * Each check compares one distinct code, so at most one of these methods holds for a given
     * reply.
     */
    public boolean isDataNeedRefresh() {//1403数据有变化，提取最新数据
        return  TextUtils.equals("1403", code);
    }


}
