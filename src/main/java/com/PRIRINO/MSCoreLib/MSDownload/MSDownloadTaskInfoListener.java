/*
 * Callback through which a download task reports its range's progress and status.
 */
package com.PRIRINO.MSCoreLib.MSDownload;

/**
 * 下载消息监听类
 * 
 */

public interface MSDownloadTaskInfoListener {
	public void transInfo(MSDownloadTaskInfo threadInfo);
}
