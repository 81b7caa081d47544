/*
 * Keeps two scratch folders on external storage, SDPATH2 and SDPATH3, for JPEG files. saveBitmap
 * writes into one of them after creating it if needed, delFile removes one file from SDPATH2, and
 * the two deleteDir methods delete the plain files in SDPATH2 or SDPATH3 while leaving any
 * subfolders. Failures are logged or ignored, never thrown.
 */
package com.PRIRINO.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.PRIRINO.config.MSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传图片用的临时文件：SDPATH2 存选图时的预览图，SDPATH3 存按顺序编号、准备打包上传的图。
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	/** 选图预览的临时目录 */
	public static String SDPATH2 = Environment.getExternalStorageDirectory() + "/MHMPComic/uploadImage/";
	/** 待打包上传的图片目录 */
	public static String SDPATH3 = Environment.getExternalStorageDirectory() + "/MHMPComic/uploadImage2/";

	/**
	 * 把图片以 JPEG 存成 name.JPEG：which 为 3 时存到 SDPATH3，否则存到 SDPATH2。
	 */
	public static void saveBitmap(int which, Bitmap bm, String name) {
		String dir = which == 3 ? SDPATH3 : SDPATH2;
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// ".JPEG" is appended to the name, so "1" becomes "1.JPEG"; an existing file with that
		// name is overwritten.
		File file = new File(dir, name + ".JPEG");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90 out of 100.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			MSLog.e(TAG, "saveBitmap: " + e);
		}
	}

	/** 删除预览目录里的一个文件 */
	public static void delFile(String fileName) {
		File file = new File(SDPATH2 + fileName);
		if (file.isFile()) {
			file.delete();
		}
	}

	/** 清空预览目录 */
	public static void deleteDir() {
		deleteFiles(SDPATH2);
	}

	/** 清空待上传目录 */
	public static void deleteDir1() {
		deleteFiles(SDPATH3);
	}

	private static void deleteFiles(String path) {
		File[] files = new File(path).listFiles();
		// listFiles gives null for a missing or unreadable folder, which is treated as empty.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
