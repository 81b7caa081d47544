/*
 * Keeps tagged views pinned to the top of a scroll view. After each layout it collects the views
 * whose String tag contains "sticky". After each layout or scroll, updateSticking picks which one
 * is pinned and how far the next one pushes it up. dispatchDraw paints that view again over the
 * content at the top edge, and dispatchTouchEvent shifts touches on that strip onto the real view,
 * so it stays clickable. mStickyViews, mCurrentlySticking and mStickyOffset are shared between
 * these steps.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 吸顶的ScrollView：内容里tag含有“sticky”的view滚出顶部后停在顶部显示（下一个吸顶view到来时把它顶上去）。
 * 停在顶部的view照样能点。
 */
public class StickyScrollView extends ScrollView {

	/**
	 * Matching is by substring, so a tag such as "header_sticky" also counts.
	 */
	public static final String STICKY_TAG = "sticky";

	/**
	 * Rebuilt from scratch on every layout, so views that were removed or re-tagged drop out.
	 */
	private List<View> mStickyViews = new ArrayList<View>();
	private View mCurrentlySticking;
	/** 吸顶view被下一个吸顶view往上顶的距离（不大于0） */
	private int mStickyOffset;
	/**
	 * Decided on ACTION_DOWN and kept for every later event of the same gesture.
	 */
	private boolean mRedirectTouches;
	/** 按下时算好的触摸事件偏移，整个手势内保持不变 */
	private float mRedirectOffset;

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Cleared first so a relayout never keeps stale or duplicate entries.
		mStickyViews.clear();
		if (getChildCount() > 0) {
			findStickyViews(getChildAt(0));
		}
		updateSticking();
	}

	private void findStickyViews(View v) {
		Object tag = v.getTag();
		// A matching view is not searched any further, so a sticky view nested inside another
		// sticky view is never collected.
		if (tag instanceof String && ((String) tag).contains(STICKY_TAG)) {
			mStickyViews.add(v);
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				findStickyViews(group.getChildAt(i));
			}
		}
	}

	/** view在滚动内容里的上边 */
	private int getTopInContent(View v) {
		// Sums getTop up the parent chain until it reaches the content child or this view. For
		// example, a view at top 20 inside a group at top 300 gives 320, plus the content child's
		// own top.
		int top = v.getTop();
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		while (v.getParent() instanceof View && v.getParent() != content && v.getParent() != this) {
			v = (View) v.getParent();
			top += v.getTop();
		}
		if (content != null && v != content) {
			top += content.getTop();
		}
		return top;
	}

	private int getLeftInContent(View v) {
		int left = v.getLeft();
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		while (v.getParent() instanceof View && v.getParent() != content && v.getParent() != this) {
			v = (View) v.getParent();
			left += v.getLeft();
		}
		if (content != null && v != content) {
			left += content.getLeft();
		}
		return left;
	}

	/**
	 * Pins the visible sticky view with the largest top at or above scrollY, and takes as next the
	 * smallest top still below scrollY. Example: scrollY 500, tops 300 and 540, pinned height 80,
	 * gives offset min(0, 540-500-80) = -40, so the pinned copy is drawn 40 px higher and just
	 * touches the next view.
	 */
	private void updateSticking() {
		View sticking = null;
		int stickingTop = Integer.MIN_VALUE;
		View next = null;
		int nextTop = Integer.MAX_VALUE;
		int scrollY = getScrollY();
		for (View v : mStickyViews) {
			// Invisible or gone views are skipped for both roles.
			if (v.getVisibility() != View.VISIBLE) {
				continue;
			}
			int top = getTopInContent(v);
			if (top <= scrollY) {
				if (top > stickingTop) {
					sticking = v;
					stickingTop = top;
				}
			} else if (top < nextTop) {
				next = v;
				nextTop = top;
			}
		}
		mCurrentlySticking = sticking;
		mStickyOffset = 0;
		if (sticking != null && next != null) {
			mStickyOffset = Math.min(0, nextTop - scrollY - sticking.getHeight());
		}
		// Forces a redraw so dispatchDraw paints the pinned copy at its new place.
		invalidate();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateSticking();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentlySticking != null) {
			canvas.save();
			// The canvas is in content coordinates, so adding getScrollY puts the copy at the
			// visible top edge.
			canvas.translate(getLeftInContent(mCurrentlySticking), getScrollY() + mStickyOffset);
			// Limits the extra drawing to the pinned view's own bounds.
			canvas.clipRect(0, 0, mCurrentlySticking.getWidth(), mCurrentlySticking.getHeight());
			mCurrentlySticking.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A gesture is redirected only when it starts inside the visible part of the pinned
			// strip, whose bottom is the view's height plus the offset, which is zero or negative.
			mRedirectTouches = mCurrentlySticking != null
					&& ev.getY() <= mCurrentlySticking.getHeight() + mStickyOffset;
			if (mRedirectTouches) {
				// Difference between the real view's on-screen top and the pinned copy's top. With
				// top 300, scrollY 500 and offset -40 it is -160, so a touch at y 10 becomes -150,
				// the matching point on the real view.
				mRedirectOffset = getTopInContent(mCurrentlySticking) - getScrollY() - mStickyOffset;
			}
		}
		if (mRedirectTouches) {
			// 把事件挪到吸顶view真正所在的位置
			ev.offsetLocation(0, mRedirectOffset);
		}
		return super.dispatchTouchEvent(ev);
	}
}
