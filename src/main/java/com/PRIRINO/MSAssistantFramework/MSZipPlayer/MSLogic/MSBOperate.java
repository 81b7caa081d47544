/*
 * Static helpers that forward to the activity's shared MSResCacheManager. When that manager is not
 * set, they do nothing, return null or return 0. addBats queues a run of list items with
 * priorities above any currently queued, so the newest batch is taken first, starting with the
 * item at start.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic;

import android.graphics.Bitmap;

import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSItemBundle;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSPictureView;
import com.solnonia.activity.mglSimplePlayerActivity;

import java.util.List;

public class MSBOperate
{
	public static void addOne(MSItemBundle mb, int priority)
	{
		if (mglSimplePlayerActivity.mMSResCacheManager != null)
		{
			mglSimplePlayerActivity.mMSResCacheManager.addOne(mb, priority);
		}
	}

	/**
	 * Memory cache only: a miss returns null and never decodes from disk.
	 */
	public static Bitmap getBitmap(String path)
	{
		if (mglSimplePlayerActivity.mMSResCacheManager == null)
		{
			return null;
		}
		return mglSimplePlayerActivity.mMSResCacheManager.getBitmaps(path);
	}
	
	/**
	 * Looks in the memory cache first, then decodes from the path and caches the result.
	 */
	public static Bitmap getBitmapSDcard(String path)
	{
		if (mglSimplePlayerActivity.mMSResCacheManager == null)
		{
			return null;
		}
		return mglSimplePlayerActivity.mMSResCacheManager.getBitmap(path);
	}

	/**
	 * Returns 0 when nothing is queued, so addBats then numbers its batch upward from 0.
	 */
	public static int getMaxPriority()
	{
		if (mglSimplePlayerActivity.mMSResCacheManager == null)
		{
			return 0;
		}
		return mglSimplePlayerActivity.mMSResCacheManager.getMaxPriority();
	}

	public static void clear()
	{
		if (mglSimplePlayerActivity.mMSResCacheManager != null)
		{
			mglSimplePlayerActivity.mMSResCacheManager.clear();
		}
	}

	/**
	 * Does nothing if the range is empty or falls outside the list.
	 */
	public static void addBats(List<MSItemBundle> list,
			MSPictureView mMSPictureView, int start, int end,boolean bfirst)
	{
		if (list == null || start > end)
		{
			return;
		}
		if (start < 0)
		{
			return;
		}
		if (end >= list.size())
		{
			return;
		}

		int maxp = getMaxPriority();
		// Example: the highest queued priority is 5, start is 2 and end is 4, so maxp is 5 + 3 =
		// 8, and queued items get 8, 7 and 6, all above 5.
		maxp = maxp + (end - start) + 1;
		for (int i = start; i <= end; i++)
		{
			MSItemBundle mMSItemBundle = list.get(i);
			int status = mMSItemBundle.getStatus();
			// Only items that failed or were taken out of the queue are queued again; loading or
			// finished items are left alone.
			if (status == MSItemBundle.TASKSTATUSERROR || status == MSItemBundle.TASKSTATUSQUEUEOUT)
			{
				if (start == i)
				{
					// Only the first item of the run is bound to the picture view, and only when
					// bfirst is set.
					if (bfirst)
					mMSItemBundle.setDisplay(mMSPictureView);
					addOne(mMSItemBundle, maxp);
				} else
				{
					addOne(mMSItemBundle, maxp);
				}
				// maxp drops only for items actually queued, so skipped items use up no priority.
				maxp--;
			}
		}
	}
}
