/*
 * Holds global static state for the page currently shown: the items on that page and how it is
 * displayed. picType is read by MSPictureView.layout to choose between single-page and doubled
 * spread heights. Every field is static, so there is exactly one current page at a time. Items are
 * added lazily, and releaseList empties and drops the list.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

import java.util.ArrayList;
import java.util.List;

public class PictureBoxItem {

	// 本类用来保存每一页的数据
	public static List<MSItemBundle> list; // 本页面包含的item对象
	public static int picType=0; // 当前页面的类型 pictype=0 指单页，pictype=1 指双页面

	/**
	 * These are not final, so the constants can be reassigned; code compares picType against them
	 * with ==.
	 */
	public static int SINGLE = 0;
	public static int DOUBLE = 1;

	public static int showPart = 0; // 显示单页面时的左右页面，showpart=1 指左页面，showpart=2指右页面
	public static int SHOWPART_LEFT = 1;
	public static int SHOWPART_RIGHT = 2;

	public static int orderType = 0;
	public static int ORDERTYPE_1_2 = 0; // 默认显示顺序
	public static int ORDERTYPE_2_1 = 1; // 逆序显示，只针对于双页面来说

	/**
	 * @return picType
	 */
	public static int getPicType() {
		return picType;
	}

	/**
	 * @param pictype
	 *            要设置的 picType
	 */
	public static void setPictype(int pictype) {
		PictureBoxItem.picType = pictype;
	}

	public static int getShowPart() {
		return showPart;
	}

	public static void setShowPart(int showPart) {
		PictureBoxItem.showPart = showPart;
	}

	/**
	 * @return orderType
	 */
	public static int getOrderType() {
		return orderType;
	}

	/**
	 * @return list
	 */
	public static List<MSItemBundle> getList() {
		return list;
	}

	/**
	 * @param list
	 *            要设置的 list
	 */
	public static void setList(List<MSItemBundle> list) {
		PictureBoxItem.list = list;
	}

	/**
	 * @param orderType
	 *            要设置的 orderType
	 */
	public static void setOrderType(int orderType) {
		PictureBoxItem.orderType = orderType;
	}

	public static void releaseList() {
		if (list != null) {
			// Clears the list object itself before dropping it, so a list passed in through
			// setList is also emptied for anyone else who holds it.
			list.clear();
			list = null;
		}
	}

	public static void addItem(MSItemBundle item) {
		// Creates the list on first use, so items can be added after releaseList without calling
		// setList.
		if (list != null) {
			list.add(item);
		} else {
			list = new ArrayList<MSItemBundle>();
			list.add(item);
		}
	}
}
