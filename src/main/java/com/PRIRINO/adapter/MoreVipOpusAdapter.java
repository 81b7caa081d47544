/*
 * Shows VIP comic entries in a grid, each with a cover image, a VIP badge over the cover, the
 * title and a latest-chapter line. The cover size is computed once in the constructor from the
 * screen size passed in and the horizontal_margin dimension, and one LayoutParams object is reused
 * for every cover. Rows are recycled through ViewHolder, so the cover and badge ImageViews are
 * built in code only when a new row is inflated.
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

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * VIP漫画列表
 * 
 */
public class MoreVipOpusAdapter extends BaseAdapter {

	private Context mContext;
	private List<OpusInfo> allOpusInfos;
	/**
	 * Built once in the constructor and handed to every new cover view, so all covers share one
	 * size.
	 */
	private FrameLayout.LayoutParams singleCoverParams;
	private boolean is_night = false;

	public MoreVipOpusAdapter(Context context, List<OpusInfo> allOpusInfos, int screenWidth, int screenHeight){
		this.mContext = context;
		this.allOpusInfos = allOpusInfos;
        // getNewSize receives six horizontal margins and the value 3, and the Point it returns
        // becomes the cover width and height.
        int horizontal_margin = (int) mContext.getResources().getDimension(R.dimen.horizontal_margin);
		
        //单个封面大小
        Point singleCoverSize = MSNormalUtil.getNewSize(mContext, screenWidth, screenHeight, horizontal_margin * 6,3);
		singleCoverParams = new FrameLayout.LayoutParams(singleCoverSize.x, singleCoverSize.y);
	}

	@Override
	public int getCount() {
		return allOpusInfos != null ? allOpusInfos.size() : 0;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.recdetail_item, null);
			holder = new ViewHolder();
			holder.mImgLayout = (FrameLayout) convertView.findViewById(R.id.imgLayout);
			
            holder.mImg = new ImageView(mContext);
            holder.mImg.setImageResource(R.drawable.fatch);
            holder.mImg.setScaleType(ImageView.ScaleType.FIT_XY); //fitXY满屏拉伸
            holder.mImgLayout.addView(holder.mImg,singleCoverParams);
            
            // The badge is added after the cover, so the FrameLayout draws it on top of the cover.
            holder.mVip = new ImageView(mContext);
            holder.mVip.setLayoutParams(new ViewGroup.LayoutParams(
			                 ViewGroup.LayoutParams.WRAP_CONTENT,
			                 ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.mImgLayout.addView(holder.mVip);
            
			holder.mTitle = (TextView) convertView.findViewById(R.id.cartoonname);
			
			holder.mLatestReg = (TextView) convertView.findViewById(R.id.latestupdatetv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// On every bind the cover is reloaded, the badge is set again, night mode is re-read for
		// the title, and the chapter name is shown after the prefix 更新至.
		if (getCount() > 0) {
			OpusInfo oInfo = allOpusInfos.get(position);
			setImg(holder.mImg, oInfo.getCover_url());
			holder.mVip.setImageResource(R.drawable.vip_hint);
			holder.mTitle.setText(allOpusInfos.get(position).getOpus_name());
			is_night = CommonCache.isNight();
			MSNormalUtil.themeModel((Activity)mContext,is_night,holder.mTitle);
			holder.mLatestReg.setText("更新至"+allOpusInfos.get(position).getLast_reg_name());
		}
		
		return convertView;
	}
	
	/**
	 * Loads the cover with ImageLoader using the application's shared display options.
	 */
	private void setImg(ImageView image,String path){
		ImageLoader.getInstance().displayImage(path, image, MyApplication.getOptions());
	}

	public class ViewHolder {
        FrameLayout mImgLayout; //漫画封面
        ImageView mImg,mVip; //VIP漫画图标
        TextView mTitle,mLatestReg; //漫画名字，最新的一期	
	}

}
