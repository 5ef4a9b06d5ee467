/*
 * Request to remove a family member by memberid; toString reports memberid together with the
 * groupid inherited from BaseActionData.
 */
package com.lannezo.sdk.im.bean;

public class DelFamilyMemberAction extends BaseActionData {

    public Integer memberid; // 活跃宝自己的userid

    @Override
    public String toString() {
        return "DelFamilyMemberAction{" +
                "memberid=" + memberid +
                ", groupid='" + groupid + '\'' +
                '}';
    }
}
