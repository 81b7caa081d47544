/*
 * Parses a weekly recommendation response into a list of WeekRecommend items. parse stores the
 * status and, only on "ok", converts the "recommendList" array inside "results" through
 * WeekRecommend.getInstance. No total or message is kept, and the list stays null on failure.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.WeekRecommend;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:本周推荐
 */
public class WeekRecommnedProtocol extends MSBaseProtocol {
	/** 本周推荐列表 **/
	private List<WeekRecommend> weekRecommends;

	public WeekRecommnedProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (this.root != null) {
			setStatus(MSJSONUtil.getString(this.root, "status", "fail"));
			if ((this.status != null) && (this.status.equals("ok"))) {
				JSONObject tempObj = MSJSONUtil.getJSONObject(this.root,
						"results");
				setWeekRecommends(WeekRecommend.getInstance(MSJSONUtil
						.getJSONArray(tempObj, "recommendList")));
			}
		}
	}

	/**
	 * Left empty, and parse does not call it.
	 */
	@Override
	public void traverse() {
	}

	@Override
	public <T> void traverse(T t) {

	}

	public List<WeekRecommend> getWeekRecommends() {
		return weekRecommends;
	}

	public void setWeekRecommends(List<WeekRecommend> weekRecommends) {
		this.weekRecommends = weekRecommends;
	}

}
