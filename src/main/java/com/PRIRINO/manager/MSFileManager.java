package com.PRIRINO.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.widget.AbsoluteLayout;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.player.FileManager;
import com.PRIRINO.player.Util;
import com.PRIRINO.util.MSUIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 应用在 SD 卡上的目录和文件操作。目录都在 SD 卡的 MHMPComic 下，取目录时不存在就建立；
 * 目录路径都以“/”结尾（getCacheDir 除外）。
 */
public class MSFileManager {
	private static final String TAG = "MSFileManager";

	/** 应用目录名 */
	private static final String APP_FOLDER_NAME = "MHMPComic";

	/** 文件所在目录的类型：已下载内容 */
	private static final int FOLDER_CONTENT = FileManager.FOLDER_CONTENT;
	/** 用户选择的下载目录，没有选择时为默认下载目录 */
	private static String downloadFolderPath = null;

	/** SD 卡根目录，以“/”结尾 */
	public static String getSdcardPath() {
		String path = Environment.getExternalStorageDirectory().getPath();
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		return path;
	}

	public static boolean isSdcardExsit() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD 卡是否可读写 */
	public static boolean canSdcardReadWrite() {
		if (!isSdcardExsit()) {
			return false;
		}
		File app = new File(getSdcardPath() + APP_FOLDER_NAME);
		app.mkdirs();
		return app.canRead() && app.canWrite();
	}

	/** 目录是否存在并且可读写 */
	public static boolean canReadAndWrite(String folderPath) {
		File folder = new File(folderPath);
		return folder.isDirectory() && folder.canRead() && folder.canWrite();
	}

	/** 应用目录下的子目录，不存在时建立 */
	private static String getFolder(String name) {
		String path = getSdcardPath() + APP_FOLDER_NAME + File.separator + name + File.separator;
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return path;
	}

	/** 已下载内容的目录（按作品分子目录，存封面等） */
	public static String getContFolderPath() {
		return getFolder("Content");
	}

	/** 阅读时解压章节图片和资源的临时目录 */
	public static String getConttempFolderPath() {
		return getFolder("Conttemp");
	}

	/** 拍照、裁剪和封面等临时图片的目录 */
	public static String getImgtempFolderPath() {
		return getFolder("Imgtemp");
	}

	/** 广告和启动页图片的目录 */
	public static String getImgFolderPath() {
		return getFolder("Img");
	}

	/** VIP 标志图片的目录 */
	public static String getImgVipFolderPath() {
		return getFolder("ImgVip");
	}

	/** 默认图片的目录 */
	public static String getImgDefaultPath() {
		return getFolder("ImgDefault");
	}

	/** 升级安装包的目录 */
	public static String getApkFolderPath() {
		return getFolder("Apk");
	}

	/** 保存的壁纸和图片的目录 */
	public static String getWallPaperFolderPath() {
		return getFolder("WallPaper");
	}

	/** 阅读器预加载图片的目录 */
	public static String getSaveReaderImgPath() {
		return getFolder("ReaderImg");
	}

	/** 图片缓存目录，不以“/”结尾 */
	public static String getCacheDir() {
		String path = getFolder("Cache");
		return path.substring(0, path.length() - 1);
	}

	public static String getcacheDir() {
		return getCacheDir();
	}

	/** 默认的下载目录 */
	public static String getDefaultDownloadFolderPath() {
		return getFolder("Download");
	}

	/** 当前的下载目录 */
	public static String getDownloadFolderPath() {
		if (downloadFolderPath == null) {
			return getDefaultDownloadFolderPath();
		}
		return downloadFolderPath;
	}

	public static void setDownloadFolderPath(String path) {
		downloadFolderPath = path;
	}

	/** 为要保存的文件建立所在的目录 */
	public static void CreateFileFolder(String savePath) {
		File parent = new File(savePath).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	public static String getFileBasePath(String filePath) {
		return FileManager.getFileBasePath(filePath);
	}

	public static boolean isFileExist(String filePath) {
		return FileManager.isFileExist(filePath);
	}

	/** 清空目录 */
	public static void cleanDirectory(String folderPath) {
		FileManager.cleanDirectory(folderPath);
	}

	/** 删除文件；是目录时连同其中内容一起删除 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			FileManager.cleanDirectory(path);
		}
		file.delete();
	}

	/** 移动文件，目标目录不存在时建立 */
	public static void moveFile(String srcPath, String destPath) {
		File src = new File(srcPath);
		if (!src.exists()) {
			return;
		}
		File dest = new File(destPath);
		CreateFileFolder(destPath);
		if (!src.renameTo(dest)) {
			try {
				copyFile(src, dest);
				src.delete();
			} catch (IOException e) {
				MSLog.e(TAG, "moveFile " + srcPath + " -> " + destPath + ": " + e);
			}
		}
	}

	private static void copyFile(File src, File dest) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			copy(in, dest);
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, File dest) throws IOException {
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}

	/** path 所在分区的可用字节数 */
	public static long getAvailaleSize(String path) {
		StatFs stat = new StatFs(path);
		return stat.getAvailableBytes();
	}

	/** SD 卡的可用字节数 */
	public static long getAvailableExternalMemorySize() {
		return getAvailaleSize(getSdcardPath());
	}

	/**
	 * 文件 fileName 在 folderType（FOLDER_CONTENT 或 FOLDER_TEMP）目录中的路径，文件不存在时为 null。
	 */
	public static String getFilePath(String fileName, int folderType) {
		String folder = folderType == FOLDER_CONTENT ? getContFolderPath() : getConttempFolderPath();
		String path = folder + fileName;
		return isFileExist(path) ? path : null;
	}

	/** 文件 fileName 在 folderType 目录中的图片，文件不存在时为 null */
	public static Drawable getDrawable(String fileName, int folderType) {
		String path = getFilePath(fileName, folderType);
		return path == null ? null : Drawable.createFromPath(path);
	}

	/**
	 * 把本地的互动漫画包解压到临时目录，返回其中 xml 描述文件的路径；没有描述文件或解压失败时为 null。
	 */
	public static String ExtractBook(String bookPath) {
		String tempFolder = getConttempFolderPath();
		String xmlPath = null;
		ZipFile zip = null;
		try {
			zip = new ZipFile(bookPath);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				String name = entry.getName();
				name = name.substring(name.lastIndexOf('/') + 1);
				File dest = new File(tempFolder + name);
				InputStream in = zip.getInputStream(entry);
				try {
					copy(in, dest);
				} finally {
					in.close();
				}
				if (name.toLowerCase().endsWith(".xml")) {
					xmlPath = dest.getPath();
				}
			}
		} catch (IOException e) {
			MSLog.e(TAG, "ExtractBook " + bookPath + ": " + e);
			return null;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
		return xmlPath;
	}

	/** 把图片存到壁纸目录，成功返回保存的路径，失败为 null */
	private static String saveBitmap(Bitmap bitmap, String name) {
		String path = getWallPaperFolderPath() + name + ".jpg";
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return path;
		} catch (IOException e) {
			MSLog.e(TAG, "saveBitmap " + path + ": " + e);
			return null;
		}
	}

	private static void showSaveResult(Context context, String path) {
		if (path != null) {
			MSUIUtil.displayToast(context, path + "图片保存成功");
		} else {
			MSUIUtil.displayToast(context, "图片保存失败");
		}
	}

	/** 把本地图片文件存成壁纸目录里的 name.jpg */
	public static void saveWallPaper(Context context, String srcPath, String name) {
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
		showSaveResult(context, bitmap == null ? null : saveBitmap(bitmap, name));
	}

	/** 把当前画面存成壁纸目录里的 name.jpg */
	public static void captureWallPaper(Context context, AbsoluteLayout view, String name) {
		showSaveResult(context, saveBitmap(Util.getViewBitmap(view), name));
	}

	/**
	 * 下载在线图片存成壁纸目录里的 name.jpg，成功时向 handler 发 88884（obj 为保存的路径），
	 * 写文件失败时发 88885。
	 */
	public static void newReadSaveImage(Context context, String url, String name, Handler handler) {
		String path = getWallPaperFolderPath() + name + ".jpg";
		ImageLoader.getInstance().loadImage(url, new SaveImageListener(new File(path), handler, path));
	}
}
