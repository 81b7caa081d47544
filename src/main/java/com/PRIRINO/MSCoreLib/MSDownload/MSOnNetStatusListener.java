package com.PRIRINO.MSCoreLib.MSDownload;

/**
 * 下载控制实体-获取对应网络状态的侦听器
 * @category 通用类
 */
public interface MSOnNetStatusListener {
	/**
	 * 网络连接完毕
	 */
	public int CONNECT_OVER = 0;
	/**
	 * 网络连接出错
	 */
	public int CONNECT_ERROR = 1;
	
	/**
	 * 修改当前任务的网络连接状态
	 * @param status  网络状态
	 */
	public void onNetStatus(int status);
}
