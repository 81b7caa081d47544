/*
 * Describes an advertisement image: its id, vertical and horizontal image URLs and a display time
 * in seconds. getInstance works by side effect and returns nothing. For each array element, it
 * adds the ad to MSNetCache and then writes it through DBManager, updating the stored record when
 * the id already exists and inserting a new one otherwise. A null or empty array does nothing, and
 * no DBManager is created in that case.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MyActivityManager;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSAdsImg {

	/**
	 * 广告编号
	 */
	private int adverts_id = -1;
	/**
	 * 竖版
	 */
	private String vimg_url = null;
	/**
	 * 横版
	 */
	private String himg_url = null;
	/**
	 * 持续时间
	 */
	private int show_seconds = 0;

	public MSAdsImg() {
	}

	public MSAdsImg(int adverts_id, String vimg_url, String himg_url,
			int show_seconds) {
		super();
		this.adverts_id = adverts_id;
		this.vimg_url = vimg_url;
		this.himg_url = himg_url;
		this.show_seconds = show_seconds;
	}

	public static void getInstance(JSONArray objitems) {
		if (objitems != null && objitems.length() > 0) {
			// Created once per call from the activity that MyActivityManager returns, and reused
			// for every element.
			DBManager mMSDBManager = new DBManager(MyActivityManager.getActvity());
			for (int i = 0; i < objitems.length(); i++) {
				JSONObject objitem = MSJSONUtil.getJSONObject(objitems, i);
				MSAdsImg mMSAdsImg = new MSAdsImg(MSJSONUtil.getInt(objitem,
						"adverts_id", -1), MSJSONUtil.getString(objitem,
						"vimg_url", null), MSJSONUtil.getString(objitem,
						"himg_url", null), MSJSONUtil.getInt(objitem,
						"show_seconds", 0));
				// The cache is updated before the database write, so the ad reaches the cache even
				// if the database step fails later.
				MSNetCache.addAds(mMSAdsImg);
				// Looks the ad up by adverts_id. An element with no id gets the fallback -1, so
				// every such element checks and updates the same id.
				if (mMSDBManager.isExistAdsImg(mMSAdsImg.getAdverts_id())) {
					mMSDBManager.updateAdsImg(mMSAdsImg);
				} else {
					mMSDBManager.insertAdsImg(mMSAdsImg);
				}
			}
		}
	}

	public int getAdverts_id() {
		return adverts_id;
	}

	public void setAdverts_id(int adverts_id) {
		this.adverts_id = adverts_id;
	}

	public String getVimg_url() {
		return vimg_url;
	}

	public void setVimg_url(String vimg_url) {
		this.vimg_url = vimg_url;
	}

	public String getHimg_url() {
		return himg_url;
	}

	public void setHimg_url(String himg_url) {
		this.himg_url = himg_url;
	}

	public int getShow_seconds() {
		return show_seconds;
	}

	public void setShow_seconds(int show_seconds) {
		this.show_seconds = show_seconds;
	}
}
