/*
 * Request for one course's content, chosen by its contentid string.
 */
package com.lannezo.sdk.im.bean;

public class GetCourseContentAction extends BaseActionData {

    public String contentid;
}
