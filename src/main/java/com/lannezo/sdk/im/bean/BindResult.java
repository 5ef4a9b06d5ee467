/*
 * Response to a bind request: hardware and baby ids, family group id, phone, role, token and the
 * list of relations.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class BindResult extends Result {

    public int hardwareid;//Integer 硬件ID
    public String sn;//String 硬件SN
    public String mobile;//String 手机号
    public Integer babyid;//Integer 宝宝ID
    public String groupid;//String 家庭ID
    public Integer role;//角色
    public String token;
    public List<RelationBean> relations;


    @Override
    public String toString() {
        // Prints the relations count rather than the entries, and leaves out sn and token. There
        // is no separator between the first five fields, e.g. "hardwareid=5babyid=2…".
        return "BindResult{" +
                "hardwareid=" + hardwareid +
                "babyid=" + babyid +
                "groupid=" + groupid +
                "mobile=" + mobile +
                "role=" + role +
                ", relations=" + (relations == null ? null : relations.size()) +
                '}';
    }

}
