/*
 * Holds one string, the save path for a user's works, filled from the opus_save_path key of a JSON
 * object.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

/**
 * 服务器保存的用户下载路径(与 /updateUserOpusPath 提交的 opus_save_path 对应)。
 */
public class UserDownloadPath {
	/** 作品保存路径 */
	private String opus_save_path;

	/**
	 * Returns null for a null object.
	 */
	public static UserDownloadPath getInstance(JSONObject obj) {
		// A null object returns null rather than an empty instance, so callers must check before
		// use.
		UserDownloadPath path = null;
		if (obj != null) {
			path = new UserDownloadPath();
			path.setOpus_save_path(MSJSONUtil.getString(obj, "opus_save_path", null));
		}
		return path;
	}

	public void setOpus_save_path(String opus_save_path) {
		this.opus_save_path = opus_save_path;
	}
}
