/*
 * Restricts a Gallery so that each fling moves exactly one item, by calling its movePrevious or
 * moveNext methods by name through MSReflectionUtil. Every touch entry point asks the ViewGroup
 * given through setViewGroup not to intercept the events, so an enclosing container does not take
 * over the swipe. stop runs the Gallery's own touch-down handling from code.
 */
package com.PRIRINO.View.banner;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.PRIRINO.util.MSReflectionUtil;

public class BannerGallery extends Gallery implements GestureDetector.OnGestureListener{

	private ViewGroup viewGroup;

	public BannerGallery(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	public ViewGroup getViewGroup() {
		return viewGroup;
	}

	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	/**
	 * True when the gesture ends to the right of where it began. onFling maps that to the previous
	 * item.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	/**
	 * Builds an ACTION_DOWN event and passes it straight to onDown, the same handling a finger
	 * touching the Gallery gets.
	 */
	public void stop() {
		final long time = SystemClock.uptimeMillis();
		onDown(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 89.333336F, 238.00003F, 0));
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 每次滑动只移动一项
		if (e1 != null && e2 != null) {
	        if (isScrollingLeft(e1, e2)) {
	        	MSReflectionUtil.invokeMethod((Object)this, "movePrevious", null, null);
	        } else {
	        	MSReflectionUtil.invokeMethod((Object)this, "moveNext", null, null);
	        }
		}
		// Returns false after the one-item step. Because super.onFling is never called, the
		// default multi-item fling does not run.
		return false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Repeated on every event, because a parent could otherwise begin intercepting partway
		// through a gesture.
		if (viewGroup != null) {
			viewGroup.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (viewGroup != null) {
			viewGroup.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewGroup != null) {
			viewGroup.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}
	
	
}
