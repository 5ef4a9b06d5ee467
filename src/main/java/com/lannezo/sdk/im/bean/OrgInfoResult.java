/*
 * Organization profile reply: contact details, location codes, book and follower counts, and a
 * list of rules.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class OrgInfoResult  extends Result {

    public String name;//幼儿园名称
    public String telephone;
    public String image;
    public String desc;
    public String province;// 省份code，areasversion为省份
    public String city;// 城市code,areasversion为城市
    public String area;// 区域code,areasversion为区域
    public String detail;//详细地点
    public int booknum;//绘本数
    public int follows;//关注数
    public  List<Rule> rules;

    /**
     * Each rule is an id and name with its type and value kept as strings; static and
     * Serializable, so it can be passed on its own.
     */
    public static class  Rule  implements Serializable{
        public  int id;
        public  String name;
        public  String type;
        public  String value;
    }
}
