/*
 * Holds one comic the user has viewed (work id, episode id and address) and builds instances from
 * a JSON object or array. The array factory hands each element to the object factory.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述： 我见过的漫画信息
 */
public class ViewComic implements Serializable{
	
	private int opus_id;
	private int cont_id;
	private String url;	
	public ViewComic(int opus_id,int cont_id,String url){
		this.opus_id=opus_id;
		this.cont_id=cont_id;
		this.url=url;
	}
	public ViewComic(){
		
	}
	
	
	/**
	 * Always returns a non-null list, and a null or empty array gives an empty one. Each index
	 * adds exactly one ViewComic because the object factory never returns null, so a list of 3
	 * elements gives 3 entries.
	 */
	public static List<ViewComic> getInstance(JSONArray jsonArr){
		List<ViewComic> list=new ArrayList<ViewComic>();
		if(jsonArr!=null&&jsonArr.length()>0){
			for(int i=0;i<jsonArr.length();i++){
				list.add(getInstance(MSJSONUtil.getJSONObject(jsonArr, i)));
			}
			return list;
		}
		else{
			return list;
		}
	}
	
	/**
	 * A null object still yields a ViewComic, but its fields stay at 0, 0 and null. A present
	 * object that lacks "opus_id" gets the -1 passed here as default instead.
	 */
	public static ViewComic getInstance(JSONObject json) {
		ViewComic comic=new ViewComic();
		if(json!=null){
			comic.setOpus_id(MSJSONUtil.getInt(json, "opus_id", -1));
			comic.setCont_id(MSJSONUtil.getInt(json, "cont_id", -1));
			comic.setUrl(MSJSONUtil.getString(json, "url", null));
		}
		return comic;
	}
	/**
	 * 作品id
	 * @return
	 */
	public int getOpus_id() {
		return opus_id;
	}
	public void setOpus_id(int opusId) {
		opus_id = opusId;
	}
	/**
	 * 选集id
	 * @return
	 */
	public int getCont_id() {
		return cont_id;
	}
	public void setCont_id(int contId) {
		cont_id = contId;
	}
	/**
	 * 地址
	 * @return
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	

}
