/*
 * Static list of the activities in the create-work flow; remove drops one entry, and finishProgram
 * finishes every listed activity and then empties the list.
 */
package com.PRIRINO.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 创建作品流程中打开的各步界面，流程完成或放弃时一起关闭。
 */
public class CloseActivityCreateOpus {
	private static List<Activity> activityList = new LinkedList<Activity>();

	public static void add(Activity activity) {
		activityList.add(activity);
	}

	public static void remove(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭流程中的全部界面 */
	public static void finishProgram() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
