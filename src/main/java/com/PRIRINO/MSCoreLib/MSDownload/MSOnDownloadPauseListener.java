package com.PRIRINO.MSCoreLib.MSDownload;

/**
 * 下载控制实体-下载停止侦听
 * @category 通用类
 */
public interface MSOnDownloadPauseListener {
	/**
	 * 下载停止时回调
	 * @param fileDownloader 下载实体
	 */
	public void onDownloadPause(MSFileDownloader fileDownloader);
}
