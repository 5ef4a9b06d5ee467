/*
 * Request payload holding only a book id, passed as a string.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class AudioAuthorsAction extends BaseActionData {
    public String bookid;
}
