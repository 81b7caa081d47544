package com.PRIRINO.config;

/**
 * 互动漫画播放器的运行配置。
 */
public class PlayerConst {
	/** 是否自动播放 */
	private static volatile boolean autoPlay = false;

	public static boolean isAutoPlay() {
		return autoPlay;
	}

	public static void setAutoPlay(boolean autoPlay) {
		PlayerConst.autoPlay = autoPlay;
	}
}
