package com.PRIRINO.MSCoreLib.MSDownload;

/**
 * 下载控制实体-进度更新侦听
 * @category 通用类
 */
public interface MSOnDownloadProgressListener {
	/**
	 * 下载进行中时回调进度
	 * 
	 * @param name 文件名称
	 * @param opusId 文件所属作品ID
	 * @param contentId 文件id
	 * @param progress 文件下载进度（百分比）
	 */
	public void OnDownloadProgress(String name,int opusId, int contentId, double progress);
}
