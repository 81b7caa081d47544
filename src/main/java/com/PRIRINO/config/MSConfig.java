package com.PRIRINO.config;

/**
 * 打包配置。
 */
public class MSConfig {
	/**
	 * 安装包类型（渠道版本）。各界面按它开关功能：2 不能跳转充值，3、6、7、8 启动页只用本地图片，
	 * 9 没有游戏页和支付宝支付。1 为完整版，所有功能都打开。
	 */
	public static final int APK_TYPE = 1;
}
