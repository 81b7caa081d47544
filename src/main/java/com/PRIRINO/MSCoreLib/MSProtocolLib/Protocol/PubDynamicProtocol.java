/*
 * Parses the pub dynamics reply. When status is ok it reads the total, the pub list and the banner
 * list from results, then calls traverse, which is empty here.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PubInfo;
import com.PRIRINO.View.banner.BannerData;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊吧动态协议：聊吧列表(第一项为综合聊吧)、总数和广场banner。
 */
public class PubDynamicProtocol extends MSBaseProtocol {
	/** 聊吧总数 */
	private int total;
	/** 聊吧列表 */
	private List<PubInfo> pubInfos;
	/** 广场banner */
	private List<BannerData> banners;

	public PubDynamicProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (root != null) {
			// A missing status becomes "fail", so only an explicit "ok" reaches the results
			// branch. Unlike WeiXinPayProtocol, msg is not read here.
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (status != null && status.equals("ok")) {
				// Turning the lists into objects is left to PubInfo and BannerData. When status is
				// not ok, total stays 0 and both lists stay null.
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				setTotal(MSJSONUtil.getInt(results, "total", 0));
				setPubInfos(PubInfo.getInstance(MSJSONUtil.getJSONArray(results, "list")));
				setBanners(BannerData.getInstance(MSJSONUtil.getJSONArray(results, "banners")));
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

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<PubInfo> getPubInfos() {
		return pubInfos;
	}

	public void setPubInfos(List<PubInfo> pubInfos) {
		this.pubInfos = pubInfos;
	}

	public List<BannerData> getBanners() {
		return banners;
	}

	public void setBanners(List<BannerData> banners) {
		this.banners = banners;
	}
}
