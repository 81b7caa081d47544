/*
 * Parses ticket comments: on an "ok" status, parse stores results.total and the TicketCommentInfo
 * list built from results.list. When root is null, it returns early without setting status.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketCommentInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取优惠券评论内容
 * @ClassName: TicketCommentProtocol
 *
 */
public class TicketCommentProtocol extends MSBaseProtocol{

	private int total;
	private List<TicketCommentInfo> ticketCommentInfos;
	public TicketCommentProtocol(String JsonData)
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
			// The total defaults to 0 when absent and is not checked against the list length.
			setTotal(MSJSONUtil.getInt(result, "total", 0));
			// Whatever TicketCommentInfo.getInstance returns, null included, replaces the earlier
			// list.
			setTicketCommentInfos(TicketCommentInfo.getInstance(MSJSONUtil.getJSONArray(result, "list")));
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
	public List<TicketCommentInfo> getTicketCommentInfos() {
		return ticketCommentInfos;
	}
	public void setTicketCommentInfos(List<TicketCommentInfo> ticketCommentInfos) {
		this.ticketCommentInfos = ticketCommentInfos;
	}

}
