/*
 * Reads only the top-level status and msg of a reply that has no results body; both traverse
 * methods do nothing.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;

/**普通协议类，没有results类型
 * @description
 */
public class NormalProtocol extends MSBaseProtocol{

	public NormalProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if(root != null){
			// 得到最外层status状态。
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// msg is stored whatever the status, so error text from a failed reply stays readable.
			setMsg(MSJSONUtil.getString(root, "msg", null));
		}
	}

	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T obj) {
		
	}
}
