/*
 * Paging request for the user's books, filtered by comma-separated tags and an optional status.
 */
package com.lannezo.sdk.im.bean;

public class MyBookAction extends BaseActionData {

    public String tags;//多个用逗号隔开
    public int pageindex;
    public int pagesize;
    public Integer status; // 1是未读,2是正在读,3是已读完,4是全部
}
