/*
 * Parses a version update response: on an "ok" status, parse builds an MSUpdate from the update
 * object nested in results and keeps it for getMsUpdate.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSUpdate;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;

/**
 * 版本更新接口协议
 * @ClassName: SoftUpdateProtocol
 *
 */
public class SoftUpdateProtocol extends MSBaseProtocol{

	private MSUpdate msUpdate = null;
	public SoftUpdateProtocol(String JSONString)
			throws JSONException {
		super(JSONString);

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
			// Both lookups go through MSJSONUtil, so whatever the first getJSONObject returns for
			// results is passed straight to the second without a check here.
			setMsUpdate(MSUpdate.getInstance(MSJSONUtil.getJSONObject(MSJSONUtil.getJSONObject(root, "results"), "update")));
			
			traverse();
		}
	}

	@Override
	public void traverse() {
			
	}

	@Override
	public <T> void traverse(T obj) {
		
	}

	public MSUpdate getMsUpdate() {
		return msUpdate;
	}

	public void setMsUpdate(MSUpdate msUpdate) {
		this.msUpdate = msUpdate;
	}

}
