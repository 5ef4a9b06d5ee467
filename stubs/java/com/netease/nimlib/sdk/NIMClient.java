// Stand-in for the NetEase NIM SDK, which no registry serves.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the login state in memory: any non-empty account and token log in. A notification sent while
 * logged in is reported delivered; none arrives, so registered observers are only kept.
 */
public class NIMClient {
    private static final int CODE_SUCCESS = 200;
    private static volatile StatusCode status = StatusCode.UNLOGIN;
    private static final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(AuthService.class, new AuthService() {
            @Override
            public InvocationFuture<LoginInfo> login(LoginInfo info) {
                if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                    return result(302, info);
                }
                status = StatusCode.LOGINED;
                return result(CODE_SUCCESS, info);
            }

            @Override
            public void logout() {
                status = StatusCode.UNLOGIN;
            }
        });
        services.put(MsgService.class, new MsgService() {
            @Override
            public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
                return result(status == StatusCode.LOGINED ? CODE_SUCCESS : 1000, null);
            }
        });
        services.put(MsgServiceObserve.class, new MsgServiceObserve() {
            @Override
            public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
                if (register) {
                    notificationObservers.add(observer);
                } else {
                    notificationObservers.remove(observer);
                }
            }
        });
    }

    public static void init(Context context, LoginInfo info, SDKOptions options) {
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    /** The service side: a custom notification arriving for the logged-in account. */
    public static void receive(CustomNotification notification) {
        for (Observer<CustomNotification> observer : notificationObservers) {
            observer.onEvent(notification);
        }
    }

    public static StatusCode getStatus() {
        return status;
    }

    private static <T> InvocationFuture<T> result(final int code, final T value) {
        return new InvocationFuture<T>() {
            @Override
            public void setCallback(RequestCallback<T> callback) {
                if (callback == null) {
                    return;
                }
                if (code == CODE_SUCCESS) {
                    callback.onSuccess(value);
                } else {
                    callback.onFailed(code);
                }
            }
        };
    }
}
