/*
 * Backs an expandable list in which each group is one chapter category, with a text header from
 * cartoonTypes and exactly one child: a grid over that group's chapter list. One
 * CartoonDownloadAdapter per group is created up front and reused whenever a grid is bound, so
 * whatever it holds lives as long as this adapter. A tap on a cell stores the group in curGroup
 * and forwards (position, group) to the detail activity's click listener. getDownloadAdapter then
 * returns that group's adapter.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.View.MyGridView;
import com.PRIRINO.util.MSUIUtil;
import com.solnonia.activity.mglCartoonDetailActivity2;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品详情的章节目录：每组是一类章节（试读、话、卷、番外、其他），组标题是cartoonTypes，
 * 组下面是一个章节格子（CartoonDownloadAdapter）。点格子交给详情页的IClickGridItemListener，
 * 下载模式（TYPE为download）下格子可以多选。
 */
public class CartoonDetailGridAdapter extends BaseExpandableListAdapter {

	/**
	 * Four cells per row in every chapter grid.
	 */
	private static final int NUM_COLUMNS = 4;

	private Context mContext;
	private List<String> cartoonTypes;
	private List<List<ContentInfo>> contentLists;
	/** 每组一个格子适配器 */
	private List<CartoonDownloadAdapter> downloadAdapters = new ArrayList<CartoonDownloadAdapter>();
	/** 最近点的组 */
	private int curGroup = 0;

	public CartoonDetailGridAdapter(Context context, OpusInfo opusInfo, List<String> cartoonTypes,
			List<List<ContentInfo>> contentLists, String type, Handler handler) {
		this.mContext = context;
		this.cartoonTypes = cartoonTypes;
		this.contentLists = contentLists;
		// The group count follows contentLists; cartoonTypes may be shorter.
		for (int i = 0; i < contentLists.size(); i++) {
			CartoonDownloadAdapter adapter = new CartoonDownloadAdapter(context, contentLists.get(i), opusInfo);
			// Multi-choice is on only when type equals the activity's DOWNLOAD constant.
			adapter.setMultiChoose(mglCartoonDetailActivity2.DOWNLOAD.equals(type));
			downloadAdapters.add(adapter);
		}
	}

	/** 最近点过的那一组的格子适配器 */
	public CartoonDownloadAdapter getDownloadAdapter() {
		if (downloadAdapters.isEmpty()) {
			return null;
		}
		// Returns group 0's adapter until a cell has been tapped.
		return downloadAdapters.get(Math.min(curGroup, downloadAdapters.size() - 1));
	}

	@Override
	public int getGroupCount() {
		return contentLists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child: the whole grid.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Groups without a title get an empty header.
		return groupPosition < cartoonTypes.size() ? cartoonTypes.get(groupPosition) : "";
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child item is the group's whole chapter list.
		return contentLists.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(mContext);
			// Header padding and colour are set only when the view is created; recycled headers
			// keep them.
			int padding = MSUIUtil.dip2px(mContext, 10);
			textView.setPadding(padding, padding, padding, padding);
			textView.setTextColor(Color.GRAY);
		}
		textView.setText((String) getGroup(groupPosition));
		return textView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		MyGridView gridView;
		// A recycled grid may have shown another group, so its adapter and listener are set again
		// on every bind.
		if (convertView instanceof MyGridView) {
			gridView = (MyGridView) convertView;
		} else {
			gridView = new MyGridView(mContext);
			gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			gridView.setNumColumns(NUM_COLUMNS);
			int spacing = MSUIUtil.dip2px(mContext, 6);
			gridView.setHorizontalSpacing(spacing);
			gridView.setVerticalSpacing(spacing);
			gridView.setPadding(spacing, 0, spacing, spacing);
		}
		gridView.setAdapter(downloadAdapters.get(groupPosition));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set before the callback, so the listener can call getDownloadAdapter and get
				// this group's adapter.
				curGroup = groupPosition;
				// In any other context a tap only updates curGroup.
				if (mContext instanceof mglCartoonDetailActivity2) {
					((mglCartoonDetailActivity2) mContext).getClickGridItemListener().click(position, groupPosition);
				}
			}
		});
		return gridView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
