/*
 * Parses a reply of recommended works. On an "ok" status it logs the raw results object, stores
 * its list of works with an empty list in place of null, and logs the first work's name when there
 * is one. traverse is not called from parse, and both traverse methods are empty.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**推荐作品协议类
 * @description
 */
public class OpusRecommendprotocol extends MSBaseProtocol{

	private static String LOGTAG = "OpusRecommendprotocol";
	private List<OpusInfo> opusInfos;

	public OpusRecommendprotocol(String jsonStr) throws JSONException {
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
					MSLog.d(LOGTAG, result.toString());
                    
					setOpusInfos(OpusInfo.getInstance(MSJSONUtil.getJSONArray(result, "list")));		
					// getInstance gives null for an empty list; the callers read it as no comics.
					if(this.getOpusInfos() == null){
						setOpusInfos(new ArrayList<OpusInfo>());
					}
					// The null check is already met by the substitution above; isEmpty is what
					// keeps get(0) from throwing on an empty list.
					if(this.getOpusInfos() != null && !this.getOpusInfos().isEmpty()){
						MSLog.d(LOGTAG, "getOpus_name = " + this.getOpusInfos().get(0).getOpus_name());
					}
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

	public List<OpusInfo> getOpusInfos() {
		return opusInfos;
	}

	public void setOpusInfos(List<OpusInfo> opusInfos) {
		this.opusInfos = opusInfos;
	}
	
}
