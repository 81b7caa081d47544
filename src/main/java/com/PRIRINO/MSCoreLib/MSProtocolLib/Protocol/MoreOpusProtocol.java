/*
 * Parses a reply that lists more works. When the top-level status is "ok", it reads the results
 * object's total and its list of works into fields, putting an empty list in place of a null one
 * so callers can iterate it. Callers build it from the JSON text, call parse, then read the
 * getters; on any other status both fields keep their defaults.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**查询更多作品协议类
 * @description
 */
public class MoreOpusProtocol extends MSBaseProtocol{

	private int total;
	private List<OpusInfo> opusInfos;

	public MoreOpusProtocol(String jsonStr) throws JSONException {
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
					// A missing total key gives 0, because 0 is passed as the fallback.
					setTotal(MSJSONUtil.getInt(result, "total", 0));
					setOpusInfos(OpusInfo.getInstance(MSJSONUtil.getJSONArray(result, "list")));
					// getInstance gives null for an empty list; the callers read it as no comics.
					if(this.getOpusInfos() == null){
						setOpusInfos(new ArrayList<OpusInfo>());
					}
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

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<OpusInfo> getOpusInfos() {
		return opusInfos;
	}
	public void setOpusInfos(List<OpusInfo> opusInfos) {
		this.opusInfos = opusInfos;
	}
}
