/*
 * Request data for joining one class, identified by its class id.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class JoinClassAction extends BaseActionData {
    //班级id
    public String classid;

}
