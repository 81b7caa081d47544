/*
 * Callback that is given an int page to change to.
 */
package com.PRIRINO.listener;

public interface IChangePagerListener {
	public void changePager(int page);
}
