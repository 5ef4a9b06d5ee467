/*
 * Holds the reply fields of a Result subclass: a user's ids, mobile, chat account and password,
 * relation and role, one baby and hardware binding, and a list of RobotlistBean entries that each
 * carry their own RelationBean list. RelationBean has a constructor that copies several of these
 * top-level fields into one RelationBean, so renaming or retyping them also changes that copy.
 * Both types here only hold public fields, and each has a toString that builds a one-line text of
 * them.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("ALL")
public class RegResult extends Result implements Serializable {

    /**
     * birthday is a long value and is not copied by the RelationBean constructor.
     */
    public long birthday;
    public String image;
    public int role;
    public String chatPassword;
    public String groupid;
    public int isbind;
    public String mobile;
    public int userid;
    public String relation;
    public int babyid;
    public int hardwareid;
    public String iccid;
    /**
     * babySex is an int; the RelationBean constructor assigns it to the sex field inherited from
     * InfoBase.
     */
    public int babySex;
    public String babyName;
    public String hardwaretype;
    public String chatAccount;
    public int type;

    public List<RobotlistBean> robotlist;


    @Override
    public String toString() {
        // Builds the text by plain concatenation, so null fields print as the word null and
        // robotlist prints through each RobotlistBean's toString.
        return "RegResult{" +
                "birthday=" + birthday +
                ", image='" + image + '\'' +
                ", role=" + role +
                ", chatPassword='" + chatPassword + '\'' +
                ", groupid='" + groupid + '\'' +
                ", isbind=" + isbind +
                ", mobile='" + mobile + '\'' +
                ", userid=" + userid +
                ", relation='" + relation + '\'' +
                ", babyid=" + babyid +
                ", hardwareid=" + hardwareid +
                ", babySex='" + babySex + '\'' +
                ", babyName='" + babyName + '\'' +
                ", hardwaretype='" + hardwaretype + '\'' +
                ", chatAccount='" + chatAccount + '\'' +
                ", chatAccount='" + type + '\'' +
                ", robotlist=" + robotlist +
                '}';
    }

    /**
     * Entry type of robotlist; like the outer class it implements Serializable.
     */
    public static class RobotlistBean implements Serializable {
        public long birthday;
        public String image;
        public int role;
        public String cpuid;
        /**
         * chatPassword is typed Object here while the outer class uses String, so the value is not
         * limited to a String.
         */
        public Object chatPassword;
        /**
         * groupid聊天分组id
         */
        public String groupid;
        /**
         * mobile绑定的手机
         */
        public String mobile;
        /**
         * isbind是否绑定主人
         */
        public int isbind;
        /**
         * babyid宝宝id
         */
        public int babyid;
        /**
         * hardwareid硬件id
         */
        public int hardwareid;
        public String iccid;
        /**
         * hardwaretype硬件类型
         */
        public String hardwaretype;
        /**
         * userid is a boxed Integer, so it stays null when unset, unlike the outer int userid,
         * which defaults to 0.
         */
        public Integer userid;

        /**
         * chatAccount聊天id
         */
        public String chatAccount;
        /**
         * relations亲属列表
         */
        public List<RelationBean> relations;

        @Override
        public String toString() {
            // relations prints through RelationBean.toString; iccid and userid are not part of
            // this text.
            return "RobotlistBean{" +
                    "birthday=" + birthday +
                    ", image='" + image + '\'' +
                    ", role=" + role +
                    ", cpuid='" + cpuid + '\'' +
                    ", chatPassword=" + chatPassword +
                    ", groupid='" + groupid + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", isbind=" + isbind +
                    ", babyid=" + babyid +
                    ", hardwareid=" + hardwareid +
                    ", hardwaretype='" + hardwaretype + '\'' +
                    ", chatAccount=" + chatAccount +
                    ", relations=" + relations +
                    '}';
        }
    }
}
