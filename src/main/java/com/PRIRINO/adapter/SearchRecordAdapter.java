/*
 * Shows keyword strings as single-line TextViews, one per row, applying the day or night theme on
 * every bind.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;

import java.util.List;

/**
 * 搜索页的搜索记录和热门关键字列表：一行一个关键字，跟随夜间模式。
 */
public class SearchRecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> keys;

	public SearchRecordAdapter(Context context, List<String> keys) {
		this.mContext = context;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return keys == null ? 0 : keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// Padding, gravity and single-line mode are set only when a view is created; recycled
		// views keep them.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(mContext);
			int padding = MSUIUtil.dip2px(mContext, 12);
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setSingleLine();
		}
		textView.setText(keys.get(position));
		// Applied on every bind, not only at creation, so recycled rows follow a change of night
		// mode.
		MSNormalUtil.themeModel(mContext, CommonCache.isNight(), textView);
		return textView;
	}
}
