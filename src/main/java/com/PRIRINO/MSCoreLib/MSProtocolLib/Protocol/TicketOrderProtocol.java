/*
 * Parses a ticket-order list response into a count and a list. Once parse is called on the
 * constructed object, a status of "ok" leads it into "results": it reads "total" as an int, with 0
 * passed as fallback, and hands the "list" array to TicketOrderInfo.getInstance. Any other status
 * leaves the count at 0 and the list null.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketOrderInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票订单列表
 *
 */
public class TicketOrderProtocol extends MSBaseProtocol {

	private int total;
	
	/**
	 * Set only by parse on an "ok" status or by the setter, so it is null before either runs.
	 */
	private List<TicketOrderInfo> ticketOrderInfos;

	public TicketOrderProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (root != null) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (status != null && status.equals("ok")) {
				JSONObject result = MSJSONUtil.getJSONObject(root, "results");
				setTotal(MSJSONUtil.getInt(result, "total", 0));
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
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<TicketOrderInfo> getTicketOrderInfos() {
		return ticketOrderInfos;
	}

	public void setTicketOrderInfos(List<TicketOrderInfo> ticketOrderInfos) {
		this.ticketOrderInfos = ticketOrderInfos;
	}
}
