/*
 * Request payload for a page of comments on a shareid.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class CommentsAction extends BaseActionData {
    public String shareid;
    public Integer pagesize;
    public Integer pageindex;
}
