/*
 * Turns a flat adapter into rows for a list view. Each row is a horizontal LinearLayout of
 * mNumColumns equal-width cells, and cell i of row r holds the wrapped adapter's item
 * r*mNumColumns+i. A data-set observer registered in the constructor forwards the wrapped
 * adapter's change notices. The click listeners are read only when a cell is tapped.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 把一个普通适配器的条目排成网格放进ListView：每行numColumns个格子，
 * 第row行第i个格子是原适配器的第row*numColumns+i项（realPos）。最后一行不满时空格子留白。
 * 点击、长按格子时回调(行号, realPos)。原适配器的数据变化会同步到这里。
 */
public class GridAdapter<T> extends BaseAdapter {

	public interface OnGridItemClickListener {
		void onItemClick(int pos, int realPos);
	}

	public interface OnLongItemClickListener {
		void onLongItemClick(int pos, int realPos);
	}

	private Context mContext;
	private BaseAdapter mAdapter;
	private int mNumColumns = 1;
	private OnGridItemClickListener mOnItemClickListener;
	private OnLongItemClickListener mOnLongItemClickListener;

	public GridAdapter(Context context, BaseAdapter adapter) {
		mContext = context;
		mAdapter = adapter;
		// Change notices on the wrapped adapter also refresh this adapter's rows.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** 每行格子数 */
	public void setNumColumns(int numColumns) {
		// Values below 1 are clamped to 1, which keeps getCount from dividing by zero.
		mNumColumns = Math.max(1, numColumns);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnGridItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnLongClickListener(OnLongItemClickListener listener) {
		mOnLongItemClickListener = listener;
	}

	@Override
	public int getCount() {
		// Ceiling division: 10 items in 4 columns give (10+3)/4 = 3 rows.
		return (mAdapter.getCount() + mNumColumns - 1) / mNumColumns;
	}

	@Override
	public Object getItem(int position) {
		// Items are row indexes; the real items stay in the wrapped adapter.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		// A row is reused only when it has the current number of cells, so a setNumColumns change
		// builds fresh rows.
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == mNumColumns) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < mNumColumns; i++) {
				LinearLayout cell = new LinearLayout(mContext);
				cell.setOrientation(LinearLayout.VERTICAL);
				cell.setGravity(Gravity.CENTER_HORIZONTAL);
				// Width 0 with weight 1 gives every cell an equal share of the row.
				row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		}

		for (int i = 0; i < mNumColumns; i++) {
			LinearLayout cell = (LinearLayout) row.getChildAt(i);
			// Example with 4 columns: row 2, cell 1 gives 9; with 10 items, cell 2 gives 10, which
			// is >= 10 and so is hidden.
			final int realPos = position * mNumColumns + i;
			if (realPos >= mAdapter.getCount()) {
				// 最后一行的空格子
				cell.setVisibility(View.INVISIBLE);
				// Listeners are cleared so a recycled blank cell fires nothing for a stale item.
				cell.setOnClickListener(null);
				cell.setOnLongClickListener(null);
				cell.setClickable(false);
				cell.setLongClickable(false);
				continue;
			}
			// A cell hidden in an earlier short row is shown again.
			cell.setVisibility(View.VISIBLE);
			// The cell's current child is passed as convertView, so the wrapped adapter can
			// recycle it.
			View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
			View item = mAdapter.getView(realPos, old, cell);
			if (item != old) {
				cell.removeAllViews();
				// A view can have only one parent, so it is detached from any earlier cell before
				// it is added.
				if (item.getParent() instanceof ViewGroup) {
					((ViewGroup) item.getParent()).removeView(item);
				}
				cell.addView(item);
			}
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(position, realPos);
					}
				}
			});
			cell.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (mOnLongItemClickListener != null) {
						mOnLongItemClickListener.onLongItemClick(position, realPos);
						// A long click is consumed only when a listener exists; otherwise false
						// lets normal handling continue.
						return true;
					}
					return false;
				}
			});
		}
		return row;
	}
}
