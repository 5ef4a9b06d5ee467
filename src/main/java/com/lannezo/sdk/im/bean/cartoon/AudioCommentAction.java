/*
 * Request payload for a comment on an audio, naming the book, audio, comment and commentee ids,
 * names, content and an image.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class AudioCommentAction extends BaseActionData {
    public int bookid;
    public int audioid;
    public int commentid;
    public int commenteeid;
    public String content;
    public String commenteename;
    public String name;
    public String image;
}
