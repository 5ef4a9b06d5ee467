/*
 * Request registering a batch of collection items for one user, sent as a list of
 * CollectionMsgBean records.
 */
package com.lannezo.sdk.im.bean.msg;

import com.lannezo.sdk.im.bean.BaseActionData;

import java.util.List;

/**
 * 注册收藏的内容
 */
public class RegCollectAction extends BaseActionData{

    public List<CollectionMsgBean> collections;

    @Override
    public String toString() {
        return "RegCollectAction{" +
                "userid=" + userid +
                ", collections=" + collections +
                '}';
    }
}
