/*
 * Lists download folder choices, one row per DownloadFolderSelectLayerData. Each row is drawn by a
 * DownloadFolderSelectView wrapper that updateView refreshes on every bind.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PRIRINO.View.DownloadFolderSelectView;
import com.PRIRINO.data.DownloadFolderSelectLayerData;

import java.util.List;

/**
 * 选择下载目录时的文件夹列表：一行一个文件夹的名字和修改时间。
 */
public class DownloadFolderSelectAdapter extends BaseAdapter {

	private Context mContext;
	private List<DownloadFolderSelectLayerData> list;

	public DownloadFolderSelectAdapter(Context context, List<DownloadFolderSelectLayerData> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		DownloadFolderSelectView folderView;
		// The wrapper is stored as the tag of its root view, so a recycled row finds it again. A
		// convertView without that tag gets a new wrapper.
		if (convertView != null && convertView.getTag() instanceof DownloadFolderSelectView) {
			folderView = (DownloadFolderSelectView) convertView.getTag();
		} else {
			folderView = new DownloadFolderSelectView(mContext);
			folderView.getInstance().setTag(folderView);
		}
		folderView.updateView(list.get(position));
		return folderView.getInstance();
	}
}
