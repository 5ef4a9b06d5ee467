/*
 * Request payload searching books by name, with a match flag.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class BookQueryAction extends BaseActionData {
    public String name;

    public boolean match;

}
