package com.lannezo.sdk.im.bean;

/**
 * 活动事件
 */
public class ActivityAction extends BaseActionData{
    /**
     * Sent with the shared user, hardware, baby and group ids from BaseActionData.
     */
    public int id;//int 活动ID

}
