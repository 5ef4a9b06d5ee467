/*
 * Registration request pairing the baby's BabyInfo with the caller's relation.
 */
package com.lannezo.sdk.im.bean;

import java.io.Serializable;

// 直接注册,注册宝宝信息
public class RegBabyInfoAction extends BaseActionData implements Serializable {

    public BabyInfo babyinfo;
    public String relation;
}
