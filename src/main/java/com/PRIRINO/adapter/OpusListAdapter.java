/*
 * Displays a list of comics. Each row shows a cover, name, author, latest update name, class type,
 * a finished marker and a five-star rating. getView inflates a row or reuses a recycled one
 * through its ViewHolder, then setData fills it from the ComicInfo's OpusInfo. In ranking mode the
 * first three positions also show a rank badge.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OpusListAdapter extends BaseAdapter {
	/**
	 * Rank badges for positions 0, 1 and 2 in ranking mode.
	 */
	private int[] topimg = { R.drawable.one, R.drawable.two, R.drawable.three };
	private String Tag = "OpusListAdapter";
	private Context mContext;
	private boolean isRanking;

	private List<ComicInfo> comicInfos;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public OpusListAdapter(Context mContext, boolean isRanking,
			List<ComicInfo> comicInfos) {
		this.mContext = mContext;
		this.isRanking = isRanking;
		this.comicInfos = comicInfos;
	}

	@Override
	public int getCount() {
		return comicInfos.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getCount() <= 0) {
			return null;
		}

		// A new layout is inflated on every call, but it is used only when no recycled view is
		// passed in.
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.opuslist_item, null);

		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			LinearLayout Linear = (LinearLayout) mView
					.findViewById(R.id.opus_item_coverlayout);

			// The cover ImageView is created in code at the big cover dimensions, stretched with
			// FIT_XY, and added to the cover layout.
			viewholder.IconImg = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) mContext.getResources().getDimension(
							R.dimen.cover_img_width_big),
					(int) mContext.getResources().getDimension(
							R.dimen.cover_img_height_big));
			viewholder.IconImg.setScaleType(ImageView.ScaleType.FIT_XY);
			Linear.addView(viewholder.IconImg, params);

			viewholder.TopImg = (ImageView) mView
					.findViewById(R.id.opus_item_number);
			viewholder.Fireimg = (ImageView) mView
					.findViewById(R.id.opus_item_fire);

			viewholder.NameTxt = (TextView) mView
					.findViewById(R.id.opus_item_name);
			viewholder.HotTxt = (TextView) mView.findViewById(R.id.opus_item_renqi);

			viewholder.AuthorTxt = (TextView) mView.findViewById(R.id.opus_item_author);
			viewholder.TypeTxt = (TextView) mView.findViewById(R.id.opus_item_type);
			viewholder.UpdateTxt = (TextView) mView
					.findViewById(R.id.opus_item_update);
			viewholder.EndTxt = (TextView) mView.findViewById(R.id.opus_item_status);

			viewholder.StartImg[0] = (ImageView) mView
					.findViewById(R.id.opus_item_star1);
			viewholder.StartImg[1] = (ImageView) mView
					.findViewById(R.id.opus_item_star2);
			viewholder.StartImg[2] = (ImageView) mView
					.findViewById(R.id.opus_item_star3);
			viewholder.StartImg[3] = (ImageView) mView
					.findViewById(R.id.opus_item_star4);
			viewholder.StartImg[4] = (ImageView) mView
					.findViewById(R.id.opus_item_star5);

			viewholder.ScoreTxt = (TextView) mView.findViewById(R.id.opus_item_score);

			convertView = mView;
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// 漫画的详细信息
		setData(viewholder, comicInfos.get(position));

		// Positions 0–2 index topimg directly. Every other position hides the badge, so a recycled
		// row does not keep an old badge.
		if (isRanking && position < 3) {
			viewholder.TopImg.setVisibility(View.VISIBLE);
			viewholder.TopImg.setImageResource(topimg[position]);
		} else {
			viewholder.TopImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView IconImg;
		public ImageView TopImg;
		public ImageView Fireimg;
		public TextView NameTxt;
		public TextView HotTxt;

		public TextView AuthorTxt;

		public TextView TypeTxt;
		public TextView EndTxt;
		public TextView UpdateTxt;
		public ImageView[] StartImg = new ImageView[5];
		public TextView ScoreTxt;

	}

	/**
	 * 方法描述：为视图赋值
	 * 
	 */
	private void setData(ViewHolder viewholder, ComicInfo item) {

		// temp stays 0 and url stays null when the item or its OpusInfo is null. Then the
		// placeholder cover and five grey stars are shown, and the text views keep their previous
		// values.
		int seri, score;
		double temp = 0;
		String url = null, name, authorname;

		String updatename;
		int[] class_id = null;
		if (item != null) {
			OpusInfo opusInfo = item.getOpusInfo();
			if (opusInfo != null) {
				url = opusInfo.getCover_url();
				name = opusInfo.getOpus_name();
				authorname = opusInfo.getAuthor_name();
				class_id = opusInfo.getClass_id();
				seri = opusInfo.getAttr_seri();
				updatename = opusInfo.getLast_reg_name();
				temp = opusInfo.getMark();
				MSLog.d(Tag, "seri = " + seri);
				viewholder.NameTxt.setText(name);
				viewholder.AuthorTxt.setText("（" + authorname + "）");
				MSLog.d(Tag, "seri = " + MSActivityConstant.ATTR_SERI.get(seri));
				viewholder.UpdateTxt.setText("更新至" + updatename);
				// Only seri value 3 shows the status text. Every other value hides it.
				if (seri == 3) {
					viewholder.EndTxt.setVisibility(View.VISIBLE);
				} else {
					viewholder.EndTxt.setVisibility(View.GONE);
				}
				if(class_id!=null){
					viewholder.TypeTxt.setText(MSActivityConstant
							.getClassType(class_id));
				} else {
					viewholder.TypeTxt.setText("");
				}
				
			}
		}
		// With no url, any pending load into this recycled ImageView is cancelled so it cannot
		// overwrite the placeholder later. The foreground drawable is cleared so the background
		// placeholder shows.
		if (url != null) {
			imageLoader.displayImage(url, viewholder.IconImg,
					MyApplication.getOptions());
		}else{
			imageLoader.cancelDisplayTask(viewholder.IconImg);
			viewholder.IconImg.setImageDrawable(null);
			viewholder.IconImg.setBackgroundResource(R.drawable.unfatch);
		}

		// Clamps the mark to the range 0–10, for example 12.5 becomes 10.0.
		if (temp > 10.0) {
			temp = 10.0;
		} else if (temp < 0.0) {
			temp = 0.0;
		}
		score = MSNormalUtil.mathCeil(temp);
		// Star i is red when score is at least 2(i+1), half when score equals 2i+1, and grey
		// otherwise. For score 7, stars 0–2 are red, star 3 is half and star 4 is grey.
		for (int i = 0; i < 5; i++) {
			ImageView iv = viewholder.StartImg[i];
			if (score < (i + 1) * 2) {
				if (score >= i * 2 + 1) {
					iv.setImageResource(R.drawable.star_half);
				} else {
					iv.setImageResource(R.drawable.star_grey);
				}
			} else {
				iv.setImageResource(R.drawable.star_red);
			}
		}
		// The text shows the clamped mark itself, not the integer score used for the stars.
		viewholder.ScoreTxt.setText(String.valueOf(temp));

		// The fire icon and the popularity text are hidden on every row.
		viewholder.Fireimg.setVisibility(View.GONE);
		viewholder.HotTxt.setVisibility(View.GONE);
	}
}
