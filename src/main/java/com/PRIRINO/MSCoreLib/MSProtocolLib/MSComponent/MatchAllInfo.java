/*
 * Parses an array of paired-match records, each pairing two authors with two works, plus two int
 * status flags and start and end time strings. Each record is created with the implicit
 * no-argument constructor and filled field by field through setters. The nested author and work
 * objects are delegated to AuthorInfo.getInstance and OpusInfo.getInstance. Because the class is
 * Serializable, any non-null AuthorInfo or OpusInfo it holds must also be serializable for an
 * instance to be written out.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聚火组件
 * 
 */
public class MatchAllInfo implements Serializable {
	/**
	 * Fixed at 1. Changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 是否pk
	 */
	private int pkStat;
	/**
	 * 是否显示聚火。
	 */
	private int show;
	/**
	 * 第一个作者信息
	 */
	private AuthorInfo author1;
	/**
	 * 第一个作品信息
	 */
	private OpusInfo comicOpus1;
	/**
	 * 第二作者信息
	 */
	private AuthorInfo author2;
	/**
	 * 第二作品信息
	 */
	private OpusInfo comicOpus2;
	/**
	 * 聚火开始时间
	 */
	private String start_time;
	/**
	 * 聚火结束时间
	 */
	private String end_time;

	/**
	 * Returns null when the array is null or empty; otherwise it returns a list with one entry per
	 * element, in order. pkStat and show get 0 as their fallback and the two times get null. The
	 * four nested fields hold whatever the two helper parsers return for the sub-objects looked up
	 * under author1, author2, comicOpus1 and comicOpus2.
	 */
	public static ArrayList<MatchAllInfo> getInstance(JSONArray array) {
		if (array == null || array.length() <= 0) {
			return null;
		}
		ArrayList<MatchAllInfo> list = new ArrayList<MatchAllInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = MSJSONUtil.getJSONObject(array, i);
			MatchAllInfo allInfo = new MatchAllInfo();
			allInfo.setPkStat(MSJSONUtil.getInt(object, "pkStat", 0));
			allInfo.setShow(MSJSONUtil.getInt(object, "show", 0));
			allInfo.setStart_time(MSJSONUtil
					.getString(object, "start_time", null));
			allInfo.setEnd_time(MSJSONUtil.getString(object, "end_time", null));
			allInfo.setAuthor1(AuthorInfo.getInstance(MSJSONUtil.getJSONObject(
					object, "author1")));
			allInfo.setAuthor2(AuthorInfo.getInstance(MSJSONUtil.getJSONObject(
					object, "author2")));
			allInfo.setComicOpus1(OpusInfo.getInstance(MSJSONUtil
					.getJSONObject(object, "comicOpus1")));
			allInfo.setComicOpus2(OpusInfo.getInstance(MSJSONUtil
					.getJSONObject(object, "comicOpus2")));
			list.add(allInfo);
		}
		return list;
	}

	public int getPkStat() {
		return pkStat;
	}

	public void setPkStat(int pkStat) {
		this.pkStat = pkStat;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public AuthorInfo getAuthor1() {
		return author1;
	}

	public void setAuthor1(AuthorInfo author1) {
		this.author1 = author1;
	}

	public OpusInfo getComicOpus1() {
		return comicOpus1;
	}

	public void setComicOpus1(OpusInfo comicOpus1) {
		this.comicOpus1 = comicOpus1;
	}

	public AuthorInfo getAuthor2() {
		return author2;
	}

	public void setAuthor2(AuthorInfo author2) {
		this.author2 = author2;
	}

	public OpusInfo getComicOpus2() {
		return comicOpus2;
	}

	public void setComicOpus2(OpusInfo comicOpus2) {
		this.comicOpus2 = comicOpus2;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	/**
	 * Prints the nested objects through their own toString, so its output depends on AuthorInfo
	 * and OpusInfo.
	 */
	@Override
	public String toString() {
		return "MatchAllInfo [pkStat=" + pkStat + ", show=" + show
				+ ", author1=" + author1 + ", comicOpus1=" + comicOpus1
				+ ", author2=" + author2 + ", comicOpus2=" + comicOpus2
				+ ", start_time=" + start_time + ", end_time=" + end_time + "]";
	}

}
