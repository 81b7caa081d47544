/*
 * Parses a search response into a single SearchResult, using the isParse flag so that when two
 * calls on one instance overlap, only the first builds it.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SearchResult;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果处理协议
 * 
 * @ClassName: SearchResultProtocol
 * 
 */
public class SearchResultProtocol extends MSBaseProtocol {

	private SearchResult result;
	private volatile boolean isParse = false;

	public SearchResultProtocol(String JsonData) throws JSONException {
		super(JsonData);
	}

	@Override
	public void parse() {
		if (root == null) {
			isParse = false;
			return;
		}
		setStatus(MSJSONUtil.getString(root, "status", "fail"));
		// another parse is running: wait for it to finish
		boolean running;
		// Reading and setting the flag under one lock means only the caller that found it clear
		// goes on to parse.
		synchronized (this) {
			running = isParse;
			isParse = true;
		}
		if (running) {
			// A later caller polls every 1000 ms until the flag clears, then returns without
			// parsing; an interrupt only prints a stack trace and the loop goes on.
			while (isParse) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		isParse = true;
		if (status == null) {
			isParse = false;
			return;
		}
		if (status.equals("ok")) {
			JSONObject result = MSJSONUtil.getJSONObject(root, "results");
			SearchResult searchResult = SearchResult.getInstance(result);
			setResult(searchResult);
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

	public SearchResult getResult() {
		return result;
	}

	public void setResult(SearchResult result) {
		this.result = result;
	}

}
