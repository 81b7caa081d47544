/*
 * Parses the latest updates for collected works, turning results.new_favor into OpusInfo objects
 * when status is "ok".
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：获取收藏的最新信息
 */
public class CollectNewProtocol extends MSBaseProtocol {
	
	private List<OpusInfo> new_favor;

	public CollectNewProtocol(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (status != null && status.equals("ok")) {
				JSONObject json=MSJSONUtil.getJSONObject(root, "results");
				// Whether a missing array gives null or an empty list is up to OpusInfo's factory.
				// For any other status the field is never set and stays null.
				this.setNew_favor(OpusInfo.getInstance(MSJSONUtil.getJSONArray(json, "new_favor")));
			}
		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T data) {

	}

	public List<OpusInfo> getNew_favor() {
		return new_favor;
	}

	public void setNew_favor(List<OpusInfo> newFavor) {
		new_favor = newFavor;
	}
	

}
