package com.lannezo.sdk.im.librarys.lannezo.mp3recorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Encodes the PCM handed over by the recorder to MP3 and writes it to the file. The queue is
 * worked off on each position notification of the AudioRecord; message 1 on the handler drains
 * it, flushes the encoder, closes the file and ends the thread.
 */
public class DataEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    private static final int PROCESS_STOP = 1;

    private final List<Task> mTasks = Collections.synchronizedList(new ArrayList<Task>());
    private final FileOutputStream mFileOutputStream;
    private final byte[] mMp3Buffer;
    private Handler mHandler;

    /**
     * @param file       the MP3 to write
     * @param bufferSize samples per read of the recorder
     */
    public DataEncodeThread(File file, int bufferSize) throws FileNotFoundException {
        super("DataEncodeThread");
        mFileOutputStream = new FileOutputStream(file);
        // Size LAME asks for: 1.25 * samples + 7200.
        mMp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
    }

    @Override
    public synchronized void start() {
        super.start();
        mHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PROCESS_STOP) {
                    while (processData() > 0) ;
                    removeCallbacksAndMessages(null);
                    flushAndRelease();
                    getLooper().quit();
                }
            }
        };
    }

    /**
     * Valid once start() has run.
     */
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        processData();
    }

    /**
     * Encodes one queued chunk; returns its sample count, 0 when the queue is empty.
     */
    private int processData() {
        if (mTasks.size() > 0) {
            Task task = mTasks.remove(0);
            short[] buffer = task.data;
            int readSize = task.readSize;
            int encodedSize = LameUtil.encode(buffer, buffer, readSize, mMp3Buffer);
            if (encodedSize > 0) {
                try {
                    mFileOutputStream.write(mMp3Buffer, 0, encodedSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return readSize;
        }
        return 0;
    }

    private void flushAndRelease() {
        final int flushResult = LameUtil.flush(mMp3Buffer);
        try {
            if (flushResult > 0) {
                mFileOutputStream.write(mMp3Buffer, 0, flushResult);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                mFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LameUtil.close();
        }
    }

    /**
     * Queues a copy of the first readSize samples of data.
     */
    public void addTask(short[] data, int readSize) {
        short[] copy = new short[readSize];
        System.arraycopy(data, 0, copy, 0, readSize);
        mTasks.add(new Task(copy, readSize));
    }

    private static class Task {
        private final short[] data;
        private final int readSize;

        Task(short[] data, int readSize) {
            this.data = data;
            this.readSize = readSize;
        }
    }
}
