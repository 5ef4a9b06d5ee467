/*
 * Registration or login reply for an organization giving userid and token; toString prints both
 * under the label RegResult.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;

// 幼儿园绘本馆  注册和登录都返回该结构体
public class RegOrgResult extends Result implements Serializable {

    public Integer userid;
    public String token;

    @Override
    public String toString() {
        return "RegResult{" +
                "userid=" + userid +
                ", token='" + token + '\'' +
                '}';
    }
}
