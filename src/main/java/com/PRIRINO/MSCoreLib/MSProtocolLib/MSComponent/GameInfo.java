/*
 * Holds one game entry and builds it from org.json data, either alone or as a list. The array form
 * of getInstance calls the object form for each element. The object form reads each scalar key
 * through MSJSONUtil and then copies the des_small_pic and des_big_pic string arrays into new
 * lists. Any field the parser does not set keeps its declared default: -1 for the id, null for the
 * strings and an empty list for each picture list. Parsing does not set status or progress;
 * callers update them through their setters. The class is Serializable, so instances can be
 * serialized.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏信息内容
 * 
 */
public class GameInfo implements Serializable {

	/**
	 * 应用编号
	 */
	private int advert_id = -1;
	/**
	 * 应用名字
	 */
	private String advert_name = null;
	/**
	 * 应用标签
	 */
	private String advert_mark = null;

	/**
	 * 列表图标
	 */
	private String icon_url = null;
	/**
	 * 排行图标
	 */
	private String list_pic = null;
	/**
	 * 游戏大小
	 */
	private long advert_size = 0;
	/**
	 * 描述图标 小
	 */
	private List<String> des_small_pic = new ArrayList<String>();
	/**
	 * 描述图片 大
	 */
	private List<String> des_big_pic = new ArrayList<String>();
	/**
	 * 应用介绍
	 */
	private String advert_des = null;
	/**
	 * 安装包名称
	 */
	private String soft_name = null;
	/**
	 * 应用介绍
	 */
	private String advert_remarks;
	/**
	 * 下载状态
	 */
	private int status;

	/**
	 * 应用价格
	 */
	private String one_price = null;
	/**
	 * 道具商品编号
	 */
	private String commodityId = null;
	/**
	 * 下载进度
	 */
	private double progress;

	/**
	 * Used by getInstance(JSONObject); every field holds its declared default until the setters
	 * run.
	 */
	public GameInfo() {
	}

	/**
	 * Assigns every field except status and progress, which stay 0. The two picture lists are
	 * stored by reference, so the caller's list objects are shared, and passing null replaces the
	 * empty default lists with null.
	 */
	public GameInfo(int advert_id, String advert_name, String advert_mark,
			String icon_url, String list_pic, long advert_size,
			List<String> des_small_pic, List<String> des_big_pic,
			String advert_des, String soft_name, String one_price,
			String commodityId, String advert_remarks) {
		super();
		this.advert_id = advert_id;
		this.advert_name = advert_name;
		this.advert_mark = advert_mark;
		this.icon_url = icon_url;
		this.list_pic = list_pic;
		this.advert_size = advert_size;
		this.des_small_pic = des_small_pic;
		this.des_big_pic = des_big_pic;
		this.advert_des = advert_des;
		this.soft_name = soft_name;
		this.one_price = one_price;
		this.commodityId = commodityId;
		this.advert_remarks = advert_remarks;

	}

	/**
	 * 排行榜列表对象
	 */
	public static List<GameInfo> getInstance(JSONArray objitems) {
		// Stays null, not an empty list, when the array is null or has no elements.
		List<GameInfo> mrtitems = null;
		if (objitems != null && objitems.length() > 0) {
			mrtitems = new ArrayList<GameInfo>();
			for (int i = 0; i < objitems.length(); i++) {
				// Each element goes through the single-object overload, which returns null for a
				// null object, so a null entry can be added to the list.
				mrtitems.add(getInstance(MSJSONUtil.getJSONObject(objitems, i)));
			}
		}
		return mrtitems;
	}

	public static GameInfo getInstance(JSONObject obj) {
		GameInfo mMSAdvert = null;
		if (obj != null) {
			mMSAdvert = new GameInfo();
			// The fallback -1 matches the field default for an unknown id.
			mMSAdvert.setAdvert_id(MSJSONUtil.getInt(obj, "advert_id", -1));
			mMSAdvert.setAdvert_name(MSJSONUtil.getString(obj, "advert_name",
					null));
			mMSAdvert.setAdvert_mark(MSJSONUtil.getString(obj, "advert_mark",
					null));
			// The fallback passed here is -1, so a parsed object without a usable advert_size
			// reports -1, while a bare new GameInfo() reports 0.
			mMSAdvert.setAdvert_size(MSJSONUtil.getLong(obj, "advert_size", -1));
			mMSAdvert.setIcon_url(MSJSONUtil.getString(obj, "icon_url", null));
			mMSAdvert.setList_pic(MSJSONUtil.getString(obj, "list_pic", null));
			mMSAdvert
					.setAdvert_des(MSJSONUtil.getString(obj, "advert_des", null));
			mMSAdvert.setSoft_name(MSJSONUtil.getString(obj, "soft_name", null));
			mMSAdvert.setOne_price(MSJSONUtil.getString(obj, "one_price", null));
			mMSAdvert.setCommodityId(MSJSONUtil.getString(obj, "commodityId",
					null));
			mMSAdvert.setAdvert_remarks(MSJSONUtil.getString(obj,
					"advert_remarks", null));

			// 小图
			JSONArray smallPic_Array = MSJSONUtil
					.getJSONArray(obj, "des_small_pic");
			// When this array is null or empty, the setter is skipped and the field keeps its
			// initial empty list, so des_small_pic is never null after parsing.
			if (smallPic_Array != null && smallPic_Array.length() > 0) {
				List<String> game_pic_list = new ArrayList<String>();
				for (int i = 0; i < smallPic_Array.length(); i++) {
					// Entries are read with a null fallback, so the list can hold null strings.
					game_pic_list.add(MSJSONUtil.getString(smallPic_Array, i,
							null));
				}
				mMSAdvert.setDes_small_pic(game_pic_list);
			}
			// 大图
			JSONArray bigPic_Array = MSJSONUtil.getJSONArray(obj, "des_big_pic");
			// Uses the same rule as the small pictures: the field keeps its empty list unless a
			// non-empty array arrives.
			if (bigPic_Array != null && bigPic_Array.length() > 0) {
				List<String> game_pic_list = new ArrayList<String>();
				for (int i = 0; i < bigPic_Array.length(); i++) {
					game_pic_list.add(MSJSONUtil.getString(bigPic_Array, i,
							null));
				}
				mMSAdvert.setDes_big_pic(game_pic_list);
			}
		}
		return mMSAdvert;
	}

	public int getAdvert_id() {
		return advert_id;
	}

	public void setAdvert_id(int advert_id) {
		this.advert_id = advert_id;
	}

	public String getAdvert_name() {
		return advert_name;
	}

	public void setAdvert_name(String advert_name) {
		this.advert_name = advert_name;
	}

	public String getOne_price() {
		return one_price;
	}

	public void setOne_price(String one_price) {
		this.one_price = one_price;
	}

	public String getAdvert_mark() {
		return advert_mark;
	}

	public void setAdvert_mark(String advert_mark) {
		this.advert_mark = advert_mark;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getList_pic() {
		return list_pic;
	}

	public void setList_pic(String list_pic) {
		this.list_pic = list_pic;
	}

	public long getAdvert_size() {
		return advert_size;
	}

	public void setAdvert_size(long advert_size) {
		this.advert_size = advert_size;
	}

	public List<String> getDes_small_pic() {
		return des_small_pic;
	}

	/**
	 * Replaces the list reference outright; passing null here drops the non-null list that parsing
	 * leaves in place.
	 */
	public void setDes_small_pic(List<String> des_small_pic) {
		this.des_small_pic = des_small_pic;
	}

	public List<String> getDes_big_pic() {
		return des_big_pic;
	}

	public void setDes_big_pic(List<String> des_big_pic) {
		this.des_big_pic = des_big_pic;
	}

	public String getAdvert_des() {
		return advert_des;
	}

	public void setAdvert_des(String advert_des) {
		this.advert_des = advert_des;
	}

	public String getSoft_name() {
		return soft_name;
	}

	public void setSoft_name(String soft_name) {
		this.soft_name = soft_name;
	}

	/**
	 * progress is not read from JSON; it stays 0.0 until a caller sets it.
	 */
	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public String getAdvert_remarks() {
		return advert_remarks;
	}

	public void setAdvert_remarks(String advert_remarks) {
		this.advert_remarks = advert_remarks;
	}

	/**
	 * status is not parsed; it holds 0 until setStatus is called.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
