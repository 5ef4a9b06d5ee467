/*
 * Response holding recommended books. Each Recommend can be filled from a search-audio item, a
 * queried book or a user's book, and each constructor copies its own subset of fields. Whatever it
 * doesn't copy keeps its Java default (0, null, false), which decides what hasSystemRecord
 * reports. ContentType maps the numeric contenttype codes 0, 1 and 2.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.bean.cartoon.BookQueryResult;
import com.lannezo.sdk.im.bean.cartoon.MyBookResult;
import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class BookRecommendResult extends Result {
    public List<Recommend> booklist;

    public static class Recommend implements Serializable {
        /**
         * This flag is not copied by any constructor, so every new Recommend starts with false.
         */
        public boolean showSet;//自己用的，标志是否显示列表item
        public List<CartoonSetRecommend> CartoonSetRecommend;
        public String buyurl;
        public int id;//int 服务端ID
        public int isnew;//int 是否是新书 1.是 0.不是
        public String age;//string 年龄
        public String image;//string 图片
        public String briefintro;
        public int bookid;
        public String score;
        public boolean isread;//读过的书或或全听的书字段为true
        public String tags;
        public String author;
        public int contenttype;//0.只有音频 1.只有图片 2.音频和图片
        public int version;//书本版本号 默认为1 不可读（0） 可读(>0)
        public String name;
        public boolean isrecommend;

        /**
         * Only name, description and image are copied. bookid stays 0, and contenttype stays 0, so
         * hasSystemRecord returns true for these items.
         */
        public Recommend(SearchAudioResult.Audio audio) {
            name = audio.name;
            briefintro = audio.description;
            image = audio.image;
        }

        /**
         * This copies isnew but not author, score or age, which the MyBookResult constructor does
         * copy.
         */
        public Recommend(BookQueryResult.Book book) {
            bookid = book.id;
            briefintro = book.briefintro;
            image = book.image;
            name = book.name;
            contenttype = book.contenttype;
            tags = book.tags;
            isnew = book.isnew;
        }

        /**
         * This copies author, score and age but not isnew, which stays 0.
         */
        public Recommend(MyBookResult.Book book) {
            bookid = book.bookid;
            name = book.name;
            briefintro = book.briefintro;
            image = book.image;
            tags = book.tags;
            contenttype = book.contenttype;
            author = book.author;
            score = book.score;
            age = book.age;
        }

        /**
         * True when contenttype is 0 (normal) or 2 (cartoonset), the types that carry audio.
         */
        public boolean hasSystemRecord() {
            return contenttype == ContentType.normal.getType() || contenttype == ContentType.cartoonset.getType();
        }
    }

    /**
     * Match on getType(), not ordinal(): the declaration order cartoonset, normal, onlypic gives
     * ordinals 0, 1, 2, while the codes are 2, 0, 1.
     */
    public enum ContentType {
        cartoonset(2),//书和音频
        normal(0),//纯音频
        onlypic(1);//纯图片

        public int getType() {
            return type;
        }

        public int type;

        ContentType(int type) {
            this.type = type;
        }
    }

}
