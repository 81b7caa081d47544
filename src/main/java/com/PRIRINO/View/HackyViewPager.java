/*
 * While locked, both touch entry points return false, so the pager handles neither swipes nor
 * taps. Otherwise events pass to ViewPager, and any IllegalArgumentException is turned into a
 * printed stack trace and false.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 阅读器的翻页ViewPager。图片缩放时多点手势可能让ViewPager抛出越界异常，这里吞掉；
 * setLocked(true)时不响应滑动翻页，只能由代码翻页。
 */
public class HackyViewPager extends ViewPager {

	private boolean isLocked;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The flag is read on every event, so a change takes effect from the next touch event, even
	 * mid-gesture.
	 */
	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
}
