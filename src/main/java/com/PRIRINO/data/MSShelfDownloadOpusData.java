package com.PRIRINO.data;

/**
 * 
 * @Description : 书架下载作品数据模型
 */
public class MSShelfDownloadOpusData {

	/**
	 * 作品id
	 */
	private int opusid = -1;
	/**
	 * 作品名称
	 */
	private String opusname = null;

	public void setOpusid(int opusid) {
		this.opusid = opusid;
	}

	public void setOpusname(String opusname) {
		this.opusname = opusname;
	}
}
