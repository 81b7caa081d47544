package com.PRIRINO.player.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片加载的显示配置
 */
public class ImageConfigBuilder {

	/** 原尺寸显示（漫画页等大图）：不缩小，只缓存在磁盘上 */
	public static final DisplayImageOptions ORIGINAL_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.NONE)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
}
