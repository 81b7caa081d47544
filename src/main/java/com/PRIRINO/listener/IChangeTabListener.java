/*
 * Callback that receives an int when a tab change happens.
 */
package com.PRIRINO.listener;

public interface IChangeTabListener {
	public void changeTab(int page);
}
