package com.PRIRINO.data;

/**
 * 
 * @Description : 列表适配器数据模型
 */
public class DownloadFragmentData {

	/**
	 * Unset int fields read 0 and unset strings read null, so a 0 here cannot be told apart from a
	 * real value of 0.
	 */
	private int opus_id;

	/**
	 * 图片地址
	 */
	private String cover_url;
	/**
	 * 期数名称
	 */
	private String cont_name;

	/**
	 * 当前下载完成的期id
	 */
	private int downloadOver;
	/**
	 * 作品名称
	 */
	private String opus_name;
	/**
	 * 下载暂停数
	 */
	private int pauseCount;
	/**
	 * 下载失败或已删除
	 */
	private int failCount;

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
	 * @return downloadOver
	 */
	public int getDownloadOver() {
		return downloadOver;
	}

	/**
	 * @param downloadOver
	 *            要设置的 downloadOver
	 */
	public void setDownloadOver(int downloadOver) {
		this.downloadOver = downloadOver;
	}

	/**
	 * @return opus_name
	 */
	public String getOpus_name() {
		return opus_name;
	}

	/**
	 * @param opus_name
	 *            要设置的 opus_name
	 */
	public void setOpus_name(String opus_name) {
		this.opus_name = opus_name;
	}

	/**
	 * @return cover_url
	 */
	public String getCover_url() {
		return cover_url;
	}

	/**
	 * @param cover_url
	 *            要设置的 cover_url
	 */
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	/**
	 * @return cont_name
	 */
	public String getCont_name() {
		return cont_name;
	}

	/**
	 * @param cont_name
	 *            要设置的 cont_name
	 */
	public void setCont_name(String cont_name) {
		this.cont_name = cont_name;
	}

	/**
	 * @return pauseCount
	 */
	public int getPauseCount() {
		return pauseCount;
	}

	/**
	 * @param pauseCount
	 *            要设置的 pauseCount
	 */
	public void setPauseCount(int pauseCount) {
		this.pauseCount = pauseCount;
	}

	/**
	 * @return failCount
	 */
	public int getFailCount() {
		// One count covers both failed and deleted issues, so this object cannot say how many of
		// each there are.
		return failCount;
	}

	/**
	 * @param failCount
	 *            要设置的 failCount
	 */
	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

}
