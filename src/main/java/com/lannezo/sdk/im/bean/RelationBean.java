/*
 * Holds one relation entry with boxed ids, hardware data, mobile, relation, role and group id,
 * adding to fields inherited from InfoBase. The no-argument constructor leaves every field here
 * null.
 */
package com.lannezo.sdk.im.bean;

public class RelationBean extends InfoBase {
    public Integer babyid;
    public String hardwaretype;
    public Integer hardwareid;


    public String mobile;
    public String relation;
    public Integer role;

    public String groupid;

    public RelationBean() {
    }

    /**
     * Copies only top-level RegResult fields and not its robotlist entries; int values are boxed,
     * babySex goes to sex and babyName to name, and hardwaretype stays null.
     */
    public RelationBean(RegResult regResult) {
        this.babyid = regResult.babyid;
        this.userid = regResult.userid;
        this.image = regResult.image;
        this.hardwareid = regResult.hardwareid;
        this.mobile = regResult.mobile;
        this.relation = regResult.relation;
        this.role = regResult.role;
        this.groupid = regResult.groupid;
        this.sex = regResult.babySex;
        this.name = regResult.babyName;
    }

    @Override
    public String toString() {
        return "RelationBean{" +
                "babyid=" + babyid +
                ", userid=" + userid +
                ", hardwaretype='" + hardwaretype + '\'' +
                ", hardwareid=" + hardwareid +
                ", mobile='" + mobile + '\'' +
                ", relation='" + relation + '\'' +
                ", role=" + role +
                ", groupid='" + groupid + '\'' +
                '}';
    }
}
