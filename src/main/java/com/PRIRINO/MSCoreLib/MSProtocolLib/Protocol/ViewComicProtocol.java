/*
 * Parses a comic viewing response into two integers, mobi and mobi_change, and a list of ViewComic
 * items. All three are read from "results" only when status is "ok", with 0 as fallback for both
 * integers. parse ends by calling traverse, which does nothing. Until parse succeeds, the getters
 * return 0 and null.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewComicProtocol extends MSBaseProtocol {
	private int mobi_change;
	private int mobi;
	/**
	 * Unlike the other fields this one carries an m prefix, and its accessors are getViewComics
	 * and setViewComics.
	 */
	private List<ViewComic> mViewComics;

	public ViewComicProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (root != null) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (status != null && status.equals("ok")) {
				JSONObject resultsJsonObject = MSJSONUtil.getJSONObject(root,
						"results");
				setMobi_change(MSJSONUtil.getInt(resultsJsonObject,
						"mobi_change", 0));
				setMobi(MSJSONUtil.getInt(resultsJsonObject, "mobi", 0));
				setViewComics(ViewComic.getInstance(MSJSONUtil.getJSONArray(
						resultsJsonObject, "list")));
				traverse();
			}
		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T t) {

	}

	public int getMobi_change() {
		return mobi_change;
	}

	public void setMobi_change(int mobi_change) {
		this.mobi_change = mobi_change;
	}

	public int getMobi() {
		return mobi;
	}

	public void setMobi(int mobi) {
		this.mobi = mobi;
	}

	public List<ViewComic> getViewComics() {
		return mViewComics;
	}

	public void setViewComics(List<ViewComic> viewComics) {
		this.mViewComics = viewComics;
	}

}
