/*
 * Callback with no arguments for the end of player playback.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener;

/**
 * Describe: 播放器播放结束监听器
 */
public interface OnPlayOverListener {
	
	void OnPlayOver();
	
}
