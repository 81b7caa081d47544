/*
 * Converts a JSON array of prize records into a list of MoquanPrizeInfo beans: getinstance loops
 * over the array and hands each element to getInstance, which copies eight keys into a fresh bean.
 * Unlike the MiGuIten and Mobi list builders, both branches here return the list, so a null or
 * empty array gives an empty list and never null.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoquanPrizeInfo {
	private int prizeType; // 奖品类型
	private int residuePrizeNum; // 奖品的剩余数量
	private int id;// 奖励的id
	/** 奖品名字 */
	private String name;
	/** 奖励对应的值 */
	private int lotteryCount;
	/** 奖励图片 */
	private String picPath;
	/** 备注 */
	private String des;
	/** 插入时间 */
	private String insert_time;

	public int getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
	}

	public int getResiduePrizeNum() {
		return residuePrizeNum;
	}

	public void setResiduePrizeNum(int residuePrizeNum) {
		this.residuePrizeNum = residuePrizeNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLotteryCount() {
		return lotteryCount;
	}

	public void setLotteryCount(int lotteryCount) {
		this.lotteryCount = lotteryCount;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}

	public static List<MoquanPrizeInfo> getinstance(JSONArray obj) {
		List<MoquanPrizeInfo> moquanPrizeInfos = new ArrayList<MoquanPrizeInfo>();
		if (obj != null && obj.length() > 0) {
			for (int i = 0; i < obj.length(); i++) {
				// Every element is added, so the list length equals the array length; three prize
				// objects give three beans in array order.
				moquanPrizeInfos.add(getInstance(MSJSONUtil.getJSONObject(obj,
						i)));
			}
		} else {
			return moquanPrizeInfos;
		}

		return moquanPrizeInfos;
	}

	public static MoquanPrizeInfo getInstance(JSONObject obj) {
		MoquanPrizeInfo moquanPrizeInfos = new MoquanPrizeInfo();
		if (obj != null) {
			// id and prize_type are given -1 as the third argument, the other ints 0 and the
			// strings null.
			moquanPrizeInfos.setId(MSJSONUtil.getInt(obj, "id", -1));
			moquanPrizeInfos.setName(MSJSONUtil.getString(obj, "name", null));
			// lotteryCount is filled from the key lottery_account, not lottery_count, so the key
			// must stay spelled as it is here.
			moquanPrizeInfos.setLotteryCount(MSJSONUtil.getInt(obj,
					"lottery_account", 0));
			moquanPrizeInfos.setPicPath(MSJSONUtil.getString(obj, "pic_path",
					null));
			moquanPrizeInfos.setDes(MSJSONUtil.getString(obj, "des", null));
			moquanPrizeInfos.setInsert_time(MSJSONUtil.getString(obj,
					"insert_time", null));

			moquanPrizeInfos.setResiduePrizeNum(MSJSONUtil.getInt(obj,
					"residue_prize_num", 0));
			moquanPrizeInfos.setPrizeType(MSJSONUtil.getInt(obj, "prize_type",
					-1));
		}
		return moquanPrizeInfos;
	}
}
