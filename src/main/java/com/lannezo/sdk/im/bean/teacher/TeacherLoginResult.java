/*
 * Login reply with the user's id, profile fields and a token.
 */
package com.lannezo.sdk.im.bean.teacher;

import com.lannezo.sdk.im.http.Result;

public class TeacherLoginResult extends Result {
    public Integer userid;
    public String nickname;
    public String image;
    public String desc;
    public String token;

    /**
     * Prints only the user id.
     */
    @Override
    public String toString() {
        return "userid : " + userid;
    }
}
