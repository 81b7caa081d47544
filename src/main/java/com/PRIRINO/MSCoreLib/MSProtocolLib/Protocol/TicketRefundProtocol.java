/*
 * Parses a refund query response into a list of TicketOrderInfo, the same item type the order list
 * uses. parse stores the status and, only on "ok", reads the "list" array under "results". Unlike
 * the order list it keeps no total. Until parse succeeds, the list getter returns null.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketOrderInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退票查询
 *
 */
public class TicketRefundProtocol extends MSBaseProtocol {


	private List<TicketOrderInfo> ticketOrderInfos;

	public TicketRefundProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (root != null) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (status != null && status.equals("ok")) {
				JSONObject result = MSJSONUtil.getJSONObject(root, "results");
				setTicketOrderInfos(TicketOrderInfo.getInstance(MSJSONUtil
								.getJSONArray(result, "list")));
			}
		}
	}
	
	@Override
	public void traverse() {
	}
	
	@Override
	public <T> void traverse(T t) {
	}

	public List<TicketOrderInfo> getTicketOrderInfos() {
		return ticketOrderInfos;
	}

	public void setTicketOrderInfos(List<TicketOrderInfo> ticketOrderInfos) {
		this.ticketOrderInfos = ticketOrderInfos;
	}
}
