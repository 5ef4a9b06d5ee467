/*
 * Request to collect a book, identified by bookid with its author; other fields come from
 * BaseActionData.
 */
package com.lannezo.sdk.im.bean;

public class CollecetAction extends BaseActionData {

    public String author;
    public Integer bookid;
}
