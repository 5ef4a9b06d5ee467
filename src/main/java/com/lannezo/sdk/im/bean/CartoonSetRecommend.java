package com.lannezo.sdk.im.bean;

import java.io.Serializable;

public class CartoonSetRecommend implements Serializable {
    public int bookid;//int 系统书/作者书籍记录ID
    /**
     * Starts at -1 so that a missing count can be told apart from zero reads.
     */
    public int readtimes = -1;//int 阅读次数，预留字段
    public long readduration;//long 阅读时长(毫秒格式，例如：1474255683000，预留字段)
    public long readtime;//long 最后阅读时间(毫秒格式，例如：1474255683000,预留字段)
    public String briefintro;//string 书籍简介
    public String image;//string 书籍图片
    public String name;//string 书名
    public boolean isrecommend = false;//(预留字段)

}
