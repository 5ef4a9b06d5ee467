/*
 * User profile that adds a relation label to InfoBase.
 */
package com.lannezo.sdk.im.bean;

public class MyInfo extends InfoBase {

    public String relation;

    public MyInfo(){}

    /**
     * Copies only image from the RelationBean; name, sex, userid and relation keep their defaults.
     */
    public MyInfo(RelationBean relationBean) {
        image = relationBean.image;
    }

    @Override
    public String toString() {
        return "MyInfo{" +
                "name='" + name + '\'' +
                ", sex=" + sex +
                ", relation=" + relation +
                ", image='" + image + '\'' +
                ", userud='" + userid + '\'' +
                '}';
    }
}
