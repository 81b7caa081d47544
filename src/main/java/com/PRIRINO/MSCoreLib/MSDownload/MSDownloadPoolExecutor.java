package com.PRIRINO.MSCoreLib.MSDownload;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool of the chapter downloads. A download still waiting in the queue can be taken back
 * with remove(Runnable).
 */
public class MSDownloadPoolExecutor extends ThreadPoolExecutor {

	public MSDownloadPoolExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}
}
