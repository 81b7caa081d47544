package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool of the resource cachers. It keeps the tasks that are running, so that clear() can
 * stop them; the queued ones stay in the work queue.
 */
public class MSResCacheExecutor extends ThreadPoolExecutor
{
	private final ArrayList<Runnable> pools = new ArrayList<Runnable>();

	public MSResCacheExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue)
	{
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r)
	{
		super.beforeExecute(t, r);
		synchronized (pools)
		{
			pools.add(r);
		}
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t)
	{
		synchronized (pools)
		{
			pools.remove(r);
		}
		super.afterExecute(r, t);
	}

	/**
	 * A copy of the tasks running now.
	 */
	public ArrayList<Runnable> getPools()
	{
		synchronized (pools)
		{
			return new ArrayList<Runnable>(pools);
		}
	}
}
