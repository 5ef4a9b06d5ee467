/*
 * Request payload targeting an id or a group id, with a boxed isorg flag.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class FollowAction extends BaseActionData {
    public Integer targetid;
    public String targetgroupid;
    public Boolean isorg;
}
