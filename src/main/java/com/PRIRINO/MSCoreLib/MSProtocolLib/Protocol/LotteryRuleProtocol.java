/*
 * Reads a lottery rule from a server reply. parse() records the status and, when it is "ok",
 * stores the rule string from results, then calls the empty traverse() hook.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryRuleProtocol  extends MSBaseProtocol{
	/** 抽奖规则字符串*/
	private String rule;
	
	public LotteryRuleProtocol(String jsonstring) throws JSONException {
		super(jsonstring);
	}

	/**
	 * 解析抽奖规则
	 * 
	 */
	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if(this.status != null && this.status.equals("ok")){
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				// null is passed as the default for rule. rule also stays null whenever the status
				// is not "ok", so callers of getRule() must handle null.
				this.setRule(MSJSONUtil.getString(results, "rule", null));
				traverse();
			}
		}
	}
	
	/**
	 * 遍历
	 */
	@Override
	public void traverse() {
	}

	@Override
	public <T> void traverse(T obj) {
	}

	/**
	 * 获取 rule <br>
	 *  @return rule rule
	 */
	public String getRule() {
		return rule;
	}

	/**
	 * 设置 rule <br>
	 *  @param rule rule
	 */
	public void setRule(String rule) {
		this.rule = rule;
	}
}
