package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

/**
 * 抽奖奖品
 * 
 */
public class Prize {

	/*************** 返回字段 *********************/
	private int prize_id;// 奖品ID

	private String prize_name;// 奖品名称

	private int prize_type = -1;// 奖品类型

	/**
	 * getInstance never sets this, so a parsed Prize keeps the field default of 0.
	 */
	private int prize_num;// 中奖数量
	
	private String pic_path;//奖品图片

	private String des;// 描述

	/**
	 * 获取Prize对象
	 * 
	 * @param obj
	 * @return
	 */
	public static Prize getInstance(JSONObject obj) {
		// Returns null for a null obj. Otherwise it builds the Prize and also overwrites global
		// state from the same response: both account balances and the remaining draw count.
		// Parsing any prize JSON therefore changes AccountCache and CommonCache.
		Prize prizeInfo = null;
		if (obj != null) {
			prizeInfo = new Prize();
			prizeInfo.setPrize_id(MSJSONUtil.getInt(obj, "prize_id", 0));
			// 奖品类型
			int prize_type = MSJSONUtil.getInt(obj, "prize_type", -1);
			prizeInfo.setPrize_type(prize_type);
			
			//更新账户信息
			AccountCache.getAccountInfo().getUser_info().setMoney(MSJSONUtil.getInt(obj, "current_modou_total", 0));//魔豆
			// Both balances are written even when their keys are absent. 0 is passed as the
			// default, so the cache takes whatever this response yields.
			AccountCache.getAccountInfo().setMobi(MSJSONUtil.getInt(obj, "current_mobi_total", 0));//米币
			
			prizeInfo.setPrize_name(MSJSONUtil.getString(obj, "prize_name", "未知"));// 奖品名称
			
			int lastCount = MSJSONUtil.getInt(obj, "chance", 0);//剩余抽奖次数
			// Negative counts are stored as 0. For example, a chance of -3 is cached as 0.
			if(lastCount < 0){
				lastCount = 0;
			}
			CommonCache.setLastCount(lastCount);
			prizeInfo.setPic_path(MSJSONUtil.getString(obj, "pic_path", "未知"));//奖品图片地址
			prizeInfo.setDes(MSJSONUtil.getString(obj, "des", "未知"));
		}
		return prizeInfo;
	}

	/**
	 * @return prize_id
	 */
	public int getPrize_id() {
		return prize_id;
	}

	/**
	 * @param prize_id 要设置的 prize_id
	 */
	public void setPrize_id(int prize_id) {
		this.prize_id = prize_id;
	}

	/**
	 * @return prize_name
	 */
	public String getPrize_name() {
		return prize_name;
	}

	/**
	 * @param prize_name 要设置的 prize_name
	 */
	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}

	/**
	 * @return pic_path
	 */
	public String getPic_path() {
		return pic_path;
	}

	/**
	 * @param pic_path 要设置的 pic_path
	 */
	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	/**
	 * @return des
	 */
	public String getDes() {
		return des;
	}

	/**
	 * @param des 要设置的 des
	 */
	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * @return prize_type
	 */
	public int getPrize_type() {
		return prize_type;
	}

	/**
	 * @param prize_type 要设置的 prize_type
	 */
	public void setPrize_type(int prize_type) {
		this.prize_type = prize_type;
	}

	/**
	 * @return prize_num
	 */
	public int getPrize_num() {
		return prize_num;
	}

	/**
	 * @param prize_num 要设置的 prize_num
	 */
	public void setPrize_num(int prize_num) {
		this.prize_num = prize_num;
	}

	

	
}
