/*
 * Captures the current window's decor view into a bitmap, then either saves it as a JPEG in the
 * wallpaper folder and asks for a media scan, or inserts it into the system gallery through
 * MediaStore.
 */
package com.PRIRINO.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.PRIRINO.manager.MSFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏保存
 */
public class SaveImageUtils {

	/** 当前界面的截图 */
	public static Bitmap getBitmapScreen(Context context) {
		View view = ((Activity) context).getWindow().getDecorView();
		// The bitmap takes the decor view's current size, so the view must already be laid out,
		// because a zero width or height makes createBitmap throw; the context must be an
		// Activity.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 存到应用的壁纸目录，返回保存的文件 */
	public static File saveImageToFile(Bitmap bitmap, Context context) throws IOException {
		// The millisecond timestamp names the file, and the folder path is joined without a
		// separator.
		File file = new File(MSFileManager.getWallPaperFolderPath() + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		// The scan is requested only after the stream is closed, so the scanner sees the whole
		// file.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file;
	}

	/** 把当前界面的截图存进系统相册 */
	public static void saveImageToGallery(Context context, Activity activity) {
		Bitmap bitmap = getBitmapScreen(activity);
		MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
				String.valueOf(System.currentTimeMillis()), null);
	}
}
