/*
 * Callback for group creation; on success it passes the new group id and two user names.
 */
package com.lannezo.sdk.im.librarys.imlib.inf;

/**
 * 创建群组回调
 */
public interface CreateGroupCallback {

    void createGroupSuccess(String groupId, String userName, String uName);

    void createGroupFail();
}
