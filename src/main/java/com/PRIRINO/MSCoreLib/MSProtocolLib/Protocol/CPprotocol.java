/*
 * Parses the CP list reply. On an "ok" status it stores the total count and the CPinfo list from
 * results.list, then calls traverse, which is empty here.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CPinfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：获取CP列表
 */
public class CPprotocol extends MSBaseProtocol {
	
	private int  total;
	private List<CPinfo> cPinfos;

	public CPprotocol(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if(root != null){
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if(status != null && status.equals("ok")){
				JSONObject json=MSJSONUtil.getJSONObject(root, "results");
				// The server's count, default 0, is read on its own and is not derived from the
				// size of the list below.
				this.setTotal(MSJSONUtil.getInt(json, "total", 0));
				this.setcPinfos(CPinfo.getInstance(MSJSONUtil.getJSONArray(json, "list")));
				this.traverse();
			}
		}
	}

	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T data) {
		
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<CPinfo> getcPinfos() {
		return cPinfos;
	}

	public void setcPinfos(List<CPinfo> cPinfos) {
		this.cPinfos = cPinfos;
	}
	

}
