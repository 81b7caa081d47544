package com.PRIRINO.player;

/**
 * @Description:播放器公共配置文件
 */
public class Config {
	/**
	 * 协议版本号
	 */
	public final static String PROTOCAL_V = "1.1.23";
	/**
	 * Debug 开关
	 */
	public final static boolean DEBUG = false;

}
