/*
 * Parses a response whose root, status and hook methods come from MSBaseProtocol. All parsing
 * happens in the constructor, and the overridden traverse and parse hooks are empty, so calling
 * them changes nothing.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigSaiTypeProtocol extends MSBaseProtocol{
	private int match_type;
	/**
	 * Stays null unless results.opus_ids is a non-empty array.
	 */
	private String[] opus_ids=null;


	public BigSaiTypeProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
		if(root!=null){
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// results is read only when status equals "ok". Otherwise match_type keeps 0 and
			// opus_ids stays null.
			if(status!=null && status.equals("ok")){
				JSONObject result=MSJSONUtil.getJSONObject(root, "results");
				setMatch_type(MSJSONUtil.getInt(result, "match_type", 0));
				JSONArray jsonArray=MSJSONUtil.getJSONArray(result, "opus_ids");
				if(jsonArray!=null && jsonArray.length()>0){
					String[] list=new String[jsonArray.length()];
					for(int i=0;i<jsonArray.length();i++){
						// Entries are copied in array order, with null passed as the fallback for
						// each one. For example, a three-element array gives a String[3].
						list[i]=MSJSONUtil.getString(jsonArray, i, null);
					}
					setOpus_ids(list);
				}
			}
		}
	}

	@Override
	public <T> void traverse(T obj) {

	}

	@Override
	public void traverse() {

	}

	@Override
	public void parse() {

	}

	public int getMatch_type() {
		return match_type;
	}

	public void setMatch_type(int match_type) {
		this.match_type = match_type;
	}

	public String[] getOpus_ids() {
		return opus_ids;
	}

	public void setOpus_ids(String[] opus_ids) {
		this.opus_ids = opus_ids;
	}

	@Override
	public String toString() {
		return "BigSaiTypeProtocol [match_type=" + match_type + ", opus_ids="
				+ Arrays.toString(opus_ids) + "]";
	}


}
