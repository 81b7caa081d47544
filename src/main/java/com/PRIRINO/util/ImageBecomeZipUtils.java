/*
 * Packs image files into one zip at a fixed external-storage path and manages that zip and its
 * directory. Two creators run on new threads. They collect files either from a given path list or
 * from an image directory limited by the Bimp bitmap count, call ZipUtils.zipFiles, and send
 * message 4 to the Handler when zipping succeeds. readImageZip, delZipFile and deleteDir act on
 * the same path afterwards.
 */
package com.PRIRINO.util;

import android.os.Environment;
import android.os.Handler;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.imagecoder.Bimp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 将图片文件打包生成ZIP包
 */
public class ImageBecomeZipUtils {
	public static final String ZIP_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/MHMPComic/bradalio_image_zip";
	public static final String ZIP_FILE_NAME = "/1.zip";
	private static final String TAG = "ImageBecomeZipUtils";
	
	//读取压缩文件
	public static File readImageZip(){
		// Returns the File even when the zip is missing, so callers have to check exists()
		// themselves.
		File file = new File(ZIP_IMAGE_PATH + ZIP_FILE_NAME);
		if(!file.exists()){
			MSLog.e(TAG, "zip is not exist!");
		} else {
			MSLog.e(TAG, "zip file length:" + file.length());
		}
		return file;
	}
	
	//删除压缩文件
	public static void delZipFile(){
		File file = new File(ZIP_IMAGE_PATH + ZIP_FILE_NAME);
		// Deletes only a regular file; a directory at this path is left in place.
		if(file.isFile()){
			file.delete();
		}
		file.exists();
	}
	
	//根据路径集合创建ZIP文件
	public static void CreateImageZipByPaths(final Handler handler, final List<String> path) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MSLog.e(TAG, "CreateImageZipByPaths start ...");
				File fileZip = new File(ZIP_IMAGE_PATH + ZIP_FILE_NAME);
				// The zip file is created beforehand when absent. A failure here is only printed,
				// and zipping is still attempted.
				if (!fileZip.exists()) {
					try {
						fileZip.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				List<File> filesImage = new ArrayList<File>();
				for (int i = 0; i < path.size(); i++) {
					MSLog.e("path---------", path.get(i));
					filesImage.add(new File(path.get(i)));
				}
				try {
					ZipUtils.zipFiles(filesImage, fileZip);
					MSLog.e("进行ZIP压缩", "压缩完毕");
					MSLog.e(TAG, "CreateImageZipByPaths end!");
					handler.sendEmptyMessage(4);
				} catch (IOException e) {
					e.printStackTrace();
					MSLog.e(TAG, "CreateImageZipByPaths error:"+e.toString());
				}
			}
		}).start();
	}
	
	//根据图片目录创建ZIP文件
	public static void CreateImageZip(final Handler handler) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				createDir();
				File fileZip = new File(ZIP_IMAGE_PATH + ZIP_FILE_NAME);
				if (!fileZip.exists()) {
					try {
						fileZip.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				List<File> filesImage = new ArrayList<File>();
				// SDPATH3 with its last character dropped names the directory to list, while the
				// full SDPATH3 is the prefix of each file path below.
				File iFile = new File(FileUtils.SDPATH3.substring(0,
						FileUtils.SDPATH3.length() - 1));
				String[] strings = iFile.list();
				MSLog.e("strings.length", strings.length + "");
				// Only the first min(Bimp.bmp.size(), strings.length) names are zipped, in the
				// order File.list returns them, which is not guaranteed to be sorted.
				for (int i = 0; i < Bimp.bmp.size(); i++) {
					if (i < strings.length) {
						File file = new File(FileUtils.SDPATH3 + strings[i]);
						MSLog.e("图片路径", FileUtils.SDPATH3 + strings[i]);
						MSLog.e("Bimp.bmp.size()", Bimp.bmp.size()+"");
						filesImage.add(file);
					}
				}
				try {
					ZipUtils.zipFiles(filesImage, fileZip);
					MSLog.e("进行ZIP压缩", "压缩完毕");
					handler.sendEmptyMessage(4);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void createDir() {
		File file = new File(ZIP_IMAGE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static void deleteDir() {
		deleteDir(new File(ZIP_IMAGE_PATH));
	}

	/**
	 * Deletes files, recurses into subdirectories, then removes the emptied directory itself; a
	 * missing path or a non-directory does nothing.
	 */
	private static void deleteDir(File dir) {
		if (dir != null && dir.exists() && dir.isDirectory()) {

			for (File file : dir.listFiles()) {
				if (file.isFile())
					file.delete();
				else if (file.isDirectory())
					deleteDir(file);
			}
			dir.delete();
		}
	}

}
