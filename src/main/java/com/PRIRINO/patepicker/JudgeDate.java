/*
 * Tells whether text is a date in the given pattern; fields out of range and characters left after
 * the date both make it false.
 */
package com.PRIRINO.patepicker;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 日期文字的判断
 */
public class JudgeDate {

	/** text 是否是 pattern 格式的日期 */
	public static boolean isDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing, so with yyyy-MM-dd a value like "2021-02-30" throws instead of rolling
		// over into March.
		format.setLenient(false);
		try {
			format.parse(text);
			ParsePosition position = new ParsePosition(0);
			format.parse(text, position);
			// A parse can succeed on a leading date and ignore the rest, so "2021-01-01x" stops at
			// index 10 of 11 and gives false.
			return position.getIndex() == text.length();
		} catch (ParseException e) {
			return false;
		}
	}
}
