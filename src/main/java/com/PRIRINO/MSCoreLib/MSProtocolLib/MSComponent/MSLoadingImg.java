/*
 * Holds a startup loading image's number and address, filled from one JSON object by getInstance.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

/**
 * 启动loading图：图片编号和图片地址。
 */
public class MSLoadingImg {

	/**
	 * 图片编号
	 */
	private int imgid = -1;
	/**
	 * 图片地址
	 */
	private String imgurl = null;

	/**
	 * Returns null for a null object.
	 */
	public static MSLoadingImg getInstance(JSONObject obj) {
		MSLoadingImg img = null;
		if (obj != null) {
			img = new MSLoadingImg();
			// A missing imgid falls back to -1, the same as the field's initial value, so -1 means
			// no number was given.
			img.setImgid(MSJSONUtil.getInt(obj, "imgid", -1));
			img.setImgurl(MSJSONUtil.getString(obj, "imgurl", null));
		}
		return img;
	}

	public int getImgid() {
		return imgid;
	}

	public void setImgid(int imgid) {
		this.imgid = imgid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
