package com.PRIRINO.image.manager.copy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.PRIRINO.config.MSLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the bitmap of a url: from the disk cache when it is there, otherwise from the network.
 * The callback gets the bitmap, or null when it could not be loaded.
 */
public class MyThreadPoolTask1 implements Runnable {
	private static final String TAG = "MyThreadPoolTask1";
	private static final int TIMEOUT = 30 * 1000;

	private String url;
	private DiskLruCache2png diskCache;
	private BitmapCallback1 callback;

	public MyThreadPoolTask1(String url, DiskLruCache2png diskCache, BitmapCallback1 callback) {
		this.url = url;
		this.diskCache = diskCache;
		this.callback = callback;
	}

	@Override
	public void run() {
		Bitmap bmp = null;
		if (diskCache != null && diskCache.containsKey(url)) {
			bmp = diskCache.get(url);
		}
		if (bmp == null) {
			bmp = download(url);
		}
		if (callback != null) {
			callback.onReady(url, bmp);
		}
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			MSLog.e(TAG, "下载图片失败：" + url);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
