/*
 * Main-thread state machine for press-to-talk voice recording. Button messages (down, up or
 * cancel, move) and RecordBiz's volume and loading messages all arrive here. handleMessage
 * dispatches each code to a method that toggles the hint views on the IMFragment and starts,
 * finishes or cancels recording through RecordBiz. prepare() must be called first, because every
 * message is ignored while no fragment is set. A press starts the recording, a countdown capped
 * near 60 seconds and a screen wake lock; the release or the cap ends the recording, and any
 * recording under one second is discarded.
 */
package com.lannezo.sdk.im.im;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.bean.teacher.MyClassResult;
import com.lannezo.sdk.im.im.fragment.IMFragment;
import com.lannezo.sdk.im.utils.LogUtils;
import com.lannezo.sdk.im.utils.UI;

import java.util.concurrent.Semaphore;

public class RecordHandler extends Handler {
    private IMFragment fragment;

    private static final String TAG = "RecordHandler";
    private int mTimeLeft;
    private static final int SECOND = 1000;

    private PowerManager pManager;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Created with one permit in prepare(). startRecord releases a permit and endRecord acquires
     * one, which blocks this handler's thread when none is available.
     */
    private Semaphore mSemaphore;
    /**
     * Counts endRecord calls since the last startRecord, and isCanEnd lets only the first one
     * through. For example, start sets the count to 0, the first end makes it 1 and proceeds, and
     * a second end makes it 2 and returns early, so a timeout and a real release cannot both end
     * the same recording.
     */
    private int beginCount;
    private synchronized boolean isCanEnd(){
        return beginCount < 2;
    }

    private synchronized void addBeginCount(){
        beginCount++;
    }

    private synchronized void clearBeginCount(){
        beginCount = 0;
    }


    public interface MsgFlag{
        int B_DOWN = 0;
        int B_UP_CANCEL = 1;
        int B_MOVE = 2;
        int GET_VOLUME = 3;
        int TIME_OUT = 4;
        int TOO_SHORT_RECORD = 5;
        int CLEAR_RECORD_ATT = 6;
        int LOADING_START = 7;
        int LOADING_FINISHED = 8;
    }

    public void prepare(IMFragment fragment, MyClassResult.Recommond recommond){
        this.fragment = fragment;
        mSemaphore = new Semaphore(1);
        getRecordBiz().prepare(fragment.getActivity(), this, recommond);
    }

    public void release(){
        getRecordBiz().release();
    }

    @Override
    public void handleMessage(Message msg) {

        if (fragment == null) {
            logE("IM Fragment 尚未添加");
            return;
        }
        switch (msg.what){
            case MsgFlag.B_DOWN:
                handleBtnDownMsg();
                break;
            case MsgFlag.B_UP_CANCEL:
                handBtnDoneMsg(msg);
                break;
            case MsgFlag.B_MOVE:
                handleBtnMoveMsg();
                break;
            case MsgFlag.GET_VOLUME:
                handVolumeMsg(msg);
                break;
            case MsgFlag.TIME_OUT:
                handleTimeOutMsg();
                break;
            case MsgFlag.TOO_SHORT_RECORD:
                handleRecordTooShortMsg();
                break;
            case MsgFlag.CLEAR_RECORD_ATT:
                handleClearAttMsg();
                break;
            case MsgFlag.LOADING_START:
                UI.msg().wStart(fragment.getActivity());
                break;
            case MsgFlag.LOADING_FINISHED:
                UI.msg().wStop();
                break;
        }
    }

    /**
     * msg.obj must be an Integer volume, or the cast throws. The recorder's sendVolumeMsg is
     * called through RecordBiz before the icon is updated.
     */
    private void handVolumeMsg(Message msg) {
        getRecordBiz().sendVolumeMsg();
        changeVolumeAtt((Integer) msg.obj);
    }

    private void handleBtnMoveMsg() {
        logD("手指位置越过取消的边界");
        showSendNotice();
    }

    private void handleClearAttMsg() {
        logD("清除录音提示消息");
        showRecordAtt(false);
        stopTimeCount();
    }

    private void handleRecordTooShortMsg() {
        logD("录音太短");
        showAttAsShortAtt();
        sendEmptyMessageDelayed(MsgFlag.CLEAR_RECORD_ATT, CLEAR_ATT_DELAY);
    }

    private void handBtnDoneMsg(Message msg) {
        logD("按键动作结束");

        recoverLight();
        showRecordAtt(false);
        // If the press message is still queued, recording never started, so removing it and
        // skipping endRecord turns a quick tap into nothing.
        if (hasMessages(MsgFlag.B_DOWN)) {
            removeMessages(MsgFlag.B_DOWN);
            return;
        }

        endRecord(msg.obj);
    }

    private void showRecordAtt(boolean isShow){
        if (isViewNull(fragment.rlSendAtt)) {
            return;
        }
        fragment.rlSendAtt.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }



    public static final int CLEAR_ATT_DELAY = 200;
    private void handleTimeOutMsg() {
        logW("接收到超时消息 剩余时间:" + mTimeLeft);

        // The countdown traced through: startTimeCount posts the first TIME_OUT after 49 s with
        // mTimeLeft at 10, so the hint reads 10 seconds left at 49 s and counts down to 1 at 58 s.
        // At 59 s mTimeLeft is 0, so an up message with no MotionEvent is posted for 60 s, and
        // endRecord treats it as a timeout.
        if (mTimeLeft > 0) {
            sendEmptyMessageDelayed(MsgFlag.TIME_OUT, SECOND);
            setAttWord(String.format("还可以录%d秒", mTimeLeft));
            mTimeLeft--;
        } else {
            setAttWord("发送超时结束录制消息");
            sendEmptyMessageDelayed(MsgFlag.B_UP_CANCEL, SECOND);
        }
    }

    private void setAttWord(String m) {
        if (isViewNull(fragment.tvAttRecording)) {
            return;
        }
        fragment.tvAttRecording.setText(m);
    }

    private void stopTimeCount( ){
        logW("取消超时计时");
        // Because this posts LOADING_FINISHED, every clear-hint message also hides the loading
        // dialog.
        sendEmptyMessage(MsgFlag.LOADING_FINISHED);
        if (hasMessages(MsgFlag.TIME_OUT)) {
            removeMessages(MsgFlag.TIME_OUT);
        }
    }

    private void startTimeCount(){
        logD("开始超时计时");
        mTimeLeft = 10;
        sendEmptyMessageDelayed(MsgFlag.TIME_OUT, SECOND * 49);
    }


    private void endRecord(Object obj){

        addBeginCount();
         if (!isCanEnd()){
            return;
        }

        try {
            mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            logW("Semaphore需要一个start record 来释放");
        }

        // The timeout path posts its up message with no obj, so null means time ran out. The
        // recording is then finished, or cancelled if the cancel flag is set.
        if (obj == null) {
            finishRecord();
            logW("录音超时自动结束");
            return;
        }

        MotionEvent ev= (MotionEvent) obj;
        // Actions other than up and cancel match no case and do nothing.
        switch (ev.getAction()){
            case MotionEvent.ACTION_UP:
                finishRecord();
                logD("抬起动作 ACTION_UP :" + ev.getY() + "  isCancel :" + IMBiz.getCancelFlag());
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelRecord();
                logD("取消动作 ACTION_CANCEL");
                break;
        }
    }



    private void handleBtnDownMsg() {
        logD("按下录音按钮");
        keepLight();
        startRecord();
        setAttWord("手指上滑，取消发送");
        showSendNotice();
        startTimeCount();
    }

    private void showSendNotice(){
        showRecordAtt(true);
        showRecordShortAtt(false);
        showCancelAtt(IMBiz.getCancelFlag());
        showRecordVolumeAtt(!IMBiz.getCancelFlag());
    }

    private void showAttAsShortAtt(){
        showRecordAtt(true);
        showCancelAtt(false);
        showRecordVolumeAtt(false);
        showRecordShortAtt(true);
    }


    private void showCancelAtt(boolean isShow){
        if (isViewNull(fragment.rlSendCancel)) {
            return;
        }
        fragment.rlSendCancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showRecordVolumeAtt(boolean isShow){
        if (isViewNull(fragment.rlSendVolume)) {
            return;
        }
        fragment.rlSendVolume.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showRecordShortAtt(boolean isShow){
        if (isViewNull(fragment.rlMsgShortRecord)) {
            return;
        }
        fragment.rlMsgShortRecord.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    private void changeVolumeAtt(int v){
        // Volume is bucketed in steps of 500. For example, 1800 gives level 3 and ic_volume3, any
        // value from 0 to 999 shows ic_volume1, and 4000 or more shows ic_volume7.
        int numLevel = v / 500;
        if (isViewNull(fragment.ivMsgVolume)) {
            return;
        }

        switch (numLevel){
            case 0:
            case 1:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume1);
                break;
            case 2:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume2);
                break;
            case 3:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume3);
                break;
            case 4:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume4);
                break;
            case 5:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume5);
                break;
            case 6:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume6);
                break;
            case 7:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume7);
                break;
            // Only out-of-range levels reach this branch: levels below 0 (values of -500 or less)
            // clamp to ic_volume1, and levels above 7 clamp to ic_volume7.
            default:
                if (numLevel < 0) {
                    fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume1);

                }
                if (numLevel > 7) {
                    fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume7);
                }
                break;
        }

    }


    /**
     * 录音时保持屏幕常亮，需要 android.permission.WAKE_LOCK 权限。
     */
    public void keepLight() {
        // A new wake lock is created on every press. ON_AFTER_RELEASE keeps the screen on briefly
        // after recoverLight releases it.
        pManager = (PowerManager) fragment.getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        mWakeLock.acquire();
    }

    public void recoverLight() {
        // Only a held lock is released, so an up with no earlier press does nothing here. Any
        // exception is printed and swallowed.
        try {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private long startTime;

    /**
     * startTime feeds the one-second check in finishRecord. Releasing the semaphore and clearing
     * beginCount re-arm endRecord for this recording.
     */
    public void startRecord(){
        startTime = System.currentTimeMillis();
        getRecordBiz().start(this);
        mSemaphore.release();
        clearBeginCount();
    }

    private void cancelRecord(){
        logD("取消录音");
        // Clears the hints and stops the countdown, then hides loading and discards the recording.
        sendEmptyMessage(MsgFlag.CLEAR_RECORD_ATT);
        sendEmptyMessage(MsgFlag.LOADING_FINISHED);
        getRecordBiz().cancel();
    }

    public void finishRecord(){
        long endTime = System.currentTimeMillis();
        // IMBiz's cancel flag, which the move handling also reads to swap the hints, takes
        // priority over the duration check.
        if (IMBiz.getCancelFlag()) {
            cancelRecord();
            return;
        }

        // For example, a release 800 ms after the press is under SECOND, so the short-record hint
        // shows for CLEAR_ATT_DELAY (200 ms) and the recorder is cancelled instead of finishing.
        if(endTime - startTime < SECOND ) {
            logD("过短无效的语音");
            sendEmptyMessage(MsgFlag.TOO_SHORT_RECORD);
            getRecordBiz().cancel();
            return;
        }

        logD("录音完成: " + endTime);

        // The clear-hint message also stops the countdown. RecordBiz.finish then posts
        // LOADING_START, which lasts until its send callback posts LOADING_FINISHED.
        sendEmptyMessage(MsgFlag.CLEAR_RECORD_ATT);
        getRecordBiz().finish( endTime);
    }

    public RecordBiz getRecordBiz() {
        return RecordBiz.getBiz();
    }

    /**
     * All three levels log through LogUtils.e, prefixed with the tag.
     */
    public void logD(String msg){
        LogUtils.e(TAG + ":" + msg);
    }

    public void logW(String msg){
        LogUtils.e(TAG + ":" + msg);
    }

    public void logE(String msg){
        LogUtils.e(TAG + ":" + msg);
    }

    private boolean isViewNull(View v){
        return v == null;
    }

}
