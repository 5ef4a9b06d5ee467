/*
 * Response carrying a single url.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

public class SourseResult extends Result {
    public String url;
}
