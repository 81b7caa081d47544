/*
 * Integer codes 0 to 8 for nine anchor points, each pairing a horizontal side with a vertical one.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

public class MSAnchor {
	public static final int ANCHOR_LEFT_TOP = 0;
	public static final int ANCHOR_LEFT_MID = 1;
	public static final int ANCHOR_LEFT_BOTTOM = 2;
	public static final int ANCHOR_RIGHT_TOP = 3;
	public static final int ANCHOR_RIGHT_MID = 4;
	public static final int ANCHOR_RIGHT_BOTTOM = 5;
	public static final int ANCHOR_MID_TOP = 6;
	public static final int ANCHOR_MID_MID = 7;
	public static final int ANCHOR_MID_BOTTOM = 8;
}
