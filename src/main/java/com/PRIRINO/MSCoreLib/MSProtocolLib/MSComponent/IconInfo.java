/*
 * A simple holder for an int image id and a flag whose field comment says true means picture and
 * false means text.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

/**
 * 图标对象
 */

public class IconInfo {
	/**
	 * 背景图片
	 */
	private int imgId;
	/**
	 * false为文字，true为图片
	 */
	private boolean isSetBG;

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public boolean isSetBG() {
		return isSetBG;
	}

	public void setSetBG(boolean isSetBG) {
		this.isSetBG = isSetBG;
	}
}
