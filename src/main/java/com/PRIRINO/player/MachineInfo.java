/*
 * Stores runtime device and session values in static fields, so every caller in the process sees
 * the same values. Each value has a plain getter and setter with no checks or conversion. Numbers
 * start at 0, strings at null and autoPlay at false until a setter runs. Nothing here fills the
 * values in, so callers must set them before reading.
 */
package com.PRIRINO.player;

/**
 * @Description:运行时手机基本信息保存类
 */
public class MachineInfo {

	// 手机宽
	private static int width = 0;
	// 手机高
	private static int height = 0;
	/** ua **/
	private static String ua;
	/** 链接参数**/
	private static String f = null;
	/** imeid **/
	private static String imei = null;
	/** opsu_name 服务商名称**/
	private static String opsu_name = null;
	/** opsu_id 服务商id**/
	private static int opus_id = 0;
	/** cont_id 内容id**/
	private static int cont_id = 0;
	/** API接口地址**/
	private static String apiUrl = null;
	
	/** 是否自动播放 **/
	private static boolean autoPlay = false;
	/**网络连接**/
	private static int netMode;
	
	
	/**
	 * Null until setSessionid is called; the setter accepts null and replaces any earlier value.
	 */
	private static String sessionid;
	
	/***新版本URL**/
	private static String apkUrl;

	public static String getSessionid() {
		return sessionid;
	}

	public static void setSessionid(String sessionid) {
		MachineInfo.sessionid = sessionid;
	}

	public static String getImei() {
		return imei;
	}

	public static void setImei(String imei) {
		MachineInfo.imei = imei;
	}

	public static void setAutoPlay(boolean autoPlay) {
		MachineInfo.autoPlay = autoPlay;
	}

	public static boolean isAutoPlay() {
		return autoPlay;
	}

	public static int getWidth() {
		return width;
	}

	public static void setWidth(int width) {
		// Stored as given, with no check on sign or range.
		MachineInfo.width = width;
	}

	public static int getHeight() {
		return height;
	}

	public static void setHeight(int height) {
		MachineInfo.height = height;
	}

	public static String getUa() {
		return ua;
	}

	public static void setUa(String ua) {
		MachineInfo.ua = ua;
	}

	public static String getF() {
		return f;
	}

	public static void setF(String f) {
		MachineInfo.f = f;
	}

	public static String getOpsu_name() {
		return opsu_name;
	}

	public static void setOpsu_name(String opsu_name) {
		MachineInfo.opsu_name = opsu_name;
	}

	public static int getOpus_id() {
		return opus_id;
	}

	public static void setOpus_id(int opus_id) {
		MachineInfo.opus_id = opus_id;
	}

	public static int getCont_id() {
		return cont_id;
	}

	public static void setCont_id(int cont_id) {
		MachineInfo.cont_id = cont_id;
	}

	public static String getApiUrl() {
		return apiUrl;
	}

	public static void setApiUrl(String apiUrl) {
		MachineInfo.apiUrl = apiUrl;
	}

	public static int getNetMode() {
		return netMode;
	}

	public static void setNetMode(int netMode) {
		// No initializer, so this reads 0 until set.
		MachineInfo.netMode = netMode;
	}

	public static String getApkUrl() {
		return apkUrl;
	}

	public static void setApkUrl(String apkUrl) {
		MachineInfo.apkUrl = apkUrl;
	}

}
