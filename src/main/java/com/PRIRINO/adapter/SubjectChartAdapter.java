/*
 * Backs a list of PubInfo entries, where each cell shows the entry's name and a cover image
 * fetched by the shared ImageLoader. The image size is computed once in the constructor through
 * MSNormalUtil.getNewSize, from the pic_w and pic_h dimensions. getView inflates a cell only when
 * nothing can be reused, and adds a code-built ImageView of that size to the cell's image frame.
 * It keeps the looked-up views in a ViewHolder tag so recycled cells skip the lookups. The night
 * flag is read again from CommonCache on every bind.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PubInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SubjectChartAdapter extends BaseAdapter {
	private Context mContext;
	private List<PubInfo> pubInfos;
	/**
	 * Width (x) and height (y) for every cell's cover image; computed once, so later cells keep
	 * the size from construction time.
	 */
	private Point newpoint;
	private boolean is_night = false;

	public SubjectChartAdapter(Context context, List<PubInfo> pubInfos) {
		this.mContext = context;
		this.pubInfos = pubInfos;
		int horizontalMargin = (int) mContext.getResources().getDimension(
				R.dimen.horizontal_margin);
		int h = (int) mContext.getResources().getDimension(R.dimen.pic_h);
		int w = (int) mContext.getResources().getDimension(R.dimen.pic_w);
		// Platform 1 passes eight horizontal margins and 3 as the last argument; any other
		// platform passes ten margins and 4, e.g. a 10 px margin gives 80 versus 100.
		if (MSConfigInfo.getPlatform() == 1) {
			newpoint = MSNormalUtil.getNewSize(mContext, w, h,
					horizontalMargin * 8, 3);
		} else {
			newpoint = MSNormalUtil.getNewSize(mContext, w, h,
					horizontalMargin * 10, 4);
		}
	}

	@Override
	public int getCount() {
		// The list must be non-null here; there is no guard as in getCount of the subject list
		// adapter.
		return pubInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return pubInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.collectfragment_item, null);
			viewHolder.NameTxt = (TextView) convertView
					.findViewById(R.id.collect_item_name);
			viewHolder.newImg = (ImageView) convertView
					.findViewById(R.id.collect_newimg);
			viewHolder.checkImg = (ImageView) convertView
					.findViewById(R.id.collect_item_select_img);
			FrameLayout IconLayout = (FrameLayout) convertView
					.findViewById(R.id.collect_item_imgLayout);
			// Built in code instead of the layout so its box can follow newpoint; FIT_XY stretches
			// the picture to that box whatever its aspect ratio.
			viewHolder.img = new ImageView(mContext);
			viewHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
					newpoint.x, newpoint.y);
			IconLayout.addView(viewHolder.img, params1);
			// Placeholder shown until the loader delivers the real cover.
			viewHolder.img.setImageResource(R.drawable.fatch);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind because a reused cell may carry the state of its previous item.
		viewHolder.newImg.setVisibility(View.GONE);
		is_night = CommonCache.isNight();
		// The cast requires the adapter to be built with an Activity context; any other Context
		// throws ClassCastException here.
		MSNormalUtil.themeModel((Activity) mContext, is_night,
				viewHolder.NameTxt);

		setCoverImg(viewHolder.img, viewHolder.NameTxt, pubInfos.get(position));
		return convertView;
	}

	private void setCoverImg(ImageView img, TextView txt, PubInfo item) {
		String imageURL = null;
		String title = "";
		if (item != null) {
			imageURL = item.getPic();
			title = item.getPub_name();
		}
		txt.setText(title);
		if (imageURL != null) {
			ImageLoader.getInstance().displayImage(imageURL, img,
					MyApplication.getOptions());
		} else {
			// A reused cell may still have a load running for its old item; cancelling stops it
			// from painting the wrong cover after the drawable is cleared.
			ImageLoader.getInstance().cancelDisplayTask(img);
			img.setImageDrawable(null);
			img.setBackgroundResource(R.drawable.unfatch);
		}
	}

	public static class ViewHolder {
		public ImageView img;
		public ImageView newImg;
		public ImageView checkImg;
		public TextView NameTxt;
	}
}
