package com.PRIRINO.patepicker;

/**
 * Wheel adapter interface
 * This interface is analog of the android ListAdapter
 */
public interface WheelAdapter {
	
	/**
	 * 
	 * @return the items count
	 */
    int getItemsCount();
	
	/**
	 * If layout is wrapped these values will be taken as item width
	 * @return the maximum length of items
	 */
    int getMaximumLength();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
}
