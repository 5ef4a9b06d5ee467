package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

/**
 * 活动具体内容
 */
public class BookActivityResult extends Result {

    public String name;//string 活动名称
    public String briefintro;//string 活动简介
    public String image;//string 活动封面
    public String audio;//string 活动音频
    /**
     * Milliseconds, e.g. 90000 for a ninety-second activity.
     */
    public long duration;//long 毫秒格式
    public List<CartoonSetRecommend> booklist;

}
