/*
 * Parses a paged list of marks. For an "ok" status, parse() reads results.total with 0 as the
 * default and hands results.list to Mark.getInstance to build the list. The getters return
 * whatever the last parse stored.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mark;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkProtocol extends MSBaseProtocol{
	/**
	 * Null until a successful parse. Any status other than "ok" leaves both marks and total
	 * untouched.
	 */
	private List<Mark> marks;
	private int total;
			
	public List<Mark> getMarks() {
		return marks;
	}

	public void setMarks(List<Mark> marks) {
		this.marks = marks;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public MarkProtocol(String jsonstring) throws JSONException {
		super(jsonstring);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if(this.status != null && this.status.equals("ok")){
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				this.setTotal(MSJSONUtil.getInt(results, "total", 0));
				this.setMarks(Mark.getInstance(MSJSONUtil.getJSONArray(results, "list")));
			}
		}
	}

	@Override
	public void traverse() {
	}

	@Override
	public <T> void traverse(T obj) {
	}

}
