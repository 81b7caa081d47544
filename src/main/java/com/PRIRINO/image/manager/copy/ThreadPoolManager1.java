package com.PRIRINO.image.manager.copy;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs image tasks on poolSize threads between start() and stop(). Type 0 runs the waiting tasks
 * in the order they were added; any other type runs the newest first.
 */
public class ThreadPoolManager1 {
	public static final int TYPE_FIFO = 0;
	private final int type;
	private final int poolSize;
	private final LinkedList<MyThreadPoolTask1> tasks = new LinkedList<MyThreadPoolTask1>();
	private ExecutorService pool = null;

	/** Takes the next waiting task and runs it. */
	private final Runnable runner = new Runnable() {
		@Override
		public void run() {
			MyThreadPoolTask1 task;
			synchronized (tasks) {
				task = (type == TYPE_FIFO) ? tasks.pollFirst() : tasks.pollLast();
			}
			if (task != null) {
				task.run();
			}
		}
	};

	public ThreadPoolManager1(int type, int poolSize) {
		this.type = type;
		this.poolSize = poolSize;
	}

	/**
	 * Starts the threads, if not started, and runs the tasks already waiting.
	 */
	public synchronized void start() {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(poolSize);
			int waiting;
			synchronized (tasks) {
				waiting = tasks.size();
			}
			for (int i = 0; i < waiting; i++) {
				pool.execute(runner);
			}
		}
	}

	/**
	 * Stops the threads and drops the waiting tasks.
	 */
	public synchronized void stop() {
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
		synchronized (tasks) {
			tasks.clear();
		}
	}

	/**
	 * Queues the task; it runs once the manager is started.
	 */
	public synchronized void addAsyncTask(MyThreadPoolTask1 task) {
		synchronized (tasks) {
			tasks.add(task);
		}
		if (pool != null) {
			pool.execute(runner);
		}
	}
}
