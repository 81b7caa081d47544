/*
 * Parses an address lookup reply into the static MSGoogleMapCache instead of into fields of this
 * object. parse() takes the first element of the "results" array, stores its formatted_address,
 * passes one GoogleMap per entry of address_components to the cache, and then calls traverse(),
 * which logs the cached values. Because the data lives in a shared cache, every parsed instance
 * writes to the same place.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GoogleMap;
import com.PRIRINO.cache.MSGoogleMapCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌地图地址信息协议解析
 * 
 */
public class GoogleMapProtocol extends MSBaseProtocol {

	public GoogleMapProtocol(String jsonString) throws JSONException {
		super(jsonString);
	}

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// The comparison ignores case, so "OK" and "ok" both pass, and a null status simply
			// fails equalsIgnoreCase without throwing.
			if ("OK".equalsIgnoreCase(status)) {
				JSONArray arr = MSJSONUtil.getJSONArray(root, "results");
				if (null != arr) {
					// Only index 0 is used; any further results are ignored.
					JSONObject results = MSJSONUtil.getJSONObject(arr, 0);
					if (null != results) {
						MSGoogleMapCache
								.setFormatted_address(MSJSONUtil.getString(
										results, "formatted_address", null));
						JSONArray addr_arr = MSJSONUtil.getJSONArray(results,
								"address_components");
						if (null != addr_arr && addr_arr.length() > 0) {
							// One append call per array element, in array order.
							for (int i = 0; i < addr_arr.length(); i++) {
								MSGoogleMapCache.append(GoogleMap
										.getInstance(MSJSONUtil.getJSONObject(
												addr_arr, i)));
							}
						}
					}
				}
			}
			// traverse() runs whenever root exists, even when status is not "OK", so it logs
			// whatever the cache already holds.
			traverse();
		}
	}

	private final static String LOGTAG = "MSGoogleMapProtocol";

	@Override
	public void traverse() {
		MSLog.e(LOGTAG, "遍历开始");
		MSLog.v(LOGTAG,
				"formatted_address:"
						+ MSGoogleMapCache.getFormatted_address());
		// The null test sits in the loop condition and is repeated on every pass, so a null list
		// ends the loop at once.
		for (int i = 0; (null != MSGoogleMapCache.address_components)
				&& (i < MSGoogleMapCache.address_components.size()); i++) {
			GoogleMap mMSAdsImg = MSGoogleMapCache.address_components.get(i);
			MSLog.v(LOGTAG, "longname:" + mMSAdsImg.getLong_name());
			MSLog.v(LOGTAG, "shortname:" + mMSAdsImg.getShort_name());
			// A null types list is logged as length 0.
			MSLog.v(LOGTAG, "types的长度:"
					+ (mMSAdsImg.types == null ? 0 : mMSAdsImg.types.size()));
		}
		MSLog.e(LOGTAG, "遍历结束");
	}

	@Override
	public <T> void traverse(T t) {

	}
}
