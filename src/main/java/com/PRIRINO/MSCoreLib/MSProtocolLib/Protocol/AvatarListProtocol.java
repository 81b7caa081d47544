/*
 * Parses the avatar list reply into the static AvatarCache, replacing its contents, then logs
 * every cached address through traverse. Since the cache is class-level state, each successful
 * parse is what any reader of AvatarCache sees next.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.cache.AvatarCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：获取头像列表
 */
public class AvatarListProtocol extends MSBaseProtocol {

	private static final String LOGTAG = "AvatarListProtocol";

	public AvatarListProtocol(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if(root != null){
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if(status != null && status.equals("ok")){
				JSONObject json = MSJSONUtil.getJSONObject(root, "results");
				JSONArray array = MSJSONUtil.getJSONArray(json, "avatar_list");
				// The cache is cleared only when the array exists, so a reply without avatar_list
				// keeps the earlier entries. Entries are appended in array order, with null passed
				// as default for each.
				if (array != null) {
					AvatarCache.clear();
					for (int i = 0; i < array.length(); i++) {
						AvatarCache.append(MSJSONUtil.getString(array, i, null));
					}
				}
				this.traverse();
			}
		}
	}
	@Override
	public void traverse() {
		// Start and end markers are logged at error level, individual addresses at verbose level.
		MSLog.e(LOGTAG, "遍历开始");
		if (AvatarCache.urlpathpool != null) {
			for (String url : AvatarCache.urlpathpool) {
				MSLog.v(LOGTAG, "头像地址:" + url);
			}
		}
		MSLog.e(LOGTAG, "遍历结束");
	}

	@Override
	public <T> void traverse(T data) {
		
	}

}
