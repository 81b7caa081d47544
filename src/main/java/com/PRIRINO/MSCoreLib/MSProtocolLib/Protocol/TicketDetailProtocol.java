/*
 * Parses one ticket's details: on an "ok" status, parse hands the whole results object to
 * TicketInfo.getInstance and stores what it returns for getTicketInfo.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketInfo;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取优惠券详细内容
 * 
 * @ClassName: TicketDetailProtocol
 * 
 */
public class TicketDetailProtocol extends MSBaseProtocol {

	private TicketInfo ticketInfo;

	public TicketDetailProtocol(String JsonData) throws JSONException {
		super(JsonData);
	}

	@Override
	public void parse() {
		if (root == null) {
			return;
		}
		setStatus(MSJSONUtil.getString(root, "status", "fail"));
		if (status == null) {
			return;
		}
		if (status.equals("ok")) {
			JSONObject result = MSJSONUtil.getJSONObject(root, "results");
			// The results object itself is passed, not a nested key, unlike SubjectById, which
			// reads results.subject; other statuses leave ticketInfo unchanged.
			setTicketInfo(TicketInfo.getInstance(result));
		}
	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T obj) {

	}

	public TicketInfo getTicketInfo() {
		return ticketInfo;
	}

	public void setTicketInfo(TicketInfo ticketInfo) {
		this.ticketInfo = ticketInfo;
	}

}
