/*
 * Custom View that draws a vertical wheel of adapter items, with the selected item in the middle
 * row between two lines and an optional label after it. Touches go through a GestureDetector:
 * drags move scrollingOffset pixel by pixel, and flings drive a Scroller whose steps computeScroll
 * feeds back into the same doScroll. On release, or when a fling ends, justify snaps to the
 * nearest row. doScroll turns each full row of offset into a change of currentItem through
 * setCurrentItem, which wraps or clamps the index and notifies every registered change listener.
 * Cyclic wheels wrap past both ends; other wheels stop at the first and last item.
 */
package com.PRIRINO.patepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排显示几项，中间一项是选中项；上下拖动或快速划动换项，松手后对齐到最近的一项。
 * 数据来自WheelAdapter，选中项变化时通知OnWheelChangedListener，滚动开始和停下时通知OnWheelScrollListener。
 */
public class WheelView extends View {

	private static final int COLOR_CURRENT = 0xFF333333;
	private static final int COLOR_OTHER = 0xFFAAAAAA;
	private static final int COLOR_LINE = 0xFFCCCCCC;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * Number of rows measured for height; onDraw also draws one extra row above and below these.
	 */
	private int visibleItems = 5;
	private boolean cyclic = false;
	private String label;

	private Paint textPaint;
	private Paint linePaint;
	/**
	 * Row height in pixels, always twice the text size, set by setTextSize.
	 */
	private int itemHeight;
	/** 拖动中偏离选中位置的像素 */
	private int scrollingOffset = 0;

	private Scroller scroller;
	/**
	 * Scroller y already applied, so computeScroll scrolls only the difference since the previous
	 * frame; each fling resets it to 0.
	 */
	private int lastScrollY;
	private GestureDetector gestureDetector;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(COLOR_LINE);
		// Default text size is 18sp converted to pixels, which also sets itemHeight.
		setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press disabled, a finger held still before dragging still produces onScroll
		// events; a triggered long press would stop them.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Pulls the selection inside a smaller new adapter without notifying listeners: index 30
		// with a new 28-item adapter becomes 27, and an empty adapter gives 0.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		// Drops any half-scrolled offset so the new items are drawn aligned.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/** 文字大小，单位像素；行高随之变化 */
	public void setTextSize(int textSizePx) {
		textPaint.setTextSize(textSizePx);
		// Rows are twice the text height: 57 px text gives 114 px rows.
		itemHeight = textSizePx * 2;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 选中项后面的单位文字，如“年” */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Does nothing while the adapter is null or empty. Listeners are called with the old and new
	 * index only when the index actually changes.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (cyclic) {
				// Double modulo wraps negative indexes too: -1 with 12 items gives ((-1 % 12) +
				// 12) % 12 = 11; without cyclic, -1 is clamped to 0.
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners run before the redraw and may change other wheels, as WheelMain does with
			// the day wheel.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without an adapter the width assumes two characters.
		int maxLength = adapter != null ? Math.max(1, adapter.getMaximumLength()) : 2;
		// Width is the width of "0" times the longest item plus two spare characters, plus
		// padding; the label's width is added after this.
		int width = (int) (textPaint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
		if (label != null) {
			width += (int) textPaint.measureText(label);
		}
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		// resolveSize lets an exact or at-most size from the parent override the wanted size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/**
	 * Past either end of a non-cyclic wheel this gives null, so onDraw leaves those rows empty.
	 */
	private String getItemText(int index) {
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic || count == 0) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Shifts the baseline so each text line is centred vertically on its row's y.
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2f;
		// One extra row on each side, so rows moving in during a drag are already drawn: with 5
		// visible rows, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			// Adding scrollingOffset makes every row follow the finger between item changes.
			float y = centerY + i * itemHeight + scrollingOffset;
			textPaint.setColor(i == 0 ? COLOR_CURRENT : COLOR_OTHER);
			canvas.drawText(text, centerX, y + textOffset, textPaint);
		}
		// 选中项上下的线和单位
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (label != null) {
			String current = getItemText(currentItem);
			float textWidth = current != null ? textPaint.measureText(current) : 0;
			textPaint.setColor(COLOR_CURRENT);
			textPaint.setTextAlign(Paint.Align.LEFT);
			// The label starts 4 px right of the selected text's right edge, so it moves with that
			// text's width.
			canvas.drawText(label, centerX + textWidth / 2f + 4, centerY + textOffset, textPaint);
			// Restores centring because the same Paint draws the items on the next frame.
			textPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	/** 滚动delta像素，越过一行就换选中项 */
	private void doScroll(int delta) {
		// A zero row height returns here, before any division by itemHeight.
		if (adapter == null || adapter.getItemsCount() == 0 || itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		// Full rows passed: with itemHeight 100, an offset of 250 gives 2, so a downward drag
		// selects the item two before the current one.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		if (!cyclic) {
			// 到头了就停在头上
			if (pos < 0) {
				// At the start only currentItem rows can be used, so the selection stops at 0.
				count = currentItem;
				pos = 0;
			} else if (pos >= adapter.getItemsCount()) {
				// At the end count turns negative: currentItem 8 of 10 items with pos past the end
				// gives 8 - 10 + 1 = -1 row and pos 9.
				count = currentItem - adapter.getItemsCount() + 1;
				pos = adapter.getItemsCount() - 1;
			}
		}
		// Remainder after moving count rows: 250 - 2 * 100 = 50 pixels.
		int offset = scrollingOffset - count * itemHeight;
		setCurrentItem(pos);
		scrollingOffset = offset;
		// At a non-cyclic end, any offset that points past the edge is dropped, so the wheel
		// cannot be pulled beyond the first or last item.
		if (!cyclic && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == adapter.getItemsCount() - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	/** 对齐到最近的一行 */
	private void justify() {
		// More than half a row: finish the move into the next row; an offset of 60 with 100 px
		// rows scrolls 40 more and changes the item once.
		if (scrollingOffset > itemHeight / 2) {
			doScroll(itemHeight - scrollingOffset);
		} else if (scrollingOffset < -itemHeight / 2) {
			doScroll(-itemHeight - scrollingOffset);
		}
		// An offset of half a row or less is dropped, which snaps back to the current item.
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// Snaps on up or cancel only when the detector did not use the event and no fling is
		// running; a running fling snaps when it ends in computeScroll.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Called while drawing as long as the fling runs; each frame scrolls by the change in y
		// since the last frame.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				justify();
			} else {
				// Asks for another frame so the fling keeps moving.
				postInvalidate();
			}
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			if (getParent() != null) {
				// Stops parents such as scrolling containers from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (!scroller.isFinished()) {
				// A new touch stops a running fling so the finger takes over.
				scroller.forceFinished(true);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous position minus the current one, so it is negated: dragging
			// down 20 px scrolls by +20.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			// Fling travel is limited to the full list height in both directions.
			int max = itemHeight * adapter.getItemsCount();
			// Starts at 0, matching lastScrollY, and moves only along y.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
			invalidate();
			return true;
		}
	};
}
