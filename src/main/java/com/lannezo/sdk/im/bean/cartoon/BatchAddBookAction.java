/*
 * Request payload adding several books, given as IsbnBookResult.Book entries, under one book id.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

import java.util.List;

public class BatchAddBookAction extends BaseActionData {
    public String bookid;
    public List<IsbnBookResult.Book> booklist;
}
