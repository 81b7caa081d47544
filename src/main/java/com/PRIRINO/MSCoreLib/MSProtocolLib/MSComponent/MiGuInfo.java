/*
 * Wraps the list of billing-point items found under the "productInfo" key of one JSON object,
 * delegating the parsing of the items to MiGuIten.getInstance.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiGuInfo {
	/**
	 * 计费点集合
	 */
	private List<MiGuIten> miGuItens;

	public MiGuInfo() {
		super();
	}

	public MiGuInfo(List<MiGuIten> miGuItens) {
		super();
		this.miGuItens = miGuItens;
	}

	/**
	 * A non-null object always yields an instance. miGuItens is set only when productInfo is a
	 * non-empty array and otherwise stays null, so callers must check the list as well as the
	 * object.
	 */
	public static MiGuInfo getInstance(JSONObject object) {
		MiGuInfo miGuInfo = null;
		if (object != null) {
			miGuInfo = new MiGuInfo();
			JSONArray array = MSJSONUtil.getJSONArray(object, "productInfo");
			if (array != null && array.length() > 0) {
				miGuInfo.setMiGuItens(MiGuIten.getInstance(array));
			}
		}
		return miGuInfo;
	}

	public List<MiGuIten> getMiGuItens() {
		return miGuItens;
	}

	public void setMiGuItens(List<MiGuIten> miGuItens) {
		this.miGuItens = miGuItens;
	}

}
