/*
 * Shows a grid of PubInfo items, each as a cover image above its name. The constructor computes
 * one cover size for every cell and copies the list in through the public setData. getView builds
 * a holder for new rows, and the private setData fills in the name, the theme colours and the
 * image.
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
import com.PRIRINO.View.DensityUtil;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter keeps its own list, and the public setData replaces its contents.
 */
public class SquareAdapter extends BaseAdapter {
	private Context mContext;
	private List<PubInfo> pubInfos;
	Point newpoint = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean is_night = false;

	public SquareAdapter(Context mContext, List<PubInfo> pubInfos) {
		this.mContext = mContext;
		// Four columns share the screen width less 25 dp, and the height keeps a 192:258 ratio. If
		// 25 dp is 75 px on a 1080 px screen, width is (1080-75)/4 = 251 and height is 251*258/192
		// = 337 after integer division.
		int width = (MSNormalUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext,25)) / 4;
		int height = width * 258 / 192;
		newpoint = MSNormalUtil.getPoint(width, height);
		this.setData(pubInfos);
	}

	/**
	 * Copies the items so that later changes to the caller's list do not reach this adapter, and a
	 * null list simply empties it. notifyDataSetChanged is not called here, so a shown grid picks
	 * up the new items only once that is called.
	 */
	public void setData(List<PubInfo> pubInfos) {
		if (this.pubInfos == null)
			this.pubInfos = new ArrayList<PubInfo>();

		this.pubInfos.clear();
		if (pubInfos != null) {
			this.pubInfos.addAll(pubInfos);
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		if (pubInfos != null && pubInfos.size() > 0) {
			count = pubInfos.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return pubInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View chapterview = null;
		ViewHolder viewHolder = null;
		int count = getCount();
		if (count > 0) {
			// New rows get a code-built ImageView at the precomputed size, showing the fatch
			// placeholder until its image loads.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.new_square_item, null);
				viewHolder.nameTxt = (TextView) view
						.findViewById(R.id.new_square_item_name);
				android.widget.FrameLayout IconLayout = (android.widget.FrameLayout) view
						.findViewById(R.id.new_square_item_imgLayout);
				viewHolder.Img = new ImageView(mContext);
				viewHolder.Img.setScaleType(ImageView.ScaleType.FIT_XY);
				
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newpoint.x, newpoint.y);

				IconLayout.addView(viewHolder.Img, layoutParams);
				viewHolder.Img.setImageResource(R.drawable.fatch);
				convertView = view;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			PubInfo pub_Info = pubInfos.get(position);
			setData(viewHolder, pub_Info);
			chapterview = convertView;
		}

		return chapterview;
	}

	private void setData(ViewHolder viewHolder, PubInfo pub_Info) {
		String imgurl = null;
		if (pub_Info != null) {
			imgurl = pub_Info.getPic();
			String name = pub_Info.getPub_name();
			viewHolder.nameTxt.setText(name);
			// The night flag is read again on every bind; themeModel needs mContext to be an
			// Activity, because it is cast here.
			is_night = CommonCache.isNight();
			MSNormalUtil.themeModel((Activity)mContext, is_night, viewHolder.nameTxt);
		}

		if (imgurl != null) {
			imageLoader.displayImage(imgurl, viewHolder.Img,
					MyApplication.getOptions());
		} else {
			// Cancelling stops an earlier load on a recycled view from replacing the unfatch
			// image.
			imageLoader.cancelDisplayTask(viewHolder.Img);
			viewHolder.Img.setImageResource(R.drawable.unfatch);
		}
	}

	static public class ViewHolder {
		public ImageView Img;
		public TextView nameTxt;
	}
}
