/*
 * Request to delete saved collection items; all target ids travel in one string field rather than
 * a list.
 */
package com.lannezo.sdk.im.bean.msg;

import com.lannezo.sdk.im.bean.BaseActionData;

/**
 *  删除收藏
 */
public class DelCollectAction extends BaseActionData{
  public  String ids;

    @Override
    public String toString() {
        return "DelCollectAction{" +
                "userid=" + userid +
                ", ids='" + ids + '\'' +
                '}';
    }
}
