/*
 * Push request naming a target channel, message text, a type code and optional string extras.
 */
package com.lannezo.sdk.im.bean.push;

import com.lannezo.sdk.im.bean.BaseActionData;

import java.util.HashMap;

public class PushAction extends BaseActionData {

    public String  tochannel;
    public HashMap extras;

    public String message;//推送信息,可用json信息
    public Integer type;//类型：0 表示消息，1表示通知

    public static final int TYPE_MESSAGE_CUSTOM = 0;
    public static final int TYPE_MESSAGE_NOTIFICATION = 1;

    /**
     * Creates the map on first use, so extras stays null when nothing is added; a repeated key
     * replaces the earlier value.
     */
    public void addExtras(String key, String value){
        if (null == extras)
            extras = new HashMap();

        extras.put(key, value);
    }
    @Override
    public String toString() {
        // Prints neither extras nor type.
        return "PushAction{" +
                "userid=" + userid +
                ", hardwaretype='" + hardwaretype + '\'' +
                ", hardwareid=" + hardwareid +
                ", tochannel='" + tochannel + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
