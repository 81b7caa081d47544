/*
 * Orders strings by case-insensitive comparison, used to sort zip entry names.
 */
package com.PRIRINO.player.util;

import java.util.Comparator;

public class ZipFileNameComparator implements Comparator<String> {

	@Override
	public int compare(String object1, String object2) {
		return object1.compareToIgnoreCase(object2);
	}

}
