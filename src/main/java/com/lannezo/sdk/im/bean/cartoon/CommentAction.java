/*
 * Request payload posting content on a shareid, optionally replying to a commentid.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class CommentAction extends BaseActionData {
    public String shareid;
    public Integer commentid;
    public String content;
    public boolean isorg;
}
