/*
 * Wraps the "results" object of a reply into one DuibaUrl through its static factory, exposed by
 * getDuibaUrl() after parse().
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.DuibaUrl;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DuibaUrlProtocol extends MSBaseProtocol {

	private DuibaUrl duibaUrl;

	public DuibaUrl getDuibaUrl() {
		return duibaUrl;
	}

	public void setDuibaUrl(DuibaUrl duibaUrl) {
		this.duibaUrl = duibaUrl;
	}

	public DuibaUrlProtocol(String jsonString) throws JSONException {
		super(jsonString);
	}

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// Only a null status is ruled out, so DuibaUrl.getInstance also runs on "fail"
			// replies; what it yields for such a results object depends on that factory.
			if (null != status) {
				JSONObject result = MSJSONUtil.getJSONObject(root, "results");
				setDuibaUrl(DuibaUrl.getInstance(result));
				traverse();
			}
		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T t) {

	}

}
