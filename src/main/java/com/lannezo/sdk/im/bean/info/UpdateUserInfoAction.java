/*
 * Request payload for updating the user's profile, held in a nested Recommend object that is
 * created along with the action.
 */
package com.lannezo.sdk.im.bean.info;

import com.lannezo.sdk.im.bean.BaseActionData;

public class UpdateUserInfoAction extends BaseActionData{
public Recommend myinfo= new Recommend();

public class Recommend{
    public String image;    //头像
    public String name;     //用户名
    public String relation;
    public int sex;
}
}
