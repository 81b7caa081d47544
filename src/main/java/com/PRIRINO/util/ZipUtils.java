/*
 * Writes a collection of files into a flat zip archive, with each entry stored under the file's
 * bare name.
 */
package com.PRIRINO.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件
 */
public class ZipUtils {

	/** 把文件逐个放进 zipFile 的根目录 */
	public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			for (File file : files) {
				// Only the file name is kept, so two files with the same name give a duplicate
				// entry, and ZipOutputStream throws.
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new BufferedInputStream(new FileInputStream(file));
				try {
					int len;
					// read returns -1 at end of file, which ends the copy for that entry.
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}
}
