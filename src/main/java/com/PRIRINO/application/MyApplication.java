/*
 * Process-wide holder set up in onCreate. It stores the application instance and a main-thread
 * Handler in static fields and initializes the Universal Image Loader singleton with shared
 * display options. The instance and handler getters return null until onCreate has run.
 */
package com.PRIRINO.application;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存应用实例、主线程 Handler、图片加载的公共显示配置和“由推送打开”的标记，
 * 启动时初始化图片加载器。
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private static Handler handler;
	/** 图片显示配置：内存和磁盘都缓存 */
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/** 当前界面是否由推送消息打开 */
	private static boolean push = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Bound to the main looper, so work posted from any thread runs on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		// 初始化图片加载器
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.build();
		// Must run before any image is displayed; Application.onCreate runs before any activity is
		// created.
		ImageLoader.getInstance().init(config);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/** 主线程的 Handler */
	public static Handler getHandler() {
		return handler;
	}

	public static DisplayImageOptions getOptions() {
		return options;
	}

	public static boolean isPush() {
		return push;
	}

	/**
	 * Held only in a static field, so it is false again whenever the process restarts.
	 */
	public static void setPush(boolean isPush) {
		push = isPush;
	}
}
