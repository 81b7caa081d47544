/*
 * Supplies the data list and one view per item to TagFlowLayout, which registers itself as the
 * change listener. notifyDataChanged tells the layout to rebuild all tags.
 */
package com.PRIRINO.View.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout的适配器：一项数据一个标签view。数据变了调用notifyDataChanged重建标签。
 */
public abstract class TagAdapter<T> {

	private List<T> mTagDatas;
	/**
	 * Holds a single listener; setting another replaces it.
	 */
	private OnDataChangedListener mOnDataChangedListener;

	interface OnDataChangedListener {
		void onChanged();
	}

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	void setOnDataChangedListener(OnDataChangedListener listener) {
		mOnDataChangedListener = listener;
	}

	public int getCount() {
		// A null list counts as zero items.
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public void notifyDataChanged() {
		// Does nothing until the adapter has been attached to a layout.
		if (mOnDataChangedListener != null) {
			mOnDataChangedListener.onChanged();
		}
	}

	/** 第position项的标签view */
	public abstract View getView(FlowLayout parent, int position, T t);
}
