/*
 * Holds one content entry parsed from JSON: its id, names, size, page count, thumbnail, price, pay
 * flag, registration time and ordering, plus client-side reading and selection state that the
 * parsers never fill. The array form of getInstance turns a JSON array into a map keyed by entry
 * id. It stamps each entry with the owning MSOpusContList's opus id and writes the ids, in array
 * order, back into that list. The object form builds a single entry. Advert ids are gathered one
 * at a time through appendAdsId and read out as a plain int array.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSContInfo {

	/**
	 * Stays -1 until setOpusid is called; the array parser copies it from the owning
	 * MSOpusContList, while the single-object parser leaves it at -1.
	 */
	private int opusid = -1;
	private int contid = -1;
	private String contname = null;
	private int size = 0;
	private String contalias = null;
	private int page_att = 1;
	private String reg_time = null;
	private int orderid = -1;
	private int ordertype = 1;
	private String path = null;
	private String url = null;
	/**
	 * isnew, islastread and isRead also have int setters in which only the value 1 gives true; 0,
	 * 2 or -1 all give false.
	 */
	private boolean isnew = false;
	private boolean islastread = false;
	private boolean isRead = false;
	private boolean isSelected = false;
	/**
	 * Public and created on first use by appendAdsId; null means no advert has been added, and
	 * getAdsIntArr reports a null list and an empty list the same way, as null.
	 */
	public ArrayList<Integer> advert_id = null;
	
	private int show_seconds = 0;
	private int status = -1;
	private double progress = 0;
	private int lastReadPageNum = 0;
	private String thum_url;
	private int pageNum;
	private int price;
	private int isPay = 0;
	private int isRolled = 0;
	
	private boolean isCh;
	
	public MSContInfo() {

	}

	/**
	 * Sets every field it takes except opusid and ordertype, which the parsers set afterwards;
	 * comicalias is stored as contalias.
	 */
	public MSContInfo(int cid, String cname, int csize, String comicalias,
			int pageatt, int pageNum, String thum_url, int price, int isPay,
			String regtime, int orderid) {
		super();
		this.contid = cid;
		this.page_att = pageatt;
		this.pageNum = pageNum;
		this.thum_url = thum_url;
		this.price = price;
		this.isPay = isPay;
		this.reg_time = regtime;
		this.orderid = orderid;
		this.contname = cname;
		this.size = csize;
		this.contalias = comicalias;
	}

	

	/**
	 * Returns null for a null or empty array, and then the list's id pool is left unchanged.
	 * Otherwise mMSOpusContList must be non-null, because its opus id is read and its pool is
	 * replaced.
	 */
	public static HashMap<Integer, MSContInfo> getInstance(JSONArray obj,
			MSOpusContList mMSOpusContList) {
		if (obj != null && obj.length() > 0) {
			HashMap<Integer, MSContInfo> map = new HashMap<Integer, MSContInfo>();
			ArrayList<Integer> arr = new ArrayList<Integer>();
			JSONObject objitem = null;
			MSContInfo mMSContInfo = null;
			for (int i = 0; i < obj.length(); i++) {
				objitem = MSJSONUtil.getJSONObject(obj, i);

				// The id is both the map key and the pool entry. If two items share an id, the
				// later item overwrites the earlier one in the map while the pool keeps both ids,
				// so the pool can be longer than the map.
				int id = MSJSONUtil.getInt(objitem, "id", -1);
				arr.add(id);
				// The defaults passed here differ from the single-object parser: size and orderid
				// get -1 here but 0 there, and url is not read here at all. The price comes from
				// the cont_mobi key.
				mMSContInfo = new MSContInfo(id,
						MSJSONUtil.getString(objitem, "name", " "),
						MSJSONUtil.getInt(objitem, "size", -1),
						MSJSONUtil.getString(objitem, "name_alias",
								" "), MSJSONUtil.getInt(objitem,
								"page_att", 1), MSJSONUtil.getInt(
								objitem, "page_nums", 0),
						MSJSONUtil.getString(objitem, "thum_url",
								null), MSJSONUtil.getInt(objitem,
								"cont_mobi", 0), MSJSONUtil.getInt(
								objitem, "is_pay", 0),
						MSJSONUtil.getString(objitem, "reg_time",
								" "), MSJSONUtil.getInt(objitem,
								"orderid", -1));
				mMSContInfo.setOrdertype(MSJSONUtil.getInt(objitem, "order_type", 1));
				mMSContInfo.setOpusid(mMSOpusContList.getOpus_id());

				map.put(id, mMSContInfo);
			}
			// The map itself is only returned and is not stored on the list here, so the caller
			// must place it where it is needed.
			mMSOpusContList.setmContsPool(arr);
			return map;
		}
		return null;

	}

	/**
	 * Builds one entry through setters; url is read only in this form, price comes from cont_mobi,
	 * and opusid keeps its -1 default. Returns null for a null object.
	 */
	public static MSContInfo getInstance(JSONObject obj) {
		if (obj != null) {
			MSContInfo info = new MSContInfo();
			info.setContid(MSJSONUtil.getInt(obj, "id", -1));
			info.setContname(MSJSONUtil.getString(obj, "name", " "));
			info.setContalias(MSJSONUtil.getString(obj,
					"name_alias", " "));
			info.setPage_att(MSJSONUtil.getInt(obj, "page_att", 1));
			info.setPageNum(MSJSONUtil.getInt(obj, "page_nums", 0));
			info.setThum_url(MSJSONUtil.getString(obj,
					"thum_url", null));
			info.setPrice(MSJSONUtil.getInt(obj, "cont_mobi", 0));
			info.setIsPay(MSJSONUtil.getInt(obj, "is_pay", 0));
			info.setReg_time(MSJSONUtil.getString(obj, "reg_time", " "));
			info.setSize(MSJSONUtil.getInt(obj, "size", 0));
			
			info.setOrdertype( MSJSONUtil.getInt(obj, "order_type", 1));
			
			info.setOrderid(MSJSONUtil.getInt(obj, "orderid", 0));
			info.setUrl(MSJSONUtil.getString(obj, "url", ""));
			
			return info;
		}
		return null;
	}

	

	public int getShow_seconds() {
		return show_seconds;
	}

	public void setShow_seconds(int show_seconds) {
		this.show_seconds = show_seconds;
	}

	/**
	 * Skips an id already present, so adding 7 twice leaves a single 7; the order of first
	 * insertion is kept.
	 */
	public void appendAdsId(int adsid) {
		if (this.advert_id == null) {
			this.advert_id = new ArrayList<Integer>();
		}
		if (!this.advert_id.contains(adsid)) {
			this.advert_id.add(adsid);
		}
	}

	/**
	 * Copies the list into a new array in the same order, so [3, 9] becomes {3, 9}. A null list
	 * and an empty list both give null rather than an empty array, so callers must check for null.
	 */
	public int[] getAdsIntArr() {
		if (advert_id == null || advert_id.size() == 0) {
			return null;
		} else {
			int arr[] = new int[advert_id.size()];
			for (int i = 0; i < advert_id.size(); i++) {
				arr[i] = advert_id.get(i);
			}
			return arr;
		}
	}

	

	/**
	 * @return the ordertype
	 */
	public int getOrdertype() {
		return ordertype;
	}

	/**
	 * @param ordertype
	 *            the ordertype to set
	 */
	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	public ArrayList<Integer> getAdvert_id() {
		return advert_id;
	}

	public void setAdvert_id(ArrayList<Integer> advert_id) {
		this.advert_id = advert_id;
	}

	public int getContid() {
		return contid;
	}

	public void setContid(int contid) {
		this.contid = contid;
	}

	public String getContname() {
		return contname;
	}

	public void setContname(String contname) {
		this.contname = contname;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getContalias() {
		return contalias;
	}

	public void setContalias(String contalias) {
		this.contalias = contalias;
	}

	public int getPage_att() {
		return page_att;
	}

	public void setPage_att(int page_att) {
		this.page_att = page_att;
	}

	public String getReg_time() {
		return reg_time;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isIsnew() {
		return isnew;
	}

	public void setIsnew(int isnew) {
		this.isnew = isnew == 1;
	}

	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}

	public boolean isIslastread() {
		return islastread;
	}

	public void setIslastread(int islastread) {
		this.islastread = islastread == 1;
	}

	public void setIslastread(boolean islastread) {
		this.islastread = islastread;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getOpusid() {
		return opusid;
	}

	public void setOpusid(int opusid) {
		this.opusid = opusid;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(int isRead) {
		this.isRead = isRead == 1;
	}
	
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public int getLastReadPageNum() {
		return lastReadPageNum;
	}

	public void setLastReadPageNum(int lastReadPageNum) {
		this.lastReadPageNum = lastReadPageNum;
	}

	public String getThum_url() {
		return thum_url;
	}

	public void setThum_url(String thum_url) {
		this.thum_url = thum_url;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	public int getIsRolled() {
		return isRolled;
	}

	public void setIsRolled(int isRolled) {
		this.isRolled = isRolled;
	}

	public boolean isCh() {
		return isCh;
	}

	public void setCh(boolean isCh) {
		this.isCh = isCh;
	}

}
