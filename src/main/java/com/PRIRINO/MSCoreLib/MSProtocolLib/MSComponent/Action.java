/*
 * Turns a JSON object into an action whose type decides what about_info holds, so readers of
 * getAbout_info must cast according to getType. The static getInstance is the parsing path; the
 * constructors and setters build an action directly, and the two-argument constructor can only
 * store a String.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

public class Action {

	private int type = 1;
	private Object about_info = null;
	
	public Action(){}
	
	public Action(int type, String about_info) {
		this.type = type;
		this.about_info = about_info;
	}
	
	/**
	 * Never returns null: a null obj yields type 1 with about_info null. Otherwise type passes 1
	 * as fallback, and about_info becomes a parsed OpusInfo, SubjectInfo, GameInfo or GodBeepInfo
	 * for types 1, 4, 5 and 11, a String for 2, 3 and 8, and keeps its null default for any other
	 * type.
	 */
	public static Action getInstance(JSONObject obj) {
		Action action = new Action();
		
		if (null != obj) {
			int type = MSJSONUtil.getInt(obj, "type", 1);
			action.setType(type);
			
			
			//动作对应信息
			if (type == 1) {
				//1:看漫画
				action.setAbout_info(OpusInfo.getInstance(MSJSONUtil.getJSONObject(obj, "about_info")));
			}else if (type == 2) {
				//2:看评论
				action.setAbout_info(MSJSONUtil.getString(obj, "about_info", null));
			} else if (type == 3) {
				//3:发动态
				action.setAbout_info(MSJSONUtil.getString(obj, "about_info", null));
			} else if (type == 4) {
				//4:话题精选
				action.setAbout_info(SubjectInfo.getInstance(MSJSONUtil.getJSONObject(obj, "about_info")));
			} else if (type == 5) {
				//5:元素连载游戏精选
				action.setAbout_info(GameInfo.getInstance(MSJSONUtil.getJSONObject(obj, "about_info")));
			} else if (type == 6) {
				//6:元素游戏精选
				
			} else if (type == 7) {
				//7:包含动作的元素游戏精选
				
			} else if (type == 8) {
				//8:系统消息
				action.setAbout_info(MSJSONUtil.getString(obj, "about_info", null));
			} else if (type == 9) {
				//9:系统消息（关于漫画）
				
			} else if (type == 11) {
				//11:卖萌精灵页面
				action.setAbout_info(GodBeepInfo.getInstance(MSJSONUtil.getJSONObject(obj, "about_info")));
			}
		}
		
		return action;
		
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Object getAbout_info() {
		return about_info;
	}
	public void setAbout_info(Object about_info) {
		this.about_info = about_info;
	}
	
}
