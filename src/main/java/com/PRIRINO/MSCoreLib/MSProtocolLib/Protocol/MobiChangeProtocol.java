/*
 * Parses a list of Mobi records. For an "ok" status, parse() stores results.total with 0 as the
 * default and the list that Mobi.getInstance builds from results.list, then calls the empty
 * traverse() hook.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mobi;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobiChangeProtocol  extends MSBaseProtocol{
	private int total;
	private List<Mobi> mobis;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Mobi> getMobis() {
		return mobis;
	}

	public void setMobis(List<Mobi> mobis) {
		this.mobis = mobis;
	}

	public MobiChangeProtocol(String jsonstring) throws JSONException 
	{
		super(jsonstring);
	}

	@Override
	public
	void parse()
	{
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (this.status != null && this.status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				this.setTotal(MSJSONUtil.getInt(results, "total", 0));
				this.setMobis(Mobi.getInstance(MSJSONUtil.getJSONArray(results, "list")));
				// traverse() runs only after both total and mobis are set, so code placed there
				// can read them.
				traverse();
			}
		}
	}

	@Override
	public
	void traverse()
	{
	}

	@Override
	public <T> void traverse(T obj) 
	{
	}

	
}
