/*
 * Paged query for saved collection items, optionally filtered by kind.
 */
package com.lannezo.sdk.im.bean.msg;

import com.lannezo.sdk.im.bean.BaseActionData;

/**
 * 获取收藏的内容
 */
public class GetCollectAction extends BaseActionData{
    /**
     * Boxed Integer, so the kind filter can be left null, unlike the primitive paging fields,
     * which default to 0.
     */
    public Integer  type;        // 0 语音收藏 , 1 对话收藏, 2 文本收藏
    public int  pageindex;       // 页码
    public int  pagesize;        // 页大小

    @Override
    public String toString() {
        return "GetCollectAction{" +
                "userid=" + userid +
                ", type=" + type +
                ", pageindex=" + pageindex +
                ", pagesize=" + pagesize +
                '}';
    }
}
