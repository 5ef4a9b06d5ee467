// Stand-in for the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversations live in memory only. A sent message is kept in its conversation and its callback is
 * told success while logged in. receive() stands for the service delivering a message to this client.
 */
public class EMChatManager {
    private final Map<String, EMConversation> conversations = new ConcurrentHashMap<>();
    final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public void markAllConversationsAsRead() {
        for (EMConversation conversation : conversations.values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    public void sendMessage(EMMessage message) {
        getConversation(message.getTo()).messages.add(message);
        EMCallBack callback = message.callback;
        if (callback == null) {
            return;
        }
        if (EMClient.getInstance().isConnected()) {
            callback.onSuccess();
        } else {
            callback.onError(201, "User is not logged in");
        }
    }

    /** Stand-in hook: a message reaches this client and is handed to the registered listeners. */
    public void receive(EMMessage message) {
        getConversation(message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom()).messages.add(message);
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(java.util.Collections.singletonList(message));
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }
}
