/*
 * Request to share a list of books with a description and an isorg flag.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

import java.util.List;

public class ShareBookAction extends BaseActionData {
    public List<MyBookResult.Book> booklist;
    public String desc;
    public boolean isorg;
}
