/*
 * Reply with a code and a text, read through IError: getCode returns code and getDesc returns res.
 */
package com.lannezo.sdk.im.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SimpleResponse implements Serializable, IError {

    private static final long serialVersionUID = -2345321060379745489L;
    @Expose
    private String code;
    @Expose
    private String res;
    private String lastTask;

    @Override
    public String toString() {
        return "SimpleResponse [code=" + code + ", res=" + res + "]";
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * getTask pairs with setLastTask; lastTask is not in toString.
     */
    public String getTask() {
        return lastTask;
    }

    public void setLastTask(String task) {
        this.lastTask = task;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return res;
    }

    /**
     * Success means the code string is exactly "0"; a null code throws NullPointerException here.
     */
    public boolean isSuccessful() {
        return code.equals("0");
    }
}
