package com.PRIRINO.imagecoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择的状态：选中的图片路径、已解码的缩略图，以及下一个要解码的路径序号。
 */
public class Bimp {
	/** 下一个要解码的 drr 序号 */
	public static int max = 0;
	/** 已解码的图片，与 drr 前 max 项对应 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	/** 选中的图片路径 */
	public static List<String> drr = new ArrayList<String>();

	/** 读取图片，按 2 的幂缩小到宽高都不超过 1000 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		while (options.outWidth / sample > 1000 || options.outHeight / sample > 1000) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new BufferedInputStream(new FileInputStream(path));
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
