/*
 * Holds one folder entry for a selection list: its name, a time string and a file path, all null
 * until set. No getter converts or checks these values.
 */
package com.PRIRINO.MSCoreFramework.MSShelf.MSData;

public class MSShelfMoreFolderSelectLayerData {
	private String foldername = null;
	private String foldertime = null;
	private String filePath = null;
	public String getFoldername() {
		return foldername;
	}
	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}
	public String getFoldertime() {
		return foldertime;
	}
	public void setFoldertime(String foldertime) {
		this.foldertime = foldertime;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
