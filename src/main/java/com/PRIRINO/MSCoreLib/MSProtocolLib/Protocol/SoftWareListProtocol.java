/*
 * Parses a software list response: on an "ok" status, parse stores results.current_time as text
 * and, from the adverts object, the GameInfo list and its total as built by GameList.getInstance.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameList;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取软件列表协议
 * @ClassName: SoftWareListProtocol
 *
 */
public class SoftWareListProtocol extends MSBaseProtocol{

	private List<GameInfo> softList;
	private int total;
	private String current_time;
	public SoftWareListProtocol(String JsonData)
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
			JSONObject results = MSJSONUtil.getJSONObject(root, "results");
			// Kept as the raw string; a missing key gives null.
			setCurrent_time(MSJSONUtil.getString(results, "current_time", null));
			GameList list = GameList.getInstance(MSJSONUtil.getJSONObject(results, "adverts"));
			// If GameList.getInstance returns null, softList and total keep their previous values,
			// null and 0 on a new instance, while current_time is still updated.
			if(list != null){
				setSoftList(list.getGameList());
				setTotal(list.getTotal());
			}
			// Still called when no list was built.
			traverse();
		}
	
	}
	@Override
	public void traverse() {
		
	}
	@Override
	public <T> void traverse(T obj) {
		
	}
	public List<GameInfo> getSoftList() {
		return softList;
	}
	public void setSoftList(List<GameInfo> softList) {
		this.softList = softList;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public String getCurrent_time() {
		return current_time;
	}
	public void setCurrent_time(String current_time) {
		this.current_time = current_time;
	}

}
