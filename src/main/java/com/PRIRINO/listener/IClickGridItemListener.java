/*
 * Callback for a grid item click, given page position and item position.
 */
package com.PRIRINO.listener;

public interface IClickGridItemListener {
	public void click(int pagePos, int pos);
}
