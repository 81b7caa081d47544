/*
 * Describes one file mirror entry read from JSON: a domain, replacement content, display name and
 * enable flag, plus local fields for a ping value, a quality state derived from it and a checked
 * mark. getInstance returns null for a null object.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

/**
 * @Desc 文件镜像地址
 */
public class MSFileSelectUrl {

	private int id;
	private String domain;
	private String replace_cont;
	private String show_name;
	private int is_enable;

	/**
	 * setPing only ever stores 0, 2, 3, 4 or 5 here; setState can overwrite it with any value, and
	 * a later setPing replaces that again.
	 */
	private int state = 0;
	private int ping = 0;
	private boolean checked = false;

	public MSFileSelectUrl() {

	}

	public MSFileSelectUrl(int id, String domain, String replace_cont,
			String show_name, int is_enable) {
		super();
		this.id = id;
		this.domain = domain;
		this.replace_cont = replace_cont;
		this.show_name = show_name;
		this.is_enable = is_enable;
	}

	public static MSFileSelectUrl getInstance(JSONObject objitem) {
		MSFileSelectUrl msFileSelectUrl = null;
		if (objitem != null) {
			msFileSelectUrl = new MSFileSelectUrl(MSJSONUtil.getInt(objitem,
					"id", -1), MSJSONUtil.getString(objitem,
					"domain", null), MSJSONUtil.getString(objitem,
					"replace_cont", null), MSJSONUtil.getString(
					objitem, "show_name", null),
					MSJSONUtil.getInt(objitem, "is_enable", 0));
		}
		return msFileSelectUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getReplace_cont() {
		return replace_cont;
	}

	public void setReplace_cont(String replace_cont) {
		this.replace_cont = replace_cont;
	}

	public String getShow_name() {
		return show_name;
	}

	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}

	public int getIs_enable() {
		return is_enable;
	}

	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getState() {
		return this.state;
	}

	public void setState(int s) {
		this.state = s;
	}

	public int getPing() {
		return this.ping;
	}

	/**
	 * Maps the ping value to a state: up to 10 gives 5, up to 50 gives 4, up to 150 gives 3, up to
	 * 999 gives 2, and anything above gives 0. For example 30 gives 4, 1000 gives 0, and a
	 * negative value falls in the first band and gives 5.
	 */
	public void setPing(int t) {
		this.ping = t;
		if (t <= 10) {
			this.state = 5;
		} else if (t <= 50) {
			this.state = 4;
		} else if (t <= 150) {
			this.state = 3;
		} else if (t <= 999) {
			this.state = 2;
		} else {
			this.state = 0;
		}
	}

}
