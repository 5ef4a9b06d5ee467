/*
 * Response with the same goal fields as UserGoalAction: books, days, duration and type.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

public class UserReadGoalResult extends Result {
    public int appendbooks;
    public int readdays;
    public int readduration;
    public String type;
}
