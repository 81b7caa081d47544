package com.PRIRINO.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的导航栏：适配器的每一项是一个导航单元，横排在一行里，点中的那个设为选中状态并回调click。
 */
public class NavigationHorizontalScrollView extends HorizontalScrollView {

	public interface OnItemClickListener {
		void click(int position);
	}

	private LinearLayout mContainer;
	private OnItemClickListener mOnItemClickListener;

	public NavigationHorizontalScrollView(Context context) {
		super(context);
		init(context);
	}

	public NavigationHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 按适配器重建导航单元，默认选中第一个 */
	public void setAdapter(BaseAdapter adapter) {
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View item = adapter.getView(i, null, mContainer);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
					if (mOnItemClickListener != null) {
						mOnItemClickListener.click(position);
					}
				}
			});
			mContainer.addView(item);
		}
		select(0);
	}

	private void select(int position) {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			mContainer.getChildAt(i).setSelected(i == position);
		}
		View item = mContainer.getChildAt(position);
		if (item != null) {
			// 让选中的单元露出来
			smoothScrollTo(Math.max(0, item.getLeft() - (getWidth() - item.getWidth()) / 2), 0);
		}
	}
}
