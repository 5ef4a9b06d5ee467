/*
 * Result body carrying the integer bookid returned for a submitted book.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

public class ETCBResult extends Result {
    public int bookid;
}
