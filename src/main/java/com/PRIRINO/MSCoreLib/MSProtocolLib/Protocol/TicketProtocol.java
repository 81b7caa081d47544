/*
 * Reads a ticket list response into a total and a list of TicketInfo objects. parse must run after
 * construction. It stores the status and, only for "ok", copies "total" from "results", with 0 as
 * the fallback value. It then builds the list from the "list" array.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票列表
 *
 */
public class TicketProtocol extends MSBaseProtocol {

	/**
	 * Read from its own "total" key rather than counted from the list, so nothing here keeps it
	 * equal to the list size.
	 */
	private int total;
	
	private List<TicketInfo> ticketInfos;

	public TicketProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (root != null) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (status != null && status.equals("ok")) {
				JSONObject result = MSJSONUtil.getJSONObject(root, "results");
				setTotal(MSJSONUtil.getInt(result, "total", 0));
				setTicketInfos(TicketInfo.getInstance(MSJSONUtil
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

	public List<TicketInfo> getTicketInfos() {
		return ticketInfos;
	}

	public void setTicketInfos(List<TicketInfo> ticketInfos) {
		this.ticketInfos = ticketInfos;
	}
}
