/*
 * Reads the transaction id from an ok payment response into a field. On any other status only the
 * status is set, and the id keeps its earlier value.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPayProtocol extends MSBaseProtocol{
	private String transationId;
	public SMSPayProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if(root!=null){
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// There is no overlap guard here, so each call parses straight through.
			if(status!=null&&status.equals("ok")){
				JSONObject result=MSJSONUtil.getJSONObject(root, "results");
				setTransationId(MSJSONUtil.getString(result, "transationId", null));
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

	public String getTransationId() {
		return transationId;
	}

	public void setTransationId(String transationId) {
		this.transationId = transationId;
	}

	

}
