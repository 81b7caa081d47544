/*
 * Holds one update notice parsed from a single JSON object: an id, version text, title, body, a
 * mandatory-update flag and a download url. getInstance reads every value from the object and
 * passes all six to the constructor in one call.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

public class MSUpdate{
	private int soft_id = -1;
	private String version = null;
	private String title = null;
	private String content = null;
	/**
	 * Stored as a plain int flag. getInstance passes 0 as its fallback, while soft_id gets -1, so
	 * the two fields have different "missing" values.
	 */
	private int is_must_update = 0;
	private String url = null;
	
	/**
	 * The isupdate parameter is what ends up in is_must_update.
	 */
	public MSUpdate(int soft_id, String version, String title, String content,
			int isupdate, String url) {
		super();
		this.soft_id = soft_id;
		this.version = version;
		this.title = title;
		this.content = content;
		this.is_must_update = isupdate;
		this.url = url;
	}

	/**
	 * Null input gives null. Any non-null object, even an empty one, yields an instance built from
	 * the fallback values -1, 0 and null. A blank update therefore can't be told apart from a real
	 * one by checking for null alone.
	 */
	public static MSUpdate getInstance(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		return new MSUpdate(MSJSONUtil.getInt(obj, "soft_id", -1),
				MSJSONUtil.getString(obj, "version", null),
				MSJSONUtil.getString(obj, "title", null),
				MSJSONUtil.getString(obj, "content", null),
				MSJSONUtil.getInt(obj, "is_must_update", 0),
				MSJSONUtil.getString(obj, "url", null));
	}

	public int getSoft_id() {
		return soft_id;
	}
	public void setSoft_id(int soft_id) {
		this.soft_id = soft_id;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getIs_must_update() {
		return is_must_update;
	}
	public void setIs_must_update(int is_must_update) {
		this.is_must_update = is_must_update;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
