/*
 * Envelope for a server call: identifying fields are filled at construction from the engine, then
 * the caller attaches an action name with its payload and, optionally, device data.
 */
package com.lannezo.sdk.im.http;

import com.lannezo.sdk.im.im.config.MachineType;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.Msg;

import java.io.Serializable;
import java.util.UUID;

public class Request implements Serializable {
    public String channel= MachineType.getChannel();
    public String channelid;
    public String action;
    /**
     * Random UUID text with the current millisecond time appended directly, e.g. 36 characters
     * followed by 13 digits.
     */
    public String requestid = UUID.randomUUID().toString() + System.currentTimeMillis();
    public String reqversion;
    public Long timestamp;
    public ChannelData channeldata;
    public ActionData actiondata;
    public Integer versioncode;
    public String token;

    /**
     * Captures timestamp, channel, version code and token at construction, so Task.engine() must
     * already hold a Context; the token is whatever the engine held at that moment.
     */
    public Request(String reqversion) {
        this.reqversion = reqversion;
        this.timestamp = System.currentTimeMillis();
        this.channelid = ChannelUtil.getChannel(Task.engine().getContext());
        this.versioncode = Msg.getVersionCode(Task.engine().getContext());
        this.token = Task.engine().getToken();
    }
    public void setTelInfo(ChannelData channeldata){
        this.channeldata = channeldata;
    }

    public void setAction(String action,ActionData actionData){
        this.action = action;
        this.actiondata = actionData;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        // Leaves out token, so logging a request does not print it.
        return "Request{" +
                "channel='" + channel + '\'' +
                ", channelid='" + channelid + '\'' +
                ", action='" + action + '\'' +
                ", requestid='" + requestid + '\'' +
                ", reqversion='" + reqversion + '\'' +
                ", timestamp=" + timestamp +
                ", channeldata=" + channeldata +
                ", actiondata=" + actiondata +
                ", versioncode=" + versioncode +
                '}';
    }
}
