/*
 * Keeps a running log of AI chat entries, each a type and text pair, along with the time the mode
 * began and a timestamp. addChat appends entries and creates the list on first use. clear empties
 * the list and marks the mode as not started.
 */
package com.lannezo.sdk.im.bean.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AIChatInfo implements Serializable {
    public long beginTime;//ai聊天模式开启时间
    public long timestamp;
    public List<AIChatSingleInfo> info;


    /**
     * Creates the list lazily, so info stays null until the first call; entries keep the order in
     * which they were added.
     */
    public void addChat(String type, String text) {
        if (info == null) {
            info = new ArrayList<>();
        }

        AIChatSingleInfo aIChatSingleInfo = new AIChatSingleInfo();
        aIChatSingleInfo.type = type;
        aIChatSingleInfo.text = text;

        info.add(aIChatSingleInfo);
    }

    public void clear() {
        if (info != null)
            info.clear();
        // A beginTime of -1 marks that no session is active; timestamp and the list object itself
        // are left in place.
        beginTime = -1;
    }

    @Override
    public String toString() {
        return "AIChatInfo{" +
                "beginTime=" + beginTime +
                ", timestamp=" + timestamp +
                ", info=" + info +
                '}';
    }

    public static class AIChatSingleInfo implements Serializable {
        public String type;
        public String text;

        @Override
        public String toString() {
            return "AIChatSingleInfo{" +
                    "type='" + type + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    public interface AIChatType {
        String BabyType = "baby";
        String NumanType = "numen";
    }
}
