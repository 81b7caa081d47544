/*
 * Ties one opus id to its content entries: a map from content id to MSContInfo, and an id list in
 * source-array order that MSContInfo.getInstance fills. Both collections are public fields that
 * also have accessors, and both stay null until something sets them.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import java.util.ArrayList;
import java.util.HashMap;

public class MSOpusContList {

	private int opus_id = -1;
	private String last_reg_name = null;
	private String last_reg_time = null;
	private String last_seri_uptime = null;
	/**
	 * Keyed by content id; when the source array repeats an id, this map can hold fewer entries
	 * than mContsPool.
	 */
	public HashMap<Integer, MSContInfo> mMSOpusDetailSectionDataPool = null;
	public ArrayList<Integer> mContsPool = null;
	
	public int getOpus_id() {
		return opus_id;
	}
	public void setOpus_id(int opus_id) {
		this.opus_id = opus_id;
	}
	public String getLast_reg_name() {
		return last_reg_name;
	}
	public void setLast_reg_name(String last_reg_name) {
		this.last_reg_name = last_reg_name;
	}
	public String getLast_reg_time() {
		return last_reg_time;
	}
	public void setLast_reg_time(String last_reg_time) {
		this.last_reg_time = last_reg_time;
	}
	public String getLast_seri_uptime() {
		return last_seri_uptime;
	}
	public void setLast_seri_uptime(String last_seri_uptime) {
		this.last_seri_uptime = last_seri_uptime;
	}
	public HashMap<Integer, MSContInfo> getmMSOpusDetailSectionDataPool() {
		return mMSOpusDetailSectionDataPool;
	}
	public void setmMSOpusDetailSectionDataPool(
			HashMap<Integer, MSContInfo> mMSOpusDetailSectionDataPool) {
		this.mMSOpusDetailSectionDataPool = mMSOpusDetailSectionDataPool;
	}
	public ArrayList<Integer> getmContsPool() {
		return mContsPool;
	}
	public void setmContsPool(ArrayList<Integer> mContsPool) {
		this.mContsPool = mContsPool;
	}
	
	
}
