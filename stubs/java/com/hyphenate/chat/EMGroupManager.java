// Stand-in for the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Group operations succeed while logged in and fail with 201 otherwise; the groups themselves are
 * kept by the app's server, so nothing is stored here. Listeners are kept, but no other member ever
 * acts, so none is notified.
 */
public class EMGroupManager {
    public enum EMGroupStyle {
        EMGroupStylePublicJoinNeedApproval
    }

    private final List<EMGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<>();

    public void loadAllGroups() {
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        groupChangeListeners.add(listener);
    }

    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option)
            throws HyphenateException {
        checkLogin();
        return new EMGroup(String.valueOf(System.currentTimeMillis()), groupName, desc);
    }

    public void addUsersToGroup(String groupId, String[] newmembers) throws HyphenateException {
        checkLogin();
    }

    public void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws HyphenateException {
        checkLogin();
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        checkLogin();
    }

    public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        checkLogin();
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        checkLogin();
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        checkLogin();
    }

    private void checkLogin() throws HyphenateException {
        if (!EMClient.getInstance().isConnected()) {
            throw new HyphenateException(201, "User is not logged in");
        }
    }
}
