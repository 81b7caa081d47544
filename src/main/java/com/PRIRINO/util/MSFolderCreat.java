/*
 * Empties a folder recursively: each subfolder is emptied first so its own delete can succeed,
 * while the given folder itself stays.
 */
package com.PRIRINO.util;

import java.io.File;

/**
 * 文件夹操作
 */
public class MSFolderCreat {

	/** 删除文件夹里的全部文件和子文件夹，文件夹本身保留 */
	public static void delAllFile(String folderPath) {
		File folder = new File(folderPath);
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				delAllFile(file.getPath());
			}
			file.delete();
		}
	}
}
