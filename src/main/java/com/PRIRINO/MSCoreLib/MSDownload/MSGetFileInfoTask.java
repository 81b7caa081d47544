/*
 * Probes a download URL before the real transfer. run sends one ranged GET and reads the status
 * code, content type and total length from the answer. It writes these into the parent
 * downloader's MSFileInfo and reports CONNECT_OVER or CONNECT_ERROR through the parent's
 * onNetStatus. The parent's file info must already hold the URL; with a null parent, run does
 * nothing. The request is aborted in the finally block on every path, so the file body is never
 * read here.
 */
package com.PRIRINO.MSCoreLib.MSDownload;

import android.content.Context;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.config.MSLog;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 检测此链接是否可靠,并获取此文件的长度,以及是否支持断点续传
 * @category 通用类
 */
public class MSGetFileInfoTask implements Runnable {
	private final String TAG = "GetFileLengthTask";
	private Context context = null;
	private MSFileDownloader parentFileDownloader = null;

	public MSGetFileInfoTask(Context context,MSFileDownloader parentFileDownloader) {
		this.context = context;
		this.parentFileDownloader = parentFileDownloader;
	}

	/**
	 * 处理获取文件信息的任务
	 *
	 */
	public void run() {
		if(parentFileDownloader != null){
			MSLog.e(TAG,"获取下载任务的相关信息，确定长度及应答");
			MSFileInfo fileinfo = parentFileDownloader.getFileinfo();
			HttpClient httpClient;								//网络连接的客户端
			HttpGet httpRequest = null;							//请求信息
			HttpResponse httpResponse;							//应答信息
			try {
				httpClient = MSNetUtil.getHttpClient(context,MSDownloadService.getUseragent());
				// 设置HttpRequest对象
				httpRequest = new HttpGet(fileinfo.getDownUrl());
				// Asks for bytes from 0 up to the currently stored total length. A server that
				// honours ranges answers 206 with a Content-Range header; one that ignores them
				// answers 200 with the full length.
				String range = "bytes=0-" + fileinfo.getTotalLen();
				httpRequest.addHeader("Range", range);
				// 取得HttpResponse
				httpResponse = httpClient.execute(httpRequest);
				int responseCode = httpResponse.getStatusLine().getStatusCode();
				Header ctype = httpResponse.getFirstHeader("Content-Type");
				String content_type = ctype != null ? ctype.getValue() : null;
				MSLog.v(TAG,"content_type:" + content_type);
				MSLog.v("检测下载网络应答", "应答码:" + responseCode);
				// Any status below 300 counts as reachable. A status of 300 or above is reported
				// as CONNECT_ERROR, and the file info is left unchanged.
				if(responseCode < 300){
					int total_len = 0;
					Header contentType = httpResponse.getEntity().getContentType();
					if(responseCode == 206){//本次情况下此文件是支持断点续传的
						Header content_range = httpResponse.getFirstHeader("Content-Range");  
						if(content_range != null){
							MSLog.v("header内容预览name", ""+content_range.getName());
							MSLog.v("header内容预览value", ""+content_range.getValue());
							String temp = content_range.getValue(); 
							if(temp != null){ 
								temp = temp.trim(); 
								int index = temp.indexOf("/") + 1; 
								// Takes everything after the slash as the full size, so "bytes
								// 0-999/1000" gives 1000. A non-numeric size throws, reaches the
								// catch below and is reported as CONNECT_ERROR.
								total_len = Integer.parseInt(temp.substring(index));
							}else{
								MSLog.v(TAG,"网络应答206-长度错误！");
							}
						}
					}else{//只支持单点下载--此文件不支持断点续传--只是为了确认文件的总长度并且一次性下载完成
						total_len = (int) httpResponse.getEntity().getContentLength();
					}
					String type = null;
					if (contentType == null) {
						type = null;
					} else {
						String mimeType[] = contentType.getValue().split(";");
						type = mimeType[0];
					}
					// A type containing "vnd.wap" makes the same request run once more. Only the
					// status code and type are refreshed from the second answer; total_len keeps
					// the value read from the first.
					if (type != null && type.contains("vnd.wap") == true) {
						// 针对wap网关的接入url,进行的处理
						httpResponse.getEntity().consumeContent();
						httpResponse = httpClient.execute(httpRequest);
						responseCode = httpResponse.getStatusLine().getStatusCode();
						if (responseCode < 300) {
							contentType = httpResponse.getEntity().getContentType();
							if (contentType == null) {
								type = null;
							} else {
								String mimeType[] = contentType.getValue().split(";");
								type = mimeType[0];
							}
						} else {
							MSLog.v(TAG, fileinfo.getDownUrl() + ":" + responseCode);
							throw new RuntimeException("Response code error...");
						}
					}
					fileinfo.setResponseCode(responseCode);
					fileinfo.setContentType(type);
					fileinfo.setTotalLen(total_len);
					MSLog.v("检测下载网络应答", "应答长度:" + fileinfo.getTotalLen());
					parentFileDownloader.setFileinfo(fileinfo);
					parentFileDownloader.onNetStatus(MSOnNetStatusListener.CONNECT_OVER);
				}else{
					MSLog.v(TAG, fileinfo.getDownUrl() + ":" + responseCode);
					parentFileDownloader.onNetStatus(MSOnNetStatusListener.CONNECT_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
				parentFileDownloader.onNetStatus(MSOnNetStatusListener.CONNECT_ERROR);
			} finally {
				// Aborting releases the connection whether the request succeeded, failed or threw.
				if (httpRequest != null) {
					httpRequest.abort();
				}
			}
		}
	}

}
