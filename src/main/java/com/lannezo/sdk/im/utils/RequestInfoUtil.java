package com.lannezo.sdk.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lannezo.sdk.im.http.Action;
import com.lannezo.sdk.im.http.ActionData;
import com.lannezo.sdk.im.http.ChannelData;
import com.lannezo.sdk.im.http.Request;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.im.config.MachineType;
import com.lannezo.sdk.im.task.Task;

import java.lang.reflect.Type;

/**
 * 组装请求信封：APP、TA（硬件）、机构（AND_HOUSE）或指定渠道的 Request，并带上终端信息
 */
public class RequestInfoUtil {
    /**
     * 请求协议版本
     */
    public static final String REQ_VERSION = "2.0";
    public static final String CHANNEL_ORG = "AND_HOUSE";

    public static Request getAppRequestBean() {
        return getRequestBean(MachineType.getChannel());
    }

    /**
     * isOrg 为 true 时是机构（绘本馆）请求
     */
    public static Request getAppRequestBean(boolean isOrg) {
        return isOrg ? getRequestBean(CHANNEL_ORG) : getAppRequestBean();
    }

    public static Request getTARequestBean() {
        return getRequestBean(MachineType.HardWareType);
    }

    public static Request getRequestBean(String channel) {
        Request request = new Request(REQ_VERSION);
        request.setChannel(channel);
        request.setTelInfo(getChannelData(Task.engine().getContext()));
        return request;
    }

    public static String getVersion(Context context) {
        return Msg.getVersion(context);
    }

    public static void baseRequestForApp(Action action, ActionData data, Type type, Task.OnHttp<Response<?>> listener, Task.OnRreOK<Response<?>> callback) {
        baseRequest(getAppRequestBean(), action, data, type, listener, callback);
    }

    public static void baseRequestForTA(Action action, ActionData data, Type type, Task.OnHttp<Response<?>> listener, Task.OnRreOK<Response<?>> callback) {
        baseRequest(getTARequestBean(), action, data, type, listener, callback);
    }

    public static void baseRequestForORG(Action action, ActionData data, Type type, Task.OnHttp<Response<?>> listener, Task.OnRreOK<Response<?>> callback) {
        baseRequest(getAppRequestBean(true), action, data, type, listener, callback);
    }

    public static void baseRequest(Request request, Action action, ActionData data, Type type, Task.OnHttp<Response<?>> listener, Task.OnRreOK<Response<?>> callback) {
        request.setAction(action.getAction(), data);
        Task.start().v2().taskId(action.getUrl()).from(request).responseType(type).post()
                .setPreOkTask(callback).setHttpListener(listener).fire();
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static ChannelData getChannelData(Context context) {
        ChannelData data = new ChannelData();
        data.os = "android";
        data.model = Build.MODEL + "_" + Build.DEVICE;
        data.brand = Build.BRAND + Build.MANUFACTURER;
        data.name = Build.PRODUCT;
        data.osversion = Build.VERSION.RELEASE;
        if (context != null) {
            data.imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                data.imsi = tm == null ? "" : tm.getSubscriberId();
            } catch (Exception e) {
                data.imsi = "";
            }
        }
        return data;
    }
}
