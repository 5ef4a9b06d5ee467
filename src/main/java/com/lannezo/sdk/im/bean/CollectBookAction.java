/*
 * Paging request: pageindex and pagesize select which slice of collected books to fetch.
 */
package com.lannezo.sdk.im.bean;

public class CollectBookAction extends BaseActionData {
    public int pagesize;
    public int pageindex;
}
