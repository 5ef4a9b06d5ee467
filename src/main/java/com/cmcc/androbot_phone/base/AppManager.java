/*
 * Keeps running activities keyed by their class simple name, each held through a weak reference so
 * being listed does not keep an activity alive, and finishes one or all of them on request.
 * getInstance creates the single shared instance on first use, and an activity must go through
 * addActivity before either finish method can act on it.
 */
package com.cmcc.androbot_phone.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class AppManager {
	private static AppManager instance;
	/**
	 * Keyed by class simple name, so adding a second activity of the same class replaces the
	 * earlier entry.
	 */
	private HashMap<String, WeakReference<Activity>> activities;

	private AppManager() {
		activities = new HashMap<String, WeakReference<Activity>>();
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activity != null) {
			activities.put(activity.getClass().getSimpleName(), new WeakReference<Activity>(
					activity));
		}
	}

	public void finishAllActivity() {
		Iterator<String> iterator = activities.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			WeakReference<Activity> weakReference = activities.get(key);
			if (weakReference != null && weakReference.get() != null) {
				// Removing through the iterator avoids a ConcurrentModificationException; entries
				// whose activity was already collected are left in the map.
				iterator.remove();
				weakReference.get().finish();
			}
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			WeakReference<Activity> weakReference = activities.get(activity.getClass()
					.getSimpleName());
			// Finishes whichever instance of that class is tracked, which may not be the object
			// passed in.
			if (weakReference != null && weakReference.get() != null) {
				activities.remove(activity.getClass().getSimpleName());
				weakReference.get().finish();
			}
		}
	}

}
