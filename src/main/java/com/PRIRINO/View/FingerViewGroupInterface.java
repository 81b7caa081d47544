package com.PRIRINO.View;

/**
 * Called with the newly controlled child index and the previous one.
 */
public interface FingerViewGroupInterface {
	/**************************
	 * 更新当前控制的VIEW
	 * @param controlIndex
	 * @param oldControlIndex
	 */
	public void onCurChileCtrlIndex(final int controlIndex, final int oldControlIndex);
}
