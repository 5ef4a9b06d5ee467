/*
 * Paging request for the course list: pageindex selects the page, pagesize its length.
 */
package com.lannezo.sdk.im.bean;

public class GetCourseAction extends BaseActionData {

    public int pageindex;
    public int pagesize;
}
