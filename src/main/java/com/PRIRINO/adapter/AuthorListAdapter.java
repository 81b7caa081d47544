/*
 * Lists authors in ranking order, one row per AuthorRankingItem, and opens an author page when a
 * row is tapped. getView builds or recycles a row through ViewHolder and marks the first three
 * positions with ranking images. setData then copies the author's name, nationality, works text
 * and portrait into the row. Portraits load through the shared Universal Image Loader instance
 * using the application's display options.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorRankingItem;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.config.MSLog;
import com.BradaLio.R;
import com.solnonia.activity.AuthorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class AuthorListAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<AuthorRankingItem> authorRankingItems;
	/**
	 * Indexed by position for the first three rows, so its length of 3 matches the position < 3
	 * check in getView.
	 */
	private int[] topimg = {R.drawable.one,R.drawable.two,R.drawable.three};
	private String Tag = "AuthorListAdapter";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public AuthorListAdapter(Context mContext, List<AuthorRankingItem> authorRankingItems) {
		super();
		this.mContext = mContext;
		this.authorRankingItems = authorRankingItems;
	}

	public int getCount() {
		return authorRankingItems.size();
	}

	/**
	 * getItem and getItemId expose no data: they return null and 0 for every position.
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
		// With an empty list nothing is inflated and null is returned.
		if(getCount() > 0){
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.authorlist_item, null);
				viewHolder = new ViewHolder();
				LinearLayout coverlayout = (LinearLayout) convertView
						.findViewById(R.id.author_item_iconLayout);
				// The portrait ImageView is created in code and added to the cover layout once,
				// when the row is inflated. Its size comes from the author_img_width and
				// author_img_height dimensions, and recycled rows reuse it through the holder.
				viewHolder.IconImg = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int)mContext.getResources().getDimension(R.dimen.author_img_width),
						(int)mContext.getResources().getDimension(R.dimen.author_img_height));
				viewHolder.IconImg.setScaleType(ImageView.ScaleType.FIT_XY);
				coverlayout.addView(viewHolder.IconImg, params);
				viewHolder.authorlist_item_layout = (LinearLayout) convertView.findViewById(R.id.authorlist_item_layout);
				viewHolder.TopImg = (ImageView) convertView
						.findViewById(R.id.author_item_number);
				viewHolder.OpusTxt = (TextView) convertView
						.findViewById(R.id.author_item_opus);
				viewHolder.NameTxt = (TextView) convertView
						.findViewById(R.id.author_item_author);
				viewHolder.CountryTxt = (TextView) convertView
						.findViewById(R.id.author_item_country);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Visibility is set in both branches because a recycled row may have shown a ranking
			// image before. For example, position 1 shows topimg[1] and position 5 hides the view.
			if(position < 3){
				viewHolder.TopImg.setVisibility(View.VISIBLE);
				viewHolder.TopImg.setImageResource(topimg[position]);
			}else{
				viewHolder.TopImg.setVisibility(View.GONE);
			}
			
			setData(viewHolder, authorRankingItems.get(position));
			
			viewHolder.authorlist_item_layout.setBackgroundResource(R.drawable.click_list_selector);
			// A new listener is attached on every bind, so the captured position matches the row
			// now shown. The tapped item goes to AuthorActivity as the "data" extra, cast to
			// Serializable.
			viewHolder.authorlist_item_layout.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent intent = new Intent(mContext,AuthorActivity.class);
					intent.putExtra("data", (Serializable) authorRankingItems.get(position));
					mContext.startActivity(intent);
					MSLog.d(Tag, "----点击了第" + position + "项----");
				}
			});
			view = convertView;
		}
		return view;
	}

	private void setData(ViewHolder viewHolder, AuthorRankingItem item) {
		
		String imgUrl = null;
		// The text fields are written only when both the item and its AuthorInfo are non-null.
		if (item != null) {
			AuthorInfo authorInfo = item.getAuthorInfo();
			if (authorInfo != null) {
				imgUrl = authorInfo.getAuthor_img();
				String name = authorInfo.getAuthor_name();
				String country = authorInfo.getNationality();
				String amous_works = authorInfo.getAmous_works();

				viewHolder.NameTxt.setText(name);
				viewHolder.CountryTxt.setText(country);
				viewHolder.OpusTxt.setText(amous_works);
			}
		}

		// Without a URL, any pending load for this ImageView is cancelled and its drawable is
		// cleared. This keeps an image requested for the row's previous occupant from appearing;
		// the unfatch drawable is set as the background instead.
		if (imgUrl != null) {
			imageLoader.displayImage(imgUrl, viewHolder.IconImg, MyApplication.getOptions());
		} else {
			imageLoader.cancelDisplayTask(viewHolder.IconImg);
			viewHolder.IconImg.setImageDrawable(null);
			viewHolder.IconImg.setBackgroundResource(R.drawable.unfatch);
		}
	}	
	
	public static class ViewHolder {
		public ImageView IconImg;
		public TextView OpusTxt;
		public TextView NameTxt;
		public TextView CountryTxt;
		public ImageView TopImg;
		public LinearLayout authorlist_item_layout;
	}

}
