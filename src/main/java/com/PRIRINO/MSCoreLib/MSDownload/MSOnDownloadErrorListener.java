package com.PRIRINO.MSCoreLib.MSDownload;

/**
 * 下载控制实体-错误侦听
 * @category 通用类
 */
public interface MSOnDownloadErrorListener {
	/**
	 * 下载错误
	 * 
	 * @param fileDownloader 下载实体
	 */
	public void onDownloadError(MSFileDownloader fileDownloader);
}
