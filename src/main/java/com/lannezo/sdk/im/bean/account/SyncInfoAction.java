/*
 * Request data carrying one info string on top of BaseActionData; toString prints only info.
 */
package com.lannezo.sdk.im.bean.account;

import com.lannezo.sdk.im.bean.BaseActionData;

public class SyncInfoAction extends BaseActionData {

    public String info;

    @Override
    public String toString() {
        return "SyncInfoAction{" +
                "info='" + info + '\'' +
                '}';
    }
}
