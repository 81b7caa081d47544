/*
 * Parses talk messages: on an "ok" status, parse stores results.total and the TalkMessage list
 * built from results.list, both read through getters.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TalkMessage;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取回复信息协议包
 * @ClassName: TalkMessageProtocol
 *
 */
public class TalkMessageProtocol extends MSBaseProtocol{

	private int total;
	private List<TalkMessage> msgList;
	public TalkMessageProtocol(String JsonData)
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
			// A missing total reads as 0; it is read independently of the list.
			setTotal(MSJSONUtil.getInt(result, "total", 0));
			List<TalkMessage> msgList = TalkMessage.getInstance(MSJSONUtil.getJSONArray(result, "list"));
			// Unlike the sync protocol, the list is stored even when it is null or empty,
			// replacing any earlier one.
			setMsgList(msgList);
		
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
	public List<TalkMessage> getMsgList() {
		return msgList;
	}
	public void setMsgList(List<TalkMessage> msgList) {
		this.msgList = msgList;
	}

}
