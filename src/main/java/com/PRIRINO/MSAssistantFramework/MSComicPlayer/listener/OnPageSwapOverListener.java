package com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener;

/**
 * Describe: 翻页完成监听器
 */
public interface OnPageSwapOverListener {

	/**
	 * 翻页完成时
	 */
	void OnPageSwapOver();
	
}
