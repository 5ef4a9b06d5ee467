/*
 * Profile bean for a user; the second constructor copies the four profile fields from a login
 * reply.
 */
package com.lannezo.sdk.im.bean.teacher;

import com.lannezo.sdk.im.http.Result;

public class UserMsgBean extends Result {
    public Integer userid;
    public String nickname;
    public String image;
    public String desc;


    public UserMsgBean() {
        super();
    }

    /**
     * The token is not copied, and result must not be null because its fields are read directly.
     */
    public UserMsgBean(TeacherLoginResult result) {
        super();

        this.desc = result.desc;
        this.userid = result.userid;
        this.nickname = result.nickname;
        this.image = result.image;
    }
}
