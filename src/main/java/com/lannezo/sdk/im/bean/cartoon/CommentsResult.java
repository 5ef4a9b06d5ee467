/*
 * Result body for one comment: author image and name, commentid, userid, commentee name, content,
 * time and groupid.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

public class CommentsResult extends Result {

    public String image;
    public String name;
    public Integer commentid;
    public Integer userid;
    public String commenteename;
    public String content;
    public long time;
    public String groupid;
}
