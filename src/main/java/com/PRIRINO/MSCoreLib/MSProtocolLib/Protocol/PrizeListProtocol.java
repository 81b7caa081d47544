/*
 * Parses a red-packet list reply. On an "ok" status it stores the PrizeInfo list in a field and
 * also writes the remaining chance count into the shared CommonCache, so that value outlives this
 * object.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PrizeInfo;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**红包信息集合协议
 * @description
 */
public class PrizeListProtocol extends MSBaseProtocol{

	@SuppressWarnings("unused")
	private static final String LOGTAG = "PrizeListProtocol";
	private List<PrizeInfo> prizeInfos;

	public PrizeListProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if(root != null){
			// 得到最外层status状态。
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if(status != null){
				if(status.equals("ok")){
					JSONObject result = MSJSONUtil.getJSONObject(root, "results");
					setPrizeInfos(PrizeInfo.getInstance(MSJSONUtil.getJSONArray(result, "list")));
					// A negative chance is clamped to 0 before it is cached: for example, -2
					// becomes 0 while 3 stays 3. An absent key also gives 0.
					int lastCount = MSJSONUtil.getInt(result, "chance", 0);
					if(lastCount < 0){
						lastCount = 0;
					}
					CommonCache.setLastCount(lastCount);
					traverse();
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

	public List<PrizeInfo> getPrizeInfos() {
		return prizeInfos;
	}
	public void setPrizeInfos(List<PrizeInfo> prizeInfos) {
		this.prizeInfos = prizeInfos;
	}
	
}
