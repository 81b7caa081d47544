/*
 * For an "ok" reply, parse() passes the whole results object to MiGuInfo.getInstance and keeps the
 * object it returns. On any other status miGuInfo keeps its earlier value, which is null on a
 * fresh instance.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MiGuInfo;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MiGuProtocol extends MSBaseProtocol{

	private MiGuInfo miGuInfo;

	public MiGuInfo getMiGuInfo() {
		return miGuInfo;
	}

	public void setMiGuInfo(MiGuInfo miGuInfo) {
		this.miGuInfo = miGuInfo;
	}

	public MiGuProtocol(String jsonstring) throws JSONException {
		super(jsonstring);
	}

	@Override
	public void parse()	{
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if(this.status != null && this.status.equals("ok")){
				// results itself, not a key nested inside it, is the input to
				// MiGuInfo.getInstance.
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				this.setMiGuInfo(MiGuInfo.getInstance(results));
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
