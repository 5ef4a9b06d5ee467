/*
 * Reply listing a group's users, each with an id, name, image and teacher flag.
 */
package com.lannezo.sdk.im.bean.teacher;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class ClassmateResult extends Result {//班级成员信息

    public String groupid;
    public List<Recommond> userlist;

    /**
     * Non-static, so each instance needs an enclosing ClassmateResult.
     */
    public class Recommond implements Serializable {
        public int userid;
        public String name;
        public String image;
        public boolean isteacher;

    }
}
