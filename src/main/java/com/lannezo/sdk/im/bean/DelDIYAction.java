/*
 * Request to delete a DIY book by bookid; isnotify is a nullable Boolean, so it can stay unset.
 */
package com.lannezo.sdk.im.bean;

public class DelDIYAction extends BaseActionData {

    public int bookid;
    public Boolean isnotify;    // 是否要通知
}
