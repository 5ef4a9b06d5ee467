/*
 * Server result for a collection registration, returning the collection records along with the
 * inherited Result fields.
 */
package com.lannezo.sdk.im.bean.msg;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class RegCollectResult  extends Result{

    public List<CollectionMsgBean> collections;

    @Override
    public String toString() {
        return "RegCollectResult{" +
                "collections=" + collections +
                '}';
    }
}
