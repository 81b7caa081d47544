/*
 * Extracts the modou_obtain object nested under results and converts it with
 * ModouObtain.getInstance. This happens only when the status is "ok", after which the empty
 * traverse() hook is called.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ModouObtain;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModouObtainProtocol extends MSBaseProtocol{

	private ModouObtain modouObtain;

	public ModouObtainProtocol(String jsonstring) throws JSONException {
		super(jsonstring);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (this.status != null && this.status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				// Unlike MiGuProtocol, it converts the nested object rather than results itself,
				// so the value comes from results.modou_obtain.
				JSONObject modouObtain = MSJSONUtil.getJSONObject(results,"modou_obtain");
				this.setModouObtain(ModouObtain.getInstance(modouObtain));
				traverse();
			}
		}
	}

	@Override
	public void traverse() {
	}

	@Override
	public <T> void traverse(T obj) {
	}

	public ModouObtain getModouObtain() {
		return modouObtain;
	}

	public void setModouObtain(ModouObtain modouObtain) {
		this.modouObtain = modouObtain;
	}
	
}
