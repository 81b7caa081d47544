/*
 * Loads a bitmap from a file path, a byte array or a content URI, tried in that order, and shrinks
 * it by power-of-two subsampling. getResizedBitmap reads only the bounds first, picks the sample
 * size, decodes again at that size, and can crop a centred square; any exception gives null.
 */
package com.PRIRINO.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.PRIRINO.config.MSLog;

import java.io.InputStream;

/**
 * 读取选中的图片并缩小
 */
public class ImageCacheUtil {
	private static final String TAG = "ImageCacheUtil";

	/**
	 * 依次从 path、data 或 uri 读取图片，按 2 的幂缩小到长边接近 size；square 为 true 时再裁成居中的正方形。
	 * 读不到时返回 null。
	 */
	public static Bitmap getResizedBitmap(String path, byte[] data, Context context, Uri uri, int size,
			boolean square) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(path, data, context, uri, options);
			int sample = 1;
			// Doubles the sample while one more halving still keeps the longer side at least size:
			// 4000 px with size 800 gives sample 4 (1000 px), since 4000 / 8 = 500 is too small.
			while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = decode(path, data, context, uri, options);
			if (bitmap != null && square) {
				int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
				// Centred square crop: a 1000x750 bitmap gives side 750 starting at x 125, y 0.
				bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
						(bitmap.getHeight() - side) / 2, side, side);
			}
			return bitmap;
		} catch (Exception e) {
			MSLog.e(TAG, "getResizedBitmap: " + e);
			return null;
		}
	}

	private static Bitmap decode(String path, byte[] data, Context context, Uri uri,
			BitmapFactory.Options options) throws Exception {
		if (path != null) {
			return BitmapFactory.decodeFile(path, options);
		}
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		// With neither path nor data the URI is used, and the stream is closed even when decoding
		// throws.
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
