/*
 * Records one fragment of microphone audio to a file. start spawns a RecordTask thread that opens
 * an AudioRecord (44100 Hz, mono, 16-bit PCM) and starts a DataEncodeThread for the target file.
 * While recording, it feeds the encoder each buffer it reads and updates an RMS volume. stop only
 * clears the thread's recording flag; the loop then exits, releases the device and signals the
 * encoder through its handler. awaitFinish joins both threads, so a caller that needs the finished
 * file calls stop and then awaitFinish.
 */
package com.lannezo.sdk.im.librarys.lannezo.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    /**
     * Returned as is by getMaxVolume; mVolume is not clamped to it.
     */
    private static final int MAX_VOLUME = 2000;
    //=======================AudioRecord Default Settings=======================
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;
    private static final int DEFAULT_SAMPLING_RATE = 44100;
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;
    //======================Lame Default Settings=====================
    private static final int DEFAULT_LAME_MP3_QUALITY = 4;
    /**
     * One input channel matches the mono capture config; it goes to LameUtil.init with the 44100
     * Hz rate as both input and output, bit rate 32 and quality 4.
     */
    private static final int DEFAULT_LAME_IN_CHANNEL = 1;
    private static final int DEFAULT_LAME_MP3_BIT_RATE = 32;
    //==================================================================
    //内录线程
    private RecordTask mRecordThread;
    //The number of valid bytes in audioData
    private int mBufferSize;
    //编码线程(消费者)
    private DataEncodeThread mEncodeThread;
    //录制文件，即MP3
    private File mRecordFile;
    /**
     * 缓冲区按此帧数对齐,也作为位置通知周期
     */
    private static final int FRAME_COUNT = 80;
    /**
     * Last RMS amplitude of a read buffer, written by the record thread and read through
     * getVolume; stays 0 until the first non-empty read.
     */
    private int mVolume;
    /**
     * The same array is passed to addTask on every read.
     */
    private short[] mPCMBuffer;

    /**
     * 直接构造
     *
     * @param file
     */
    public MP3Recorder(File file) {
        mRecordFile = file;
    }

    /**
     * 开始录音
     *
     * @throws IOException
     */
    public synchronized void start() throws IOException {
        // While a RecordTask of this instance is still running, start is a no-op: it waits 50 ms
        // and returns without starting a thread, and nothing tells the caller.
        if (mRecordThread != null && !mRecordThread.isHasFinished()) {
            log("last recorder hasn't finish yet");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }
        mRecordThread = new RecordTask();
        mRecordThread.start();
    }

    public int getVolume() {
        return mVolume;
    }

    /**
     * 停止录音
     */
    public void stop() {
        log("use stop");
        if (mRecordThread != null) {
            // Only flips the volatile flag; capture and encoding end asynchronously, see
            // awaitFinish.
            mRecordThread.over();
        }
    }

    /**
     * Waits until the capture thread has ended and the encoder has written and closed the file.
     */
    public void awaitFinish() throws InterruptedException {
        // The record thread signals the encoder in its finally block, so the encoder is joined
        // second, after that signal has been sent.
        if (mRecordThread != null) {
            mRecordThread.join();
        }
        if (mEncodeThread != null) {
            mEncodeThread.join();
        }
    }

    /**
     * @return 最大音量
     */
    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    public void log(String msg) {
        RecorderLog.getLog().logD(msg);
    }

    /**
     * Capture thread: begin and over toggle the volatile mIsRecording that the read loop polls,
     * and hasFinished is set in the finally block after cleanup.
     */
    public class RecordTask extends Thread {
        private boolean hasFinished = false;
        private volatile boolean mIsRecording = false;

        public boolean isHasFinished() {
            log(this + "hasFinished? :" + hasFinished);
            return hasFinished;
        }

        public void begin() {
            log("begin Record");
            mIsRecording = true;
        }

        public void over() {
            log("record over");
            mIsRecording = false;
        }

        public boolean isRecording() {
            return mIsRecording;
        }

        @Override
        public void run() {
            AudioRecord audioRecord = null;
            try {
                // If initialisation throws, the exception is caught below and the finally block
                // still runs, leaving hasFinished true.
                begin();
                audioRecord = initAudioRecorder();
                audioRecord.startRecording();
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                while (isRecording()) {//当录音线程的状态一直处于录音开始状态
                    //从AudioRecord读取指定的音频数据,返回内容写入的short数组的大小，（如果这是小于请求的大小，这意味着记录的结束已达到和音频数据的长度是read-size的（字节）除以一个样本的大小（字节））
                    int readSize = audioRecord.read(mPCMBuffer, 0, mBufferSize);
                    // Only positive counts reach the encoder; zero or negative results from read
                    // are skipped, and calculateRealVolume leaves mVolume unchanged for them.
                    if (readSize > 0) {
                        mEncodeThread.addTask(mPCMBuffer, readSize);
                    }
                    calculateRealVolume(mPCMBuffer, readSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (audioRecord != null) {
                        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            audioRecord.stop();
                        }
                        audioRecord.release();
                    }
                    // After the device is released, the thread pauses 300 ms before sending the
                    // encoder a message with what = 1 on its handler.
                    Thread.sleep(300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // mEncodeThread is still null if initialisation failed before creating it;
                // hasFinished is set in both branches, so a later start is not blocked.
                if (mEncodeThread != null) {
                    Message.obtain(mEncodeThread.getHandler(), 1).sendToTarget();
                    log(this + "finished");
                    hasFinished = true;
                } else {
                    hasFinished = true;
                }
            }
        }

        /**
         * 按均方根计算音量
         *
         * @param buffer buffer
         * @param readSize readSize
         */
        private void calculateRealVolume(short[] buffer, int readSize) {
            // RMS over the first readSize samples: for samples 3 and 4, sum = 25, mean = 12.5, and
            // sqrt gives 3.53, stored as 3. Each square is at most 32768² = 1073741824, which fits
            // in int before it is added to the double.
            double sum = 0;
            for (int i = 0; i < readSize; i++) {
                sum += buffer[i] * buffer[i];
            }
            if (readSize > 0) {
                final double amplitude = sum / readSize;
                mVolume = (int) Math.sqrt(amplitude);
            }
        }

        /**
         * 初始化AudioRecord,缓冲区大小按FRAME_COUNT帧对齐,并启动编码线程
         *
         * @return AudioRecord
         * @throws IOException
         */
        private AudioRecord initAudioRecorder() throws IOException {
            // Alignment example: a minimum of 3584 bytes is 1792 two-byte frames. 1792 % 80 = 32,
            // so 48 frames are added, giving 1840 frames, and mBufferSize becomes 3680 bytes. A
            // size that is already a multiple of 80 frames is kept.
            mBufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLING_RATE,
                    DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT.getAudioFormat());
            int bytesPerFrame = DEFAULT_AUDIO_FORMAT.getBytesPerFrame();//2字节
            int frameSize = mBufferSize / bytesPerFrame;//求出帧数
            if (frameSize % FRAME_COUNT != 0) {
                frameSize += (FRAME_COUNT - frameSize % FRAME_COUNT);
                mBufferSize = frameSize * bytesPerFrame;
            }
            //根据指定的音频参数从音频硬件连续录音检索录音数据（PCM）
            AudioRecord audioRecord = new AudioRecord(
                    DEFAULT_AUDIO_SOURCE,//MediaRecorder.AudioSource.DEFAULT
                    DEFAULT_SAMPLING_RATE,//采样率 44100
                    DEFAULT_CHANNEL_CONFIG,//单声道 AudioFormat.CHANNEL_IN_MONO
                    DEFAULT_AUDIO_FORMAT.getAudioFormat(),//音频数据指定格式 AudioFormat.ENCODING_PCM_16BIT
                    mBufferSize);//录制数据时写入（存储）数据的缓冲区大小
            log("Audio init");
            // Sized by mBufferSize, the same count later passed to read as the number of shorts to
            // request.
            mPCMBuffer = new short[mBufferSize];
            /*
             * Initialize lame
             */
            LameUtil.init(//初始化参数
                    DEFAULT_SAMPLING_RATE,
                    DEFAULT_LAME_IN_CHANNEL,
                    DEFAULT_SAMPLING_RATE,
                    DEFAULT_LAME_MP3_BIT_RATE,
                    DEFAULT_LAME_MP3_QUALITY);
            // The encoder is created and started here on the record thread, so awaitFinish can
            // join it only after this has run.
            mEncodeThread = new DataEncodeThread(mRecordFile, mBufferSize);
            mEncodeThread.start();
            // Position callbacks go to the encoder every FRAME_COUNT (80) frames and are delivered
            // on the encoder's own handler.
            audioRecord.setRecordPositionUpdateListener(mEncodeThread, mEncodeThread.getHandler());
            audioRecord.setPositionNotificationPeriod(FRAME_COUNT);
            return audioRecord;
        }
    }
}
