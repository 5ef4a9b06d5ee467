/*
 * Request setting reading goals: books to add, days, duration and a type string.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class UserGoalAction extends BaseActionData {
    public int appendbooks;
    public int readdays;
    public int readduration;
    public String type;
}
