/*
 * Singleton worker that queues statistics sessions, saves the queue to shared preferences as JSON,
 * and hands each session in turn to JhManager.submit on its own thread. The constructor loads the
 * saved queue and then starts the thread. The thread waits 10 seconds, then loops: it takes the
 * oldest task unless paused, or waits on downloadLock when paused or empty. addTask and
 * resumeUpload notify that lock to wake it.
 */
package com.PRIRINO.jhutils;

import android.content.Context;
import android.text.TextUtils;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class JhStatisticsUploadTask implements Runnable {
	@Expose(serialize = false)
	private static JhStatisticsUploadTask instance;

	private static String LOGTAG = "JhStatisticsUploadTask";
	@Expose(serialize = false)
	private JhTask curTask;
	@Expose(serialize = false)
	private Object downloadLock = new Object();
	@Expose(serialize = false)
	private volatile boolean running = true;
	@Expose(serialize = false)
	private volatile boolean isPaused = false;
	/**
	 * FIFO queue guarded by this object's monitor: getTask removes from the head, addTask appends
	 * at the tail, and the size stays at most MAX_SIZE.
	 */
	private ArrayList<JhTask> downloadTasks = new ArrayList<JhStatisticsUploadTask.JhTask>();
	private Context context;
	private static final int MAX_SIZE = 100;

	public static class JhTask {
		String session;
	}

	/**
	 * Tasks are loaded before the thread starts, so the first pass of run already sees the saved
	 * queue.
	 */
	private JhStatisticsUploadTask(Context context) {
		this.context = context;
		loadTasks();
		start();
	}

	private void start() {
		Thread s = new Thread(this);
		s.start();
	}

	/**
	 * Only the context from the first call is kept; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static synchronized JhStatisticsUploadTask getInstance(Context context) {
		if (instance == null) {
			instance = new JhStatisticsUploadTask(context);
		}
		return instance;
	}

	/**
	 * Replaces the queue with the list from the deserialized copy; a missing or empty string, or a
	 * null parse result, leaves the queue unchanged.
	 */
	public void loadTasks() {
		String content = MSNormalUtil.ReadSharedPreferencesString(context, "jh", "jh_content");
		if (!TextUtils.isEmpty(content)) {
			JhStatisticsUploadTask task = GsonHelper.getGson().fromJson(content, JhStatisticsUploadTask.class);
			if (task != null) {
				downloadTasks.clear();
				downloadTasks.addAll(task.downloadTasks);
			}
		}
	}

	/**
	 * Holds this object's monitor, so addTask and getTask cannot change the list while it is
	 * serialized.
	 */
	public synchronized void saveTasks() {
		String content = GsonHelper.toJson(this);
		MSNormalUtil.WriteSharedPreferences(context, "jh", "jh_content", content);
	}

	public void pauseUpload() {
		MSLog.d(LOGTAG, "===========================pauseUpload:");
		isPaused = true;
	}

	public void resumeUpload() {
		MSLog.d(LOGTAG, "===========================resumeUpload:");
		isPaused = false;
		// Notifying under downloadLock wakes the worker if it is blocked in run; with no waiter
		// the notify has no effect.
		try {
			synchronized (downloadLock) {
				downloadLock.notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addTask(ArrayList<String> sessions) {
		JhTask task = new JhTask();
		task.session = JhManager.getInstance().getSessions(sessions);
		addTask(task);
	}

	public void addTask(String session) {
		JhTask task = new JhTask();
		task.session = session;
		addTask(task);
	}

	public synchronized void addTask(JhTask jhTask) {
		MSLog.d(LOGTAG, "===========================download thread addTask......");
		// When full, entries are dropped from the tail, the newest end, until there is room. With
		// 100 queued, index 99 is removed, the new task takes its place, and size stays 100.
		while (downloadTasks.size() >= MAX_SIZE) {
			downloadTasks.remove(downloadTasks.size() - 1);
		}
		downloadTasks.add(jhTask);
		// Adding a task also clears the paused flag, so the worker resumes even after pauseUpload.
		resumeUpload();
		MSLog.d(LOGTAG, "===========================download thread addTask end! size:" + downloadTasks.size());
	}

	public synchronized void removeAllTask() {
		MSLog.d(LOGTAG, "===========================download thread removeAllTask......");
		downloadTasks.clear();
	}

	private synchronized JhTask getTask() {
		MSLog.d(LOGTAG, "===========================download thread getTask......");
		// Returns null on an empty queue, which run treats as a reason to wait.
		return downloadTasks.size() > 0 ? downloadTasks.remove(0) : null;
	}

	@Override
	public void run() {
		MSLog.d(LOGTAG, "===========================download thread start......");
		try {
			Thread.sleep(10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		while (running) {
			if (isPaused) {
				curTask = null;
			} else {
				curTask = getTask();
			}
			if (null == curTask) {
				try {
					MSLog.d(LOGTAG, "===========================download thread wait task......");
					synchronized (downloadLock) {
						// Rechecked under the lock so a task added after getTask returned null is
						// not missed by waiting. After one wake the loop re-evaluates.
						if (isPaused || downloadTasks.isEmpty()) {
							downloadLock.wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				// Runs on this worker thread, so the next task is not taken until submit returns.
				submit(curTask, context);

			}
		}
	}

	private void submit(JhTask jhTask, Context context) {
		JhManager.getInstance().submit(jhTask.session, context);
	}
}
