/*
 * Holds a private advert name and an advert id that starts at 0.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

public class SoftWareInfo {


    // 广告名称
	private String advert_name;	
	
	private int advert_id = 0;
	
}
