/*
 * Mobile login or registration request carrying mobile, verifycode, password and cpuid; it extends
 * ActionData directly rather than BaseActionData.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.ActionData;

import java.io.Serializable;

// 登录和注册
public class RegAndLoginAction extends ActionData implements Serializable {

    public String mobile;
    public String verifycode;
    public String password;
    public String cpuid;


    /**
     * Prints all four fields as given.
     */
    @Override
    public String toString() {
        return "RegAndLoginAction{" +
               "mobile='" + mobile + '\'' +
               ", verifycode='" + verifycode + '\'' +
               ", password='" + password + '\'' +
               ", cpuid='" + cpuid + '\'' +
               '}';
    }
}
