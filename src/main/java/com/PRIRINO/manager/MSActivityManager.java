/*
 * Keeps a stack of resumed activities and runs a thread that tracks app foreground and background.
 * resumeActivity appends and pauseActivity removes, then wakes the thread. With activities
 * present, the thread calls JhManager.jhIn if the app was marked background. It then records
 * inTime and blocks until the next pause. With none present, it polls every 200 ms, and after 30
 * seconds empty it sets JhManager.background and calls jhEnd once.
 */
package com.PRIRINO.manager;

import android.app.Activity;

import com.PRIRINO.application.MyApplication;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhManager;

import java.util.LinkedList;

public class MSActivityManager {
	private static MSActivityManager instance;
	/**
	 * The last element is the top. Duplicates and nulls can be appended.
	 */
	private LinkedList<Activity> activityStack;
	private ActivityForegroundCheckThread checkThread = new ActivityForegroundCheckThread();
	private boolean needRelogin = false;

	private MSActivityManager() {
		activityStack = new LinkedList<Activity>();
		checkThread.start();
	}

	public static synchronized MSActivityManager getInstance() {
		if (instance == null) {
			instance = new MSActivityManager();
		}
		return instance;
	}

	public synchronized Activity getTopActivity() {
		return activityStack.size() > 0 ? activityStack.get(activityStack.size() - 1) : null;
	}

	public boolean isNeedRelogin() {
		return needRelogin;
	}

	public synchronized void resumeActivity(Activity activity) {
		if (activity != null) {
			MSLog.d("AAAAA", "------------resumeActivity:" + activity.getClass().getSimpleName());
		}
		activityStack.add(activity);
		MSLog.d("AAAAA", "------------resumeActivity result size:" + activityStack.size());
	}

	public synchronized void pauseActivity(Activity activity) {
		if (activity != null) {
			MSLog.d("AAAAA", "------------pauseActivity:" + activity.getClass().getSimpleName());
		}
		int size = activityStack.size();
		if (0 == size) {
			checkThread.startCheck();
			return;
		}
		// Walks backward so removing by index does not shift unvisited entries. Every entry equal
		// to the argument and every null is removed.
		for (int i = size - 1; i >= 0; i--) {
			Activity ac = activityStack.get(i);
			if (null == ac) {
				activityStack.remove(i);
				continue;
			}
			if (ac.equals(activity)) {
				activityStack.remove(i);
				continue;
			}
		}
		// Called even when nothing was removed, so the thread always re-evaluates the stack size.
		checkThread.startCheck();
		MSLog.d("AAAAA", "------------pauseActivity result size:" + activityStack.size());
	}

	public synchronized void finish() {
		// Activities are finished but not removed; they leave the stack through pauseActivity.
		for (Activity ac : activityStack) {
			if (ac != null) {
				ac.finish();
			}
		}
	}

	private class ActivityForegroundCheckThread extends Thread {
		private Object lockObject = new Object();
		private boolean running = true;
		/**
		 * Set to -1 while in the foreground; holds the time the stack was first seen empty.
		 */
		private long lastBackgroudTime;
		/**
		 * Records a startCheck made before pauseCheck begins waiting, so that wake-up is not lost;
		 * it is consumed after waiting.
		 */
		private boolean checkRequested = false;

		private void startCheck() {
			MSLog.d("AAAAA", "------------startCheck:" + activityStack.size());
			needRelogin = false;
			synchronized (lockObject) {
				checkRequested = true;
				lockObject.notify();
			}
		}

		private void pauseCheck() {
			MSLog.d("AAAAA", "------------pauseCheck:" + activityStack.size());
			synchronized (lockObject) {
				try {
					while (!checkRequested) {
						lockObject.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				checkRequested = false;
			}
		}

		@Override
		public void run() {
			while (running) {
				long curTime;
				if (activityStack.size() > 0) {
					MSLog.e("AAAAA", "------------activity foreground:");
					curTime = System.currentTimeMillis();
					// For example, the stack empties at 0 s and jhEnd fires at about 30 s. If an
					// activity resumes at 45 s, 45000 > 30000 and background is true, so jhIn runs
					// once.
					if (curTime - lastBackgroudTime > 30000 && JhManager.background) {
						JhManager.background = false;
						MSLog.e("超过30秒启动", "------------jhIn()");
						JhManager.getInstance().jhIn(MyApplication.getInstance());
					}
					JhManager.inTime = System.currentTimeMillis();
					lastBackgroudTime = -1;
					pauseCheck();
				} else {
					curTime = System.currentTimeMillis();
					// The first empty pass starts the timer; later passes keep it.
					if(lastBackgroudTime < 0) {
						lastBackgroudTime = curTime;
					}
					// background becomes true afterward, so jhEnd fires once per background
					// period, and later passes take the sleep branch.
					if ((curTime - lastBackgroudTime) > 30000 && !JhManager.background) {
						JhManager.background = true;
						MSLog.e("置于后台超过30秒", "发送end");
						JhManager.getInstance().jhEnd(MyApplication.getInstance());
					} else {
						try {
							// resumeActivity does not notify the thread, so this poll is how it
							// notices an activity in the empty branch.
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
