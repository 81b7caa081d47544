/*
 * Horizontal AdapterView. Each layout pass turns the scroll target mNextX into an offset dx and
 * runs three steps in order: removeNonVisibleItems, fillList, positionItems. The gesture listener
 * and the Scroller only move mNextX and request a layout, and onLayout keeps requesting layouts
 * while a fling runs. Views that scroll off-screen go into a queue and come back as convertView.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.BradaLio.R;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表：条目从左到右排开，手指拖动或快速滑动时横向滚动，
 * 只保留屏幕内的条目，移出去的条目留作复用。点击、长按条目通过AdapterView的监听器回调。
 * 高度为wrap_content时取第一个条目的高度。
 * 属性（MsHorizontalListView）：android:divider 条目间的分隔图，dividerWidth 分隔宽度。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	protected ListAdapter mAdapter;
	/** 屏幕内第一个条目左边那一项的下标 */
	private int mLeftViewIndex = -1;
	/** 屏幕内最后一个条目右边那一项的下标 */
	private int mRightViewIndex = 0;
	/** 当前滚动到的横坐标 */
	protected int mCurrentX;
	/** 下次布局要滚动到的横坐标 */
	protected int mNextX;
	/** 最大滚动距离，排到最后一项时才知道 */
	private int mMaxX = Integer.MAX_VALUE;
	/** 第一个条目的左边相对内容区左边的偏移（不大于0） */
	private int mDisplayOffset = 0;
	protected Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Shared pool of detached item views. Any view in it may be handed to getView for any
	 * position, so the adapter must be able to rebind it.
	 */
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private boolean mDataChanged = false;
	private Drawable mDivider;
	private int mDividerWidth;
	private Rect mRect = new Rect();

	/**
	 * onChanged only sets a flag: the next onLayout rebuilds the children and keeps the scroll
	 * position. onInvalidated resets the list to the start.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			synchronized (HorizontalListView.this) {
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MsHorizontalListView);
		mDivider = a.getDrawable(R.styleable.MsHorizontalListView_android_divider);
		mDividerWidth = a.getDimensionPixelSize(R.styleable.MsHorizontalListView_dividerWidth, 0);
		// With no dividerWidth attribute, the divider's own width is used, when it has one.
		if (mDivider != null && mDividerWidth == 0 && mDivider.getIntrinsicWidth() > 0) {
			mDividerWidth = mDivider.getIntrinsicWidth();
		}
		a.recycle();
		initView();
		setWillNotDraw(false);
	}

	/**
	 * Resets the scroll state only. The Scroller and the GestureDetector are created once and
	 * reused after that.
	 */
	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		if (mScroller == null) {
			mScroller = new Scroller(getContext());
			mGesture = new GestureDetector(getContext(), mOnGesture);
		}
	}

	private synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		// 横向列表没有选中项
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Views in the pool came from the old adapter, so they are dropped before the new adapter
		// is asked for views.
		mRemovedViewQueue.clear();
		reset();
	}

	@Override
	public void setSelection(int position) {
		// 把第position项滚到最左边
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		// Adds up the widths of the items before position, plus one divider each. For example,
		// three items 100 wide with 10-pixel dividers give x = 330. onLayout later clamps x to
		// mMaxX.
		int x = 0;
		for (int i = 0; i < position; i++) {
			View child = mAdapter.getView(i, mRemovedViewQueue.poll(), this);
			measureChild(child);
			x += child.getMeasuredWidth() + mDividerWidth;
			mRemovedViewQueue.offer(child);
		}
		synchronized (this) {
			mScroller.startScroll(mNextX, 0, x - mNextX, 0);
		}
		requestLayout();
	}

	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		measureChild(child);
	}

	private void measureChild(View child) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// A positive width is used exactly. WRAP_CONTENT and MATCH_PARENT widths are both measured
		// unconstrained, so items take their content width.
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int available = getHeight() - getPaddingTop() - getPaddingBottom();
		int heightSpec;
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (available <= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else if (params.height == LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// If the height is not fixed, it comes from item 0 measured without limits, plus the
		// padding. For example, a child 80 tall with padding 10+10 gives 100; with AT_MOST 90 the
		// result is 90.
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// 高度取第一个条目的高度
			View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
			LayoutParams params = child.getLayoutParams();
			int widthSpec = params != null && params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = params != null && params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, heightSpec);
			mRemovedViewQueue.offer(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// 数据变了：保留滚动位置，重新排
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// While a scroll or fling runs, the Scroller supplies the target. The target is then
		// clamped to 0..mMaxX, and mMaxX stays Integer.MAX_VALUE until the last item has been laid
		// out.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// dx is negative when scrolling toward later items. For example, current 0 and next 30
		// give dx = -30, which moves every child 30 pixels left. Children still sit at their old
		// places, so each visibility test adds dx.
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		// One layout step applies only one Scroller frame, so another layout is posted until the
		// animation ends.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void fillList(final int dx) {
		// New items on the right start one divider after the last child. With no children left,
		// they start at the display offset.
		int edge = getPaddingLeft() + mDisplayOffset;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight() + mDividerWidth;
		}
		fillListRight(edge, dx);

		edge = getPaddingLeft() + mDisplayOffset;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft() - mDividerWidth;
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx) {
		int limit = getWidth() - getPaddingRight();
		while (rightEdge + dx < limit && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			// The maximum scroll is found when the last item is added. For example, mCurrentX 0,
			// last right edge 900 and limit 600 give mMaxX = 300.
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// 最后一项排上了，能算出最大滚动距离
				mMaxX = Math.max(0, mCurrentX + rightEdge - limit);
			}
			rightEdge += mDividerWidth;
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		// Each item added on the left moves mDisplayOffset back by its width plus a divider. This
		// keeps the offset equal to the first child's left edge.
		while (leftEdge + dx > getPaddingLeft() && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth() + mDividerWidth;
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth() + mDividerWidth;
		}
	}

	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		// Dropping a left item adds its width and divider to the offset, so the remaining children
		// keep their positions.
		while (child != null && child.getRight() + dx <= getPaddingLeft()) {
			mDisplayOffset += child.getMeasuredWidth() + mDividerWidth;
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth() - getPaddingRight()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			// The offset takes dx here, once per layout. Children are then placed one after
			// another from it, a divider apart.
			mDisplayOffset += dx;
			int left = getPaddingLeft() + mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, getPaddingTop(), left + childWidth, getPaddingTop() + child.getMeasuredHeight());
				left += childWidth + mDividerWidth;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			// A divider is drawn after every child except the last, covering the full padded
			// height.
			for (int i = 0; i < getChildCount() - 1; i++) {
				View child = getChildAt(i);
				mRect.set(child.getRight(), getPaddingTop(), child.getRight() + mDividerWidth,
						getHeight() - getPaddingBottom());
				mDivider.setBounds(mRect);
				mDivider.draw(canvas);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the touch first, but the gesture detector always gets the event too. The
		// two results are combined.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	/** 手指下面是第几个子view，没有时返回-1 */
	private int getChildIndexAt(MotionEvent e) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.getHitRect(mRect);
			if (mRect.contains((int) e.getX(), (int) e.getY())) {
				return i;
			}
		}
		return -1;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Stops any fling. It returns true so the detector keeps receiving the rest of the
			// gesture.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			synchronized (HorizontalListView.this) {
				// velocityX is negated because swiping left gives a negative velocity but must
				// increase x. The fling is bounded to 0..mMaxX.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
				// 横向拖动时不让外层的竖向列表抢走手势
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			synchronized (HorizontalListView.this) {
				// distanceX is positive when the finger moves left, which scrolls toward later
				// items. onLayout clamps the result.
				mNextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int i = getChildIndexAt(e);
			if (i >= 0) {
				// mLeftViewIndex points at the item just before the first child, so child i is
				// adapter position mLeftViewIndex + 1 + i.
				int position = mLeftViewIndex + 1 + i;
				performItemClick(getChildAt(i), position, mAdapter.getItemId(position));
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int i = getChildIndexAt(e);
			if (i >= 0 && getOnItemLongClickListener() != null) {
				int position = mLeftViewIndex + 1 + i;
				getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(i), position,
						mAdapter.getItemId(position));
			}
		}
	};
}
