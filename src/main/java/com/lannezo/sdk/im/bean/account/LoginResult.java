/*
 * Reply holding the user id and a list of RobotlistBean entries, each describing a baby and
 * hardware binding with its own RelationBean list. This entry type is separate from
 * RegResult.RobotlistBean and has fewer fields; all of them are read through public access.
 */
package com.lannezo.sdk.im.bean.account;

import com.lannezo.sdk.im.bean.RelationBean;
import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class LoginResult extends Result implements Serializable{

    /**
     * userid is a primitive int, so it reads 0 when it is never set.
     */
    public int userid;
    public List<RobotlistBean> robotlist;

    @Override
    public String toString() {
        return "LoginResult{" +
                "userid=" + userid +
                ", robotlist=" + robotlist +
                '}';
    }

    /**
     * Like LoginResult, this entry type implements Serializable.
     */
    public static class RobotlistBean implements Serializable {
        public long birthday;
        public String image;
        public int role;
        public int isbind;
        public int babyid;
        public int hardwareid;
        public String mobile;
        public String hardwaretype;
        public String groupid;
        public String relation;

        /**
         * relations stays null unless set; toString prints it through RelationBean.toString.
         */
        public List<RelationBean> relations;

        @Override
        public String toString() {
            return "RobotlistBean{" +
                    "birthday=" + birthday +
                    ", isband=" + isbind +
                    ", babyid=" + babyid +
                    ", image='" + image + '\'' +
                    ", role=" + role +
                    ", hardwareid=" + hardwareid +
                    ", groupid='" + groupid + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", hardwaretype='" + hardwaretype + '\'' +
                    ", relation='" + relation + '\'' +
                    ", relations=" + relations +
                    '}';
        }

    }

}
