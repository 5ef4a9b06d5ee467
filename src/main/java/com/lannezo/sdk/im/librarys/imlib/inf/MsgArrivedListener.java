/*
 * Callback delivering a batch of arrived messages as an ArrayList of MsgBean.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

import com.lannezo.sdk.im.librarys.imlib.MsgBean;

import java.util.ArrayList;

public interface MsgArrivedListener {
    void msgArrived(ArrayList<MsgBean> messages);
}
