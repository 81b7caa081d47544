/*
 * Downloads one URL into a local file and can resume a partial download. downloadSmallFile sizes
 * the file to the expected length, requests the bytes from startPos onward, writes them at that
 * offset and advances startPos as it reads. If the stream ends before fileLength is reached, the
 * method calls itself again and resumes at the new startPos, until the instance's retry limit is
 * reached. Any exception makes it return false without a retry.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

import android.net.Proxy;

import com.PRIRINO.config.MSLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ResourceDownload {

	private final String TAG = "ResourceDownload";
	/**
	 * In seconds; used as both the connect and the read timeout in milliseconds (30000).
	 */
	private final int timeOut = 30;
	private String srcPath;
	private String filePath;
	private int fileLength = 0;
	/**
	 * Never reset, so all calls on one instance share the MAXNUM limit.
	 */
	private int curNum = 0;

	private final int MAXNUM = 10;

	public ResourceDownload(String srcPath, String filePath, int fileLength) {

		this.srcPath = srcPath;
		this.filePath = filePath;
		this.fileLength = fileLength;

	}

	/**
	 * Reentrant, so the recursive retry holds the same lock.
	 */
	public synchronized boolean downloadSmallFile(int netType) {

		InputStream is = null;
		RandomAccessFile randFile = null;
		try {
			// Setting the length on every attempt keeps the file at fileLength while the missing
			// part is still being written.
			randFile = new RandomAccessFile(filePath, "rw");
			randFile.setLength(fileLength);
			randFile.seek(startPos);
			URL url = new URL(srcPath);
			URLConnection urlConn;

			// 1 = 通过默认代理连接
			if (netType == 1) {
				InetSocketAddress socketAddr = new InetSocketAddress(
						Proxy.getDefaultHost(), Proxy.getDefaultPort());
				java.net.Proxy proxy = new java.net.Proxy(
						java.net.Proxy.Type.HTTP, socketAddr);
				urlConn = url.openConnection(proxy);
			} else {
				urlConn = url.openConnection();
			}

			// For example, startPos 3072 gives "bytes=3072-", so the server sends only the part
			// that is still missing.
			String rangeStr = "bytes=";
			rangeStr = new StringBuilder().append(rangeStr).append(startPos)
					.append("-").toString();// 断点续传使用
			MSLog.v(TAG, "RANGE:" + rangeStr);
			urlConn.addRequestProperty("Range", rangeStr);
			urlConn.setConnectTimeout(timeOut * 1000);
			urlConn.setReadTimeout(timeOut * 1000);
			urlConn.connect();
			is = urlConn.getInputStream();

			byte buf[] = new byte[1024];

			// 开始下载文件
			int readsize = 0;
			while ((readsize = is.read(buf)) != -1) {
				randFile.write(buf, 0, readsize);
				startPos += readsize;
			}
			// 通过文件长度进行校验
			if (startPos + 1 > fileLength) {
				return true;
			} else {

				// Retries continue while curNum < 10, which allows at most ten attempts in total.
				curNum++;
				if (curNum < MAXNUM) {
					// This call's stream and file stay open until the retry returns, because its
					// finally block runs only after that.
					return downloadSmallFile(netType);// 尝试重下
				}
				MSLog.e(TAG, "通过文件长度校验，发现文件下载不完全。。。");
				return false;
			}
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (randFile != null) {
				try {
					randFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;

	}

	int startPos;
}
