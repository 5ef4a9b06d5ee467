/*
 * Process-wide logger that wraps a LogUtil tagged "IM_FUNC". use() lazily creates the single
 * instance, whose constructor builds the LogUtil and turns on its debug mode. Each log method
 * forwards to the matching LogUtil level.
 */
package com.lannezo.sdk.im.im;

import com.lannezo.sdk.im.utils.LogUtil;

public class IMLog {
    private LogUtil mLog;
    private static String TAG = "IM_FUNC";
    private static IMLog _inst;
    private static boolean isDebug = true;

    private IMLog(){
        getLog();
        setDebugMode(true);
    }

    /**
     * The first call creates the instance, and later calls return the same one.
     */
    public static IMLog use(){
        if (_inst == null) {
            _inst = new IMLog();
        }
        return _inst;
    }

    private LogUtil getLog(){
        if (mLog == null) {
            mLog = new LogUtil(TAG);
        }
        return mLog;
    }

    private void setDebugMode(boolean isDebugMode){
        getLog().setDebugMode(isDebugMode);
    }

    public void logE(String msg){
        getLog().e(msg);
    }

    public void logW(String msg){
        getLog().w(msg);
    }

    public void logD(String msg){getLog().d(msg);}

    public void logI(String msg){getLog().i(msg);}




}
