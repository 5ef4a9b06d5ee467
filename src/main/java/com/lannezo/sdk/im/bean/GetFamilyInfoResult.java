/*
 * Reply describing a family: member relations, the baby's userid, the bound hardware id and type,
 * and code and url strings.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class GetFamilyInfoResult extends Result {

    public List<RelationBean> relations;
    public Integer babyid;//	宝宝的userid
    public Integer hardwareid; // 硬件id
    public String hardwaretype;

    public String code;
    public String url;


    /**
     * Prints only hardwareid, babyid and relations, leaving out hardwaretype, code and url.
     */
    @Override
    public String toString() {
        return "GetFamilyInfoResult{" +
                "hardwareid=" + hardwareid +
                ", babyid=" + babyid +
                ", relations=" + relations +
                '}';
    }

}
