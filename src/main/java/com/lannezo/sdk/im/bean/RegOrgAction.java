/*
 * Organization registration request: login credentials plus name, contact, image, description,
 * province, city and area codes, and a detailed address.
 */
package com.lannezo.sdk.im.bean;

//绘本馆注册
public class RegOrgAction extends BaseActionData {

    public String verifycode;
    public String mobile;
    public String password;
    public String image;
    public String name;//机构名称
    public String telephone; //联系电话
    public String province;// 省份code，areasversion为省份
    public String city;// 城市code,areasversion为城市
    public String area;// 区域code,areasversion为区域
    public String detail;//详细地点
    public String desc;
}
