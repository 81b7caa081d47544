/*
 * Parses a server reply into a count and a list of ContErrDetail items; the constructor hands the
 * JSON text to MSBaseProtocol and parse() then fills the fields from its root object. Results are
 * read only when status is "ok"; on any other status total stays 0 and the list stays null.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContErrDetail;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContErrDetalProtocol extends MSBaseProtocol {
	public ContErrDetalProtocol(String jsonString) throws JSONException {
		super(jsonString);
	}

	private int total;
	private List<ContErrDetail> contErrDetails;

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// The null test comes before equals, so a missing status skips parsing instead of
			// throwing.
			if (null != status && status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				setContErrDetails(ContErrDetail.getInstance(MSJSONUtil
						.getJSONArray(results, "list")));
				setTotal(MSJSONUtil.getInt(results, "total", 0));
				// traverse() has an empty body in this class, so this call adds no work after the
				// fields are set.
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

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<ContErrDetail> getContErrDetails() {
		return contErrDetails;
	}

	public void setContErrDetails(List<ContErrDetail> contErrDetails) {
		this.contErrDetails = contErrDetails;
	}

}
