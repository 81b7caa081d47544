/*
 * Shows a grid of icons: each item is a drawable resource id set on an ImageView 50 dp tall.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.PRIRINO.util.MSUIUtil;

import java.util.List;

/**
 * 分享对话框里的分享平台图标格子，一项一个图标（资源id）。
 */
public class ShareDialogAdapter extends BaseAdapter {

	private Context mContext;
	private List<Integer> list;

	public ShareDialogAdapter(Context context, List<Integer> list) {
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
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			// 50 dp converted to pixels for the current screen density.
			int size = MSUIUtil.dip2px(mContext, 50);
			// AbsListView params, because the view goes straight into an AdapterView; the width
			// fills the cell.
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Each item must be a valid drawable resource id.
		imageView.setImageResource(list.get(position));
		return imageView;
	}
}
