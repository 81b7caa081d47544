/*
 * Shows a vertically stacked, scrollable list of item views fed by an MSArrayAdapter. Only a small
 * window of adapter positions is kept in a deque, and a header, the pooled items and a footer are
 * stacked inside actualRect with lineSpace gaps. Scrolling goes through scrollBy, which clamps the
 * offset against displayRect, moves every child, and then calls invokeViewQueue to fetch adapter
 * views near the visible edge; once the deque holds RETRYPAINTNUM items, each fetch evicts one
 * from the far end. work() is the per-frame entry point that advances the fling, auto-scale and
 * single-tap scroll animations and asks the activity to redraw. Adapter changes arrive through
 * dataChanged, and an optional MSOnScrollListener receives scroll positions and state changes.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.PRIRINO.util.MSRectUtil;
import com.solnonia.activity.mglSimplePlayerActivity;

/**
 * firstItemPosition is the adapter index of pools[0] and itemCount is the deque size, so deque
 * index v maps to adapter index firstItemPosition + v in every updateView loop. paint, both layout
 * overloads and work synchronize on this instance.
 */
public class MSScrollView extends MSViewItem implements MSNotifyListener {

	/**
	 * Used both as the addItem direction for appending at the end, where adapter positions
	 * increase, and as autoScaleDirection for growing up to the target width.
	 */
	public static final int TOBIGGERIN = 0;

	/**
	 * As an addItem direction it prepends before pools[0]; as autoScaleDirection it grows toward
	 * 2.5 times the target width.
	 */
	public static final int TOBIGGEROUT = 1;

	/**
	 * Only acts as an autoScaleDirection (shrink toward the target width); addItem does nothing
	 * for it.
	 */
	public static final int TOSMALL = 2;

	/**
	 * Pixels moved per work() call while a single-tap scroll runs.
	 */
	public static final int SCROLLSTEP = 50;

	/**
	 * Number of extra items fetched beyond the visible range when scrolling, and the cap on items
	 * prepended after an insert in front.
	 */
	public static final int MINCACHENUM = 2;

	/**
	 * Deque size at which the two-argument addItem starts evicting from the opposite end, so the
	 * pool stays at this size once reached; also the number of items setSelection loads.
	 */
	public static final int RETRYPAINTNUM = 4;

	/**
	 * The max and min bound, in milliseconds, the pause autoFling takes after each step;
	 * flingSleepTime is recomputed per step and clamped between them.
	 */
	private int flingMaxSleepTime = 10;

	private int flingMinSleepTime = 2;

	private int flingSleepTime = 5;

	private MSDeque<MSViewItem> pools = null;

	private MSViewItem headview = null;

	private MSViewItem footview = null;

	private MSOnScrollListener MSOSL = null;

	/**
	 * Vertical gap in pixels added after the header and after each item, but not after the footer.
	 */
	private int lineSpace = 10;

	private boolean isFling = false;

	private boolean isAutoScale = false;

	private boolean isSingleTapScroll = false;

	private boolean singleTapdirection = true;

	/**
	 * Pixels still to scroll in the running single-tap scroll; autoScroll reduces it by SCROLLSTEP
	 * per frame.
	 */
	private int singleTapDistance = 0;

	/**
	 * One of TOBIGGERIN, TOBIGGEROUT or TOSMALL, or -1 after stopAutoScale, which makes
	 * autoScale's switch match nothing.
	 */
	private int autoScaleDirection = 0;

	private float autoScaleX = 0;

	private float autoScaleY = 0;

	/**
	 * Fractional width change per frame, applied as a factor of 1 plus or minus this value.
	 */
	private float autoScaleValue = 0;

	/**
	 * Prepending always decrements this; evicting from the front increments it.
	 */
	private int firstItemPosition = 0;

	private int itemCount = 0;

	/**
	 * Set by setFirstVisibleItemPosition() from the first pooled item that overlaps displayRect;
	 * left unchanged when none overlaps.
	 */
	private int firstVisibleItemPosition = 0;

	private int visibleItemCount = 0;

	private MSArrayAdapter mMSArrayAdapter = null;

	public MSOnScrollListener getOnScrollListener() {
		return MSOSL;
	}

	public void setOnScrollListener(MSOnScrollListener MSOSL) {
		this.MSOSL = MSOSL;
	}

	/**
	 * Every listener call is null-checked, so clearing the listener only silences notifications.
	 */
	public void removeOnScrollerListener() {
		this.MSOSL = null;
	}

	public MSScrollView(Context context) {
		super(context);
	}

	/**
	 * 重置
	 */
	public void reset() {
		// Recycles and removes every pooled item but keeps the deque, header, footer and position
		// counters; setSelection sets firstItemPosition again afterwards.
		if (pools != null) {
			for (int i = 0; i < pools.size(); i++) {
				MSViewItem m = pools.get(i);
				m.recycle();
			}
			pools.clear();
		}
	}

	public void addHeaderView(MSViewItem headview) {
		// A null argument leaves the current header in place; nothing is laid out until the next
		// layout pass.
		if (headview != null) {
			this.headview = headview;
		}
	}

	public void addFooterView(MSViewItem footview) {
		if (footview != null) {
			this.footview = footview;
		}
	}

	/**
	 * 添加视图
	 * 
	 * @param mMSViewItem
	 * @param direction
	 * @param isDelete
	 */
	private void addItem(MSViewItem mMSViewItem, int direction, boolean isDelete) {
		// Null items are ignored, and the deque is created on first use. With isDelete, the
		// opposite end is evicted first, so the window slides by one. Appending then raises
		// firstItemPosition by one. Prepending lowers it by one whether or not anything was
		// evicted, because the new item becomes pools[0].
		if (mMSViewItem != null) {
			if (pools == null) {
				pools = new MSDeque<MSViewItem>();
			}
			switch (direction) {
			case TOBIGGERIN:
				if (isDelete) {
					firstItemPosition++;
					pollFirst();
				}
				addLast(mMSViewItem);
				itemCount = pools.size();
				break;
			case TOBIGGEROUT:
				if (isDelete) {
					pollLast();
				}
				addFirst(mMSViewItem);
				firstItemPosition--;
				itemCount = pools.size();
				break;
			case TOSMALL:

				break;
			}
		}

	}

	/**
	 * 添加视图
	 * 
	 * @param mMSViewItem
	 * @param direction
	 */
	private void addItem(MSViewItem mMSViewItem, int direction) {
		// Evicts only when the deque already holds RETRYPAINTNUM items: with 3 pooled items the
		// fourth is added without eviction, and the fifth pushes one out.
		addItem(mMSViewItem, direction, (pools != null && pools.size() >= RETRYPAINTNUM));
	}

	private void addFirst(MSViewItem mMSViewItem) {
		if (mMSViewItem != null) {
			if (actualRect != null) {
				// Lays the item out within actualRect, then extends actualRect's top by the item's
				// height plus lineSpace; the item's final position comes from the layout pass that
				// callers run afterwards.
				Rect r = mMSViewItem.layout(actualRect);
				MSRectUtil.widenTop(actualRect, r.height() + lineSpace);
			}
			pools.addFirst(mMSViewItem);
		}
	}

	private void addLast(MSViewItem mMSViewItem) {
		if (mMSViewItem != null) {
			if (actualRect != null) {
				// Same as addFirst, but extends actualRect's bottom edge.
				Rect r = mMSViewItem.layout(actualRect);
				MSRectUtil.widenBottom(actualRect, r.height() + lineSpace);
			}
			pools.addLast(mMSViewItem);
		}
	}

	private void pollFirst() {
		if (pools != null) {
			MSViewItem first = pools.pollFirst();
			if (first != null) {
				// Removes from actualRect the evicted item's height plus lineSpace, mirroring what
				// addFirst or addLast added, before the item is recycled.
				if (actualRect != null) {
					MSRectUtil.cutTop(actualRect, first.actualRect.height() + lineSpace);
				}
				first.recycle();
			}
		}
	}

	private void pollLast() {
		if (pools != null) {
			MSViewItem last = pools.pollLast();
			if (last != null) {
				if (actualRect != null) {
					MSRectUtil.cutBottom(actualRect, last.actualRect.height() + lineSpace);
				}
				last.recycle();
			}
		}
	}

	public MSViewItem getViewItem(int position) {
		// Takes a deque index, not an adapter position; an out-of-range index or an empty or
		// missing pool returns null.
		if (pools != null && position >= 0 && position < pools.size()) {
			return pools.get(position);
		}
		return null;
	}

	/**
	 * 小于总项数 1.从头开始
	 * 
	 * 大于开始项的前提下，大于总项数 2.小于buf，从中间开始
	 * 
	 * 3.尾buf中间，从位置开始到总项数为尾N项
	 * 
	 * @param position
	 */
	public void setSelection(int position) {
		int nn = 0;
		// Does nothing unless displayRect and an adapter exist and position is a valid adapter
		// index; otherwise the whole pool is rebuilt.
		if (displayRect != null && mMSArrayAdapter != null && position >= 0 && position < mMSArrayAdapter.getCount()) {
			reset();
			if (RETRYPAINTNUM <= mMSArrayAdapter.getCount()) {
				// Loads four items starting at position, or the last four when fewer remain after
				// it. With 10 items and position 8, only 2 remain, so items 6 to 9 are loaded.
				if (mMSArrayAdapter.getCount() - position >= RETRYPAINTNUM) {
					firstItemPosition = position;
				} else {
					firstItemPosition = (mMSArrayAdapter.getCount() - RETRYPAINTNUM);
				}
				for (int i = firstItemPosition; i < firstItemPosition + RETRYPAINTNUM; i++) {
					MSViewItem mitem = mMSArrayAdapter.getView(i, null, this);
					if (mitem != null) {
						addItem(mitem, TOBIGGERIN);
					}
				}
			} else {
				// With fewer than RETRYPAINTNUM items in the adapter, all of them are loaded from
				// index 0.
				firstItemPosition = 0;
				for (int i = firstItemPosition; i < mMSArrayAdapter.getCount(); i++) {
					MSViewItem mitem = mMSArrayAdapter.getView(i, null, this);
					if (mitem != null) {
						addItem(mitem, TOBIGGERIN);
					}
				}
			}
			// The content rect restarts from the viewport and is re-stacked, so the header begins
			// at the top of displayRect before any scrolling.
			MSRectUtil.copyRect(displayRect, actualRect);
			layout(actualRect);
			if (headview != null) {
				// Scrolls the header out of view. Each scrollBy is clamped and may also fetch
				// items through invokeViewQueue.
				scrollBy(0, -(headview.actualRect.bottom - headview.actualRect.top + lineSpace));
			}
			if (firstItemPosition < position) {
				// Scrolls past the pooled items before position so that position lands at the top;
				// in the example above, items 6 and 7 are scrolled past.
				for (int j = firstItemPosition; j < position; j++) {
					MSViewItem mitems = getViewItem(nn);
					if (mitems != null) {
						scrollBy(0, -(mitems.actualRect.bottom - mitems.actualRect.top + lineSpace));
					}
					nn++;
				}
			}
			// r is the content extent without header and footer. If the scrolling left a gap below
			// the last item or above the first, the view scrolls back so the items meet the
			// viewport edge.
			Rect r = new Rect();
			MSRectUtil.copyRect(actualRect, r);
			if (headview != null) {
				MSRectUtil.cutTop(r, headview.actualRect.bottom - headview.actualRect.top + lineSpace);
			}
			if (footview != null) {
				MSRectUtil.cutBottom(r, footview.actualRect.bottom - footview.actualRect.top + lineSpace);
			}
			if (r.bottom < displayRect.bottom) {
				scrollBy(0, displayRect.bottom - r.bottom);
			}
			if (r.top > displayRect.top) {
				scrollBy(0, displayRect.top - r.top);
			}
			// Recomputes the visible range, then binds adapter data to every pooled view, with
			// deque index v matching adapter index firstItemPosition + v.
			setFirstVisibleItemPosition();
			int v = 0;
			for (int ii = firstItemPosition; ii < firstItemPosition + itemCount; ii++) {
				MSViewItem mitem = getViewItem(v);
				if (mitem != null) {
					mMSArrayAdapter.updateView(ii, mitem, this);
				}
				v++;
			}
			if (MSOSL != null) {
				MSOSL.onScroll(this, -1, firstVisibleItemPosition, visibleItemCount, firstItemPosition, itemCount);
			}
		}
	}

	public void setSelections(int position) {
		// Runs setSelection and then reports the idle state. Any exception is printed and
		// swallowed, in which case no idle notice is sent.
		try {
			setSelection(position);
			if (MSOSL != null) {
				MSOSL.onScrollStateChanged(this, MSOnScrollListener.SCROLL_STATE_IDLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAdapter(MSArrayAdapter mMSArrayAdapter, int position) {
		// A null adapter, or one equal to the current one, is ignored, so setting the same adapter
		// again does not reselect. A new adapter gets this view as its notify target. An
		// out-of-range position falls back to 0, which loads nothing for an empty adapter.
		if (mMSArrayAdapter != null && (this.mMSArrayAdapter == null || !this.mMSArrayAdapter.equals(mMSArrayAdapter))) {
			this.mMSArrayAdapter = mMSArrayAdapter;
			this.mMSArrayAdapter.setNotifytor(this);
			if (position >= 0 && position < mMSArrayAdapter.getCount()) {
				setSelection(position);
			} else {
				setSelection(0);
			}
		}
	}

	/**
	 * Each mode ends by re-stacking with layout() and rebinding every pooled view to its adapter
	 * index.
	 */
	@Override
	public void dataChanged(int mode, int num) {
		MSViewItem mitem = null;
		int j = 0;
		int j1 = 0;
		int i1 = 0;
		int n = 0;
		int ii = 0;
		int v = 0;
		switch (mode) {
		case NOTIFYMODEADDFIRST:
			// num items were inserted before the window, so both positions shift by num. Then up
			// to MINCACHENUM earlier items are prepended, each one lowering firstItemPosition.
			// Example: firstItemPosition 3 and num 5 give 8; items 7 and 6 are then added, and
			// firstItemPosition ends at 6.
			if (num > 0) {
				if (num > MINCACHENUM) {
					n = MINCACHENUM;
				} else {
					n = num;
				}
				firstItemPosition += num;
				firstVisibleItemPosition += num;
				j1 = firstItemPosition - 1;
				for (i1 = 0; n > 0 && i1 < n; i1++) {
					mitem = mMSArrayAdapter.getView(j1, null, this);
					if (mitem != null) {
						addItem(mitem, TOBIGGEROUT);
					}
					j1--;
				}
				layout();
				v = 0;
				for (ii = firstItemPosition; ii < firstItemPosition + itemCount; ii++) {
					mitem = getViewItem(v);
					if (mitem != null) {
						mMSArrayAdapter.updateView(ii, mitem, this);
					}
					v++;
				}
			}
			break;
		case NOTIFYMODEADDLAST:
			// Acts only when items before the visible one are pooled: it fetches that many items
			// after the window's end, and each append evicts from the front once the pool is full.
			if (firstItemPosition < firstVisibleItemPosition) {
				n = firstVisibleItemPosition - firstItemPosition;
				j = firstItemPosition + itemCount;
				for (i1 = 0; n > 0 && i1 < n; i1++) {
					mitem = mMSArrayAdapter.getView(j, null, this);
					if (mitem != null) {
						addItem(mitem, TOBIGGERIN);
					}
					j++;
				}
				layout();
				v = 0;
				for (ii = firstItemPosition; ii < firstItemPosition + itemCount; ii++) {
					mitem = getViewItem(v);
					if (mitem != null) {
						mMSArrayAdapter.updateView(ii, mitem, this);
					}
					v++;
				}
			}
			break;
		case NOTIFYMODECHA:
			if (pools != null) {
				// Re-syncs itemCount, then walks the pool indices of the visible part, or of the
				// whole pool when the window starts after the visible item. A fresh view is
				// fetched only where no pooled item exists, and it is appended at the end.
				itemCount = pools.size();
				if (firstItemPosition <= firstVisibleItemPosition) {
					j = firstVisibleItemPosition;
				} else {
					j = firstItemPosition;
				}
				if (firstItemPosition <= firstVisibleItemPosition) {
					n = firstVisibleItemPosition - firstItemPosition;
				} else {
					n = 0;
				}
				int nums;
				if (firstItemPosition <= firstVisibleItemPosition) {
					nums = visibleItemCount;
				} else {
					nums = itemCount;
				}
				for (i1 = n; nums > 0 && i1 < (nums + n); i1++) {
					mitem = getViewItem(i1);
					if (mitem == null) {
						mitem = mMSArrayAdapter.getView(j, mitem, this);
						if (mitem != null) {
							addItem(mitem, TOBIGGERIN);
						}
					}
					j++;
				}
				layout();
				v = 0;
				for (ii = firstItemPosition; ii < firstItemPosition + itemCount; ii++) {
					mitem = getViewItem(v);
					if (mitem != null) {
						mMSArrayAdapter.updateView(ii, mitem, this);
					}
					v++;
				}
			}
			break;
		}
	}

	/**
	 * Sets up a page-like scroll that autoScroll runs frame by frame: true moves content up, false
	 * moves it down. The distance is three quarters of the viewport height, or less when the last
	 * (or first) overlapping item sticks out past the viewport edge by a smaller amount. A
	 * viewport of 800 gives 600, but an item ending 200 below the bottom gives 200. If no item
	 * overlaps the viewport, nothing happens.
	 */
	public void singleTapScroll(boolean direction) {
		int i = 0;
		int sh = 0;
		Rect r = null;
		int h2 = 0;
		if (pools != null) {
			singleTapdirection = direction;
			if (direction) {
				// Searches from the end for the last pooled item that overlaps the viewport.
				for (i = pools.size() - 1; i >= 0; i--) {
					if (MSRectUtil.overlap(displayRect, pools.get(i).getActualRect())) {
						break;
					}
				}
				if (i < 0) {
					return;
				}
				r = pools.get(i).getActualRect();
				sh = displayRect.bottom - displayRect.top;
				if (r.bottom <= displayRect.bottom) {
					singleTapDistance = (sh * 3) / 4;
				} else {
					h2 = r.bottom - displayRect.bottom;
					if (h2 >= ((sh * 3) / 4)) {
						singleTapDistance = (sh * 3) / 4;
					} else {
						singleTapDistance = h2;
					}
				}
				isSingleTapScroll = true;
			} else {
				// Searches from the start for the first pooled item that overlaps the viewport.
				for (i = 0; i < pools.size(); i++) {
					if (MSRectUtil.overlap(displayRect, pools.get(i).getActualRect())) {
						break;
					}
				}
				if (i >= pools.size()) {
					return;
				}
				r = pools.get(i).getActualRect();
				sh = displayRect.bottom - displayRect.top;
				if (r.top >= displayRect.top) {
					singleTapDistance = (sh * 3) / 4;
				} else {
					h2 = displayRect.top - r.top;
					if (h2 >= ((sh * 3) / 4)) {
						singleTapDistance = (sh * 3) / 4;
					} else {
						singleTapDistance = h2;
					}
				}
				isSingleTapScroll = true;
			}
		}
	}

	/**
	 * Each call moves SCROLLSTEP pixels until the rest fits in one step; that remainder is moved
	 * exactly, the scroll ends, and an idle notice is sent. A distance of 120 moves 50, 50, then
	 * 20. Direction true scrolls by a negative offy, pulling content upward.
	 */
	private void autoScroll() {
		if (isSingleTapScroll) {
			if (singleTapdirection) {
				if ((singleTapDistance - SCROLLSTEP) > 0) {
					scrollBy(0, -SCROLLSTEP);
					singleTapDistance -= SCROLLSTEP;
				} else {
					scrollBy(0, -singleTapDistance);
					isSingleTapScroll = false;
					if (MSOSL != null) {
						MSOSL.onScrollStateChanged(this, MSOnScrollListener.SCROLL_STATE_IDLE);
					}
				}
			} else {
				if ((singleTapDistance - SCROLLSTEP) > 0) {
					scrollBy(0, SCROLLSTEP);
					singleTapDistance -= SCROLLSTEP;
				} else {
					scrollBy(0, singleTapDistance);
					isSingleTapScroll = false;
					if (MSOSL != null) {
						MSOSL.onScrollStateChanged(this, MSOnScrollListener.SCROLL_STATE_IDLE);
					}
				}
			}
			mglSimplePlayerActivity.activity.postInvalidate();
		}
	}

	/**
	 * Fling state set by goFling and used by autoFling: per-step size, remaining steps, and the
	 * last scroll position on each axis.
	 */
	int flingStepX = 0;

	int flingStepY = 0;

	int flingStepsLeft = 0;

	int flingX = 0;

	int flingY = 0;

	int flingNextX = 0;

	int flingNextY = 0;

	/**
	 * Starts a 30-step fling whose per-step size is velocity/400 using integer division, so a
	 * velocity under 400 in magnitude gives no movement on that axis. x and y only serve as the
	 * running origin, since only differences are scrolled.
	 */
	public void goFling(int x, int y, int velocityX, int velocityY) {
		isFling = true;
		flingStepX = velocityX / 400;
		flingStepY = velocityY / 400;
		flingStepsLeft = 30;
		flingX = x;
		flingY = y;
		flingNextX = 0;
		flingNextY = 0;
		if (MSOSL != null) {
			MSOSL.onScrollStateChanged(this, MSOnScrollListener.SCROLL_STATE_FLING);
		}
	}

	public void stopFling() {
		isFling = false;
		if (MSOSL != null) {
			MSOSL.onScrollStateChanged(this, MSOnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	/**
	 * scale also centres or clamps actualRect through toCorrect; re-stacking afterwards moves the
	 * children into the new content rect.
	 */
	public void gestureScale(float s, float sx, float sy) {
		scale(s, sx, sy);
		layout(actualRect);
	}

	/**
	 * Picks a target width: the viewport width when mode is true, else minRectWidth. It then picks
	 * a direction: shrink when wider than the target, grow to the target when more than 50 px
	 * narrower, otherwise grow toward 2.5 times the target. Example: width 1000 and target 800
	 * give TOSMALL with a step of 200/800/18, about 0.0139. Nothing happens when actualRect is
	 * null.
	 */
	public void goAutoScale(float x, float y, boolean mode) {
		int width = 0;
		int displaywidth = 0;
		if (actualRect != null) {
			width = actualRect.width();
			setMode(mode);
			if (mode) {
				displaywidth = displayRect.width();
			} else {
				displaywidth = minRectWidth;
			}
			// the scale change is spread over 18 frames
			if (width > displaywidth) {
				autoScaleDirection = TOSMALL;
				autoScaleValue = (float) (width - displaywidth) / displaywidth / 18.0F;
			} else if (width < (displaywidth - 50)) {
				autoScaleDirection = TOBIGGERIN;
				autoScaleValue = (float) (displaywidth - width) / width / 18.0F;
			} else {
				autoScaleDirection = TOBIGGEROUT;
				autoScaleValue = (displaywidth * 2.5f - width) / width / 18.0F;
			}
			isAutoScale = true;
			autoScaleX = x;
			autoScaleY = y;
		}
	}

	/**
	 * Ratio of the current content width to the minimum width; for example, 1600 over 800 gives
	 * 2.0.
	 */
	public float getCurScale() {
		return (float) actualRect.width() / (float) getMinRectWidth();
	}

	/**
	 * Runs one frame of the animation set up by goAutoScale, scaling around the stored point and
	 * re-reading the target width from the current mode.
	 */
	private void autoScale() {
		if (isAutoScale) {
			int width = actualRect.width();
			int displaywidth = 0;
			if (isMode()) {
				displaywidth = displayRect.width();
			} else {
				displaywidth = getMinRectWidth();
			}
			switch (autoScaleDirection) {
			case TOBIGGERIN:
				if (width < displaywidth) {
					if ((width * (1 + autoScaleValue)) < displaywidth) {
						gestureScale((1 + autoScaleValue), autoScaleX, autoScaleY);
					} else {
						// The final grow step snaps the width exactly to the target by widening
						// the right edge, then re-centres.
						MSRectUtil.widenRight(actualRect, (displaywidth - width));
						toCorrect();
						stopAutoScale();
					}
				} else {
					stopAutoScale();
				}
				break;
			case TOBIGGEROUT:
				if (width < (displaywidth * 2.5f)) {
					if ((width * (1 + autoScaleValue)) < (displaywidth * 2.5f)) {
						gestureScale((1 + autoScaleValue), autoScaleX, autoScaleY);
					} else {
						// The last step still multiplies by the full factor rather than stopping
						// exactly at 2.5 times the target.
						gestureScale((1 + autoScaleValue), autoScaleX, autoScaleY);
						stopAutoScale();
					}
				} else {
					stopAutoScale();
				}
				break;
			case TOSMALL:
				if (width > displaywidth) {
					if ((width * (1 - autoScaleValue)) > displaywidth) {
						gestureScale((1 - autoScaleValue), autoScaleX, autoScaleY);
					} else {
						// As with growing, the last shrink step applies the full factor instead of
						// snapping to the target width.
						gestureScale((1 - autoScaleValue), autoScaleX, autoScaleY);
						stopAutoScale();
					}
				} else {
					stopAutoScale();
				}
				break;
			}
			mglSimplePlayerActivity.activity.postInvalidate();
		}
	}

	private void stopAutoScale() {
		this.isAutoScale = false;
		autoScaleDirection = -1;
	}

	/**
	 * Adjusts only actualRect, axis by axis. When the content is smaller than the viewport it is
	 * centred: a viewport of 0..800 and a width of 600 give left 100. Otherwise it is shifted so
	 * that neither content edge leaves a gap inside the viewport. Children are not moved here.
	 */
	public void toCorrect() {
		int left = actualRect.left;
		int top = actualRect.top;
		int width = actualRect.right - actualRect.left;
		int height = actualRect.bottom - actualRect.top;
		if (width < displayRect.right - displayRect.left) {
			actualRect.left = ((displayRect.right - displayRect.left) - width) / 2 + displayRect.left;
			actualRect.right = actualRect.left + width;
		} else {
			if (left > displayRect.left) {
				actualRect.left = displayRect.left;
				actualRect.right = actualRect.left + width;
			} else if (left + width < displayRect.right) {
				actualRect.left = displayRect.right - width;
				actualRect.right = actualRect.left + width;
			}
		}
		if (height < displayRect.bottom - displayRect.top) {
			actualRect.top = ((displayRect.bottom - displayRect.top) - height) / 2 + displayRect.top;
			actualRect.bottom = actualRect.top + height;
		} else {
			if (top > displayRect.top) {
				actualRect.top = displayRect.top;
				actualRect.bottom = actualRect.top + height;
			} else if (top + height < displayRect.bottom) {
				actualRect.top = displayRect.bottom - height;
				actualRect.bottom = actualRect.top + height;
			}
		}
	}

	@Override
	public void recycle() {
		super.recycle();
		if (pools != null) {
			for (int i = 0; i < pools.size(); i++) {
				pools.get(i).recycle();
			}
			pools.clear();
			pools = null;
		}
		if (headview != null) {
			headview.recycle();
			headview = null;
		}
		if (footview != null) {
			footview.recycle();
			footview = null;
		}

	}

	@Override
	public Rect layout(Rect father) {
		synchronized (this) {
			if (actualRect == null) {
				actualRect = new Rect();
			}
			MSViewItem mMSViewItem = null;
			Rect rect = null;
			MSRectUtil.copyRect(father, actualRect);
			MSRectUtil.cutBottom(actualRect, actualRect.bottom - actualRect.top);
			if (headview != null) {
				rect = headview.layout(actualRect);
				MSRectUtil.widenBottom(actualRect, rect.bottom - rect.top + lineSpace);
			}
			if (pools != null && pools.size() > 0) {
				for (int i = 0; i < pools.size(); i++) {
					mMSViewItem = pools.get(i);
					rect = mMSViewItem.layout(actualRect);
					MSRectUtil.widenBottom(actualRect, rect.bottom - rect.top + lineSpace);
				}
			}
			if (footview != null) {
				rect = footview.layout(actualRect);
				MSRectUtil.widenBottom(actualRect, rect.bottom - rect.top);
			}
			return actualRect;
		}
	}

	/**
	 * Re-stacks without re-measuring: actualRect is trimmed by its height, then each child keeps
	 * its own height and is moved with scrollTo to the current bottom. Skipped while the view is
	 * not visible.
	 */
	private void layout() {
		synchronized (this) {
			if (isVisible) {
				MSViewItem mMSViewItem = null;
				MSRectUtil.cutBottom(actualRect, actualRect.height());
				if (headview != null) {
					headview.scrollTo(actualRect.left, actualRect.bottom);
					MSRectUtil.widenBottom(actualRect, headview.actualRect.height() + lineSpace);
				}
				if (pools != null && pools.size() > 0) {
					for (int i = 0; i < pools.size(); i++) {
						mMSViewItem = pools.get(i);
						mMSViewItem.scrollTo(actualRect.left, actualRect.bottom);
						MSRectUtil.widenBottom(actualRect, mMSViewItem.actualRect.height() + lineSpace);
					}
				}
				if (footview != null) {
					footview.scrollTo(actualRect.left, actualRect.bottom);
					MSRectUtil.widenBottom(actualRect, footview.actualRect.height());
				}
			}
		}
	}

	@Override
	public void layout(MSViewItem mitem) {
		boolean b1 = false;
		int i = 0;
		Rect rect = null;
		int height1 = 0;
		int height2 = 0;
		int binner = 0;
		if (mitem != null && pools != null && pools.size() > 0) {
			for (i = 0; i < pools.size(); i++) {
				if (mitem == pools.get(i)) {
					if (MSRectUtil.overlap(displayRect, mitem.actualRect)) {
						b1 = true;
						break;
					}
				}
			}
		}
		if (b1) {
			binner = MSRectUtil.obtainBinner(mitem.actualRect, displayRect);
			switch (binner) {
			case 0:
			case 2:
				rect = mitem.getActualRect();
				if (rect != null) {
					height1 = rect.height();
					Rect r = mitem.layout(actualRect);
					height2 = r.height();
					MSRectUtil.widenBottom(actualRect, height2 - height1);
				}
				break;
			case 1:
				rect = mitem.getActualRect();
				if (rect != null) {
					height1 = rect.height();
					Rect r = mitem.layout(actualRect);
					height2 = r.height();
					MSRectUtil.widenTop(actualRect, height2 - height1);
				}
				break;
			}
		}
		layout();
	}

	@Override
	public void work() {
		try {
			synchronized (this) {
				autoFling();
				autoScale();
				autoScroll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * X uses the step count before decrementing and Y uses it after. With velocityY 4000 (step
	 * 10), the requested Y moves are 290, 280 and so on down to 0, 4350 px in total, while X runs
	 * from 30 steps down to 1. After each step the thread sleeps for 10 ms minus the step's
	 * duration, kept between 2 and 10 ms, while still holding this object's lock. When the steps
	 * run out, stopFling reports idle.
	 */
	private void autoFling() {
		if (isFling) {
			if (flingStepsLeft > 0) {
				long start = System.currentTimeMillis();
				flingNextX = flingX + flingStepX * flingStepsLeft--;
				flingNextY = flingY + flingStepY * flingStepsLeft;
				scrollBy(flingNextX - flingX, flingNextY - flingY);
				flingX = flingNextX;
				flingY = flingNextY;
				long flingMills = System.currentTimeMillis() - start;
				flingSleepTime = flingMaxSleepTime - (int) flingMills;
				if (flingSleepTime > flingMaxSleepTime) {
					flingSleepTime = flingMaxSleepTime;
				} else if (flingSleepTime < flingMinSleepTime) {
					flingSleepTime = flingMinSleepTime;
				}
				try {
					if (flingSleepTime > 0) {
						Thread.sleep(flingSleepTime);
					} else {
						Thread.yield();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				stopFling();
			}
			mglSimplePlayerActivity.activity.postInvalidate();
		}
	}

	@Override
	public void paint(Canvas canvas, Paint paint) {
		synchronized (this) {
			if (isVisible) {
				if (headview != null && MSRectUtil.overlap(displayRect, headview.actualRect)) {
					headview.paint(canvas, paint);
				}
				for (int i = 0; pools != null && i < pools.size(); i++) {
					if (MSRectUtil.overlap(displayRect, (pools.get(i)).actualRect)) {
						pools.get(i).paint(canvas, paint);
					}
				}
				if (footview != null && MSRectUtil.overlap(displayRect, footview.actualRect)) {
					footview.paint(canvas, paint);
				}
			}

		}
	}

	@Override
	public void scale(float s, float sx, float sy) {
		super.scale(s, sx, sy);
		toCorrect();
	}

	public void gestureScrollBegin() {
		if (MSOSL != null) {
			MSOSL.onScrollStateChanged(this, MSOnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		}
	}

	/**
	 * Goes through scrollBy, so the offset is clamped and items may be fetched.
	 */
	public void gestureScroll(int offx, int offy) {
		scrollBy(offx, offy);
	}

	public void gestureScrollEnd() {
		if (MSOSL != null) {
			MSOSL.onScrollStateChanged(this, MSOnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	@Override
	public void scrollTo(int x, int y) {

	}

	/**
	 * jj tracks the adapter index of each deque entry. The first overlapping entry sets
	 * firstVisibleItemPosition, and every overlapping entry counts toward visibleItemCount.
	 */
	private void setFirstVisibleItemPosition() {
		int num = 0;
		int i = 0;
		MSViewItem mitem = null;
		boolean iss = true;
		int jj = firstItemPosition;
		for (i = 0; pools != null && i < pools.size(); i++) {
			mitem = pools.get(i);
			if (MSRectUtil.overlap(displayRect, mitem.actualRect)) {
				if (iss) {
					firstVisibleItemPosition = jj;
					iss = false;
				}
				num++;
			}
			jj++;
		}
		visibleItemCount = num;
	}

	/**
	 * Refreshes the visible range, then tops up the window: direction 1 appends, any other
	 * non-negative direction prepends, and -1 fetches nothing. The listener gets onScroll every
	 * time, whether or not items were fetched.
	 */
	private void invokeViewQueue(int direction) {
		MSViewItem mitem = null;
		int i1 = 0;
		int j1 = 0;
		int n = 0;
		int ii = 0;
		int v = 0;
		setFirstVisibleItemPosition();
		if (direction > -1 && mMSArrayAdapter != null) {
			if (direction == 1) {
				if (firstItemPosition + itemCount < mMSArrayAdapter.getCount()) {
					// Appends when fewer than MINCACHENUM items follow the visible ones. Window
					// 6..9 with items 8 and 9 visible leaves none after them, so 2 items, 10 and
					// 11, are requested.
					if ((firstVisibleItemPosition + visibleItemCount + MINCACHENUM) >= (firstItemPosition + itemCount)) {
						n = (firstItemPosition + itemCount - firstVisibleItemPosition - visibleItemCount);
						n = MINCACHENUM - n;
						j1 = firstItemPosition + itemCount;
						for (i1 = 0; n > 0 && i1 < n; i1++) {
							mitem = mMSArrayAdapter.getView(j1, null, this);
							if (mitem != null) {
								addItem(mitem, TOBIGGERIN);
							}
							j1++;
						}
						layout();
						v = 0;
						for (ii = firstItemPosition; ii < firstItemPosition + itemCount; ii++) {
							mitem = getViewItem(v);
							if (mitem != null) {
								mMSArrayAdapter.updateView(ii, mitem, this);
							}
							v++;
						}
					}
				}
			} else {
				// Prepends when the first visible item is at or before the first pooled one. It
				// fetches MINCACHENUM items, or as many as exist before it: firstItemPosition 1
				// fetches only item 0.
				if (firstItemPosition > 0 && firstVisibleItemPosition <= firstItemPosition) {
					if (firstItemPosition - MINCACHENUM >= 0) {
						n = MINCACHENUM;
					} else {
						n = firstItemPosition;
					}
					j1 = firstItemPosition - 1;
					for (i1 = 0; n > 0 && i1 < n; i1++) {
						mitem = mMSArrayAdapter.getView(j1, null, this);
						if (mitem != null) {
							addItem(mitem, TOBIGGEROUT);
						}
						j1--;
					}
					layout();
					v = 0;
					for (ii = firstItemPosition; ii < firstItemPosition + itemCount; ii++) {
						mitem = getViewItem(v);
						if (mitem != null) {
							mMSArrayAdapter.updateView(ii, mitem, this);
						}
						v++;
					}
				}
			}
		}
		if (MSOSL != null) {
			MSOSL.onScroll(this, direction, firstVisibleItemPosition, visibleItemCount, firstItemPosition, itemCount);
		}
	}

	@Override
	public void scrollBy(int offx, int offy) {
		int direction;
		if (actualRect.width() > displayRect.width()) {
			if (offx > 0) {
				if (actualRect.left + offx > displayRect.left) {
					offx = displayRect.left - actualRect.left;
				}
			} else if (offx < 0) {
				if (actualRect.right + offx < displayRect.right) {
					offx = displayRect.right - actualRect.right;
				}
			}
		} else {
			offx = 0;
		}
		if (actualRect.height() > displayRect.height()) {
			if (offy > 0) {
				if (actualRect.top + offy > displayRect.top) {
					offy = displayRect.top - actualRect.top;
				}
			} else if (offy < 0) {
				if (actualRect.bottom + offy < displayRect.bottom) {
					offy = displayRect.bottom - actualRect.bottom;
				}
			}
		} else {
			offy = 0;
		}
		MSRectUtil.moveBy(actualRect, offx, offy);
		if (headview != null) {
			headview.scrollBy(offx, offy);
		}
		// Children move by the same clamped offset, so they stay aligned with actualRect.
		for (int i = 0; pools != null && i < pools.size(); i++) {
			pools.get(i).scrollBy(offx, offy);
		}
		if (footview != null) {
			footview.scrollBy(offx, offy);
		}
		// content moving up needs items appended at the end
		if (offy >= 0) {
			direction = TOBIGGERIN;
		} else {
			direction = TOBIGGEROUT;
		}
		// invokeViewQueue reads 1 (TOBIGGEROUT, from a negative offy) as fetch at the end and 0 as
		// fetch at the start.
		invokeViewQueue(direction);
	}

	public int getFirstItemPosition() {
		return firstItemPosition;
	}

	/**
	 * Setting this or itemCount without changing the pool shifts the adapter index each pooled
	 * view is rebound to.
	 */
	public void setFirstItemPosition(int firstItemPosition) {
		this.firstItemPosition = firstItemPosition;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public int getFirstVisibleItemPosition() {
		return firstVisibleItemPosition;
	}

	public void setFirstVisibleItemPosition(int firstVisibleItemPosition) {
		this.firstVisibleItemPosition = firstVisibleItemPosition;
	}

	public int getVisibleItemCount() {
		return visibleItemCount;
	}

	public void setVisibleItemCount(int visibleItemCount) {
		this.visibleItemCount = visibleItemCount;
	}

	public MSArrayAdapter getmMSArrayAdapter() {
		return mMSArrayAdapter;
	}

	/**
	 * Does nothing here; pooled views are rebound through updateView calls elsewhere in this
	 * class.
	 */
	@Override
	public void updateViewAndLayout(MSItemBundle mitem) {

	}

}
