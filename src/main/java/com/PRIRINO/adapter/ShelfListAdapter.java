/*
 * Renders the same cover tiles as the latest-item adapter, but from only two sources: a
 * HorizontalItem's works or a HorizontalCP's entries, chosen by the constructor. Both constructors
 * turn the cover size into shared layout params, so image width and text width match. getView
 * reuses rows through a HolderView tag, shows a VIP or pay badge and an optional update line for
 * works, then applies the night theme to the title. The Context must be an Activity, because
 * getView casts it.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.HorizontalCP;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.HorizontalItem;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MsBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShelfListAdapter extends MsBaseAdapter{

	private int type=-1;//0，显示更新信息；其他，不显示。
	
	private Context mContext;
	
	/**
	 * One params instance, sized from the converted cover point, shared by the image of every row.
	 */
	private LayoutParams singleCoverParams;
	
	/**
	 * Width equals the cover width, so text wraps under the image.
	 */
	private LinearLayout.LayoutParams textParams;
	
	private HorizontalItem horizontalItem;
	
	private HorizontalCP cp;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private boolean isActivies;
	
	/**
	 * Only 1 makes cp rows show the cp name and image; the works constructor leaves it 0.
	 */
	private int iscp;
	
	/**
	 * Sets horizontalItem and leaves isActivies false, so rows take the work name and cover URL.
	 */
	public ShelfListAdapter(Context context,HorizontalItem horizontalItem,int coverWidth,int coverHeight,int type){
		this.mContext = context;
		this.horizontalItem = horizontalItem;
		this.type = type;
		Point singleCoverSize = MSNormalUtil.getPoint(coverWidth, coverHeight);
		singleCoverParams =new LayoutParams(singleCoverSize.x, singleCoverSize.y);
		this.textParams = new LinearLayout.LayoutParams(singleCoverSize.x, LayoutParams.WRAP_CONTENT);
	}
	public ShelfListAdapter(Context context,HorizontalCP cp,int coverWidth,int coverHeight,int type,boolean isActivies,int is_cp){
		this.mContext = context;
		this.cp = cp;
		this.type = type;
		this.isActivies = isActivies;
		this.iscp = is_cp;
		Point singleCoverSize = MSNormalUtil.getPoint(coverWidth, coverHeight);
		singleCoverParams =new LayoutParams(singleCoverSize.x, singleCoverSize.y);
		this.textParams = new LinearLayout.LayoutParams(singleCoverSize.x, LayoutParams.WRAP_CONTENT);
	}
	@Override
	public int getCount() {
		// Uses the work list when a HorizontalItem was given, otherwise the cp list, otherwise 0.
		return horizontalItem != null ? horizontalItem.getOpusInfos().size() : cp != null ? cp.getCpinfos().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return  horizontalItem.getOpusInfos().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView ;
		// A new row gets a code-built cover image, with the fatch placeholder, and a badge image
		// added after it, so the badge is drawn on top in the FrameLayout.
		if(convertView == null){
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.latest_item, parent,false);
			holderView.imgLayout = (FrameLayout)convertView.findViewById(R.id.imgLayout);
			holderView.mImg = new ImageView(mContext);
			holderView.mImg.setImageResource(R.drawable.fatch);
			holderView.mImg.setScaleType(ImageView.ScaleType.FIT_XY);
			holderView.imgLayout.addView(holderView.mImg, singleCoverParams);
			
			holderView.imgVip = new ImageView(mContext);
			holderView.imgVip.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			holderView.imgLayout.addView(holderView.imgVip);
			
			holderView.mCartoonName = (TextView)convertView.findViewById(R.id.cartoonname);
			holderView.mCartoonName.setLayoutParams(textParams);
			holderView.mLatestTv = (TextView)convertView.findViewById(R.id.latestupdatetv);
			holderView.mLatestTv.setLayoutParams(textParams);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView)convertView.getTag();
		}
		if(horizontalItem!=null){
			// The badge is hidden before the checks because recycled rows keep old state; if both
			// flags are 1, the jintpin badge, set second, is shown.
			holderView.imgVip.setVisibility(View.GONE);
			if (horizontalItem.getOpusInfos().get(position).getIs_vip() == 1) {
				holderView.imgVip.setVisibility(View.VISIBLE);
				holderView.imgVip
						.setImageResource(com.BradaLio.R.drawable.vip_hint);
			}
			if (horizontalItem.getOpusInfos().get(position).getIs_pay() == 1) {
				holderView.imgVip.setVisibility(View.VISIBLE);
				holderView.imgVip
						.setImageResource(com.BradaLio.R.drawable.jintpin_hint);
			}
		}
		
		
		// The update line always reads from horizontalItem, whatever the source.
		if(type == 0){
			holderView.mLatestTv.setVisibility(View.VISIBLE);
			holderView.mLatestTv.setText("更新至"+horizontalItem.getOpusInfos().get(position).getLast_reg_name());
		}else{
			holderView.mLatestTv.setVisibility(View.GONE);
		}
		// In cp mode with iscp other than 1, neither title nor image is set, and the row keeps its
		// placeholder or its recycled content.
		if (isActivies) {
			if (iscp==1) {
				holderView.mCartoonName.setText(cp.getCpinfos().get(position).getCpName());
				setImg(holderView.mImg, cp.getCpinfos().get(position).getCpImg());
			}
		}else {
			holderView.mCartoonName.setText(horizontalItem.getOpusInfos().get(position).getOpus_name());
			setImg(holderView.mImg,horizontalItem.getOpusInfos().get(position).getCover_url());
		}
		// The night flag is read on each bind, so a theme switch reaches rows as they are rebound.
		boolean is_night=CommonCache.isNight();
		MSNormalUtil.themeModel((Activity)mContext, is_night,holderView.mCartoonName);
		return convertView;
		
	}

	class HolderView{
		FrameLayout imgLayout;
		ImageView mImg;
		ImageView imgVip;
		TextView mCartoonName;
		TextView mLatestTv;
	}
	
	/**
	 * Passes the URL to the shared ImageLoader with the application-wide options, which loads it
	 * asynchronously.
	 */
	private void setImg(ImageView imgView,String url){
		imageLoader.displayImage(url, imgView, MyApplication.getOptions());
	}

}
