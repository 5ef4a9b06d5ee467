/*
 * Request data adding one mobile field to ActionData; it also implements Serializable.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.ActionData;

import java.io.Serializable;

public class TestifyAction extends ActionData implements Serializable {

    /**
     * 手机号验证
     */
    public String mobile;
}
