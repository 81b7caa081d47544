/*
 * Downloads a URL to a file on a new background thread, skipping empty URLs and, unless overwrite
 * is set, files that already exist. The body is written to savePath plus ".tmp", and that file is
 * renamed to savePath only after the whole body has been written, so a failed transfer leaves no
 * partial file at savePath. Errors are logged and not reported to the caller.
 */
package com.PRIRINO.util;

import android.content.Context;

import com.PRIRINO.config.MSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台把图片下载到本地文件
 */
public class DownloadImg {
	private static final String TAG = "DownloadImg";

	/** 本地文件已存在时是否重新下载 */
	private boolean overwrite;

	public DownloadImg(Context context, boolean overwrite) {
		this.overwrite = overwrite;
	}

	/** 在新线程中把 url 下载到 savePath；url 为空时不下载 */
	public void download(final String url, final String savePath) {
		if (url == null || url.length() == 0) {
			return;
		}
		if (!overwrite && new File(savePath).exists()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// 30-second limits both for connecting and for each read.
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					in = conn.getInputStream();
					File tmp = new File(savePath + ".tmp");
					out = new FileOutputStream(tmp);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					// Closed before the rename so all data is on disk; the second close in finally
					// does nothing on an already closed stream.
					out.close();
					in.close();
					tmp.renameTo(new File(savePath));
				} catch (Exception e) {
					MSLog.e(TAG, "download " + url + ": " + e);
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (Exception ignored) {
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (Exception ignored) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
