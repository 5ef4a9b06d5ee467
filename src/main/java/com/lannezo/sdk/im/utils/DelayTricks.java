package com.lannezo.sdk.im.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一串延时任务：每个任务在上一个任务运行后再等自己的延时才运行，stop 取消剩下的
 */
public class DelayTricks {

    public static DelayRunner newDelayTask(Runnable task, long delayMillis) {
        return new DelayRunner().addFollowTask(task, delayMillis);
    }

    public static class DelayRunner {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Runnable> tasks = new ArrayList<>();
        private final List<Long> delays = new ArrayList<>();
        private int next;
        private boolean stopped;

        private final Runnable step = new Runnable() {
            @Override
            public void run() {
                if (stopped) return;
                tasks.get(next++).run();
                schedule();
            }
        };

        public DelayRunner addFollowTask(Runnable task, long delayMillis) {
            tasks.add(task);
            delays.add(delayMillis);
            return this;
        }

        public void start() {
            stopped = false;
            next = 0;
            handler.removeCallbacks(step);
            schedule();
        }

        public void stop() {
            stopped = true;
            handler.removeCallbacks(step);
        }

        private void schedule() {
            if (!stopped && next < tasks.size()) {
                handler.postDelayed(step, delays.get(next));
            }
        }
    }
}
