/*
 * Result body carrying a single integer audioid field.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

public class AddAudioResult extends Result {

    public int audioid;

}
