/*
 * Children are measured to the group's exact size and laid side by side, so showing screen n means
 * scrolling to n times the width. Drags move the content with scrollBy. On release, snapToScreen
 * picks a page from a tap, a fling or the nearest position and animates there with the Scroller,
 * which computeScroll steps each frame. setToScreen and snapToScreen both clamp the index, update
 * mCurScreen and notify the listener only when the page changes.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动翻屏的容器（看大图用）：每个子view占满一屏，横向排开，手指滑动或快速划过时翻到相邻一屏。
 * 翻屏后通过FingerViewGroupInterface报告新旧下标，单击时回调ClickScreenInterface.Click_Screen。
 */
public class FlideViewGroup extends ViewGroup {

	/**
	 * Fling threshold in pixels per second, compared with velocity computed over 1000 ms; it is
	 * not scaled for screen density.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private FingerViewGroupInterface mFingerInterface;
	private ClickScreenInterface mClickInterface;

	private int mCurScreen = 0;
	private float mLastMotionX;
	private float mDownX;
	private float mDownY;
	private boolean mMoved;
	private int mTouchSlop;

	public FlideViewGroup(Context context, FingerViewGroupInterface fingerInterface, ClickScreenInterface clickInterface) {
		super(context);
		mFingerInterface = fingerInterface;
		mClickInterface = clickInterface;
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed) {
			// Only on a layout change, the scroll is re-aligned to the current page so a new width
			// does not leave the view between pages.
			scrollTo(mCurScreen * width, 0);
		}
	}

	/** 直接显示第whichScreen屏 */
	public void setToScreen(int whichScreen) {
		// Out-of-range indexes clamp to the first or last child. With no children, min gives -1
		// and max turns it into 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int old = mCurScreen;
		mCurScreen = whichScreen;
		// Jumps without animation. Before layout getWidth is 0, and onLayout later scrolls to
		// mCurScreen.
		scrollTo(whichScreen * getWidth(), 0);
		if (old != whichScreen && mFingerInterface != null) {
			mFingerInterface.onCurChileCtrlIndex(whichScreen, old);
		}
	}

	/** 滑动到第whichScreen屏 */
	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration equals the distance in pixels, so a 540px move lasts 540 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		int old = mCurScreen;
		mCurScreen = whichScreen;
		invalidate();
		// The listener is told as the animation starts, before the content reaches the page.
		if (old != whichScreen && mFingerInterface != null) {
			mFingerInterface.onCurChileCtrlIndex(whichScreen, old);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps redrawing until the Scroller finishes, moving to its current offset each
			// frame.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			mDownY = ev.getY();
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Horizontal movement past the touch slop takes the gesture from the child, while
			// vertical movement never does. After interception the stream reaches onTouchEvent
			// without a DOWN, which is why the DOWN fields are also set here.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastMotionX = x;
			mDownY = event.getY();
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement beyond the slop in either direction marks a drag, so only a near-still
			// press and release counts as a tap.
			if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mMoved = true;
			}
			// Content follows the finger, so moving right gives a negative delta and scrolls
			// toward earlier pages. Nothing bounds the scroll here, so it can pass either end
			// until release snaps it back.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A tap re-snaps to the current page, undoing any drift below the slop, then reports a
			// click.
			if (!mMoved && event.getAction() == MotionEvent.ACTION_UP) {
				snapToScreen(mCurScreen);
				if (mClickInterface != null) {
					mClickInterface.Click_Screen();
				}
			} else if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				int width = getWidth();
				// Otherwise picks the page whose centre is nearest. With width 1080, scroll 1700
				// gives (1700+540)/1080 = 2, while scroll 1500 gives 1.
				snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurScreen);
			}
			// The tracker is released after each gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
