package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.bean.cartoon.BookQueryResult;
import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class BookDetailResult extends Result {

    public int bookid;//int 系统书/作者书籍记录ID(目前作者书只有一个字段)
    public String name;//string 书名
    public String briefintro;//string 简介
    public String tags;//string 标签
    public String author;//string 作者
    public String authorintro;//string 作者简介
    public String isbn;//string 只有系统书才有字段
    public String agelevel;//string 推荐年龄
    public String press;//string 出版社
    public String buyurl;//string 购买链接(只有系统书才有web字段)
    public String link;
    public int hot;//int 当月热度
    public String score;//系统书无分数，作者书有分数字段
    public List<Preview> bookpreview;
    public List<Audio> audio;//录音故事列表
    public List<CartoonSetRecommend> authorbooks;//列表 作者相关书籍
    public List<CartoonSetRecommend> recommend;//列表 推荐
    public int contenttype;//book类型
    public boolean isbuy;
    public boolean iscollected;//作者书有字段，表示是否被收藏
    public boolean isrecommend;


    public BookDetailResult() {
    }

    /**
     * Copies only brief intro, name and id. contenttype stays 0, so hasSystemRecord returns true.
     */
    public BookDetailResult(BookQueryResult.Book book) {
        briefintro = book.briefintro;
        name = book.name;
        bookid = book.id;
    }

    /**
     * Copies only description, name and book id; every other field keeps its default.
     */
    public BookDetailResult(SearchAudioResult.Audio book) {
        briefintro = book.description;
        name = book.name;
        bookid = book.bookid;
    }

    public enum Contenttype {
        has_audio_pic(0),
        has_pic(1);

        Contenttype(int type) {
            this.type = type;
        }

        private int type;

        public int getType() {
            return type;
        }
    }

    /**
     * True for every contenttype except 1 (has_pic), including 2 and the default 0.
     */
    public boolean hasSystemRecord() {
        return contenttype != Contenttype.has_pic.getType();
    }

    /**
     * "a,b,c" gives ["a","b","c"]. Null tags give null, and an empty string gives one empty
     * element.
     */
    public String[] getTags() {
        if (tags != null) {
            return tags.split(",");
        }
        return null;
    }

    /**
     * Non-static inner class, so each preview holds a reference to its enclosing result.
     */
    public class Preview implements Serializable{
        public String description;//string 图片描述
        public String image;//string 图片
        public int index;//int 序列
    }

    public static class Audio implements Serializable {
        public int audioid;
        public String author;//string 作者
        public long time;//long 录制时间距离现在的毫秒数
        public String image;//string 图片
        public int islike;//int 是否点过赞
        public String url;//string 音频url
        public int likes;//int 赞数量
        public int status;//int 音频状态(0.删除 1.提交)
        public int playtimes;//int 播放次数
        public int authenticate;//int 是否认证
        public int current;

    }

    /**
     * Names the values of Audio.status: 0 deleted, 1 submitted.
     */
    public enum AudioStatus {

        delete(0),
        submit(1);

        AudioStatus(int type) {
            this.status = type;
        }

        public final int status;
    }
}
