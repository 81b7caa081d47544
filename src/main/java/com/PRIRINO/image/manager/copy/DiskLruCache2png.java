package com.PRIRINO.image.manager.copy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Disk cache of bitmaps stored as PNG files named cache_<md5 of key> in one folder. Beyond 64
 * entries or 5 MB the least recently used files are deleted.
 */
public class DiskLruCache2png {
	private static final String TAG = "DiskLruCache2png";
	private static final String CACHE_FILENAME_PREFIX = "cache_";
	private static final int MAX_CACHE_ITEM_SIZE = 64;
	private static final long MAX_CACHE_BYTE_SIZE = 1024 * 1024 * 5;

	private final File mCacheDir;
	private int cacheSize = 0;
	private long cacheByteSize = 0;
	private final Map<String, String> mLinkedHashMap = Collections
			.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));

	/**
	 * Returns null when the folder is not given or can't be created or written.
	 */
	public static DiskLruCache2png openCache(String cacheDir) {
		if (cacheDir == null) {
			return null;
		}
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (dir.isDirectory() && dir.canWrite()) {
			return new DiskLruCache2png(dir);
		}
		return null;
	}

	private DiskLruCache2png(File cacheDir) {
		mCacheDir = cacheDir;
	}

	/**
	 * Writes the bitmap as PNG under key.
	 */
	public void put(String key, Bitmap data) {
		synchronized (mLinkedHashMap) {
			if (mLinkedHashMap.get(key) == null) {
				String file = createFilePath(key);
				if (writeBitmapToFile(data, file)) {
					put(key, file);
					flushCache();
				}
			}
		}
	}

	private void put(String key, String file) {
		mLinkedHashMap.put(key, file);
		cacheSize = mLinkedHashMap.size();
		cacheByteSize += new File(file).length();
	}

	/**
	 * Deletes the least recently used files until the cache is within its limits.
	 */
	private void flushCache() {
		Iterator<Map.Entry<String, String>> it = mLinkedHashMap.entrySet().iterator();
		while ((cacheSize > MAX_CACHE_ITEM_SIZE || cacheByteSize > MAX_CACHE_BYTE_SIZE)
				&& it.hasNext()) {
			Map.Entry<String, String> eldest = it.next();
			File eldestFile = new File(eldest.getValue());
			long eldestFileSize = eldestFile.length();
			it.remove();
			eldestFile.delete();
			cacheSize = mLinkedHashMap.size();
			cacheByteSize -= eldestFileSize;
		}
	}

	/**
	 * The bitmap stored under key, or null.
	 */
	public Bitmap get(String key) {
		synchronized (mLinkedHashMap) {
			String file = mLinkedHashMap.get(key);
			if (file == null) {
				// a file written before this cache was opened
				String existing = createFilePath(key);
				if (new File(existing).exists()) {
					put(key, existing);
					file = existing;
				}
			}
			if (file != null) {
				return BitmapFactory.decodeFile(file);
			}
			return null;
		}
	}

	/**
	 * True when a file is stored under key, also one written before this cache was opened.
	 */
	public boolean containsKey(String key) {
		if (mLinkedHashMap.containsKey(key)) {
			return true;
		}
		String existing = createFilePath(key);
		if (new File(existing).exists()) {
			synchronized (mLinkedHashMap) {
				if (!mLinkedHashMap.containsKey(key)) {
					put(key, existing);
				}
			}
			return true;
		}
		return false;
	}

	private String createFilePath(String key) {
		return mCacheDir.getAbsolutePath() + File.separator + CACHE_FILENAME_PREFIX
				+ MD5.getMD5ofStr(key);
	}

	private boolean writeBitmapToFile(Bitmap bitmap, String file) {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			MSLog.e(TAG, "写入缓存失败：" + file);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
