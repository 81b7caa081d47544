/*
 * Static registry of activities: add and remove update one shared list, which holds each activity
 * until it is removed.
 */
package com.PRIRINO.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 打开着的界面：每个界面创建时加入，销毁时移除。
 */
public class CloseActivity {
	private static List<Activity> activityList = new LinkedList<Activity>();

	public static void add(Activity activity) {
		activityList.add(activity);
	}

	public static void remove(Activity activity) {
		activityList.remove(activity);
	}
}
