/*
 * Parses a page of opus search results in the same shape as the comment search: parse takes the
 * status from the inherited root object and, only on "ok", fills opus_begin, opus_total and
 * opus_list from the results object, with OpusInfo.getInstance turning the JSON array into a list.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多漫画搜索结果处理协议
 * @ClassName: SearchResultMoreOpusProtocol
 *
 */
public class SearchResultMoreOpusProtocol extends MSBaseProtocol{

	private int opus_total;
	private int opus_begin;
	private List<OpusInfo> opus_list;
	public SearchResultMoreOpusProtocol(String JsonData)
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
		// On any status other than "ok" the fields keep their earlier values; missing numeric keys
		// become 0 rather than raising an error.
		if(status.equals("ok")){
			JSONObject result = MSJSONUtil.getJSONObject(root, "results");
			setOpus_begin(MSJSONUtil.getInt(result, "opus_begin", 0));
			setOpus_total(MSJSONUtil.getInt(result, "opus_total", 0));
			setOpus_list(OpusInfo.getInstance(MSJSONUtil.getJSONArray(result, "opus_list")));
		}
	}
	@Override
	public void traverse() {
		
	}
	@Override
	public <T> void traverse(T obj) {
		
	}
	public int getOpus_total() {
		return opus_total;
	}
	public void setOpus_total(int opus_total) {
		this.opus_total = opus_total;
	}
	public int getOpus_begin() {
		return opus_begin;
	}
	public void setOpus_begin(int opus_begin) {
		this.opus_begin = opus_begin;
	}
	public List<OpusInfo> getOpus_list() {
		return opus_list;
	}
	public void setOpus_list(List<OpusInfo> opus_list) {
		this.opus_list = opus_list;
	}
	/**
	 * Builds a one-line debug string of the three parsed fields.
	 */
	@Override
	public String toString() {
		return "SearchResultMoreProtocol [opus_total=" + opus_total
				+ ", opus_begin=" + opus_begin + ", opus_list=" + opus_list
				+ "]";
	}

}
