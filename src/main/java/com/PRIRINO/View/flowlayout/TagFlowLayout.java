/*
 * Fills the flow layout with one view per adapter item and wires each view's click to
 * OnTagClickListener with that view's position. Both setAdapter and a change notice from the
 * adapter remove all child views and build them again, so tag views are never reused.
 */
package com.PRIRINO.View.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签流式布局：标签由TagAdapter提供，点标签回调OnTagClickListener。
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

	public interface OnTagClickListener {
		/** 点了第position个标签 */
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private TagAdapter mTagAdapter;
	private OnTagClickListener mOnTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setAdapter(TagAdapter adapter) {
		mTagAdapter = adapter;
		// The adapter must be non-null; the layout registers itself so notifyDataChanged reaches
		// onChanged.
		mTagAdapter.setOnDataChangedListener(this);
		changeAdapter();
	}

	@SuppressWarnings("unchecked")
	private void changeAdapter() {
		removeAllViews();
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			// Captured per view, so each click reports the index the view had when it was built.
			final int position = i;
			final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
			// Any click listener set inside getView is replaced here.
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set after the adapter.
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
					}
				}
			});
			addView(tagView);
		}
	}

	@Override
	public void onChanged() {
		changeAdapter();
	}
}
