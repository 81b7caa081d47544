/*
 * Parses a private-message reply. On an "ok" status it reads the total and converts the results
 * list into PrivateMessage objects, which the getters then expose.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PrivateMessage;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**查寻私信协议类
 * @description
 */
public class PrivateMsgProtocol extends MSBaseProtocol{

	/**
	 * Starts at 0 and stays 0 unless an ok reply sets it.
	 */
	private int total = 0;
	private List<PrivateMessage> msgList;
	public PrivateMsgProtocol(String jsonStr) throws JSONException {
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
					setTotal(MSJSONUtil.getInt(result, "total", 0));
					// This local variable shadows the field of the same name; the field is filled
					// only by the setMsgList call on the next line.
					List<PrivateMessage>  msgList = PrivateMessage.getInstance(MSJSONUtil.getJSONArray(result, "list"));
					setMsgList(msgList);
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

	public List<PrivateMessage> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<PrivateMessage> msgList) {
		this.msgList = msgList;
	}

}
