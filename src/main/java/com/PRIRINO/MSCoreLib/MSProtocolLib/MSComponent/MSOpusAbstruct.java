/*
 * Gathers descriptive data about one opus: its image URLs, uploader, description, author details
 * and a list of related OpusInfo entries. Related entries added through appendAboutOpus are also
 * registered with MSOPUSCache when they carry a real id, so the list here and the cache can
 * differ. Both lists are created on first add, so each getter may return null until something has
 * been added.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.cache.MSOPUSCache;

import java.util.ArrayList;

public class MSOpusAbstruct {

	private int opus_id = -1;
	/**
	 * Public and filled by add, which keeps duplicates and insertion order.
	 */
	public ArrayList<String> imgsurlpath = null;
	private String uploader = null;
	private String opus_des = null;
	private int author_id = -1;
	private String author_name = null;
	private String nationality = null;
	private String famous_works = null;
	private String author_img = null;
	/**
	 * Not set by the full constructor; only setAuthor_img_path fills it.
	 */
	private String author_img_path = null;
	private String author_info = null;
	private ArrayList<OpusInfo> opusaboutopus = null;

	public MSOpusAbstruct() {

	}

	public MSOpusAbstruct(int opusid, ArrayList<String> imgsurlpath,
			String uploader, String opus_des, int author_id,
			String author_name, String nationality, String famous_works,
			String author_img, String author_info,
			ArrayList<OpusInfo> opusaboutopus) {
		this.opus_id = opusid;
		this.imgsurlpath = imgsurlpath;
		this.uploader = uploader;
		this.opus_des = opus_des;
		this.author_id = author_id;
		this.author_name = author_name;
		this.nationality = nationality;
		this.famous_works = famous_works;
		this.author_img = author_img;
		this.author_info = author_info;
		this.opusaboutopus = opusaboutopus;

	}

	/**
	 * Null arguments are ignored. Every non-null entry goes into the list, but only one whose id
	 * is above -1 reaches the cache: an entry with id -1 is listed here but not cached, while one
	 * with id 0 is both listed and cached.
	 */
	public void appendAboutOpus(OpusInfo mMSOpusInfo) {
		if (mMSOpusInfo != null) {
			if (this.opusaboutopus == null) {
				this.opusaboutopus = new ArrayList<OpusInfo>();
			}
			this.opusaboutopus.add(mMSOpusInfo);
			if (mMSOpusInfo.getOpus_id() > -1) {
				MSOPUSCache.appendOpus(mMSOpusInfo);
			}
		}
	}

	public void add(String url) {
		if (imgsurlpath == null) {
			imgsurlpath = new ArrayList<String>();
		}
		imgsurlpath.add(url);
	}

	public int getOpus_id() {
		return opus_id;
	}

	public void setOpus_id(int opus_id) {
		this.opus_id = opus_id;
	}

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public String getOpus_des() {
		return opus_des;
	}

	public void setOpus_des(String opus_des) {
		this.opus_des = opus_des;
	}

	public int getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(int author_id) {
		this.author_id = author_id;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getFamous_works() {
		return famous_works;
	}

	public void setFamous_works(String famous_works) {
		this.famous_works = famous_works;
	}

	public String getAuthor_img() {
		return author_img;
	}

	public void setAuthor_img(String author_img) {
		this.author_img = author_img;
	}

	public String getAuthor_img_path() {
		return author_img_path;
	}

	public void setAuthor_img_path(String author_img_path) {
		this.author_img_path = author_img_path;
	}

	public String getAuthor_info() {
		return author_info;
	}

	public void setAuthor_info(String author_info) {
		this.author_info = author_info;
	}

	public ArrayList<OpusInfo> getOpusaboutopus() {
		return opusaboutopus;
	}

	public void setOpusaboutopus(ArrayList<OpusInfo> opusaboutopus) {
		this.opusaboutopus = opusaboutopus;
	}

}
