/*
 * Wraps the reply to a moquan exchange. parse() records the status, builds a MoquanExchangeReturn
 * from results, and then calls the empty traverse() hook.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MoquanExchangeReturn;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MoquanExchangeReturnProtocol extends MSBaseProtocol{

	public MoquanExchangeReturnProtocol(String jsonstring) throws JSONException {
		super(jsonstring);
	}

	public MoquanExchangeReturn getMoquanExchangeReturn() {
		return moquanExchangeReturn;
	}

	public void setMoquanExchangeReturn(MoquanExchangeReturn moquanExchangeReturn) {
		this.moquanExchangeReturn = moquanExchangeReturn;
	}

	private MoquanExchangeReturn moquanExchangeReturn;
	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// Only a null status is rejected, so results is converted for "fail" replies as well
			// as "ok" ones. Callers need to look at the status to tell them apart.
			if(this.status != null){
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				this.setMoquanExchangeReturn(MoquanExchangeReturn.getInstance(results));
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

}
