/*
 * Collects the hot search keywords from an ok response and publishes them to the shared common
 * cache instead of keeping them in a field.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索热词
 */
public class SearchHotKeyProtocol extends MSBaseProtocol{

	public SearchHotKeyProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if(root!=null){
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if(status!=null&&status.equals("ok")){
				JSONObject result=MSJSONUtil.getJSONObject(root, "results");
				JSONArray hotKeyArray = MSJSONUtil.getJSONArray(result, "hotkey");
				List<String> keyList = new ArrayList<String>();
				// An absent or empty hotkey array leaves the cached list untouched. Otherwise
				// every element is added in order, each read with null as its fallback.
				if(hotKeyArray!=null && hotKeyArray.length()>0){
					for (int i = 0; i < hotKeyArray.length(); i++) {
						String hotKey = MSJSONUtil.getString(hotKeyArray, i, null);
						keyList.add(hotKey);
					}
					CommonCache.setHotKey(keyList);
				}
			}
		}
	}

	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T obj) {
		
	}
}
