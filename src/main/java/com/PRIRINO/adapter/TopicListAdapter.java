/*
 * Binds ComicInfo items to list rows showing cover, name, author, type, latest update, an end
 * marker and a five-star rating with its score, plus a rank badge on the top three rows in ranking
 * mode. getView builds or recycles a row through ViewHolder and hands the item to setData, which
 * reads its OpusInfo, sets the texts and theme, loads the cover and maps the mark onto the stars.
 * The fire icon and popularity text are hidden on every row.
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

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ComicInfo> comicInfos;

	public TopicListAdapter(Context context, boolean isRanking,
			List<ComicInfo> comicInfos) {
		super();
		this.mContext = context;
		// When true, rows at positions 0 to 2 show a badge taken from topimg.
		this.isRanking = isRanking;
		this.comicInfos = comicInfos;
	}

	private boolean isRanking;
	/**
	 * Three badge images indexed by position; the position < 3 check in getView keeps the index
	 * within range.
	 */
	private int[] topimg = new int[] { R.drawable.one, R.drawable.two,
			R.drawable.three };
	private String Tag = "OpusListAdapter";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean is_night = false;

	@Override
	public int getCount() {
		// The list must not be null, as its size is read directly.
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
		View LL = null;
		// With an empty list no row is built and null is returned.
		if (getCount() > 0) {
			LL = LayoutInflater.from(mContext).inflate(
					R.layout.opuslist_item, null);
			LL.setBackgroundResource(R.drawable.click_list_selector);
			ViewHolder viewHolder;
			// Only a new row builds a ViewHolder; its cover view is created in code at
			// cover_img_width_big by cover_img_height_big and added to the cover layout.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LinearLayout icon_LL = (LinearLayout) LL
						.findViewById(R.id.opus_item_coverlayout);
				viewHolder.IconImg = new ImageView(mContext);
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
						(int) mContext.getResources().getDimension(
								R.dimen.cover_img_width_big),
						(int) mContext.getResources().getDimension(
								R.dimen.cover_img_height_big));
				viewHolder.IconImg.setScaleType(ImageView.ScaleType.FIT_XY);
				icon_LL.addView(viewHolder.IconImg, iconParams);
				viewHolder.TopImg = (ImageView) LL
						.findViewById(R.id.opus_item_number);
				viewHolder.Fireimg = (ImageView) LL
						.findViewById(R.id.opus_item_fire);
				viewHolder.NameTxt = (TextView) LL
						.findViewById(R.id.opus_item_name);
				viewHolder.HotTxt = (TextView) LL
						.findViewById(R.id.opus_item_renqi);
				viewHolder.AuthorTxt = (TextView) LL
						.findViewById(R.id.opus_item_author);
				viewHolder.TypeTxt = (TextView) LL
						.findViewById(R.id.opus_item_type);
				viewHolder.UpdateTxt = (TextView) LL
						.findViewById(R.id.opus_item_update);
				viewHolder.EndTxt = (TextView) LL
						.findViewById(R.id.opus_item_status);
				// Slots 0 to 4 get star1 to star5, and setData colours them in that same order.
				viewHolder.StartImg[0] = (ImageView) LL
						.findViewById(R.id.opus_item_star1);
				viewHolder.StartImg[1] = (ImageView) LL
						.findViewById(R.id.opus_item_star2);
				viewHolder.StartImg[2] = (ImageView) LL
						.findViewById(R.id.opus_item_star3);
				viewHolder.StartImg[3] = (ImageView) LL
						.findViewById(R.id.opus_item_star4);
				viewHolder.StartImg[4] = (ImageView) LL
						.findViewById(R.id.opus_item_star5);
				viewHolder.ScoreTxt = (TextView) LL
						.findViewById(R.id.opus_item_score);
				convertView = LL;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			setData(viewHolder, comicInfos.get(position));
			// For example, in ranking mode position 1 shows topimg[1], while position 3 hides the
			// badge that a recycled row may still carry.
			if (isRanking && position < 3) {
				viewHolder.TopImg.setVisibility(View.VISIBLE);
				viewHolder.TopImg.setImageResource(topimg[position]);
			} else {
				viewHolder.TopImg.setVisibility(View.GONE);
			}
			return convertView;
		}
		return LL;
	}

	private void setData(ViewHolder viewHolder, ComicInfo opusBean) {
		String imageURL = null;
		double currscore = 0;
		// A null item or a null OpusInfo leaves the texts as they were, keeps imageURL null so the
		// placeholder is shown, and leaves the score at 0.
		if (opusBean != null) {
			OpusInfo opusInfo = opusBean.getOpusInfo();
			if (opusInfo != null) {
				imageURL = opusInfo.getCover_url();
				String itemName = opusInfo.getOpus_name();
				String AuthorName = opusInfo.getAuthor_name();
				int[] class_id = opusInfo.getClass_id();
				int Attr_seri = opusInfo.getAttr_seri();
				String Last_reg_name = opusInfo.getLast_reg_name();
				currscore = opusInfo.getMark();
				MSLog.d(Tag, "seri = " + Attr_seri);
				viewHolder.NameTxt.setText(itemName);
				is_night = CommonCache.isNight();
				// mContext must be an Activity for this cast to succeed.
				MSNormalUtil.themeModel((Activity) mContext, is_night,
						viewHolder.NameTxt);
				viewHolder.AuthorTxt.setText("（" + AuthorName + "）");
				MSLog.d(Tag,
						"seri = "
								+ MSActivityConstant.ATTR_SERI.get(Attr_seri));
				viewHolder.UpdateTxt.setText("更新至" + Last_reg_name);
				// An Attr_seri of 3 shows the status text; any other value hides it.
				if (Attr_seri == 3) {
					viewHolder.EndTxt.setVisibility(View.VISIBLE);
				} else {
					viewHolder.EndTxt.setVisibility(View.GONE);
				}
				// With a null class id array the type text is left unchanged.
				if (class_id != null) {
					viewHolder.TypeTxt.setText(MSActivityConstant
							.getClassType(class_id));
				}
			}
		}
		if (imageURL != null) {
			imageLoader.displayImage(imageURL, viewHolder.IconImg,
					MyApplication.getOptions());
		} else {
			// Cancelling first keeps a load still pending for this recycled view from replacing
			// the placeholder.
			imageLoader.cancelDisplayTask(viewHolder.IconImg);
			viewHolder.IconImg.setImageDrawable(null);
			viewHolder.IconImg.setBackgroundResource(R.drawable.unfatch);
		}
		// The mark is clamped to the range 0 to 10 before rounding, so a mark of 12 is treated and
		// shown as 10.
		if (currscore > 10) {
			currscore = 10;
		} else if (currscore < 0) {
			currscore = 0;
		}
		int currscore2 = MSNormalUtil.mathCeil(currscore);
		// Star j covers units 2j+1 and 2j+2: it is full once currscore2 reaches 2(j+1), half once
		// it reaches 2j+1, and grey otherwise. With currscore2 of 7, stars 0 to 2 are full, star 3
		// is half and star 4 is grey.
		for (int j = 0; j < 5; j++) {
			ImageView imageView = viewHolder.StartImg[j];
			if (currscore2 >= (j + 1) * 2) {
				imageView.setImageResource(R.drawable.star_red); // 全星
			} else if (currscore2 >= 2 * j + 1) {
				imageView.setImageResource(R.drawable.star_half); // 半星
			} else {
				imageView.setImageResource(R.drawable.star_grey); // 0星
			}
		}
		// Shows the clamped mark rather than the rounded currscore2, so a mark of 7.3 displays as
		// 7.3 while the stars use the rounded value.
		viewHolder.ScoreTxt.setText(String.valueOf(currscore));
		viewHolder.Fireimg.setVisibility(View.GONE);
		viewHolder.HotTxt.setVisibility(View.GONE);
	}

	public static class ViewHolder {
		public TextView NameTxt;
		public ImageView IconImg;
		public TextView HotTxt;
		public TextView AuthorTxt;
		public TextView TypeTxt;
		public TextView UpdateTxt;
		public TextView EndTxt;
		/**
		 * Five star slots, filled in getView and read by index in setData's star loop.
		 */
		public ImageView[] StartImg = new ImageView[5];
		public TextView ScoreTxt;
		public ImageView TopImg;
		public ImageView Fireimg;
	}
}
