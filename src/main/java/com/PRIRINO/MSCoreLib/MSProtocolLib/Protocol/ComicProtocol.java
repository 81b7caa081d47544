/*
 * Parses the list of all works from results.opus into ComicInfo objects and stores them only when
 * status equals "ok".
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：  获取所有作品
 */
public class ComicProtocol extends MSBaseProtocol {

	/** 漫画作品列表 */
	private List<ComicInfo> comicInfos;

	public ComicProtocol(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root,
					"status", "fail"));
			if (status != null && status.equals("ok")) {
				JSONObject json = MSJSONUtil.getJSONObject(root,
						"results");
				// Works are read from the "opus" key. Building the list into a local first keeps
				// the field unset until the factory returns, and it stays null for any other
				// status.
				List<ComicInfo> comics = ComicInfo.getInstance(MSJSONUtil
						.getJSONArray(json, "opus"));
				this.setComicInfos(comics);
			}
		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T data) {

	}

	public List<ComicInfo> getComicInfos() {
		return comicInfos;
	}

	public void setComicInfos(List<ComicInfo> comicInfos) {
		this.comicInfos = comicInfos;
	}

}
