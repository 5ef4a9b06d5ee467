/*
 * Request carrying a class's name, image, description and an optional classid.
 */
package com.lannezo.sdk.im.bean.teacher;

import com.lannezo.sdk.im.bean.BaseActionData;

public class CreatClassAction extends BaseActionData {
    public String name;
    public String image;
    public String desc;
    public Integer classid;

}
