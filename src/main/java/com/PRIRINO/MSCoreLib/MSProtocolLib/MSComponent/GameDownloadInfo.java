/*
 * Plain holder with no checks: setters store whatever they get, and unset fields keep Java
 * defaults, which are 0 for the numbers and null for the URL and path.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

/**
 * 游戏下载记录(game_download表的一行)：进度(%)、状态、游戏ID、下载地址、保存路径和大小(字节)。
 */
public class GameDownloadInfo {
	/** 下载进度(%) */
	private float progress;
	/** 下载状态 */
	private int status;
	/** 游戏ID */
	private int advert_id;
	/** 下载地址 */
	private String downUrl;
	/** 保存路径 */
	private String save_path;
	/** 文件大小(字节) */
	private int size;

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAdvert_id(int advert_id) {
		this.advert_id = advert_id;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setSave_path(String save_path) {
		this.save_path = save_path;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Held as an int, so sizes range up to Integer.MAX_VALUE bytes, about 2 GB.
	 */
	public void setSize(int size) {
		this.size = size;
	}
}
