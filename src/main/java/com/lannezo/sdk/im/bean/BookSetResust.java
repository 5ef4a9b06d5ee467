package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class BookSetResust extends Result {
    public String name;//string 绘本套系名称
    public List<CartoonSetRecommend> booklist;//list 绘本列表
    public String briefintro;//string 绘本简介
    /**
     * False unless the response sets it.
     */
    public boolean iscollected;
}
