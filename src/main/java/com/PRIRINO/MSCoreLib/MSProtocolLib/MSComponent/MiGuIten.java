/*
 * Turns a JSON array of product records into a list of MiGuIten beans, one per array element, each
 * holding seven String fields. getInstance reads the element at each index through MSJSONUtil,
 * creates a bean with the no-argument constructor and fills it field by field through the setters,
 * so the list keeps the array order. The class implements Serializable, and all of its state is
 * plain Strings.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiGuIten implements Serializable{
	private String productID;
	private String  parentID;
	private String  parentType;
	private String productName;
	private String productDes;
	private String chargeMode;
	private String ratefee;
	public MiGuIten() {
		
	}
	/**
	 * Sets all seven fields at once, in the same order as the field declarations; getInstance does
	 * not use this constructor and goes through the setters instead.
	 */
	public MiGuIten(
			String productID,
			String  parentID,
			String  parentType,
			String productName,
			String productDes,
			String chargeMode,
			String ratefee
			) {
		super();
		this.productID = productID;
		this.parentID = parentID;
		this.parentType = parentType;
		this.productName = productName;
		this.productDes = productDes;
		this.chargeMode = chargeMode;
		this.ratefee = ratefee;
	}
	/**
	 * Returns null, not an empty list, when the array is null or has no elements, so callers must
	 * check for null before iterating; a three-element array yields a list of size three.
	 */
	public static ArrayList<MiGuIten> getInstance(JSONArray obj) {
		if(obj != null && obj.length() > 0){
			ArrayList<MiGuIten> list = new ArrayList<MiGuIten>();
			for(int i =0; i < obj.length(); i++){
				JSONObject objitem = MSJSONUtil.getJSONObject(obj, i);
				MiGuIten miGuIten = new MiGuIten();
				// Each lookup passes null as the third argument of MSJSONUtil.getString, and every
				// JSON key is spelled exactly like the field it fills.
				miGuIten.setProductID(MSJSONUtil.getString(objitem, "productID", null));
				miGuIten.setParentID(MSJSONUtil.getString(objitem, "parentID", null));
				miGuIten.setParentType(MSJSONUtil.getString(objitem, "parentType", null));
				miGuIten.setProductName(MSJSONUtil.getString(objitem, "productName", null));
				miGuIten.setProductDes(MSJSONUtil.getString(objitem, "productDes", null));
				miGuIten.setChargeMode(MSJSONUtil.getString(objitem, "chargeMode", null));
				miGuIten.setRatefee(MSJSONUtil.getString(objitem, "ratefee", null));
				list.add(miGuIten);
			}
			
			return list;
		}
		return null;
	}
	private static MiGuIten MiGuIten() {
		return null;
	}
	
	
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public String getParentID() {
		return parentID;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
	public String getParentType() {
		return parentType;
	}
	public void setParentType(String parentType) {
		this.parentType = parentType;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductDes() {
		return productDes;
	}
	public void setProductDes(String productDes) {
		this.productDes = productDes;
	}
	public String getChargeMode() {
		return chargeMode;
	}
	public void setChargeMode(String chargeMode) {
		this.chargeMode = chargeMode;
	}
	public String getRatefee() {
		return ratefee;
	}
	public void setRatefee(String ratefee) {
		this.ratefee = ratefee;
	}

}
