/*
 * Runs background loading of item resources. addOne wraps an item in an MSResCacher and submits it
 * to a two-thread pool whose work queue is a priority queue. A separate single-thread executor
 * closes download streams. Decoded bitmaps pass through a two-entry MSBitmapCache. The item status
 * is the shared state: addOne skips items already queued or loading, and clear marks pending items
 * QUEUEOUT so workers skip or abort them. release clears, frees the cache and shuts down both
 * executors.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic;

import android.content.Context;
import android.graphics.Bitmap;

import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSItemBundle;
import com.PRIRINO.util.MSNormalUtil;
import com.solnonia.activity.mglSimplePlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class MSResCacheManager
{
	public static final String LOGTAG = "MSResCacheManager";
	private Context context = null;
	private MSResCacheExecutor threadPool = null;
	private ExecutorService close_stream_executer = null;
	/**
	 * Has no comparator, so the order comes from MSResCacher.compareTo: higher priority first,
	 * then lower sequence number.
	 */
	private PriorityBlockingQueue<Runnable> blockQueue = null;
	private final int COREPOOLSIZE = 2;
	private final int MAXNUMPOOLSIZE = 2;
	private final int KEEPALIVETIME = 18;
	public MSBitmapCache memoryCache = null;
	/**
	 * A rising submission number that breaks ties between equal priorities, so the earlier
	 * submission goes first.
	 */
	private AtomicLong seq = null;
	MSMaxPriorityComparator mMSMaxPriorityComparator = null;

	public MSResCacheManager(Context context)
	{
		seq = new AtomicLong(0);
		mMSMaxPriorityComparator = new MSMaxPriorityComparator();
		this.context = context;
		close_stream_executer = Executors.newSingleThreadExecutor();
		memoryCache = new MSBitmapCache();
		blockQueue = new PriorityBlockingQueue<Runnable>();
		threadPool = new MSResCacheExecutor(COREPOOLSIZE, MAXNUMPOOLSIZE,
				KEEPALIVETIME, TimeUnit.SECONDS, blockQueue);
	}
	
	public void release()
	{
		clear();
		
		if (memoryCache != null)
		{
			memoryCache.release();
		}

		threadPool.shutdown();
		close_stream_executer.shutdown();
	}

	public void addOne(MSItemBundle mb, int priority)
	{
		if (mb != null)
		{
			// Becomes true only when neither the item nor its brother is queued or loading, which
			// prevents double submission. For example, an item in ERROR whose brother is QUEUEING
			// is not submitted.
			boolean bnotexit = false;
			if (mb.getBrother() == null)
			{
				if (mb.getStatus() != MSItemBundle.TASKSTATUSQUEUEING
						&& mb.getStatus() != MSItemBundle.TASKSTATUSQUEUEIN)
				{
					bnotexit = true;
				}
			} else
			{
				if (mb.getStatus() != MSItemBundle.TASKSTATUSQUEUEING
						&& mb.getStatus() != MSItemBundle.TASKSTATUSQUEUEIN)
				{
					if (mb.getBrother().getStatus() != MSItemBundle.TASKSTATUSQUEUEING
							&& mb.getBrother().getStatus() != MSItemBundle.TASKSTATUSQUEUEIN)
					{
						bnotexit = true;
					}
				}

			}
			if (bnotexit)
			{
				// A finished item keeps its OVER status, so the worker only calls update on it and
				// does not load it again.
				if (mb.getStatus() != MSItemBundle.TASKSTATUSOVER)
				{
					mb.setStatus(MSItemBundle.TASKSTATUSQUEUEIN);
				}

				// Priority and sequence must be set before execute because the heap places a task
				// when it is inserted; changing them later does not reorder the task.
				mb.setPriority(priority);
				mb.setSeqNum(seq.getAndIncrement());
				try
				{
					threadPool.execute(new MSResCacher(context, this, mb));
				} catch (RejectedExecutionException e)
				{
					// After release the pool is shut down and takes no more work.
				}
			}
		}
	}

	public Bitmap getBitmap(String path)
	{
		// Serializes lookups, so a second caller for the same path usually finds the first
		// caller's decoded bitmap in the cache.
		synchronized (this)
		{
			// load the bitmap from cache
			Bitmap result = memoryCache.getBitmapFromCache(path);
			if (result == null)
			{
				// load the bitmap from disk and, if it is not null, write it
				// into cache
				result = MSNormalUtil.getBitmap4Path(path,
						mglSimplePlayerActivity.screenwidth,
						mglSimplePlayerActivity.screenheight);
				if (result != null)
					memoryCache.addBitmapToCache(path, result);
			}
			return result;
		}

	}

	public Bitmap getBitmaps(String path)
	{
		return memoryCache.getBitmapFromCache(path);
	}

	public int getMaxPriority()
	{
		int result = 0;
		synchronized (this)
		{
			// Returns 0 for an empty queue.
			if (blockQueue == null || blockQueue.size() == 0)
			{
				return result;
			}

			try
			{
				// Workers take from the queue without this lock, so the queue may empty after the
				// size check; the resulting NoSuchElementException leaves the result at 0.
				result = ((MSResCacher) Collections.max(blockQueue,
						mMSMaxPriorityComparator)).getmMSItemBundle()
						.getPriority();
			} catch (NoSuchElementException e)
			{
				e.printStackTrace();
			}

			return result;
		}

	}

	public void clear()
	{
		// Marks tasks held by the pool that are queued or loading as QUEUEOUT, so a running
		// download stops after its current chunk.
		ArrayList<Runnable> pools = threadPool.getPools();
		MSResCacher mMSResCacher = null;
		MSItemBundle mMSItemBundle = null;
		if (pools != null && pools.size() > 0)
		{
			for (int i = 0; i < pools.size();)
			{
				if (i == pools.size())
				{
					break;
				}
				mMSResCacher = (MSResCacher) pools.get(i);
				if (mMSResCacher != null)
				{
					mMSItemBundle = mMSResCacher.getmMSItemBundle();
					if (mMSItemBundle != null)
					{
						if (mMSItemBundle.getStatus() == MSItemBundle.TASKSTATUSQUEUEIN
								|| mMSItemBundle.getStatus() == MSItemBundle.TASKSTATUSQUEUEING)
						{
							mMSItemBundle.setStatus(MSItemBundle.TASKSTATUSQUEUEOUT);
						}

					}
				}
				i++;
			}
		}
		
		
		if (blockQueue == null)
		{
			return;
		}
		
		// Marks a snapshot of the waiting tasks, because workers can take from the queue at the
		// same time.
		Object[] ar = blockQueue.toArray();
		if (ar == null)
		{
			return;
		}
		for (int i = 0; i < ar.length;i++)
		{
			if (ar[i] == null)
			{
				continue;
			}
			mMSResCacher = (MSResCacher) ar[i];
			mMSItemBundle = mMSResCacher.getmMSItemBundle();
			if (mMSItemBundle == null)
			{
				continue;
			}
			if (mMSItemBundle.getStatus() == MSItemBundle.TASKSTATUSQUEUEIN
					|| mMSItemBundle.getStatus() == MSItemBundle.TASKSTATUSQUEUEING)
			{
				mMSItemBundle.setStatus(MSItemBundle.TASKSTATUSQUEUEOUT);
			}
		}
		
		// Emptied only after marking, so a task a worker took in between already carries QUEUEOUT
		// and run returns at once.
		if (blockQueue != null)
		{
			blockQueue.clear();
		}
	}

	/**
	 * If the close executor has been shut down, the stream is closed on the calling thread
	 * instead.
	 */
	public void addToCloseInputStreamPool(InputStream is)
	{
		try
		{
			close_stream_executer.execute(new CloseInputStreamThread(is));
		} catch (RejectedExecutionException e)
		{
			new CloseInputStreamThread(is).run();
		}
	}

	class CloseInputStreamThread implements Runnable
	{
		private InputStream is = null;

		public CloseInputStreamThread(InputStream is)
		{
			this.is = is;
		}

		/**
		 * An IOException on close is only printed.
		 */
		public void run()
		{
			try
			{
				is.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
