/*
 * Paged search for audio by book id and book index, with type and status values; the nested Type
 * enum lists SYSTEM and USER.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class SearchAudioAction extends BaseActionData {
    public Integer bookid;
    public Integer bookindex;
    public int type;
    public int pageindex;
    public int pagesize;
    public int status;

    public enum Type {
        SYSTEM,
        USER
    }
}
