/*
 * Parses a response giving the user's download path into a UserDownloadPath built from the
 * "results" object. The constructor takes the JSON text, and parse fills the path. parse then
 * calls traverse, which does nothing.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserDownloadPath;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:获取用户下载路径
 */
public class UserDownloadPathProtocol extends MSBaseProtocol {
	
	private UserDownloadPath userDownloadPath;

	public UserDownloadPath getUserDownloadPath() {
		return userDownloadPath;
	}

	public void setUserDownloadPath(UserDownloadPath userDownloadPath) {
		this.userDownloadPath = userDownloadPath;
	}

	public UserDownloadPathProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}
	
	@Override
	public void parse() {
		if (root != null) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// Only a null status is rejected here. Any status value, "fail" included, still leads
			// to building the path from "results".
			if (status != null) {
				JSONObject resultObj = MSJSONUtil.getJSONObject(root, "results");
				setUserDownloadPath(UserDownloadPath.getInstance(resultObj));
				traverse();
			}
		}
	}

	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T t) {
		
	}

}
