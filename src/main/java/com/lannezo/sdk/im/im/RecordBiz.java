/*
 * Records and sends voice messages. prepare() must run first: it fetches the shared RecordTricks
 * recorder, sets its save path to a folder on external storage and registers this object as its
 * listener, so start, cancel, finish and release all act on that recorder. The recorder reports
 * back through fail, stateChanged and success. success measures the audio length, asks IMAgent to
 * create the voice message, and in the send callback builds a MsgBean for IMBiz. Loading on and
 * off are signalled to the RecordHandler by message codes 7 and 8, which it handles as
 * LOADING_START and LOADING_FINISHED.
 */
package com.lannezo.sdk.im.im;

import android.content.Context;
import android.os.Environment;

import com.lannezo.sdk.im.bean.UserMsgBean;
import com.lannezo.sdk.im.bean.teacher.MyClassResult;
import com.lannezo.sdk.im.librarys.lannezo.mp3recorder.RecordTricks;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.librarys.imlib.inf.MessageSendCallback;
import com.lannezo.sdk.im.manager.AccountManager;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.AudioUtil;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.lannezo.sdk.im.utils.LogUtils;
import com.lannezo.sdk.im.utils.Msg;

import java.io.File;

public class RecordBiz implements RecordTricks.RecordListener {

    /**
     * A single instance is created lazily by getBiz(), and each call to prepare() rebinds it to a
     * new handler, context and recommond.
     */
    private static RecordBiz _inst;
    private RecordHandler mHandler;
    private RecordTricks mRecorder;
    private Context mCtx;
    /**
     * Recordings are saved in a "LannezoIMMsg" folder at the root of external storage.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + File.separator + "LannezoIMMsg";
    /**
     * Class info attached to outgoing messages. When it is null, the current group from
     * Task.engine() is used instead and the class info is an empty string.
     */
    private MyClassResult.Recommond recommond;

    /**
     * Passed together with message code 3, which RecordHandler handles as GET_VOLUME, when the
     * handler registers for volume updates.
     */
    private static final long GET_VOLUME_FREQUENCE = 200;

    public static RecordBiz getBiz(){
        if (_inst == null) {
            _inst = new RecordBiz();
        }
        return  _inst;
    }

    public void prepare(Context ctx, RecordHandler handler, MyClassResult.Recommond recommond){
        mHandler = handler;
        mCtx = ctx;
        mRecorder = RecordTricks.getInstance();
        mRecorder.setSavePath(PATH);
        this.recommond =recommond;
        mRecorder.regListener(this);
    }

    public void sendVolumeMsg(){
        mRecorder.sendVolumeMsg();
    }


    public void start(RecordHandler mHandler){
        mRecorder.regVoiceHandler(mHandler, GET_VOLUME_FREQUENCE, 3);
        mRecorder.start();
    }

    public void cancel(){
        mRecorder.removeHandler();
        mRecorder.cancel();
    }

    /**
     * Shows loading before finishing; loadFinish runs later, either from fail or from the send
     * callback. The time is handed to the recorder as a string.
     */
    public void finish(long time){
        loadStart();
        mRecorder.removeHandler();
        mRecorder.finishRecord(String.valueOf(time));
    }

    public void release(){
        mRecorder.removeHandler();
        mRecorder.unRegListener();
        mRecorder.release();
    }

    @Override
    public void fail(String reason) {
        loadFinish();
        LogUtils.e("Record " + reason +"Fail");
        toast("录音失败");
    }

    @Override
    public void stateChanged(RecordTricks.Rec_State rec_state) {
        LogUtils.e("AudioManager: StateChanged:" + rec_state);
    }

    @Override
    public void success(final String path) {

        final int duration = AudioUtil.getAudioLength(path);
        LogUtils.e("Duration :" + duration + "\tpath :" + path );

        // Both branches build a voice MsgBean and pass it to IMBiz. success marks it true and
        // leaves nickname and image empty; fail marks it false and fills them from the account's
        // own info.
        MessageSendCallback callback = new MessageSendCallback() {
            @Override
            public void success() {

                loadFinish();

                MsgBean msg =
                        new MsgBean(
                                Task.engine().getCurUserId(),
                                path,
                                duration,
                                recommond == null? Task.engine().getGroupId() : recommond.groupid,
                                true);

                msg.setClassInfo(recommond == null ? "" :JsonTricks.getSimpleString(recommond) );
                UserMsgBean userInfo = new UserMsgBean();
                userInfo.nickname = "";
                userInfo.image = "";
                userInfo.userid = Task.engine().getCurUserId();

                msg.setUserInfo(JsonTricks.getSimpleString(userInfo));
                getBiz().hasNewMsgBackground(msg, true);
            }

            // Inside this callback this method shadows the outer RecordBiz.getBiz, so getBiz()
            // here returns IMBiz.
            public IMBiz getBiz(){
                return IMBiz.getBiz();
            }

            @Override
            public void fail(int i) {

                loadFinish();

                // If the send fails and the duration is zero or negative, the message is dropped
                // without a MsgBean being built.
                if (duration <= 0) {
                    return;
                }

                MsgBean msg =
                        new MsgBean(
                                Task.engine().getCurUserId(),
                                path,
                                duration,
                                recommond ==null?Task.engine().getGroupId() : recommond.groupid,
                                false);

                msg.setClassInfo(recommond == null ? "" :JsonTricks.getSimpleString(recommond));
                UserMsgBean userInfo = new UserMsgBean();
                userInfo.nickname = AccountManager.getInstance().getMineInfo().relation;
                userInfo.image = AccountManager.getInstance().getMineInfo().image;
                userInfo.userid = Task.engine().getCurUserId();
                msg.setUserInfo(JsonTricks.getSimpleString(userInfo));
                getBiz().hasNewMsgBackground(msg, true);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        };

        // The send request always targets Task.engine()'s group id; recommond's group id is used
        // only in the MsgBean built inside the callback.
        IMAgent.getAgent().createVoiceMsg(true, path, duration, Task.engine().getGroupId(), callback);
    }


    private void runUI(Runnable r){
        Task.engine().runUIThread(r);
    }

    private void toast(final String t){
        runUI(new Runnable() {
            @Override
            public void run() {
                Msg.t(t);
            }
        });
    }
    private void loadStart(){
        if (mHandler != null) {
            mHandler.sendEmptyMessage(7);
        }
    }
    private void loadFinish(){
        if (mHandler != null) {
            mHandler.sendEmptyMessage(8);
        }
    }
}
