/*
 * Request payload with a book id and a selectfrom value, both strings.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class AddMyBookAction extends BaseActionData {
    public String bookid;
    public String selectfrom;
}
