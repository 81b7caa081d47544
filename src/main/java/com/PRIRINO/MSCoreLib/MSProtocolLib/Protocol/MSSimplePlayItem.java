/*
 * Holds one playable content item as plain mutable state with getters and setters: its ids and
 * name, page count and position, image and source paths, and whether it is read online. For zip or
 * mosc sources it also holds the file name, the offset and length of its data and a leading byte
 * block. toString() prints the fields for logging.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import java.util.Arrays;

/**
 * 简洁的播放对象
 */
public class MSSimplePlayItem {

	/**
	 * Read and written only through getOrderid and setOrderid, and left out of toString().
	 */
	private int orderid;
	/** 内容ID */
	private int cont_id;
	/** 内容名字 */
	private String cont_name;
	/** 内容页数总数 */
	private int page_num;
	/** 内容显示在第几页 */
	private int page_index;
	/** 图片地址 */
	private String image_path;
	/** 内容源文件路径 */
	private String file_path;
	/** 是否在线阅读*/
	private boolean isOnline = true;
	/** 是zip还是mosc */
	private int zipOrMosc = 0;
	/** 内容文件名 */
	private String filename = null;
	/** mosc文件时，数据起始位置 */
	private long moscPos = 0;
	/** mosc文件时，数据长度 */
	private long moscLen = 0;
	/** zip和mosc首数据 */
	private byte[] head = null;

	public int getCont_id() {
		return cont_id;
	}

	public void setCont_id(int cont_id) {
		this.cont_id = cont_id;
	}

	public String getCont_name() {
		return cont_name;
	}

	public void setCont_name(String cont_name) {
		this.cont_name = cont_name;
	}

	public int getPage_num() {
		return page_num;
	}

	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}
	/**
	 * 获取当前页面图片地址<br>
	 */
	public String getImage_path() {
		return image_path;
	}
	/**
	 * 设置当前页面图片地址<br>
	 */
	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
	/**
	 * 获取当前页面源文件路径 <br>
	 */
	public String getFile_path() {
		return file_path;
	}
	/**
	 * 设置当前页面源文件路径 <br>
	 */
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
	
	/**
	 * Defaults to true, so an item counts as online until setOnline(false) is called.
	 */
	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	
	/**
	 * Starts at 0, and the setter stores any value as given, with no check against a fixed set of
	 * codes.
	 */
	public int getZipOrMosc() {
		return zipOrMosc;
	}

	public void setZipOrMosc(int zipOrMosc) {
		this.zipOrMosc = zipOrMosc;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getPage_index() {
		return page_index;
	}

	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}

	/**
	 * Together with moscLen this marks a byte range. For example, position 1024 and length 2048
	 * cover bytes 1024 through 3071.
	 */
	public long getMoscPos() {
		return moscPos;
	}

	public void setMoscPos(long moscPos) {
		this.moscPos = moscPos;
	}

	public long getMoscLen() {
		return moscLen;
	}

	public void setMoscLen(long moscLen) {
		this.moscLen = moscLen;
	}

	/**
	 * Returns the stored array itself, not a copy, so the item sees any changes the caller makes
	 * to it.
	 */
	public byte[] getHead() {
		return head;
	}

	public void setHead(byte[] head) {
		this.head = head;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	

	@Override
	public String toString() {
		return "MSSimplePlayItem [cont_id=" + cont_id + ", cont_name="
				+ cont_name + ", page_num=" + page_num + ", page_index="
				+ page_index + ", image_path=" + image_path + ", file_path="
				+ file_path + ", isOnline=" + isOnline + ", zipOrMosc="
				+ zipOrMosc + ", filename=" + filename + ", moscPos=" + moscPos
				+ ", moscLen=" + moscLen + ", head=" + Arrays.toString(head)
				+ "]";
	}
}
