/*
 * Error contract giving a code and a description; CODE_OK holds the string "0" for comparing codes
 * against.
 */
package com.lannezo.sdk.im.bean;

public interface IError {
    String CODE_OK ="0";
    String getCode();
    String getDesc();
}
