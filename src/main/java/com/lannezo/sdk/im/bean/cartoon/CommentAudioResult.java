/*
 * Result body carrying a single integer id.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

public class CommentAudioResult extends Result {
    public int id;
}
