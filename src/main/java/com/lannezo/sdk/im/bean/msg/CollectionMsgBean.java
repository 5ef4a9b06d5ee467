/*
 * Serializable record of one saved collection item, plus an enum that maps collection kinds to
 * integer codes.
 */
package com.lannezo.sdk.im.bean.msg;

import java.io.Serializable;

public class CollectionMsgBean implements Serializable {
    public int id;           // 主键
    public  String creator;   // 创建者
    public  int type;         // 类型
    public  String name;      // 名称
    public  String url;       // 连接
    public  long time;        // 创建时间
    public  String description; // 描述

    @Override
    public String toString() {
        return "CollectionMsgBean{" +
                "id="+id +
                "creator=" + creator +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", time=" + time +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * Each constant keeps its integer code in the public type field, e.g. chatai.type is 1; the
     * codes equal the ordinals today, but read type rather than ordinal() so reordering the
     * constants cannot change the codes.
     */
    public enum Type{
        voice(0),
        chatai(1),
        text(2);

        Type(int type){
            this.type = type;
        }

        public int type;
    }
}
