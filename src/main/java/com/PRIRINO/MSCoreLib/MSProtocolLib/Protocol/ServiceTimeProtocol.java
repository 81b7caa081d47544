/*
 * On an "ok" status, parse reads results.service_timestamp and stores both it and its offset from
 * the local clock in CommonCache.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器时间同步协议
 * @ClassName: ServiceTimeProtocol
 *
 */
public class ServiceTimeProtocol extends MSBaseProtocol{

	public ServiceTimeProtocol(String JsonData)
			throws JSONException {
		super(JsonData);
	}
	@Override
	public void parse() {
		if(root == null){
			return;
		}
		setStatus(MSJSONUtil.getString(root, "status", "fail"));
		if(status == null){
			return;
		}
		if(status.equals("ok")){
			JSONObject result = MSJSONUtil.getJSONObject(root, "results");
			long serviceTime = MSJSONUtil.getLong(result, "service_timestamp", 0L);
			CommonCache.setServiceTime(serviceTime);
			// The offset is server minus local: a server value of 1,005,000 read when the local
			// clock shows 1,000,000 gives 5,000; a missing timestamp reads as 0, giving a negative
			// offset.
			CommonCache.setDeltaTime(serviceTime - System.currentTimeMillis());
			traverse();
		}
	}
	@Override
	public void traverse() {

	}
	@Override
	public <T> void traverse(T obj) {
		
	}

}
