/*
 * Holds one reading-history entry as a mutable bean: work and content ids with their names, the
 * last page read against a total page count, a last-read time kept as a string, a user id and
 * several int type fields. Every getter returns its field exactly as stored, and no setter checks
 * or converts its argument.
 */
package com.PRIRINO.MSCoreFramework.MSShelf.MSData;

public class MSShelfHistoryLayerData {
	/**
	 * The ids and the user id default to -1, and the names and time default to null; they keep
	 * these values until the matching setter runs.
	 */
	private int opusid = -1;
	private int contid = -1;
	private String opusname = null;
	private String contname = null;
	/**
	 * Both page counters start at zero, and nothing here keeps last_read_page within total_page.
	 */
	private int last_read_page = 0;
	private int total_page = 0;
	private int pkg_type = 2;
	private int page_type = 1;
	private int read_forward = 1;
	private String last_read_time = null;
	private int opus_type = 1;
	private int userid = -1;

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

	public String getOpusname() {
		return opusname;
	}

	public void setOpusname(String opusname) {
		this.opusname = opusname;
	}

	public String getContname() {
		return contname;
	}

	public void setContname(String contname) {
		this.contname = contname;
	}

	public int getLast_read_page() {
		return last_read_page;
	}

	public void setLast_read_page(int last_read_page) {
		this.last_read_page = last_read_page;
	}

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	public String getLast_read_time() {
		return last_read_time;
	}

	public void setLast_read_time(String last_read_time) {
		this.last_read_time = last_read_time;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getOpus_type() {
		return opus_type;
	}

	public void setOpus_type(int opus_type) {
		this.opus_type = opus_type;
	}
}
