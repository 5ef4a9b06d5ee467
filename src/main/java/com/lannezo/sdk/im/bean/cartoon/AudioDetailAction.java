/*
 * Request payload for one audio's details, with string ids plus a page size and index.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class AudioDetailAction extends BaseActionData {
    public String bookid;
    public String audioid;
    public int pagesize;
    public int pageindex;
}
