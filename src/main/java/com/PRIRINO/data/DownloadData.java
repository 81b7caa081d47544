package com.PRIRINO.data;

/**
 * @Description : 下载页面的数据模型
 *
 */
public class DownloadData {
	// 作品id
	private int opus_id;
	// 下载完成期号
	private int download = 0;
	// 暂停下载个数
	private int pause = 0;
	// 失败个数
	private int fail = 0;

	/**
	 * @return opus_id
	 */
	public int getOpus_id() {
		return opus_id;
	}

	/**
	 * @param opus_id
	 *            要设置的 opus_id
	 */
	public void setOpus_id(int opus_id) {
		this.opus_id = opus_id;
	}

	/**
	 * @return download
	 */
	public int getDownload() {
		return download;
	}

	/**
	 * @param download
	 *            要设置的 download
	 */
	public void setDownload(int download) {
		this.download = download;
	}

	/**
	 * @return pause
	 */
	public int getPause() {
		return pause;
	}

	/**
	 * @param pause
	 *            要设置的 pause
	 */
	public void setPause(int pause) {
		this.pause = pause;
	}

	/**
	 * All three counts start at 0 and the setters store any int with no range check. toString
	 * prints opus_id, download and pause but not fail.
	 */
	public int getFail() {
		return fail;
	}

	public void setFail(int fail) {
		this.fail = fail;
	}

	@Override
	public String toString() {
		return "DownloadData [opus_id=" + opus_id + ", download=" + download + ", pause=" + pause + "]";
	}

}
