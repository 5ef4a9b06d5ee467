/*
 * Request sending a book's isbn, name and image.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class UnSupportAction extends BaseActionData {
    public String isbn;
    public String name;
    public String image;
}
