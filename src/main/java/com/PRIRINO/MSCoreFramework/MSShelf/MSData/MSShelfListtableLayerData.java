/*
 * Holds one row of a shelf list as a mutable bean: a sort-mode selector, sort keys, a work id and
 * names, an update count, a cover given both as a URL and as a path, and a price with a paid flag.
 * Only the two name getters transform anything. They turn null into an empty string, so callers
 * can concatenate or measure those names without a null check. Every other getter returns its
 * field as stored.
 */
package com.PRIRINO.MSCoreFramework.MSShelf.MSData;

public class MSShelfListtableLayerData {
	public static final int BYTIMEMODE = 0;//按时间排序 
	public static final int BYAUTHORMODE = 1;//按作者排序 
	public static final int BYCOMICTYPE = 2;//按系列排序 
	public static final int BYFIRSTNAME = 3;//按拼音排序 
	/**
	 * nametype starts at 1, which is the same value as COMICNAME below.
	 */
	private int nametype = 1;
	/**
	 * bymode is meant to take one of the four BY* values above and defaults to time order, but
	 * setBymode stores any int without checking it.
	 */
	private int bymode = BYTIMEMODE;
	//时间排序  
	private String last_reg_time = null;
	//作者排序  
	private String authorname = null;
	private String firstchar = null;
	private int opusid = -1; 
	private String last_reg_name = null;
	private String cur_read_name = null;
	private String comicname = null;
	/**
	 * updatenum starts at -1 rather than 0 until it is set.
	 */
	private int updatenum = -1;
	private String coverurl = null;
	private String coverpath = null;
	/**
	 * The price and the paid flag are plain ints that start at 0; the flag is not a boolean, so
	 * any int may be stored in it.
	 */
	private int modou_price = 0;
	private int is_payed_modou = 0;
	private String classidname = null;
	//第一个报刊name
	public static final int CLASSNAME = 0;
	//第二个报刊name
	public static final int COMICNAME = 1;
	
	
	public int getBymode() {
		return bymode;
	}
	public void setBymode(int bymode) {
		this.bymode = bymode;
	}
	public int getUpdatenum() {
		return updatenum;
	}
	public void setUpdatenum(int updatenum) {
		this.updatenum = updatenum;
	}
	public int getNametype() {
		return nametype;
	}
	public void setNametype(int nametype) {
		this.nametype = nametype;
	}
	public String getComicname() {
		return comicname;
	}
	public void setComicname(String comicname) {
		this.comicname = comicname;
	}
	public String getLast_reg_time() {
		return last_reg_time;
	}
	public void setLast_reg_time(String last_reg_time) {
		this.last_reg_time = last_reg_time;
	}
	public String getAuthorname() {
		return authorname;
	}
	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}
	public String getFirstchar() {
		return firstchar;
	}
	public void setFirstchar(String firstchar) {
		this.firstchar = firstchar;
	}
	public int getOpusid() {
		return opusid;
	}
	public void setOpusid(int opusid) {
		this.opusid = opusid;
	}
	/**
	 * The field itself stays null when unset, but this getter gives "" for it, so a caller never
	 * receives null for the last name.
	 */
	public String getLast_reg_name() {
		return last_reg_name == null ? "" : last_reg_name;
	}
	public void setLast_reg_name(String last_reg_name) {
		this.last_reg_name = last_reg_name;
	}
	/**
	 * This getter applies the same null-to-empty rule as getLast_reg_name.
	 */
	public String getCur_read_name() {
		return cur_read_name == null ? "" : cur_read_name;
	}
	public void setCur_read_name(String cur_read_name) {
		this.cur_read_name = cur_read_name;
	}
	public String getCoverpath() {
		return coverpath;
	}
	public void setCoverpath(String coverpath) {
		this.coverpath = coverpath;
	}
	public String getClassidname() {
		return classidname;
	}
	public void setClassidname(String classidname) {
		this.classidname = classidname;
	}
	public String getCoverurl() {
		return coverurl;
	}
	public void setCoverurl(String coverurl) {
		this.coverurl = coverurl;
	}
	public int getModou_price() {
		return modou_price;
	}
	public void setModou_price(int modou_price) {
		this.modou_price = modou_price;
	}
	public int getIs_payed_modou() {
		return is_payed_modou;
	}
	public void setIs_payed_modou(int is_payed_modou) {
		this.is_payed_modou = is_payed_modou;
	}
}
