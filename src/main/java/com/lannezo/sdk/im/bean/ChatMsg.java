/*
 * Chat transcript: text entries tagged with the ChatType side that spoke, plus overall begin and
 * latest timestamps.
 */
package com.lannezo.sdk.im.bean;

import java.io.Serializable;
import java.util.List;

public class ChatMsg implements Serializable{

    public enum ChatType {
        baby,
        numen
    }

    public List<ChatInfoText> info;
    public long beginTime;
    public long timestamp;

    public class ChatInfoText implements Serializable{

        public ChatType type;
        public String text;
        public long timestamp;
    }

}
