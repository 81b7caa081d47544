package com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener;

/**
 * Describe: 资源加载进度变化监听器
 */
public interface OnLoadingResListener {
	
	/**
	 * 资源加载进度变化时
	 * @param percent 进度下载完成百分比
	 */
	void OnLoadingRes(int percent);
}
