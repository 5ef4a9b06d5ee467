package com.cmcc.androbot_phone;

import ai.ling.hebaby.lingsdk.LingManager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.db.DataBaseManager;
import com.lannezo.sdk.im.http.ChannelUtil;
import com.lannezo.sdk.im.app.InitApi;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareAPI;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

/**
 * Starts everything the app needs before its first screen: cache context, database, activity
 * counter, push, statistics and share, QR scanning, the Ling SDK and the IM SDK.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    /** 处于 started 状态的 Activity 数，大于0即前台 */
    private int mActivityCount = 0;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The one setting: -Dandrobot.server=<base address> points every server the app and its SDKs call there.
        String server = System.getProperty("androbot.server");
        if (server != null) {
            Consts.LOGIN_AUTHENTICATION = server + "/robsso";
            Consts.ROB_AUTHENTICATION = server + "/robmanager";
            ChannelUtil.setServer(server);
            LingManager.BASE_URL = server;
        }
        Logger.addLogAdapter(new AndroidLogAdapter());
        RobotCache.setContext(this);
        // RobotCache falls back to the database for the current user, so it opens first.
        DataBaseManager.getInstance(this).create();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        JPushInterface.init(this);
        UMShareAPI.get(this);
        ZXingLibrary.initDisplayOpinion(this);
        LingManager.sharedManager().initialize(this);
        InitApi.init(this);
    }

    /**
     * 选择要操作的表，返回数据库管理对象
     */
    public DataBaseManager setDao(Class<?> clz) {
        return DataBaseManager.getInstance(this).setDao(clz);
    }

    public int getmActivityCount() {
        return mActivityCount;
    }
}
