/*
 * Request data adding a teacher name, password and boxed teacher id to BaseActionData.
 */
package com.lannezo.sdk.im.bean;

public class TeacherAction extends BaseActionData {

    public String name;
    public String password;
    public Integer teacherid;
}
