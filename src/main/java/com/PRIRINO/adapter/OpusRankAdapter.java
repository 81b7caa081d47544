/*
 * Binds a list of ranked works to rows that show a cover, name, author, category, latest update, a
 * five-star score and an optional heat value. Rows are inflated once and then recycled: getView
 * builds or reuses a ViewHolder, setData fills it from the OpusRankingItem at that position, and
 * getView then adds the top-three badge and a click handler. A click either opens the in-app
 * detail screen with the OpusInfo or sends the work's URL to a system ACTION_VIEW intent,
 * depending on the work's open type.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusRankingItem;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 作品列表
 *
 */
public class OpusRankAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept as the caller's list reference; getCount and getView read it on each call, so the
	 * caller's later changes to the list are what the rows show once the list is redrawn.
	 */
	private List<OpusRankingItem> opusRankingItems;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Badge drawables for ranks 1 to 3, indexed directly by row position 0 to 2.
	 */
	private int topimg[] = { R.drawable.one, R.drawable.two, R.drawable.three };

	/**
	 * When false, no row gets a badge, whatever its position.
	 */
	private boolean isRanking;
	private String Tag = "OpusListAdapter";

	public OpusRankAdapter(Context context, boolean _isRanking,
			List<OpusRankingItem> opusRankingItems) {
		mContext = context;
		isRanking = _isRanking;
		this.opusRankingItems = opusRankingItems;
	}

	@Override
	public int getCount() {
		return opusRankingItems.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 初始化View视图
		final ViewHolder viewHolder;
		// With an empty list no row is built and null is returned.
		if (getCount() > 0) {
			if (convertView == null) {
				// Inflated without a parent, so the row's own root layout params are not applied
				// from the list.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.opuslist_item, null);
				// 根布局，最后返回
				viewHolder = new ViewHolder();
				LinearLayout coverlayout = (LinearLayout) convertView
						.findViewById(R.id.opus_item_coverlayout);
				// The cover ImageView is created in code and sized from the big cover dimensions;
				// it is added only on inflation, so a recycled row reuses the same view.
				viewHolder.IconImg = new ImageView(mContext);
				LinearLayout.LayoutParams imgviewParams = new LinearLayout.LayoutParams(
						(int) mContext.getResources().getDimension(R.dimen.cover_img_width_big),
						(int)mContext.getResources().getDimension(R.dimen.cover_img_height_big));
				viewHolder.IconImg.setScaleType(ImageView.ScaleType.FIT_XY);
				coverlayout.addView(viewHolder.IconImg, imgviewParams);
				viewHolder.opuslist_item_layout = (LinearLayout) convertView.findViewById(R.id.opuslist_item_layout);
				viewHolder.TopImg = (ImageView) convertView.findViewById(R.id.opus_item_number);
				viewHolder.Fireimg = (ImageView) convertView.findViewById(R.id.opus_item_fire);
				viewHolder.NameTxt = (TextView) convertView.findViewById(R.id.opus_item_name);
				viewHolder.HotTxt = (TextView) convertView.findViewById(R.id.opus_item_renqi);
				viewHolder.AuthorTxt = (TextView) convertView.findViewById(R.id.opus_item_author);
				viewHolder.TypeTxt = (TextView) convertView.findViewById(R.id.opus_item_type);
				viewHolder.UpdateTxt = (TextView) convertView.findViewById(R.id.opus_item_update);
				viewHolder.EndTxt = (TextView) convertView.findViewById(R.id.opus_item_status);
				viewHolder.StartImg[0] = (ImageView) convertView.findViewById(R.id.opus_item_star1);
				viewHolder.StartImg[1] = (ImageView) convertView.findViewById(R.id.opus_item_star2);
				viewHolder.StartImg[2] = (ImageView) convertView.findViewById(R.id.opus_item_star3);
				viewHolder.StartImg[3] = (ImageView) convertView.findViewById(R.id.opus_item_star4);
				viewHolder.StartImg[4] = (ImageView) convertView.findViewById(R.id.opus_item_star5);
				viewHolder.ScoreTxt = (TextView) convertView.findViewById(R.id.opus_item_score);

				// Storing the holder on the view lets the else branch skip every findViewById on
				// reuse.
				convertView.setTag(viewHolder);
			}  else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// setData runs before the badge logic so that every bound field is reset for the new
			// item first.
			setData(viewHolder, opusRankingItems.get(position));
			// The position < 3 check keeps the topimg index inside its three entries; any other
			// row, or a non-ranking list, has its badge hidden so a recycled row does not keep an
			// old one.
			if (isRanking && position < 3) {
				viewHolder.TopImg.setVisibility(View.VISIBLE);
				viewHolder.TopImg.setImageResource(topimg[position]);
			} else {
				viewHolder.TopImg.setVisibility(View.GONE);
			}
			
			viewHolder.opuslist_item_layout.setBackgroundResource(R.drawable.click_list_selector);
			// A new listener is set on each bind so that it captures this row's position rather
			// than the one the recycled view was first built for.
			viewHolder.opuslist_item_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MSLog.d(Tag, "----点击了第"+position+"项----");
					// Items without OpusInfo are ignored on click.
					if (opusRankingItems.get(position).getOpusInfo() == null) {
						return;
					}
					// Open types 0 and 2 take the same path; any value other than 0, 1 or 2 leaves
					// the click with no effect.
					if (opusRankingItems.get(position).getOpusInfo().getOpen_type() == 0
							|| opusRankingItems.get(position).getOpusInfo().getOpen_type() == 2) 
					{// 内链
						Intent intent = new Intent(mContext, mglCartoonDetailActivity.class);
						intent.putExtra("data", opusRankingItems.get(position).getOpusInfo());
						mContext.startActivity(intent);
					} 
					else if(opusRankingItems.get(position).getOpusInfo().getOpen_type() == 1)//外部链接
					{// 外链
						Uri uri = Uri.parse(opusRankingItems.get(position).getOpusInfo().getOpen_url());
						Intent it = new Intent(Intent.ACTION_VIEW,uri);
						mContext.startActivity( it);
					}
				}
			});
			return convertView;
		}
		return null;
	}

	/**
	 * 属性初始化
	 * @param holder
	 * @param item
	 */
	private void setData(ViewHolder holder, OpusRankingItem item) {
		// These defaults are what the stars, score and cover fall back to when the item or its
		// OpusInfo is null.
		String imgurl = null;
		String opusName;
		String authorName;
		int[] classID = null;
		int attr_seri = -1;
		double markD = 0;
		String reg_name = null;
		String hot_value = null;

		// Text and the end marker are cleared first so that a recycled row never shows the
		// previous item's data when this item lacks OpusInfo.
		holder.NameTxt.setText("");
		holder.AuthorTxt.setText("");
		holder.TypeTxt.setText("");
		holder.UpdateTxt.setText("");
		holder.EndTxt.setVisibility(View.GONE);
		if (item!= null) {
			OpusInfo opusInfo = item.getOpusInfo();
			hot_value = item.getHot_value();
			if (opusInfo != null) {
				imgurl = opusInfo.getCover_url();
				opusName = opusInfo.getOpus_name();
				authorName = opusInfo.getAuthor_name();
				classID = opusInfo.getClass_id();
				attr_seri = opusInfo.getAttr_seri();
				reg_name = opusInfo.getLast_reg_name();
				markD = opusInfo.getMark();
				holder.NameTxt.setText(opusName);
				holder.AuthorTxt.setText("（" + authorName + "）");
				holder.UpdateTxt.setText("更新至" + reg_name);
				holder.TypeTxt.setText(MSActivityConstant.getClassType(classID));
				// Only attr_seri equal to 3 shows the status label.
				if (attr_seri == 3) {
					holder.EndTxt.setVisibility(View.VISIBLE);
				} else {
					holder.EndTxt.setVisibility(View.GONE);
				}
			}
		}
		if (imgurl != null) {
			imageLoader.displayImage(imgurl, holder.IconImg,MyApplication.getOptions());
		} else {
			// Cancelling the pending load stops an earlier, slower image request from landing on
			// this recycled view after the placeholder is set.
			imageLoader.cancelDisplayTask(holder.IconImg);
			holder.IconImg.setImageDrawable(null);
			holder.IconImg.setBackgroundResource(R.drawable.unfatch);
		}

		// Clamps the mark to 0..10; for example 12.5 becomes 10 and is shown as "10.0".
		if(markD >10){
			markD = 10;
		} else if (markD < 0) {
			markD = 0;
		}
		int currscore = MSNormalUtil.mathCeil(markD);
		for (int i = 0; i < 5; i++) {
			ImageView iv = holder.StartImg[i];
			// Each star i covers score points 2i+1 and 2i+2: full when currscore reaches 2i+2,
			// half when it reaches only 2i+1, grey otherwise. With currscore 7, stars 0 to 2 are
			// red, star 3 is half (7 >= 7 but 7 < 8) and star 4 is grey.
			if (currscore < (i + 1) * 2) {
				if (currscore >= i * 2 + 1) {
					iv.setImageResource(R.drawable.star_half);
				} else {
					iv.setImageResource(R.drawable.star_grey);
				}
			} else {
				iv.setImageResource(R.drawable.star_red);
			}
		}
		// Shows the clamped double, not the integer used for the stars.
		holder.ScoreTxt.setText(String.valueOf(markD));

		// The heat value comes from the ranking item itself, so it can appear even when OpusInfo
		// is null.
		if (hot_value != null) {
			holder.Fireimg.setVisibility(View.VISIBLE);
			holder.Fireimg.setImageResource(R.drawable.fire_red);
			holder.HotTxt.setText(hot_value);
			holder.HotTxt.setVisibility(View.VISIBLE);
		} else {
			holder.Fireimg.setVisibility(View.GONE);
			holder.HotTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * One per inflated row, held in the view tag; StartImg holds the five star views in the order
	 * the score loop reads them.
	 */
	private static class ViewHolder {
		public LinearLayout opuslist_item_layout;
		//推荐标记
		public ImageView TopImg;
		//封面图片
		public ImageView IconImg;
		//发热图片
		public ImageView Fireimg;
		//名称
		public TextView NameTxt;
		//人气指数
		public TextView HotTxt;
		//作者
		public TextView AuthorTxt;
		//分类
		public TextView TypeTxt;
		//更新数
		public TextView UpdateTxt;
		//状态
		public TextView EndTxt;
		//五角星图片
		public ImageView[] StartImg = new ImageView[5];
		//分数
		public TextView ScoreTxt;
	}

}
