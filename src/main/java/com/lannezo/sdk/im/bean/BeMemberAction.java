/*
 * Request data for joining as a member, adding relation and cpuid to the shared ids; toString
 * prints only those two.
 */
package com.lannezo.sdk.im.bean;

/**
 *会员
 */
public class BeMemberAction extends BaseActionData{
    public String relation;//string 关系
    public String cpuid;//string 硬件ID

    @Override
    public String toString() {
        return "BeMemberAction{" +
                "relation='" + relation + '\'' +
                ", cpuid='" + cpuid + '\'' +
                '}';
    }
}
