/*
 * Orders entry names alphabetically ignoring case, so "B.png" sorts after "a.png".
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic;

import java.util.Comparator;

public class MSZipFileNameComparator implements Comparator<String>{

	@Override
	public int compare(String object1, String object2) {
		return object1.compareToIgnoreCase(object2);
	}
}
