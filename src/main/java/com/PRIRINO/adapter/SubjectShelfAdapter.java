/*
 * Shows a list of subjects as cover images with titles underneath. The constructor computes one
 * cover size, and every row's image view is created in code with that size and added to the row's
 * frame layout. Each bind hides the "new" marker, applies the night or day theme to the title, and
 * either loads list_pic through ImageLoader or cancels any pending load and shows a fallback
 * background. getItem always returns null and getItemId always returns 0, so callers must index
 * subjectInfos directly.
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

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SubjectShelfAdapter extends BaseAdapter{
	
    private String LOGTAG = "SubjectShelfAdapter";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private boolean is_night = false;
    private Context mContext;
    /**封面图尺寸*/
	Point newpoint = null;
	List<SubjectInfo> subjectInfos;
	
	public SubjectShelfAdapter(Context mContext, List<SubjectInfo> subjectInfos){
		this.mContext = mContext;
		this.subjectInfos = subjectInfos;
		// Computed once here and then reused as the fixed layout size of every cover image that
		// getView adds.
		newpoint =  MSNormalUtil.getNewSize(mContext, 340, 170,(int)mContext.getResources().getDimension(R.dimen.horizontal_margin)*3,2);
	}
	
	@Override
	public int getCount() {
		return subjectInfos != null ? subjectInfos.size() : 0;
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
		ViewHolder viewHolder ;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.collectfragment_item, null);
			viewHolder.NameTxt = (TextView) convertView.findViewById(R.id.collect_item_name);
			viewHolder.newImg = (ImageView) convertView.findViewById(R.id.collect_newimg);
			FrameLayout IconLayout = (FrameLayout) convertView.findViewById(R.id.collect_item_imgLayout);
			// The image view is created and given its fatch placeholder only when a row is first
			// inflated; recycled rows reuse both the view and whatever image it last showed.
			viewHolder.img = new ImageView(mContext);
			viewHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
			FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(newpoint.x,newpoint.y);
			IconLayout.addView(viewHolder.img, params);
			viewHolder.img.setImageResource(R.drawable.fatch);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The "new" marker is hidden on every bind.
		viewHolder.newImg.setVisibility(View.GONE);
		setCoverImg(viewHolder.img,viewHolder.NameTxt,subjectInfos.get(position));

		return convertView;
	}
	
	public  static class ViewHolder {
		public ImageView img;
		public TextView NameTxt;
		public ImageView newImg;
	}
	
	/**
	 * A null item gives an empty title and takes the fallback-image branch. The theme flag is
	 * re-read on every bind, so a mode switch shows up as rows are redrawn.
	 */
	private void setCoverImg(ImageView img,TextView txt,SubjectInfo item){
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel((Activity)mContext, is_night, txt);
		String imgUrl = null;
		String name = "";
		if(item != null){
			imgUrl =item.getList_pic();
			name = item.getTitle();
		}
		txt.setText(name);
		if (imgUrl != null) {
			imageLoader.displayImage(imgUrl, img, MyApplication.getOptions());
		} else {
			// Without a URL any pending load is cancelled, the view's image drawable is cleared
			// and the fallback background is set.
			imageLoader.cancelDisplayTask(img);
			img.setImageDrawable(null);
			img.setBackgroundResource(R.drawable.unfatch);
		}
	}
}
