/*
 * A long press starts a drag only when the adapter is the expected GridAdapter. It snapshots the
 * cell's image, hides the cell and stops the parent taking touches. While dragging, onTouchEvent
 * swaps the carried cell with the one under the finger, and dispatchDraw paints the snapshot on
 * top. Up or cancel ends the drag and shows the hidden cell again. The press point is recorded in
 * dispatchTouchEvent because the long-press callback has no coordinates.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solnonia.activity.AuthorFristSelectedMoreImage;

/**
 * 可拖动排序的图片网格（上传漫画时调整图片顺序）：长按一张图把它拿起来，拖到别的格子上就和那里交换位置，
 * 松手放下。顺序由适配器AuthorFristSelectedMoreImage.GridAdapter的hideView/swapView/showHideView维护。
 */
public class DragGridView extends GridView {

	/** 拿起的格子的图像 */
	private Bitmap mDragBitmap;
	private final Paint mDragPaint = new Paint();
	/** 拿起的格子当前所在的位置 */
	private int mDragPosition = INVALID_POSITION;
	/** 手指相对拿起的格子左上角的偏移 */
	private int mOffsetX;
	private int mOffsetY;
	private int mDragX;
	private int mDragY;
	private int mDownX;
	private int mDownY;

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Alpha 180 of 255 makes the lifted image partly see-through.
		mDragPaint.setAlpha(180);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	private AuthorFristSelectedMoreImage.GridAdapter getGridAdapter() {
		if (getAdapter() instanceof AuthorFristSelectedMoreImage.GridAdapter) {
			return (AuthorFristSelectedMoreImage.GridAdapter) getAdapter();
		}
		return null;
	}

	private void startDrag(View itemView, int position) {
		AuthorFristSelectedMoreImage.GridAdapter adapter = getGridAdapter();
		if (adapter == null) {
			return;
		}
		itemView.setDrawingCacheEnabled(true);
		Bitmap cache = itemView.getDrawingCache();
		// The cache is copied before the cache is switched off, since the copy is what
		// dispatchDraw keeps painting. A null cache means no floating image, but the drag still
		// proceeds.
		mDragBitmap = cache != null ? Bitmap.createBitmap(cache) : null;
		itemView.setDrawingCacheEnabled(false);
		mDragPosition = position;
		// The offset keeps the grabbed point under the finger. Pressing at (150, 90) in a cell at
		// (100, 60) gives an offset of (50, 30), so the image is drawn at the finger minus (50,
		// 30).
		mOffsetX = mDownX - itemView.getLeft();
		mOffsetY = mDownY - itemView.getTop();
		mDragX = mDownX;
		mDragY = mDownY;
		if (getParent() != null) {
			// Stops parent views from taking over the gesture mid-drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		adapter.hideView(position);
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Outside a drag, normal GridView scrolling and clicks apply.
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragX = (int) ev.getX();
			mDragY = (int) ev.getY();
			int target = pointToPosition(mDragX, mDragY);
			if (target != INVALID_POSITION && target != mDragPosition) {
				// Swaps one step at a time, so crossing several cells swaps with each in turn and
				// the carried item moves along. pointToPosition returns INVALID_POSITION over
				// gaps, which leaves the order unchanged.
				getGridAdapter().swapView(mDragPosition, target);
				mDragPosition = target;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		// During a drag every event is consumed so the grid does not scroll under the finger.
		return true;
	}

	private void stopDrag() {
		// Cleared first so the next draw no longer paints the floating image.
		mDragPosition = INVALID_POSITION;
		mDragBitmap = null;
		AuthorFristSelectedMoreImage.GridAdapter adapter = getGridAdapter();
		if (adapter != null) {
			adapter.showHideView();
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragPosition != INVALID_POSITION && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mDragX - mOffsetX, mDragY - mOffsetY, mDragPaint);
		}
	}
}
