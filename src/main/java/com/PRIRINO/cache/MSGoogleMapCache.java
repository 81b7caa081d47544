/*
 * Collects address components in the order they are appended and derives a short place name from
 * them; formatted_address is stored separately.
 */
package com.PRIRINO.cache;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GoogleMap;

import java.util.ArrayList;

public class MSGoogleMapCache {
	private static String formatted_address = "";
	
	public static ArrayList<GoogleMap> address_components = null;
	
	public static void append(GoogleMap mMSGoogleMap){
		if(address_components == null){
			address_components = new ArrayList<GoogleMap>();
		}
		address_components.add(mMSGoogleMap);
	}
	
	public static String getFormatted_address() {
		return formatted_address;
	}

	public static void setFormatted_address(String formattedAddress) {
		formatted_address = formattedAddress;
	}
	
	/** 国外返回国家名，国内返回国家之前的一级地名 */
	public static String getLocation(){
		// Needs at least two components. The loop walks from the last index down to 1, so when the
		// country entry matches at i, i - 1 is always a valid index. For example, [city, province,
		// country matching the checked name] returns the province's long name.
		if(address_components != null && address_components.size() >1){
			int count = address_components.size();
			
			for(int i= count -1; i > 0;i--){
				GoogleMap mMSGoogleMap = address_components.get(i);
				if(mMSGoogleMap.isHasTag("country")){
					if(!"中国".equals(mMSGoogleMap.getLong_name())){
						return mMSGoogleMap.getLong_name();
					}else{
						return address_components.get(i - 1).getLong_name();
					}
				}
			}
		}
		return "";
	}

}
