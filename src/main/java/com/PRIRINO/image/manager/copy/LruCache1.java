package com.PRIRINO.image.manager.copy;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache holding at most maxSize, dropping the least recently used entries first.
 * getInstance() is the shared bitmap cache, sized to an eighth of the heap (in KB).
 */
public class LruCache1<K, V> extends LruCache<K, V> {

	private static LruCache1<String, Bitmap> instance = null;

	public LruCache1(int maxSize) {
		super(maxSize);
	}

	public static synchronized LruCache1<String, Bitmap> getInstance() {
		if (instance == null) {
			int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
			instance = new LruCache1<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight() / 1024;
				}
			};
		}
		return instance;
	}
}
