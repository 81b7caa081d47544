/*
 * Plain holder pairing one ContentInfo with a list of page strings, set and read through accessors
 * with no parsing of its own.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;

import java.util.List;

public class NewSimpleContentUrlInfo {
	private ContentInfo contentInfo;
	/**
	 * Holds whatever list setList_page was given, and is null until it is set.
	 */
	private List<String> list_page;

	public ContentInfo getContentInfo() {
		return contentInfo;
	}
	public void setContentInfo(ContentInfo contentInfo) {
		this.contentInfo = contentInfo;
	}
	public List<String> getList_page() {
		return list_page;
	}
	public void setList_page(List<String> list_page) {
		this.list_page = list_page;
	}


}
