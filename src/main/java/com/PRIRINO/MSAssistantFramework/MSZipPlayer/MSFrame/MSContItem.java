/*
 * Plain holder for one comic's page range and its source: id, name, order fields, picture type,
 * URI prefix and online flag, plus two cache flags. set() assigns every constructor field at once
 * and leaves the cache flags untouched. getTotal counts the range inclusively.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

public class MSContItem {
	private int c_id; // 漫画ID
	private String c_name = null; // 漫画名称
	/**
	 * orderid, start and end default to -1 until they are set.
	 */
	private int orderid = -1;
	private int ordertype = 1;
	private int start = -1;
	private int end = -1;

	private int pictype = 1; // 图片类型
	private String uri = null; // 前缀路径
	private boolean isOnline = false;

	/**
	 * Neither the constructor nor set() touches these flags, so they start false.
	 */
	private boolean isCachedPre = false;
	private boolean isCachedNext = false;

	public MSContItem() {

	}

	public MSContItem(int contid, String contname, int ordertype, int orderid,
			int pictype, int start, int end, String uri, boolean online) {
		set(contid, contname, ordertype, orderid, pictype, start, end, uri,
				online);
	}

	public void set(int contid, String contname, int ordertype, int orderid,
			int pictype, int start, int end, String uri, boolean online) {
		this.setC_id(contid);
		this.setC_name(contname);
		this.setOrdertype(ordertype);
		this.setOrderid(orderid);
		this.setPictype(pictype);
		this.setStart(start);
		this.setEnd(end);
		this.setUri(uri);
		this.setOnline(online);
	}

	/**
	 * The count is inclusive: start 1 and end 10 give 10. The defaults of -1 and -1 give 1, so an
	 * unset range still counts one.
	 */
	public int getTotal() {
		return end - start + 1;

	}

	public int getC_id() {
		return c_id;
	}

	public void setC_id(int c_id) {
		this.c_id = c_id;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public int getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public int getPictype() {
		return pictype;
	}

	public void setPictype(int pictype) {
		this.pictype = pictype;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isCachedPre() {
		return isCachedPre;
	}

	public void setCachedPre(boolean isCachedPre) {
		this.isCachedPre = isCachedPre;
	}

	public boolean isCachedNext() {
		return isCachedNext;
	}

	public void setCachedNext(boolean isCachedNext) {
		this.isCachedNext = isCachedNext;
	}
}
