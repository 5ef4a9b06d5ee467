package com.cmcc.androbot_phone;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the live activities in the order they were created; the last one is on top.
 */
public class ActivityMgr {
    private static ActivityMgr instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityMgr() {
    }

    public static synchronized ActivityMgr getInstance() {
        if (instance == null) {
            instance = new ActivityMgr();
        }
        return instance;
    }

    public synchronized void push(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The activity created last, or null when none is alive. */
    public synchronized Activity getTop() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The activity just below the top one, or null. */
    public synchronized Activity getSecond() {
        return activities.size() < 2 ? null : activities.get(activities.size() - 2);
    }
}
