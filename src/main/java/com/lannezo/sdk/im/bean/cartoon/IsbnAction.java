/*
 * Request payload holding a single ISBN string for lookup.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class IsbnAction extends BaseActionData {
    public String isbn;
}
