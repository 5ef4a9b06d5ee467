/*
 * Lazily created process-wide logger that forwards non-empty messages at four levels to loglib's
 * Log under the SoundRecorder tag, and drops everything when debug mode is off.
 */
package com.lannezo.sdk.im.librarys.lannezo.mp3recorder;

import android.text.TextUtils;

import com.lannezo.sdk.im.librarys.loglib.Log;

class RecorderLog {

    /**
     * Starts true whatever Config.isDebug holds; RecordTricks.setDebugMode changes it.
     */
    private boolean isDebug=true;
    private String TAG=Config.TAG;

    private static RecorderLog _inst;

    private RecorderLog() {

    }
    public static  RecorderLog getLog(){
        if (_inst==null){
            _inst=new RecorderLog();
        }
        return _inst;
    }

    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }
    /*
    -e:错误 -d:调试 -v:详细 -i:信息 -w:警告
     */
    public void logE(  String msg) {
        if (!isDebug) return;
        if (!TextUtils.isEmpty(msg)) Log.e(TAG, msg);
    }
    public void logW(  String msg) {
        if (!isDebug) return;
        if (!TextUtils.isEmpty(msg)) Log.w(TAG, msg);
    }

    public void logD(  String msg) {
        if (!isDebug) return;
        if (!TextUtils.isEmpty(msg)) Log.d(TAG, msg);
    }
    public void logI(  String msg) {
        if (!isDebug) return;
        if (!TextUtils.isEmpty(msg)) Log.i(TAG, msg);
    }



}
