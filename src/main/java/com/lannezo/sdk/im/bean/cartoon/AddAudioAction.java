/*
 * Request payload describing an audio to add to a book, built through the constructor, which sets
 * five of its six fields.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class AddAudioAction extends BaseActionData {
    public int bookid;
    public int type;
    public String image;
    public String url;
    public int status;
    /**
     * Boxed Integer that the constructor leaves null; it must be set separately when needed.
     */
    public Integer bookindex;

    public AddAudioAction(int bookid, int type, String image, String url, int status) {
        this.bookid = bookid;
        this.type = type;
        this.image = image;
        this.url = url;
        this.status = status;
    }
}
