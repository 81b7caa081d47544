/*
 * Works out the storage paths once, in a static initializer that runs when the class is first
 * used. If external storage is not mounted then, every path getter returns null. When storage is
 * mounted, the initializer creates the app's subfolders and empties the temp folder. It also sets
 * the flag reported by canSdcardReadWrite. The other static helpers work on any path given to
 * them.
 */
package com.PRIRINO.player;

import android.os.Environment;

import com.PRIRINO.config.MSLog;

import java.io.File;

/**
 * 文件管理类
 */
public class FileManager {

	public static final int FOLDER_APP = 0;
	public static final int FOLDER_CONTENT = 1;
	public static final int FOLDER_TEMP = 2;
	public static final int FOLDER_WALLPAPER = 3;
	public static final int FOLDER_THUMB = 4;

	public static final String APP_FOLDER_NAME = "ZipPlayer";
	public static final String THUMB_FOLDER_NAME = "Thumb";
	public static final String CONTENT_FOLDER_NAME = "Content";
	public static final String WALLPAPER_FOLDER_NAME = "WallPaper";
	public static final String TEMP_FOLDER_NAME = "Temp";

	public static final String TAG = "Download->FileManager";

	// sdCard路径
	private static String sdcardPath;

	// 应用存放路径
	private static String appFolderPath = null;
	// 存放缩略图路径
	private static String thumbFolderPath = null;
	// 用户下载文件存放缓存路径
	private static String contentFolderPath = null;
	// wallpaper路径
	private static String wallpaperFolderPath = null;
	// tempFile路径
	private static String tempFolderPath = null;

	private static boolean isSdcardExsit = false;
	private static boolean canSdcardReadWrite = false;

	static {
		checkSdcard();
	}

	/**
	 * 检测sdCard是否挂载，并初始化各目录路径
	 */
	private static void checkSdcard() {

		isSdcardExsit = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		if (isSdcardExsit) {
			sdcardPath = Environment.getExternalStorageDirectory().getPath();

			// Adding a trailing separator makes the concatenations below produce paths such as
			// "<root>/ZipPlayer/Content/".
			if (!sdcardPath.endsWith(File.separator)) {
				sdcardPath += File.separator;
			}

			appFolderPath = sdcardPath+APP_FOLDER_NAME+File.separator;
			contentFolderPath = appFolderPath + CONTENT_FOLDER_NAME
					+ File.separator;

			thumbFolderPath = appFolderPath + THUMB_FOLDER_NAME + File.separator;
			wallpaperFolderPath = appFolderPath + WALLPAPER_FOLDER_NAME
					+ File.separator;
			tempFolderPath = appFolderPath + TEMP_FOLDER_NAME + File.separator;

			// The content, thumb, wallpaper and temp folders all sit under appFolderPath. mkdirs
			// on each one also creates appFolderPath itself.
			createAppFolder();
		}
	}

	/**
	 * 创建应用程序相关的文件夹
	 */
	private static void createAppFolder() {

		isSdcardExsit = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		if (!isSdcardExsit) {
			return;
		}

		try {
			File newFolder = new File(contentFolderPath);
			if (!newFolder.exists()) {
				newFolder.mkdirs();
			}

			newFolder = new File(thumbFolderPath);
			if (!newFolder.exists()) {
				newFolder.mkdirs();
			}
			
			newFolder = new File(wallpaperFolderPath);
			if (!newFolder.exists()) {
				newFolder.mkdirs();
			}

			newFolder = new File(tempFolderPath);
			if (!newFolder.exists()) {
				newFolder.mkdirs();
			} else {
				// 先清缓存
				File listFileArray[] = newFolder.listFiles();
				for (File file : listFileArray) {
					file.delete();
				}
			}
			// Reached only when every folder step finished without a SecurityException.
			canSdcardReadWrite = true;
		} catch (SecurityException e) {
			MSLog.v(TAG, "The SD Card can't be read or write...");
			e.printStackTrace();
		}
	}

	public static boolean canSdcardReadWrite() {
		return canSdcardReadWrite;
	}

	/**
	 * 从路径中删除不属于目录的文件
	 * 
	 * @param filePath
	 * @return 目录
	 */
	public static String getFileBasePath(String filePath) {
		int firstSeparator = filePath.indexOf('/');
		int lastSeparator = filePath.lastIndexOf('/');

		// Cuts the path after its last '/' only when there is text between the first and last
		// separator. "a/b/c.zip" gives "a/b/", while "/c.zip" and "a/c" come back unchanged.
		if (firstSeparator + 1 < lastSeparator) {
			return filePath.substring(0, lastSeparator + 1);
		} else {
			return filePath;
		}
	}

	public static String getContentFolderPath() {
		return contentFolderPath;
	}

	public static String getThumbFolderPath() {
		return thumbFolderPath;
	}

	public static String getTempFolderPath() {
		return tempFolderPath;
	}

	public static boolean isFileExist(String filePathString) {
		try {
			File file = new File(filePathString);
			// A null path makes the File constructor throw NullPointerException, which the second
			// catch turns into false.
			return file.exists();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 清空文件夹
	 * 
	 * @param folderPathString
	 * @return
	 */
	public static boolean cleanDirectory(String folderPathString) {

		try {
			File file = new File(folderPathString);
			File listFileArray[] = file.listFiles();
			// 路径不存在或不是目录
			if (listFileArray == null) {
				return false;
			}

			for (File tempFile : listFileArray) {
				if (tempFile.isDirectory()) {
					// A subfolder is emptied first, because File.delete on a non-empty directory
					// fails and leaves it in place.
					cleanDirectory(tempFile.getPath());
				}
				tempFile.delete();
			}
			return true;
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}
}
