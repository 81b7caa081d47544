package com.PRIRINO.MSCoreLib.MSDownload;

public class MSFileInfo {

	private int opusid = 0; //文件所属作品ID
	private String opusname  = null; //文件所属作品名称
	private int contentId = 0; //文件id
	private String downUrl = null;//文件下载地址
	private String savePath = null;//下载存放文件路径
	/**
	 * Held as an int, so file sizes are limited to Integer.MAX_VALUE bytes. The downloader treats
	 * 0 or less as an error.
	 */
	private int totalLen = 0; //文件总长度
	/**
	 * Starts at -1, which matches MSFileDownloader.NOT_DOWNLOAD.
	 */
	private int nowStatus = -1; //当前文件下载状态
	private String contentType = "text/plain"; //文件头包header中“Content-Type”一项，代表文件类型
	/**
	 * A percentage from 0 to 100, set by MSFileDownloader from the bytes downloaded.
	 */
	private double progress = 0.0; //文件下载进度
	private String contentname = null;//文件名称
	/**
	 * A value of 206 makes the downloader split the file into blocks. Any other value uses a
	 * single task.
	 */
	private int responseCode = 0; //文件GET请求结果
	
	
	/**
	 * opusid, opusname and contentname are not set here and keep their defaults until their
	 * setters are called.
	 */
	public MSFileInfo(int contentId, String downUrl, String savePath,
			int totalLen, int nowStatus) {
		super();
		this.contentId = contentId;
		this.downUrl = downUrl;
		this.savePath = savePath;
		this.totalLen = totalLen;
		this.nowStatus = nowStatus;
	}
	/**
	 * @return the contentId
	 */
	public int getContentId() {
		return contentId;
	}
	/**
	 * @param contentId the contentId to set
	 */
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return contentType;
	}
	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	/**
	 * @return the downUrl
	 */
	public String getDownUrl() {
		return downUrl;
	}
	/**
	 * @param downUrl the downUrl to set
	 */
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	/**
	 * @return the savePath
	 */
	public String getSavePath() {
		return savePath;
	}
	/**
	 * @param savePath the savePath to set
	 */
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	/**
	 * @return the totalLen
	 */
	public int getTotalLen() {
		return totalLen;
	}
	/**
	 * @param totalLen the totalLen to set
	 */
	public void setTotalLen(int totalLen) {
		this.totalLen = totalLen;
	}
	/**
	 * @return the nowStatus
	 */
	public int getNowStatus() {
		return nowStatus;
	}
	/**
	 * @param nowStatus the nowStatus to set
	 */
	public void setNowStatus(int nowStatus) {
		this.nowStatus = nowStatus;
	}
	/**
	 * @return the progress
	 */
	public double getProgress() {
		return progress;
	}
	/**
	 * @param progress the progress to set
	 */
	public void setProgress(double progress) {
		this.progress = progress;
	}
	/**
	 * @return the responseCode
	 */
	public int getResponseCode() {
		return responseCode;
	}
	/**
	 * @param responseCode the responseCode to set
	 */
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	/**
	 * @return the contentname
	 */
	public String getContentname() {
		return contentname;
	}
	/**
	 * @param contentname the contentname to set
	 */
	public void setContentname(String contentname) {
		this.contentname = contentname;
	}
	/**
	 * @return the opusid
	 */
	public int getOpusid() {
		return opusid;
	}
	/**
	 * @param opusid the opusid to set
	 */
	public void setOpusid(int opusid) {
		this.opusid = opusid;
	}
	/**
	 * @return the opusname
	 */
	public String getOpusname() {
		return opusname;
	}
	/**
	 * @param opusname the opusname to set
	 */
	public void setOpusname(String opusname) {
		this.opusname = opusname;
	}
	
}
