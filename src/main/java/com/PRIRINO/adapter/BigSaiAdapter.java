/*
 * Feeds a list of BigSaiInfo into a list view, showing only each contest's zone picture. Each row
 * is inflated once and given an ImageView, built in code, inside the layout's RelativeLayout. The
 * row is cached through a ViewHolder tag and refilled through the shared ImageLoader on every
 * getView call.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.BigSaiInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BigSaiAdapter extends BaseAdapter {

	private List<BigSaiInfo> bigSaiInfos;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public BigSaiAdapter(Context context, List<BigSaiInfo> bigSaiInfos) {
		this.context = context;
		this.bigSaiInfos = bigSaiInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so an adapter built before data arrives shows nothing.
		return bigSaiInfos != null && bigSaiInfos.size() > 0 ? bigSaiInfos
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		bigSaiInfos.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			// 不是重复使用。即没有convertView
			view = LayoutInflater.from(context).inflate(
					R.layout.bigsai_list_item, null);// 得到视图
			holder = new ViewHolder(view);
			holder.imageView = new ImageView(context);
			// Width is half the screen width, and height is the full screen width times 306/720.
			// On a 1080-pixel screen that gives 540 by 459 after integer division.
			holder.imageView
					.setLayoutParams(new ViewGroup.LayoutParams(MSNormalUtil.getScreenWidth(context) / 2,
							MSNormalUtil.getScreenWidth(context) * 306 / 720));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.relativeLayout.addView(holder.imageView);
			convertView = view;
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the cached holder, so the ImageView is added only once per row.
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载数据
		imageLoader.displayImage(bigSaiInfos.get(position).getZone_pic(),
				holder.imageView, MyApplication.getOptions());
		return convertView;
	}

	class ViewHolder {
		RelativeLayout relativeLayout;
		ImageView imageView;

		public ViewHolder(View view) {
			relativeLayout = (RelativeLayout) view
					.findViewById(R.id.bigsai_list_item_rel);
		}

	}
}
