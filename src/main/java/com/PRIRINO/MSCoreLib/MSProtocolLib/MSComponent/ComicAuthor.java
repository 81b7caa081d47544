/*
 * Parses an author record from a JSON object: birthday and info strings, the author's profile via
 * AuthorInfo.getInstance, and the related works from the about_opus array via
 * OpusInfo.getInstance.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONObject;

public class ComicAuthor {

	private AuthorInfo author;
	private String author_birthday;
	private String author_info;
	private List<OpusInfo> opusInfos;
	
	public ComicAuthor(){}
	
	public ComicAuthor(AuthorInfo author, String author_birthday,
			String author_info, List<OpusInfo> opusInfos){
		this.author = author;
		this.author_birthday = author_birthday;
		this.author_info = author_info;
		this.opusInfos = opusInfos;
	}
	
	/**
	 * Returns null for a null obj. For a non-null obj, author is never null because
	 * AuthorInfo.getInstance always returns an instance, while opusInfos is whatever OpusInfo's
	 * array overload returns for about_opus; both strings pass null as fallback.
	 */
	public static ComicAuthor getInstance(JSONObject obj) {
		
		ComicAuthor comicAuthor = null;
		
		if (null != obj) {
			
			comicAuthor = new ComicAuthor();
			
			comicAuthor.setAuthor_birthday(MSJSONUtil.getString(obj, "author_birthday", null));
			comicAuthor.setAuthor_info(MSJSONUtil.getString(obj, "author_info", null));
			comicAuthor.setAuthor(AuthorInfo.getInstance(MSJSONUtil.getJSONObject(obj, "author")));
			comicAuthor.setOpusInfos(OpusInfo.getInstance(MSJSONUtil.getJSONArray(obj, "about_opus")));
		}
		
		return comicAuthor;
	}
	
	public AuthorInfo getAuthor() {
		return author;
	}
	public void setAuthor(AuthorInfo author) {
		this.author = author;
	}
	public String getAuthor_birthday() {
		return author_birthday;
	}
	public void setAuthor_birthday(String author_birthday) {
		this.author_birthday = author_birthday;
	}
	public String getAuthor_info() {
		return author_info;
	}
	public void setAuthor_info(String author_info) {
		this.author_info = author_info;
	}
	public List<OpusInfo> getOpusInfos() {
		return opusInfos;
	}
	public void setOpusInfos(List<OpusInfo> opusInfos) {
		this.opusInfos = opusInfos;
	}
	
	
	

	
}
