/*
 * Request for one page of stories in a given category. The constructor sets all three fields, and
 * because they are Integer objects any of them can be null.
 */
package com.lannezo.sdk.im.bean.story;

import com.lannezo.sdk.im.bean.BaseActionData;

public class QueryStoryAction extends BaseActionData {
    public Integer type;           //获取的故事类别
    public Integer pageindex;      //分页的页码
    public Integer pagesize;       //每页记录的数量

    public QueryStoryAction(Integer type, Integer pageindex, Integer pagesize) {
        this.type = type;
        this.pageindex = pageindex;
        this.pagesize = pagesize;
    }
}
