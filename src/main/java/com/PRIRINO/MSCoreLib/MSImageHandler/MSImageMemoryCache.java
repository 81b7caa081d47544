/*
 * Two-level bitmap cache keyed by URL string. A hard map holds at most ten bitmaps in access
 * order, and an entry pushed out moves to a soft-reference map that the collector may clear. A
 * lookup that finds a bitmap in the soft map moves it back to the hard map. release() recycles
 * every bitmap in both maps and leaves the hard map null, so no other method should be called on
 * the instance afterwards.
 */
package com.PRIRINO.MSCoreLib.MSImageHandler;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MSImageMemoryCache {

	private static final int HARD_CACHE_CAPACITY = 10;

	/**
	 * Access order (the true flag) keeps the least recently used entry first. After a put,
	 * removeEldestEntry sees 11 entries and moves the oldest into the soft map.
	 */
	private HashMap<String, Bitmap> mHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, Bitmap> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				// 超出上限时，把最旧的表项移入软引用缓存
				mSoftBitmapCache.put(eldest.getKey(),
						new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};

	/**
	 * Static, so all instances share this soft map, and release() on one instance empties it for
	 * all.
	 */
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY);
	
	public void release() {
		
		if (mHardBitmapCache != null) {
			Iterator<Map.Entry<String, Bitmap>> iterator = mHardBitmapCache
					.entrySet().iterator();
			while (iterator != null && iterator.hasNext()) {
				Map.Entry<String, Bitmap> entry = iterator.next();
				if (entry != null) {
					Bitmap bb = entry.getValue();
					if (bb != null && !bb.isRecycled()) {
						bb.recycle();
					}
				}
			}
			mHardBitmapCache.clear();
			mHardBitmapCache = null;
		}
		
		if (mSoftBitmapCache != null) {
			Iterator<Map.Entry<String, SoftReference<Bitmap>>> iterator = mSoftBitmapCache
					.entrySet().iterator();
			while (iterator != null && iterator.hasNext()) {
				Map.Entry<String, SoftReference<Bitmap>> entry = iterator.next();
				if (entry != null) {
					SoftReference<Bitmap> bb = entry.getValue();
					if (bb != null) {
						Bitmap b = bb.get();
						if (b != null && !b.isRecycled()) {
							b.recycle();
							
						}
					}
				}
			}
			mSoftBitmapCache.clear();
			mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
					HARD_CACHE_CAPACITY);
		}
		
		
	}

	/**
	 * 从缓存中获取图片：先查强引用缓存，再查软引用缓存（找到后移回强引用缓存），
	 * 都没有则返回 null
	 */
	public Bitmap getBitmapFromCache(String url) {
		// First try the hard reference cache
		synchronized (mHardBitmapCache) {
			final Bitmap bitmap = mHardBitmapCache.get(url);
			// HashMap accepts a null key, so the lookup before this check does not fail.
			if (url == null) {
				return null;
			}

			if (bitmap != null) {
				mHardBitmapCache.remove(url);
				// Re-inserting puts the entry at the most recent end of the hard map.
				mHardBitmapCache.put(url, bitmap);
				return bitmap;
			} else {
				// Then try the soft reference cache
				SoftReference<Bitmap> bitmapReference = mSoftBitmapCache
						.get(url);
				if (bitmapReference != null) {
					final Bitmap bitmap1 = bitmapReference.get();
					if (bitmap1 != null) {
						// Bitmap found in soft cache
						mHardBitmapCache.put(url, bitmap1);
						mSoftBitmapCache.remove(url);
						return bitmap1;
					} else {
						// The collector has cleared this reference, so the stale key is removed.
						mSoftBitmapCache.remove(url);
					}
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Null bitmaps are ignored, and a put can spill the eldest entry into the soft map.
	 */
	public void addBitmapToCache(String url, Bitmap bitmap)
	{
		synchronized (mHardBitmapCache) {
			if (bitmap != null) {
		
				mHardBitmapCache.put(url, bitmap);
			}
		}
	}

	
}
