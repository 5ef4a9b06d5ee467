// Stand-in for the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the login state in memory: login succeeds for any non-empty name and password once init ran.
 */
public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMCallManager callManager = new EMCallManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile boolean inited;
    /** The application the SDK was started with; incoming calls are broadcast through it. */
    Context context;
    private volatile String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        // a new start of the app: listeners and the call of an earlier start are gone
        chatManager.messageListeners.clear();
        callManager.peer = null;
        inited = true;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void createAccount(String username, String password) throws HyphenateException {
        if (TextUtils.isEmpty(username)) {
            throw new HyphenateException(101, "invalid user name");
        }
        if (TextUtils.isEmpty(password)) {
            throw new HyphenateException(102, "invalid password");
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        if (!inited) {
            callback.onError(1, "sdk not initialized");
        } else if (TextUtils.isEmpty(username)) {
            callback.onError(101, "invalid user name");
        } else if (TextUtils.isEmpty(password)) {
            callback.onError(102, "invalid password");
        } else if (currentUser != null) {
            callback.onError(200, "User is already login");
        } else {
            currentUser = username;
            for (EMConnectionListener listener : connectionListeners) {
                listener.onConnected();
            }
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Stand-in hook: the service drops this client with the given error (206 logged in elsewhere, 207 removed...). */
    public void disconnect(int error) {
        currentUser = null;
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }
}
