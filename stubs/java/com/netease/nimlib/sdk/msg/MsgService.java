// Stand-in for the NetEase NIM SDK, which no registry serves.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public interface MsgService {
    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);
}
