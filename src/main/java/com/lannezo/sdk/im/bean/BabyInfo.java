/*
 * Baby profile that adds to InfoBase a birthday in milliseconds, defaulting to creation time, and
 * a preference text.
 */
package com.lannezo.sdk.im.bean;

/**
 *宝宝的信息
 */
public class BabyInfo extends InfoBase{
    public long birthday = System.currentTimeMillis();//long 生日(毫秒格式，例如：1474255683000)
    public String desc;//string 喜好

    @Override
    public String toString() {
        return "name : " +name +"\tsex : "+sex  +"\tbirthday : " + birthday +"\timage : "+ image;
    }
}
