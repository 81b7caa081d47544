/*
 * Binds OpusInfo search results to rows of new_search_result_opus_item, showing a cover, title,
 * latest update, genre text, a completion tag, a five-star score and a VIP or paid marker. getView
 * inflates a row only when none is recycled, keeps its views in a ViewHolder built from that view,
 * and calls setData on every bind. setData fills the text and cover only for a non-null entry,
 * while the score, stars and marker are reset on every call. So a null entry still ends with five
 * grey stars, a score of "0.0" and no marker.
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
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewSearchResultOpusAdapter extends BaseAdapter {

    private Context mContext;
    private List<OpusInfo> opusInfos;
    private boolean is_night = false;

    public NewSearchResultOpusAdapter(Context con, List<OpusInfo> opusInfos) {
	this.mContext = con;
	this.opusInfos = opusInfos;
    }

    @Override
    public int getCount() {
	// A null list counts as empty, so the list view asks for no rows instead of failing here.
	return opusInfos == null ? 0 : opusInfos.size();
    }

    @Override
    public Object getItem(int position) {
	return opusInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;

	if (convertView == null) {
	    View view = LayoutInflater.from(mContext).inflate(R.layout.new_search_result_opus_item, null);
	    // The holder constructor also creates the cover ImageView and adds it to the cover layout,
	    // which happens only once per inflated row.
	    holder = new ViewHolder(view);
	    convertView = view;
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	setData(holder, opusInfos.get(position));
	return convertView;
    }

    private void setData(ViewHolder holder, OpusInfo opusInfo) {

	ImageLoader imageLoader = ImageLoader.getInstance();

	String imageURL;
	String name;
	int[] class_id;
	int seri;
	String last_reg_name;
	double doubleScore = 0;
	if (opusInfo != null) {
	    imageURL = opusInfo.getCover_url();

	    if (opusInfo.getOpus_name() == null) {
		name = "";
	    } else {
		name = opusInfo.getOpus_name();
	    }
	    class_id = opusInfo.getClass_id();
	    seri = opusInfo.getAttr_seri();
	    if (opusInfo.getLast_reg_name() == null) {
		last_reg_name = "";
	    } else {
		last_reg_name = opusInfo.getLast_reg_name();
	    }
	    doubleScore = opusInfo.getMark();
	    
	    holder.name.setText(name);
	    
	    is_night = CommonCache.isNight();
	    // The context is cast to Activity, so this adapter must be built with an Activity context;
	    // any other Context throws ClassCastException here.
	    MSNormalUtil.themeModel((Activity) mContext, is_night, holder.name);
	    
	    
	    holder.author.setVisibility(View.GONE);
	    // Always set, with an empty suffix when the last chapter name is null, so a recycled row
	    // never keeps the previous entry's text.
	    holder.update.setText("更新至" + last_reg_name);
	    // Type text is set only when class_id is non-empty. Otherwise it is cleared.
	    if (class_id != null && class_id.length > 0) {
		holder.type.setText(MSActivityConstant.getClassType(class_id));
	    } else {
		holder.type.setText("");
	    }

	    // 3 表示已完结
	    if (seri == 3) {
		// Only attr_seri 3 shows the tag; any other value hides it, clearing it on recycled rows.
		holder.end.setVisibility(View.VISIBLE);
	    } else {
		holder.end.setVisibility(View.GONE);
	    }

	    if (imageURL != null) {
		imageLoader.displayImage(imageURL, holder.coverImg, MyApplication.getOptions());
	    } else {
		// With no URL, any pending load into this recycled view is cancelled and its old image
		// cleared before the placeholder background is set, so an earlier entry's cover cannot
		// land here.
		imageLoader.cancelDisplayTask(holder.coverImg);
		holder.coverImg.setImageDrawable(null);
		holder.coverImg.setBackgroundResource(R.drawable.unfatch);
	    }

	}

	// Clamps the mark to 0..10; for example 12.5 becomes 10 and the score text reads "10.0".
	if (doubleScore > 10) {
	    doubleScore = 10;
	} else if (doubleScore < 0) {
	    doubleScore = 0;
	}
	int currscore = MSNormalUtil.mathCeil(doubleScore);

	// Each star i covers points 2i+1 and 2i+2. With currscore 7, stars 0 to 2 are red (7 reaches
	// 2, 4 and 6), star 3 is half (7 is below 8 but reaches 7), and star 4 is grey (7 is below 9).
	for (int i = 0; i < 5; i++) {
	    ImageView iv = holder.StartImg[i];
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
	// Shows the clamped double, not the rounded currscore used for the stars.
	holder.score.setText(String.valueOf(doubleScore));

	// Hidden first so a recycled row loses its old marker; the paid check runs after the VIP
	// check, so an entry with both flags ends with jintpin_hint.
	holder.topImg.setVisibility(View.GONE);

	if (opusInfo != null && opusInfo.getIs_vip() == 1) {
	    holder.topImg.setVisibility(View.VISIBLE);
	    holder.topImg.setImageResource(R.drawable.vip_hint);
	}

	if (opusInfo != null && opusInfo.getIs_pay() == 1) {
	    holder.topImg.setVisibility(View.VISIBLE);
	    holder.topImg.setImageResource(R.drawable.jintpin_hint);
	}

    }

    private class ViewHolder {
	private LinearLayout coverLayout;
	private ImageView coverImg;
	private TextView end;
	private ImageView topImg;
	private TextView name;
	private TextView author;
	private TextView type;
	private TextView update;
	private TextView score;
	/**
	 * Five star views, filled in order star1 to star5 by the constructor and indexed 0 to 4 by the
	 * loop in setData.
	 */
	public ImageView[] StartImg = new ImageView[5];

	public ViewHolder(View view) {
	    super();
	    coverLayout = (LinearLayout) view.findViewById(R.id.new_search_reault_opus_item_coverlayout);
	    // The cover is a new ImageView sized by the cover_img_width_big and cover_img_height_big
	    // dimensions and added to coverLayout once per holder.
	    coverImg = new ImageView(mContext);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		    (int) mContext.getResources().getDimension(R.dimen.cover_img_width_big),
		    (int) mContext.getResources().getDimension(R.dimen.cover_img_height_big));
	    coverImg.setScaleType(ImageView.ScaleType.FIT_XY);
	    coverLayout.addView(coverImg, params);

	    end = (TextView) view.findViewById(R.id.new_search_reault_opus_item_status);
	    topImg = (ImageView) view.findViewById(R.id.new_search_reault_opus_item_icon);
	    name = (TextView) view.findViewById(R.id.new_search_reault_opus_item_name);
	    author = (TextView) view.findViewById(R.id.new_search_reault_opus_item_author);
	    type = (TextView) view.findViewById(R.id.new_search_reault_opus_item_type);
	    update = (TextView) view.findViewById(R.id.new_search_reault_opus_item_update);
	    score = (TextView) view.findViewById(R.id.new_search_reault_opus_item_score);
	    StartImg[0] = (ImageView) view.findViewById(R.id.new_search_reault_opus_item_star1);
	    StartImg[1] = (ImageView) view.findViewById(R.id.new_search_reault_opus_item_star2);
	    StartImg[2] = (ImageView) view.findViewById(R.id.new_search_reault_opus_item_star3);
	    StartImg[3] = (ImageView) view.findViewById(R.id.new_search_reault_opus_item_star4);
	    StartImg[4] = (ImageView) view.findViewById(R.id.new_search_reault_opus_item_star5);
	}

    }
}
