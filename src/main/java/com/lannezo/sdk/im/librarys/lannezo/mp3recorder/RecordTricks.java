/*
 * Process-wide controller for a pausable recording built from fragments. Each start or resume
 * creates a new MP3Recorder writing tempN.mp3 in the crash folder, and pause stops it.
 * finishRecord stops the current recorder and runs a SaveTask on a new thread; that task waits for
 * the last stopped recorder, joins the fragments into the save directory as name.mp3, and clears
 * them. State moves IDLE → RECORDING ↔ PAUSE_RECORDING → FINISHED and back to IDLE through
 * clearCrashes, and each change is reported to the single registered listener. start, cancel and
 * the merge step share the instance monitor.
 */
package com.lannezo.sdk.im.librarys.lannezo.mp3recorder;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordTricks {

    public final static String SUFFIX = ".mp3";

    /**
     * Only one listener is held, and registering replaces the previous one; its callbacks run on
     * whichever thread changes state, including the save thread.
     */
    private RecordListener listener;

    public void regListener(RecordListener listeners) {
        logD("reg:" + listeners);
        this.listener = listeners;
    }

    public void unRegListener() {
        logD("unReg:" + listener);
        listener = null;
    }

    private Handler mVoiceHandler;
    private long mVoiceFrequence;
    private int mVoiceFlag;

    /**
     * sleepTime is the delay of each volume message and flag is its what code, which removeHandler
     * later uses to drop pending messages.
     */
    public void regVoiceHandler(Handler handler, long sleepTime, int flag) {
        mVoiceHandler = handler;
        mVoiceFrequence = sleepTime;
        mVoiceFlag = flag;
    }

    public void removeHandler() {
        if (mVoiceHandler != null) {
            mVoiceHandler.removeMessages(mVoiceFlag);
        }
        mVoiceHandler = null;
    }

    /**
     * An empty path, or one that is not a directory after mkdirs, falls back to the storage root.
     * The directory is read when a SaveTask is constructed, so changing it later does not affect a
     * save already started.
     */
    public RecordTricks setSavePath(String path) {
        if (TextUtils.isEmpty(path)) {
            mBasePath = Config.BASE_PATH + File.separator;
        } else {
            File file = new File(path);
            if (!file.exists()) file.mkdirs();
            if (file.isDirectory()) {
                mBasePath = path + File.separator;
            } else {
                mBasePath = Config.BASE_PATH + File.separator;
            }
        }
        return _inst;
    }

    /**
     * Discards the current recording and its fragments through cancel; the instance and its
     * listener remain.
     */
    public void release() {
        cancel();
    }

    private static RecordTricks _inst;

    public static RecordTricks getInstance() {
        if (_inst == null) {
            _inst = new RecordTricks();
        }
        return _inst;
    }

    private Rec_State mCurRecState = Rec_State.IDLE;
    private MP3Recorder mRecorder;
    /** The recorder stopped last; its file is complete only once its threads have ended. */
    private MP3Recorder mStopped;
    private String mBasePath;

    public void setDebugMode(boolean isDebug) {
        getLog().setDebugMode(isDebug);
    }

    public enum Rec_State {
        IDLE, RECORDING, PAUSE_RECORDING, FINISHED
    }
    //=============================================================================

    /**
     * 私有化构造方法
     */
    private RecordTricks() {
        setSavePath(null);
    }

    /**
     * Paths of fragment files in recording order; start expects it to be empty in IDLE and
     * non-empty in PAUSE_RECORDING.
     */
    private List<String> mCrashes = new ArrayList<>();

    class SaveTask implements Runnable {
        private final String name;
        private String mSavePath;

        public SaveTask(String name) {
            this.name = name;
            // The output path is fixed here, on the thread calling finishRecord, from the current
            // save directory.
            mSavePath = mBasePath + name + SUFFIX;
        }

        @Override
        public void run() {
            try {
                // Waiting happens outside the lock, so start and cancel are not blocked by it;
                // only the most recently stopped recorder is awaited.
                if (mStopped != null) {
                    mStopped.awaitFinish();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Holding the instance monitor keeps start and cancel from changing mCrashes while
            // fragments are merged.
            synchronized (RecordTricks.this) {
                // With no fragments, the state stays FINISHED and no listener callback is made.
                if (mCrashes == null || mCrashes.isEmpty()) {
                    logW("没有录制好的碎片");
                    return;
                }
                File file = new File(mSavePath);
                FileOutputStream fosWav = null;
                try {
                    fosWav = new FileOutputStream(file);
                } catch (IOException e) {
                    logE("创建输出流失败");
                    notifyFailed(name);
                    e.printStackTrace();
                    return;
                }
                FileInputStream fix = null;
                logD("Crash size " + mCrashes.size());
                for (int i = 0; i < mCrashes.size(); i++) {
                    File pcm = new File(mCrashes.get(i));
                    // A missing fragment fails the save without clearing fragments, so the state
                    // stays FINISHED until cancel or release.
                    if (!pcm.exists()) {
                        logW("录音片段丢失录音失败");
                        closeQuietly(fosWav);
                        notifyFailed(name);
                        return;
                    }
                    logD("start copy" + i);
                    try {
                        fix = new FileInputStream(pcm);
                        // available() is taken as the whole file size, and read is called once
                        // into a buffer of that size.
                        byte[] data = new byte[fix.available()];
                        int length = data.length;
                        logD("file length " + length);
                        // Every fragment except the last loses its final byte: fragments of 1000,
                        // 1000 and 500 bytes give 999 + 999 + 500 = 2498 bytes. An empty non-final
                        // fragment makes the length -1, so write throws and the catch block
                        // handles it.
                        if (i != mCrashes.size() - 1) {
                            logD("copy " + i);
                            if (fix.read(data) != -1) {
                                logD("copy pre...");
                                //去除末尾1Byte
                                fosWav.write(data, 0, length - 1);
                            }
                        } else {
                            logD("copy last");
                            if (fix.read(data) != -1) {
                                logD("copy last...");
                                fosWav.write(data, 0, length);
                            }
                        }
                        fosWav.flush();
                        fix.close();
                        logD("合成文件长度：" + file.length());
                        // A merged file of 0 or 104 bytes is deleted, yet the loop ends normally
                        // and success is still reported with its path.
                        if (i == mCrashes.size() - 1 && (file.length() == 0 || file.length() == 104)) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        // Any copy failure clears all fragments (returning to IDLE), deletes the
                        // partial output and passes the name to fail.
                        e.printStackTrace();
                        logE("合成文件出现问题");
                        closeQuietly(fix);
                        closeQuietly(fosWav);
                        clearCrashes();
                        notifyFailed(name);
                        file.delete();
                        return;
                    }
                }
                try {
                    fosWav.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //成功后清除所有的碎片
                clearCrashes();
                // clearCrashes has already set IDLE and notified stateChanged before success is
                // delivered.
                if (listener != null) {
                    listener.success(mSavePath);
                }
            }
        }
    }

    public interface RecordListener {
        void success(String outfilePath);

        void fail(String name);

        void stateChanged(Rec_State cur);
    }

    /**
     * The listener sees the new state synchronously, on the thread making the change.
     */
    private void changeCurrentState(Rec_State curState) {
        mCurRecState = curState;
        if (listener != null) {
            listener.stateChanged(getCurrentState());
        }
    }

    /**
     * 验证当前是否在录制
     */
    public boolean isRecording() {
        return getCurrentState() == Rec_State.RECORDING;
    }

    /**
     * 验证当前是否在暂停录制
     */
    public boolean isPausingRecording() {
        return getCurrentState() == Rec_State.PAUSE_RECORDING;
    }

    private boolean isFinished() {
        return getCurrentState() == Rec_State.FINISHED;
    }

    private boolean isIdle() {
        return getCurrentState() == Rec_State.IDLE;
    }

    public Rec_State getCurrentState() {
        return mCurRecState;
    }

    /**
     * The index is the current fragment count: with two fragments listed, the next one is
     * temp2.mp3.
     */
    private String setTempName(int count) {
        return Config.CRASH_FOLDER + "/" + "temp" + count + SUFFIX;
    }

    /**
     * 开始录制
     */
    public synchronized void start() {
        logD("start record");
        String outFilePath;
        // The fragment folder is created on each start so the new recorder can write into it.
        File folder = new File(Config.CRASH_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (isIdle()) {
            //处于IDLE态时碎片区应为空
            logD("record state :　isIdle　？" + isIdle());
            changeCurrentState(Rec_State.RECORDING);
            // In IDLE the fragment list must be empty, and the first fragment is temp0.
            if (mCrashes == null || !mCrashes.isEmpty()) {
                logE("录音功能出现问题，请重新启动");
                return;
            }
            outFilePath = setTempName(0);
            mCrashes.add(outFilePath);

        } else if (isPausingRecording()) {
            logD("record state :　isPausingRecording　？" + isPausingRecording());
            changeCurrentState(Rec_State.RECORDING);
            // Resuming needs at least one earlier fragment; the new one is appended after it.
            if (mCrashes == null || mCrashes.isEmpty()) {
                logE("录音功能出现问题，请重新启动");
                return;
            }
            outFilePath = setTempName(mCrashes.size());
            mCrashes.add(outFilePath);
        } else if (isFinished()) {
            logW("上次录制的内容尚未保存，请保存或释放");
            return;
        } else {
            logW("正在录制");
            return;
        }
        mRecorder = new MP3Recorder(new File(outFilePath));
        // The recorder has not started yet, so this message carries volume 0.
        sendVolumeMsg();
        try {
            mRecorder.start();
        } catch (IOException e) {
            // The fragment is dropped and the previous state restored.
            logE("录音开启出现错误");
            e.printStackTrace();
            mCrashes.remove(outFilePath);
            mRecorder = null;
            changeCurrentState(mCrashes.isEmpty() ? Rec_State.IDLE : Rec_State.PAUSE_RECORDING);
        }
    }

    /**
     * Each call posts exactly one delayed message with the current volume, so continuous updates
     * need repeated calls.
     */
    public void sendVolumeMsg() {
        if (mVoiceHandler != null && mRecorder != null) {
            Message message = Message.obtain();
            message.what = mVoiceFlag;
            message.obj = mRecorder.getVolume();
            mVoiceHandler.sendMessageDelayed(message, mVoiceFrequence);
        }
    }

    /**
     * 暂停录音
     */
    public void pause() {
        // The stopped recorder is kept in mStopped so that a later save waits until its file is
        // complete.
        if (isRecording()) {
            changeCurrentState(Rec_State.PAUSE_RECORDING);
            if (mRecorder != null) {
                mRecorder.stop();
                mStopped = mRecorder;
                mRecorder = null;
            } else {
                logE("Recorder未准备好");
            }
        } else {
            logW("未在录音" + "\t" + getCurrentState());
        }
    }

    /**
     * 取消录制
     */
    public synchronized void cancel() {
        logD("Cancel Record");
        if (isIdle()) {
            logW("cancel 没有录制");
            return;
        }
        // The stopped recorder is not kept in mStopped, so nothing waits for its encoder before
        // clearCrashes deletes the fragment files.
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
        clearCrashes();
    }

    /**
     * 录制结束
     */
    public void finishRecord(String name) {
        if (!isRecording() && !isPausingRecording()) {
            logW("尚未开始录音");
            return;
        }
        // When paused, mRecorder is already null and mStopped still holds the recorder that pause
        // stopped.
        changeCurrentState(Rec_State.FINISHED);
        if (mRecorder != null) {
            mRecorder.stop();
            mStopped = mRecorder;
            mRecorder = null;
        }
        Thread thread = new Thread(new SaveTask(name));
        thread.setName(name);
        thread.start();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void notifyFailed(String path) {
        if (listener != null) {
            listener.fail(path);
        }
    }

    /**
     * 清除过程文件
     */
    private void clearCrashes() {
        logD("cleared");
        // Deletes each listed fragment file, empties the list and returns to IDLE with a listener
        // notification; used by cancel and by SaveTask after success or a copy error.
        for (String name : mCrashes) {
            File file = new File(name);
            if (file.exists()) {
                file.delete();
            }
        }
        mCrashes.clear();
        changeCurrentState(Rec_State.IDLE);
    }

    //===========================Logs=========================
    private RecorderLog getLog() {
        return RecorderLog.getLog();
    }

    protected void logE(String tag) {
        getLog().logE(tag);
    }

    protected void logW(String tag) {
        getLog().logW(tag);
    }

    protected void logD(String tag) {
        getLog().logD(tag);
    }

    protected void logI(String tag) {
        getLog().logI(tag);
    }
}
