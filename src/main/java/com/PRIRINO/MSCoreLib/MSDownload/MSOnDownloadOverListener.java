package com.PRIRINO.MSCoreLib.MSDownload;

/**
 * 下载控制实体-下载完成侦听
 * @category 通用类
 */
public interface MSOnDownloadOverListener {
	/**
	 * 下载完成时回调
	 * @param fileDownloader 下载实体
	 */
	public void onDownloadOver(MSFileDownloader fileDownloader);
}
