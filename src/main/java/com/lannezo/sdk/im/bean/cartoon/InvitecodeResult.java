/*
 * Serializable result body with a name, url, count of books read, a double readrank and a code
 * string.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;

public class InvitecodeResult extends Result implements Serializable {

    public String name;
    public String url;
    public int readbooks;
    public double readrank;
    public String code;
}
