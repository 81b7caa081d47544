/*
 * Holds a list of work ids, created on the first add, and a display mode that starts as TAG_LIST.
 */
package com.PRIRINO.data;

import java.util.ArrayList;

/**
 * 
 * @Description : 我的书架模型
 */
public class MSShelfCoverLayerData {

	public static final int TAG_GALLERY = 0;// Gallery
	public static final int TAG_LIST = 1; // ListView

	/**
	 * 作品id集合
	 */
	public ArrayList<Integer> pools = null;
	private int tagmode = TAG_LIST;// 记录当前列表模式

	/**
	 * pools stays null until this first call, and the same id can be added more than once.
	 */
	public void addComic(int opusid) {
		if (pools == null) {
			pools = new ArrayList<Integer>();
		}
		pools.add(opusid);
	}


	public int getTagmode() {
		return tagmode;
	}

	public void setTagmode(int tagmode) {
		this.tagmode = tagmode;
	}

}
