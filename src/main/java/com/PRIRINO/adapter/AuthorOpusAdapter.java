/*
 * Shows a list of works, one recycled row per OpusInfo, with a cover, name, latest chapter,
 * category, finished flag, a five-star score and a VIP or paid badge. getView creates or reuses
 * the row's ViewHolder, and setData fills it. On each bind setData reads the night-mode flag from
 * CommonCache and applies it through MSNormalUtil.themeModel to the name text and the whole row.
 * The context is cast to Activity for theming, so the adapter must be built with an Activity.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AuthorOpusAdapter extends BaseAdapter{

	private Context mContext;
	private List<OpusInfo> opusInfos;
	private String Tag = "OpusListAdapter";
	private boolean is_night = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public AuthorOpusAdapter(Context mContext, List<OpusInfo> opusInfos) {
		super();
		this.mContext = mContext;
		this.opusInfos = opusInfos;
	}
	
	public int getCount() {
		return opusInfos.size();
	}

	
	/**
	 * getItem and getItemId carry no data; they return null and 0.
	 */
	public Object getItem(int position) {
		return null;
	}

	
	public long getItemId(int position) {
		return 0;
	}

	
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		// An empty list yields null without inflating anything.
		if(getCount() > 0){
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.opuslist_item, null);
				convertView.setBackgroundResource(R.drawable.click_list_selector);
				 viewHolder = new ViewHolder();
				LinearLayout coverlayout = (LinearLayout) convertView
						.findViewById(R.id.opus_item_coverlayout);
				// The cover ImageView is built in code and added to the cover layout only on
				// inflation. Its size comes from the cover_img_width_big and cover_img_height_big
				// dimensions.
				viewHolder.IconImg = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int)mContext.getResources().getDimension(R.dimen.cover_img_width_big),
						(int)mContext.getResources().getDimension(R.dimen.cover_img_height_big));
				viewHolder.IconImg.setScaleType(ImageView.ScaleType.FIT_XY);
				coverlayout.addView(viewHolder.IconImg, params);
				
				viewHolder.TopImg = (ImageView) convertView
						.findViewById(R.id.opus_item_number);
				viewHolder.Fireimg = (ImageView) convertView
						.findViewById(R.id.opus_item_fire);
				viewHolder.NameTxt = (TextView) convertView
						.findViewById(R.id.opus_item_name);
				viewHolder.HotTxt = (TextView) convertView
						.findViewById(R.id.opus_item_renqi);
				viewHolder.AuthorTxt = (TextView) convertView
						.findViewById(R.id.opus_item_author);
				viewHolder.TypeTxt = (TextView) convertView
						.findViewById(R.id.opus_item_type);
				viewHolder.UpdateTxt = (TextView) convertView
						.findViewById(R.id.opus_item_update);
				viewHolder.EndTxt = (TextView) convertView
						.findViewById(R.id.opus_item_status);
				// The five star views are stored in order so setData can index them from 0 to 4.
				viewHolder.StartImg[0] = (ImageView) convertView
						.findViewById(R.id.opus_item_star1);
				viewHolder.StartImg[1] = (ImageView) convertView
						.findViewById(R.id.opus_item_star2);
				viewHolder.StartImg[2] = (ImageView) convertView
						.findViewById(R.id.opus_item_star3);
				viewHolder.StartImg[3] = (ImageView) convertView
						.findViewById(R.id.opus_item_star4);
				viewHolder.StartImg[4] = (ImageView) convertView
						.findViewById(R.id.opus_item_star5);
				viewHolder.ScoreTxt = (TextView) convertView
						.findViewById(R.id.opus_item_score);
				viewHolder.mOpusListLayout = (LinearLayout) convertView.findViewById(R.id.opuslist_layout);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			setData(viewHolder, opusInfos.get(position));
			view = convertView;
		}
		return view;
	}

	public static class ViewHolder {
		public ImageView IconImg;
		public TextView NameTxt;
		public TextView HotTxt;
		public ImageView Fireimg;
		public TextView EndTxt;
		/**
		 * Holds exactly five slots, one per star, filled when the row is inflated.
		 */
		public ImageView[] StartImg = new ImageView[5];
		public TextView ScoreTxt;
		public TextView AuthorTxt;
		public TextView TypeTxt;
		public TextView UpdateTxt;
		public ImageView TopImg;
		public LinearLayout mOpusListLayout;
	}

	private void setData(ViewHolder viewHolder, OpusInfo opusInfo) {
		 // Read on every bind, so a change in the cached night setting shows up as rows are
		 // redrawn.
		 is_night = CommonCache.isNight();
		String imgUrl = null;
		int[] classIds = null;
		double score = 0.0;
		String opusname = null;

		if (opusInfo != null) {

			imgUrl = opusInfo.getCover_url();
			opusname = opusInfo.getOpus_name();
			classIds = opusInfo.getClass_id();// 分类ID
			int attr_seri = opusInfo.getAttr_seri();// 作品的attr_seri=3，即作品更新已完毕，否则没有完毕
			MSLog.d(Tag, "seri == " + attr_seri);
			String last_reg_name = opusInfo.getLast_reg_name();// 作品的最新章节
			score = opusInfo.getMark();// 分数

			viewHolder.NameTxt.setText(opusname);
			MSNormalUtil.themeModel((Activity) mContext, is_night,viewHolder.NameTxt);
			// The author line is hidden for every row.
			viewHolder.AuthorTxt.setVisibility(View.GONE);
			viewHolder.UpdateTxt.setText("更新至" + last_reg_name);

			// The category text is set only when the work has at least one class id.
			if (classIds != null && classIds.length > 0) {
				viewHolder.TypeTxt.setText(MSActivityConstant
						.getClassType(classIds));
			}
			// An attr_seri of 3 shows the finished-status text; any other value hides it.
			if (attr_seri == 3) {
				viewHolder.EndTxt.setVisibility(TextView.VISIBLE);
			} else {
				viewHolder.EndTxt.setVisibility(TextView.GONE);
			}

		}
		// With no cover URL, the pending load is cancelled and the drawable cleared, so a recycled
		// row does not show an earlier cover; the unfatch drawable becomes the background.
		if (imgUrl != null) {
			imageLoader.displayImage(imgUrl, viewHolder.IconImg, MyApplication.getOptions());
		} else {
			imageLoader.cancelDisplayTask(viewHolder.IconImg);
			viewHolder.IconImg.setImageDrawable(null);
			viewHolder.IconImg.setBackgroundResource(R.drawable.unfatch);
		}

		// Clamps the score to the range 0 to 10 before mapping it onto five stars, two points per
		// star.
		if (score > 10.0) {
			score = 10.0;
		} else if (score < 0) {
			score = 0;
		}
		// Turns the clamped score into an integer through MSNormalUtil.mathCeil; the star loop
		// compares only this integer.
		int curscore = MSNormalUtil.mathCeil(score);
		// Star i is red when curscore is at least 2(i+1), half when curscore equals 2i+1, and grey
		// otherwise. For curscore 7, stars 0 to 2 are red, star 3 is half and star 4 is grey.
		for (int i = 0; i < 5; i++) {
			ImageView iv = viewHolder.StartImg[i];
			if (curscore < 2 * (i + 1)) {
				if (curscore >= 2 * i + 1) {
					iv.setImageResource(R.drawable.star_half);
				} else {
					iv.setImageResource(R.drawable.star_grey);
				}
			} else {
				iv.setImageResource(R.drawable.star_red);
			}
		}
		// Shows the clamped score, so a mark of 12.5 is displayed as 10.0.
		viewHolder.ScoreTxt.setText(String.valueOf(score));

		// Hides the fire, popularity and badge views on every bind before the checks below. A
		// recycled row therefore shows a badge only when its own work calls for one.
		viewHolder.Fireimg.setVisibility(View.GONE);
		viewHolder.HotTxt.setVisibility(View.GONE);
		viewHolder.TopImg.setVisibility(View.GONE);
		
		//判断是否是收费漫画
		if(opusInfo != null && opusInfo.getIs_vip() == 1){
			viewHolder.TopImg.setVisibility(View.VISIBLE);
			viewHolder.TopImg.setImageResource(R.drawable.vip_hint);
		}
		//判断是不是付费章节
		if(opusInfo != null && opusInfo.getIs_pay() == 1){
			// Runs after the VIP check, so when both flags are 1 the paid badge replaces the VIP
			// one.
			viewHolder.TopImg.setVisibility(View.VISIBLE);
			viewHolder.TopImg.setImageResource(R.drawable.jintpin_hint);
		}
		MSNormalUtil.themeModel((Activity) mContext, is_night,viewHolder.mOpusListLayout);
	}

}
