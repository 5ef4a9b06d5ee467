/*
 * Reply with one class's group id, name, image and description.
 */
package com.lannezo.sdk.im.bean.teacher;

import com.lannezo.sdk.im.http.Result;

public class ClassInfoResult extends Result {
    public String groupid;
    public String name;
    public String image;
    public String desc;
}
