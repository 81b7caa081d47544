/*
 * Turns a ticket-order-detail response into a total count and a list of TicketOrderDetailInfo
 * items. The constructor passes the JSON text to the base class, and a caller then runs parse.
 * parse reads the inherited root and status, and fills the fields only when status is "ok". Until
 * then the getters return 0 and null.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketOrderDetailInfo;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票订单明细
 *
 */
public class TicketOrderDetailProtocol extends MSBaseProtocol {

	private int total;
	
	private List<TicketOrderDetailInfo> ticketOrderInfos;

	public TicketOrderDetailProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (root != null) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// Any other status leaves total at 0 and the list null, including the "fail" value
			// passed as fallback when reading the key.
			if (status != null && status.equals("ok")) {
				JSONObject result = MSJSONUtil.getJSONObject(root, "results");
				MSLog.e("购票详情", "result == ???? " + result);
				setTotal(MSJSONUtil.getInt(result, "total", 0));
				setTicketOrderInfos(TicketOrderDetailInfo.getInstance(MSJSONUtil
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
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<TicketOrderDetailInfo> getTicketOrderInfos() {
		return ticketOrderInfos;
	}

	public void setTicketOrderInfos(List<TicketOrderDetailInfo> ticketOrderInfos) {
		this.ticketOrderInfos = ticketOrderInfos;
	}

}
