/*
 * Holds one entry of a local file listing as a mutable bean. type takes one of the six TYPE_ codes
 * and defaults to TYPE_FOLDER. The other fields carry work and content ids and names,
 * reading-layout ints, size and time strings, a file path and ordering fields. Three getters, for
 * the content name, the size and the work name, return "" in place of null; the others return
 * their fields as stored.
 */
package com.PRIRINO.MSCoreFramework.MSShelf.MSData;

public class MSShelfNativeLayerData {
	/**
	 * TYPE_BACK through TYPE_RAR are the consecutive codes 0 to 5, but setType accepts any int, so
	 * nothing here limits type to that range.
	 */
	public static final int  TYPE_BACK = 0;
	public static final int  TYPE_FOLDER = 1;  
	public static final int  TYPE_ZIP = 2; 
	public static final int  TYPE_BOOK = 3;
	public static final int  TYPE_MSC = 4;
	public static final int  TYPE_RAR = 5;
	private int type = 1; 
	/**
	 * selectState starts at 1 and is a free int, not a boolean.
	 */
	private int selectState = 1;
	private int opusid = -1;
	private int contid = -1;
	private String opusname = null;
	private String contname = null;
	private int pkg_type = 2;
	private int page_type = 1;
	private int read_forward = 1;
	private int opus_type = 1;
	/**
	 * Size and time are kept as strings, so this class imposes no unit or format on them.
	 */
	private String size = null;
	private String time = null;
	private String filepath = null;
	/**
	 * orderid starts at -1 and ordertype at 1 until they are set.
	 */
	private int orderid = -1;
	private int ordertype = 1;
	public int getPkg_type() {
		return pkg_type;
	}
	public void setPkg_type(int pkg_type) {
		this.pkg_type = pkg_type;
	}
	public int getPage_type() {
		return page_type;
	}
	public void setPage_type(int page_type) {
		this.page_type = page_type;
	}
	public int getRead_forward() {
		return read_forward;
	}
	public void setRead_forward(int read_forward) {
		this.read_forward = read_forward;
	}
	public int getContid() {
		return contid;
	}
	public void setContid(int contid) {
		this.contid = contid;
	}
	public int getOpusid() {
		return opusid;
	}
	public void setOpusid(int opusid) {
		this.opusid = opusid;
	}
	public String getContname() {
		return contname == null ? "" : contname;
	}
	public void setContname(String contname) {
		this.contname = contname;
	}
	public String getSize() {
		
		return size == null ? "" : size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	/**
	 * Unlike getSize, this getter returns null when the time is unset.
	 */
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
   
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getFilepath() {
		return filepath;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	public String getOpusname() {
		return opusname == null ? "" : opusname;
	}
	public void setOpusname(String opusname) {
		this.opusname = opusname;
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
	public int getOpus_type() {
		return opus_type;
	}
	public void setOpus_type(int opus_type) {
		this.opus_type = opus_type;
	}
	public int getSelectState() {
		return selectState;
	}
	public void setSelectState(int selectState) {
		this.selectState = selectState;
	}
}
