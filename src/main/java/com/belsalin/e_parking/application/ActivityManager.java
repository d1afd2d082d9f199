/*
 * Keeps one lazily created, process-wide list of live activities, so they can be finished all
 * together or by exact class. Every method synchronizes on that single instance. The finish loops
 * iterate over a copy, so the list can change while they run.
 */
package com.belsalin.e_parking.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理已打开的Activity
 */
public class ActivityManager {
	private static ActivityManager activityManager = null;
	private List<Activity> activityList = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (activityManager == null) {
			activityManager = new ActivityManager();
		}
		return activityManager;
	}

	/** 添加Activity */
	public synchronized void addActivity(Activity activity) {
		// Duplicate adds are ignored, so each activity appears at most once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/** 移除Activity */
	public synchronized void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭所有Activity */
	public synchronized void exitAllActivity() {
		// Iterating a snapshot lets activities call removeActivity while being finished without a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	/** 关闭指定类的所有Activity */
	public synchronized void exitAllActivityForClass(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			// The runtime class must match exactly; instances of subclasses of cls are left open.
			if (activity.getClass().equals(cls)) {
				activity.finish();
				activityList.remove(activity);
			}
		}
	}
}
