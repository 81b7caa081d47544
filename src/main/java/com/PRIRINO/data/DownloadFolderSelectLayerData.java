package com.PRIRINO.data;

/**
 * 
 * @Description : 选择下载文件路径ListView_item数据模型
 */
public class DownloadFolderSelectLayerData {
	/**
	 * 路径名
	 */
	private String foldername = null;
	/**
	 * Kept as display text, not a parsed time. All three fields stay null until a setter runs, so
	 * every getter may return null.
	 */
	private String foldertime = null;
	/**
	 * 文件绝对路径
	 */
	private String filePath = null;

	/**
	 * @return foldername
	 */
	public String getFoldername() {
		return foldername;
	}

	/**
	 * @param foldername
	 *            要设置的 foldername
	 */
	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}

	/**
	 * @return foldertime
	 */
	public String getFoldertime() {
		return foldertime;
	}

	/**
	 * @param foldertime
	 *            要设置的 foldertime
	 */
	public void setFoldertime(String foldertime) {
		this.foldertime = foldertime;
	}

	/**
	 * @return filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath
	 *            要设置的 filePath
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
