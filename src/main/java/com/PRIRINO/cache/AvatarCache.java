/*
 * Static list of avatar URL paths that append adds to and clear empties.
 */
package com.PRIRINO.cache;

import java.util.ArrayList;

public class AvatarCache {
	public static ArrayList<String> urlpathpool = new ArrayList<String>();
	
	public static void append(String urlpath){
		urlpathpool.add(urlpath);
	}
	
	public static void clear(){
		if(urlpathpool != null){
			urlpathpool.clear();
		}
	}

	public static boolean isHasExtra(){
		return urlpathpool == null ? true : false;
	}
	
	/**
	 * After this the list is null and isHasExtra returns true. append must not be called then,
	 * because no method here recreates the list.
	 */
	public static void release(){
		if(urlpathpool != null){
			urlpathpool.clear();
			urlpathpool = null;
		}
	}
	
}
