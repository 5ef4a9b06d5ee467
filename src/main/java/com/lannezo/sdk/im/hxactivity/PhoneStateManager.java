package com.lannezo.sdk.im.hxactivity;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lannezo.sdk.im.librarys.loglib.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听系统电话状态（空闲、响铃、通话中），转给登记的回调；有回调时才监听
 */
public class PhoneStateManager {
    private static final String TAG = "PhoneStateManager";
    private static PhoneStateManager instance;

    public interface PhoneStateCallback {
        void onCallStateChanged(int state, String incomingNumber);
    }

    private final TelephonyManager telephonyManager;
    private final List<PhoneStateCallback> callbacks = new CopyOnWriteArrayList<>();
    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            for (PhoneStateCallback callback : callbacks) {
                callback.onCallStateChanged(state, incomingNumber);
            }
        }
    };

    private PhoneStateManager(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static synchronized PhoneStateManager get(Context context) {
        if (instance == null) {
            instance = new PhoneStateManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addStateCallback(PhoneStateCallback callback) {
        if (callback == null || callbacks.contains(callback)) return;
        callbacks.add(callback);
        if (callbacks.size() == 1) listen(PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void removeStateCallback(PhoneStateCallback callback) {
        if (callbacks.remove(callback) && callbacks.isEmpty()) listen(PhoneStateListener.LISTEN_NONE);
    }

    private void listen(int events) {
        if (telephonyManager == null) return;
        try {
            telephonyManager.listen(listener, events);
        } catch (SecurityException e) {
            Log.e(TAG, "listen phone state: " + e);
        }
    }
}
