/*
 * Collects the chosen ids for one work id: the list is created on the first addCont and dropped by
 * release, so getPools returns null before any add and after release.
 */
package com.PRIRINO.data;

import java.util.ArrayList;

/**
 * 
 * @Description : 下载所需数据模型
 */
public class MSOpusDownloadLayerData {
	/**
	 * 作品id
	 */
	private int opusid;
	/**
	 * 选中期id集合
	 */
	private ArrayList<Integer> pools = null;

	public MSOpusDownloadLayerData(int opusid) {
		this.opusid = opusid;
	}

	public void addCont(int data) {
		if (pools == null) {
			pools = new ArrayList<Integer>();
		}
		pools.add(data);
	}

	/**
	 * @return opusid
	 */
	public int getOpusid() {
		return opusid;
	}

	/**
	 * @return pools
	 */
	public ArrayList<Integer> getPools() {
		return pools;
	}

	public void release() {
		if (pools != null) {
			pools.clear();
			pools = null;
		}
	}

}
