/*
 * Parses a reply holding a list of ContErrInfo entries and a total, filled by parse() from the
 * root object that MSBaseProtocol builds out of the constructor's JSON text. Any status other than
 * "ok" leaves the list null and total at 0.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContErrInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContErrListProtocol extends MSBaseProtocol {
	public ContErrListProtocol(String jsonString) throws JSONException {
		super(jsonString);
	}

	private List<ContErrInfo> contErrInfos;
	/** 总页数 */
	private int total;

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// Only an "ok" status reaches the results object; the list is converted before total
			// is read, and the traverse() called last has an empty body here.
			if (null != status && status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				setContErrInfos(ContErrInfo.getInstance(MSJSONUtil
						.getJSONArray(results, "list")));
				setTotal(MSJSONUtil.getInt(results, "total", 0));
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

	public List<ContErrInfo> getContErrInfos() {
		return contErrInfos;
	}

	public void setContErrInfos(List<ContErrInfo> contErrInfos) {
		this.contErrInfos = contErrInfos;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
