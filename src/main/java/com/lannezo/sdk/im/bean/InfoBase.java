/*
 * Shared profile base whose defaults hold until assigned: a preset name, sex 0, empty image and
 * userid -1.
 */
package com.lannezo.sdk.im.bean;

import java.io.Serializable;

// 因为要作为参数引用，故序列化
public class InfoBase implements Serializable {

    public String name = "宝宝";
    public int sex = 0;// 1 girl 0 boy
    public String image = "";
    public Integer userid = -1;

}
