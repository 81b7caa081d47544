/*
 * Parses suggested search words from results.keys into SuggestList on an "ok" status; the isParse
 * flag makes an overlapping call on the same instance wait instead of parsing again.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联想词
 * @ClassName: SearchSuggestProtocol
 *
 */
public class SearchSuggestProtocol extends MSBaseProtocol{

	private List<String> SuggestList;
	private volatile boolean isParse = false;
	public SearchSuggestProtocol(String JsonData)
			throws JSONException {
		super(JsonData);
	}
	@Override
	public void parse() {

		if(root == null){
			isParse = false;
			return;
		}
		setStatus(MSJSONUtil.getString(root, "status", "fail"));
		// another parse is running: wait for it to finish
		boolean running;
		// Tested and set in one locked step, so only the caller that found the flag false parses.
		synchronized(this){
			running = isParse;
			isParse = true;
		}
		if(running){
			// A waiting caller sleeps in 1000 ms steps until the flag clears, then returns;
			// interrupts are printed and the wait continues.
			while(isParse){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		isParse = true;
		if(status == null){
			isParse = false;
			return;
		}
		if(status.equals("ok")){
			JSONObject results = MSJSONUtil.getJSONObject(root, "results");
			List<String> strings = new ArrayList<String>();
			JSONArray array = MSJSONUtil.getJSONArray(results, "keys");
			// A missing or empty keys array leaves SuggestList at its earlier value instead of an
			// empty list.
			if(array != null && array.length() > 0){
				for(int i = 0; i < array.length(); i++){
					strings.add(MSJSONUtil.getString(array,i,null));
				}
				setSuggestList(strings);
			}
			
			traverse();
		}
		isParse = false;
	
	}
	@Override
	public void traverse() {
		
	}
	@Override
	public <T> void traverse(T obj) {
		
	}
	public List<String> getSuggestList() {
		return SuggestList;
	}
	public void setSuggestList(List<String> suggestList) {
		SuggestList = suggestList;
	}

}
