/*
 * Keeps at most two decoded bitmaps in an access-ordered LinkedHashMap. Adding a third evicts the
 * least recently used entry and recycles its bitmap, so a bitmap taken from here can become
 * unusable after later additions. release recycles every entry and nulls the map, after which
 * lookups return null and adds are ignored.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MSBitmapCache
{
	private HashMap<String, Bitmap> mHardBitmapCache = null;
	private static final int HARD_CACHE_CAPACITY = 2;

	public MSBitmapCache()
	{
		// The true argument gives access order, so a get also moves an entry to the most recent
		// end.
		mHardBitmapCache = new LinkedHashMap<String, Bitmap>(
				HARD_CACHE_CAPACITY, 0.75f, true)
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, Bitmap> eldest)
			{
				// This runs after the insert, so eviction happens on the third put: two entries
				// plus the new one makes three, which is over the limit of 2.
				if (size() > HARD_CACHE_CAPACITY)
				{
					Bitmap bb = eldest.getValue();
					if (bb != null && !bb.isRecycled())
					{
						bb.recycle();
					}
					return true;
				} else
					return false;
			}
		};
	}
	
	public void release()
	{
		// Reads the field once because release sets it to null while other threads may be reading
		// it.
		HashMap<String, Bitmap> cache = mHardBitmapCache;
		if (cache == null)
			return;
		synchronized (cache)
		{
		if (mHardBitmapCache != null)
		{
		    Iterator<Map.Entry<String, Bitmap>> iterator = mHardBitmapCache.entrySet().iterator();
		    while (iterator!= null && iterator.hasNext())
		    {
		    	Map.Entry<String, Bitmap> entry = iterator.next();
		    	if (entry != null)
		    	{
		    		Bitmap bb = entry.getValue();
		        	if (bb != null && !bb.isRecycled())
					{
						bb.recycle();
					}
		    	}
		    	
		    }
		    mHardBitmapCache.clear();
		    mHardBitmapCache = null;
		}
		}
	}

	public Bitmap getBitmapFromCache(String uri)
	{
		HashMap<String, Bitmap> cache = mHardBitmapCache;
		if (cache == null)
			return null;
		synchronized (cache)
		{
			if (uri == null)
				return null;
			Bitmap bitmap = cache.get(uri);
			if (bitmap != null)
			{
				// Re-inserting puts the entry at the most recently used end.
				mHardBitmapCache.remove(uri);
				mHardBitmapCache.put(uri, bitmap);
				return bitmap;
			}
			return null;
		}
	}

	public void addBitmapToCache(String uri, Bitmap bitmap)
	{
		HashMap<String, Bitmap> cache = mHardBitmapCache;
		if (cache != null)
		{
			synchronized (cache)
			{
				// Skips the put if release ran between reading the field and taking the lock.
				if (bitmap != null && mHardBitmapCache == cache)
				{
					mHardBitmapCache.put(uri, bitmap);
				}
			}
		}
	}
}
