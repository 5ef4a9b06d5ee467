package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

/**
 * 续借列表
 */
public class AppendBookResult extends Result {

    public int appendnum;//int 可续借数量
    public String desc;//string 失败描述
    public List<AppendBook> appendbooks;

    /**
     * Non-static inner class, so each entry holds a reference to its enclosing result.
     */
    public class AppendBook {
        /**
         * Boxed Integer, so unlike the top-level count it can be null.
         */
        public Integer appendnum;//Integer 可续借数量
        public String month;//string 哪月

    }
}
