// Stand-in for the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds only messages sent from this client, which are read by definition.
 */
public class EMConversation {
    final List<EMMessage> messages = new CopyOnWriteArrayList<>();

    public int getUnreadMsgCount() {
        return 0;
    }

    public void markAllMessagesAsRead() {
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }
}
