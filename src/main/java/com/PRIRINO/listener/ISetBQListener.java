/*
 * Callback that receives an integer list, a string list and an int isSixin.
 */
package com.PRIRINO.listener;

import java.util.List;

public interface ISetBQListener {
	public void setBQ(List<Integer> intList, List<String> strList, int isSixin);
}
