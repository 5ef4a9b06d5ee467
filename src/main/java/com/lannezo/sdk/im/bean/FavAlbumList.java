/*
 * Reply listing favourite albums; each Recommend entry describes one album with its collected
 * flag, update time, story count and source type.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class FavAlbumList extends Result {

    /**
     * The two values Recommend.type is documented to take.
     */
    public static final int TYPE_LOCAL = 0; //普通专辑
    public static final int TYPE_XMLY = 1; //喜马拉雅

    public  List<Recommend> albums;

    public static class Recommend {
        public String albumid;
        public String name;
        public String image;
        public String desc;
        public boolean iscollected;
        public long updatetime;//	专辑更新时间
        public int sum;//	专辑故事数
        public int type;//	专辑类型(仅TYPE_LOCAL，TYPE_XMLY)

        /**
         * Lists every field except iscollected.
         */
        @Override
        public String toString() {
            return "Recommend{" +
                    "albumid='" + albumid + '\'' +
                    ", name='" + name + '\'' +
                    ", image='" + image + '\'' +
                    ", desc='" + desc + '\'' +
                    ", updatetime=" + updatetime +
                    ", sum=" + sum +
                    ", type=" + type +
                    '}';
        }
    }




    @Override
    public String toString() {
        return "FavAlbumList{" +
                "albums=" + albums +
                '}';
    }
}
