/*
 * Shows strings as centred, single-line, white TextViews, one per cell; XuanJiPWindow uses it for
 * its chapter grid.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PRIRINO.util.MSUIUtil;

import java.util.List;

/**
 * 选集格子：一项一个章节名。
 */
public class SimpleGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> list;

	public SimpleGridAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// The styling is applied only when a view is created; recycled views keep it and get only
		// new text.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(mContext);
			int padding = MSUIUtil.dip2px(mContext, 8);
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine();
			textView.setTextColor(Color.WHITE);
		}
		textView.setText(list.get(position));
		return textView;
	}
}
