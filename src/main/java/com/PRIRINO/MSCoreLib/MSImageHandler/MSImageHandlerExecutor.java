package com.PRIRINO.MSCoreLib.MSImageHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool of the image handlers. With a priority queue the waiting handlers run in their
 * own order (MSImageHandler.compareTo).
 */
public class MSImageHandlerExecutor extends ThreadPoolExecutor
{
	public MSImageHandlerExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue)
	{
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}
}
