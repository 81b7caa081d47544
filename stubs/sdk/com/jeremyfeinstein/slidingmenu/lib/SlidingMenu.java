// Stand-in for the SlidingMenu library: a layout that keeps a menu behind its content and slides
// the content aside to show the menu, on a call or on a sideways swipe (as the touch mode allows).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu is on the left; the content slides right to show it. */
	public static final int LEFT = 0;
	/** The menu is on the right; the content slides left to show it. */
	public static final int RIGHT = 1;

	/** A swipe from the menu's side edge of the content opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A swipe anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** No swipe opens the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int DURATION = 250;
	private static final int MARGIN_DP = 48;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private final int marginWidth;
	private int mode = LEFT;
	private int behindOffset = 0;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean menuShowing = false;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging = false;

	private final Runnable hideBehind = new Runnable() {
		@Override
		public void run() {
			behind.setVisibility(INVISIBLE);
		}
	};

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginWidth = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, behind, false));
	}

	public void setContent(View content) {
		above.removeAllViews();
		above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(int layoutResId) {
		setContent(LayoutInflater.from(getContext()).inflate(layoutResId, above, false));
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutBehind();
	}

	/** How much of the content stays in sight while the menu shows, in pixels. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		layoutBehind();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(VISIBLE);
		above.animate().translationX(openTranslation()).setDuration(DURATION);
	}

	public void showContent() {
		menuShowing = false;
		above.animate().translationX(0).setDuration(DURATION).withEndAction(hideBehind);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void layoutBehind() {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == LEFT ? behindOffset : 0;
		behind.setLayoutParams(lp);
		if (menuShowing) {
			above.setTranslationX(openTranslation());
		}
	}

	/** Where the content sits while the menu shows. */
	private float openTranslation() {
		float width = Math.max(0, getWidth() - behindOffset);
		return mode == LEFT ? width : -width;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (menuShowing) {
			above.animate().cancel();
			above.setTranslationX(openTranslation());
		}
	}

	/** Whether x falls on the part of the content that is in sight. */
	private boolean isOnContent(float x) {
		float t = above.getTranslationX();
		return mode == LEFT ? x >= t : x <= getWidth() + t;
	}

	/** Whether the gesture from the last down is a sideways swipe that may move the content. */
	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		if (menuShowing) {
			return true;
		}
		if (mode == LEFT ? dx < 0 : dx > 0) {
			return false;
		}
		switch (touchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return mode == LEFT ? downX <= marginWidth : downX >= getWidth() - marginWidth;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// 菜单打开时，点到露出的内容上就收起菜单
			return menuShowing && isOnContent(downX);
		case MotionEvent.ACTION_MOVE:
			if (!dragging && startsDrag(ev)) {
				dragging = true;
				lastX = ev.getX();
				behind.setVisibility(VISIBLE);
			}
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return menuShowing || touchModeAbove != TOUCHMODE_NONE;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && startsDrag(ev)) {
				dragging = true;
				lastX = ev.getX();
				behind.setVisibility(VISIBLE);
			}
			if (dragging) {
				float open = openTranslation();
				float t = above.getTranslationX() + ev.getX() - lastX;
				t = Math.max(Math.min(t, Math.max(0, open)), Math.min(0, open));
				above.animate().cancel();
				above.setTranslationX(t);
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// 拖过一半就打开，否则收回
				if (Math.abs(above.getTranslationX()) > Math.abs(openTranslation()) / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (menuShowing && isOnContent(ev.getX())) {
				showContent();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
