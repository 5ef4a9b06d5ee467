/*
 * Runs Runnables and message codes on dedicated background looper threads. Each instance starts
 * its own LooperThread in the constructor. That thread prepares a Looper, creates mHandler on it
 * and then sets isInit, so for a short time after construction mHandler is null. During that time
 * post hands work to the engine's thread pool, while fireTask and remove only log and return.
 * There are two shared instances, one for general tasks and one for business tasks, and each
 * getter rebuilds its instance when the thread has died.
 */
package com.lannezo.sdk.im.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.utils.CrashHandler;
import com.lannezo.sdk.im.utils.DocSys;

public class TaskCenter {

    public enum MessageTypeID{
        /**
         * Maps each message kind to the what code that fireTask sends; TASK_SYNC uses 1000.
         */
        TASK_SYNC(1000);
        private int taskId;
        MessageTypeID(int id){
            taskId = id;
        }
    }

    private Handler mHandler;
    private LooperThread mWorkThread;
    private boolean isInit = false;

    /**
     * Both shared centers are created when the class loads, and each starts its own thread then.
     */
    private static TaskCenter taskCenter = new TaskCenter();

    private static TaskCenter bizCenter = new TaskCenter();

    public static TaskCenter getTaskCenter(){
        // A new center, with a new thread, is built only when the current one is null or its thread
        // has ended without setting isInit; a thread still starting up is kept.
        if(taskCenter == null || (!taskCenter.isInit && !taskCenter.mWorkThread.isAlive())){
            taskCenter = new TaskCenter();
        }
        return taskCenter;
    }


    public static TaskCenter getBizCenter(){
        // Applies the same replacement rule as getTaskCenter to bizCenter.
        if(bizCenter == null || (!bizCenter.isInit && !bizCenter.mWorkThread.isAlive())){
            bizCenter = new TaskCenter();
        }
        return bizCenter;
    }

    private TaskCenter(){
        init();
    }

    private void init(){
        mWorkThread=new LooperThread();
        mWorkThread.setName("Lannezo_RunnerCenter");
        mWorkThread.start();
    }


    //执行在Task线程上的handle
    private  void initHandle(){

         // The no-argument Handler binds to the current thread's Looper, so this must run on the
         // LooperThread after Looper.prepare.
         mHandler=new Handler(){
             @Override
             public void handleMessage(Message msg) {
                 int msgId = msg.what;
                 int id = MessageTypeID.TASK_SYNC.taskId;
             }
         };
    }


    //执行Task
    public void fireTask(MessageTypeID task){
        if (mHandler == null) {
            Log.e("center", "runner center 's handle is null ... ");
            return;
        }

        mHandler.sendEmptyMessage(task.taskId);
    }

    public void remove(Runnable task){
        if (mHandler == null) {
            Log.e("center", "runner center 's handle is null ... ");
            return;
        }

        // Cancels only pending posts of this Runnable on this center; tasks that fell back to the
        // engine pool cannot be removed here.
        mHandler.removeCallbacks(task);
    }

    //定时处理
    public void post(Runnable task,long delay){
        // With no handler yet the task runs after the delay on the engine's pool instead.
        if (mHandler == null) {
            Log.e("center", "runner center 's handle is null ... ");
            Task.engine().runAsnyThreadDelay(task, delay);
            return;
        }

        mHandler.postDelayed(task,delay);

    }


    public void post(Runnable task){
        // Without a handler, the fallback goes through runAsnyThread, which runs the task inline
        // on the caller when called off the main thread.
        if (mHandler == null) {
            Log.e("center", "runner center 's handle is null ... ");

            //临时执行到线程池中
            Task.engine().runAsnyThread(task);
            return;
        }

        mHandler.post(task);

    }


     class LooperThread extends Thread {
        @Override
         public void run() {
            try {
                CrashHandler.getInstance().init(Task.engine().getContext());
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // prepare must come before initHandle, because creating the handler needs this
                // thread's Looper; isInit is set only after the handler exists.
                Looper.prepare();
                initHandle();
                isInit = true;
                // loop blocks for the thread's whole life. If an exception escapes, isInit is
                // cleared and the thread ends, which lets the getters build a replacement.
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                DocSys.logError("LooperThread is :"+e);
                isInit = false;
            }
        }
    }


}
