package com.PRIRINO.MSCoreLib.MSDownload;

/**
 * 下载控制实体-进度更新侦听
 * @category 通用类
 */
public interface MSOnDownloadProgressListener {
	/**
	 * 下载进行中时回调进度
	 * 
	 * @param url 下载地址
	 * @param downloadSize 下载文件的当前大小
	 * @param totalSize 下载文件的总大小
	 * @param percent 下载文件的百分比
	 */
	public void OnDownloadProgress(String url,int downloadSize, int totalSize, double percent);
}
