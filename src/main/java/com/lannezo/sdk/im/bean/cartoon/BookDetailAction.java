/*
 * Request payload naming one book by its integer id.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class BookDetailAction extends BaseActionData {
    public int bookid;
}
