/*
 * Measures text with a new Paint at the given size and rounds up: height is descent minus ascent,
 * and width comes from measureText.
 */
package com.PRIRINO.util;

import android.graphics.Paint;

/**
 * 文字绘制尺寸
 */
public class MSFontUtil {

	/** 给定字号的文字高度 */
	public static int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/** 给定字号的文字宽度 */
	public static int getFontWidth(String text, float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		return (int) Math.ceil(paint.measureText(text));
	}
}
