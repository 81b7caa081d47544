package com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener;

/**
 * Describe: 资源加载完毕监听器
 */
public interface OnLoadedResListener {
	
	/**
	 * 资源加载完毕时
	 * @param state 资源加载完成状态
	 */
	void OnLoadedRes(int state);
	
}
