/*
 * A list adapter that renders cover tiles (image, title, optional badge and update line) from one
 * of four sources, chosen by which constructor is used: a HorizontalItem's works, a HorizontalCP's
 * entries, a list of activity banners, or a list of god-beep banners. Each constructor turns the
 * cover size into one set of layout params that every row shares, so image width and text width
 * match. getView reuses rows through a HolderView tag, picks text and image by the isActivies,
 * iscp, isGodbeep and rec flags, then applies the night theme to the title. The Context must be an
 * Activity, because getView casts it.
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
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.HorizontalCP;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.HorizontalItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.RecommendItem;
import com.PRIRINO.View.banner.BannerData;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecLatestAdapter extends BaseAdapter{

	private int type=-1;//0，显示更新信息；其他，不显示。
	
	private Context mContext;
	
	/**
	 * One FrameLayout params instance, sized from the converted cover point, shared by the image
	 * of every row.
	 */
	private LayoutParams singleCoverParams;
	
	/**
	 * Width equals the cover width, so titles and the update line wrap under the image instead of
	 * widening the row.
	 */
	private LinearLayout.LayoutParams textParams;
	
	private HorizontalItem horizontalItem;
	
	/**
	 * Read only when rec is 1, and indexed by the same position as the work list.
	 */
	private List<RecommendItem> jpListItem;
	
	private HorizontalCP cp;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private boolean isActivies;
	
	private List<BannerData> activies;
	
	private List<BannerData> godBeeps;
	
	private boolean isGodbeep;
	
	/**
	 * Only the value 1 selects the cp branch; the banner constructors never set it, so it stays 0
	 * there.
	 */
	private int iscp;
	
	/**
	 * 0 loads each work's cover URL, 1 loads the matching recommend picture, and any other value
	 * sets no image.
	 */
	private int rec;
	
	/**
	 * This is the only constructor that sets horizontalItem, jpListItem and rec; the other three
	 * leave them null or 0.
	 */
	public RecLatestAdapter(Context context,HorizontalItem horizontalItem,int coverWidth,int coverHeight,int type,int rec){
		this.mContext = context;
		this.horizontalItem = horizontalItem;
		this.jpListItem = horizontalItem.getJpListItem();
		this.type = type;
		this.rec = rec;
		Point singleCoverSize = MSNormalUtil.getPoint(coverWidth, coverHeight);
		singleCoverParams =new LayoutParams(singleCoverSize.x, singleCoverSize.y);
		this.textParams = new LinearLayout.LayoutParams(singleCoverSize.x, LayoutParams.WRAP_CONTENT);
	}
	public RecLatestAdapter(Context context,HorizontalCP cp,int coverWidth,int coverHeight,int type,boolean isActivies,int is_cp){
		this.mContext = context;
		this.cp = cp;
		this.type = type;
		this.isActivies = isActivies;
		this.iscp = is_cp;
		Point singleCoverSize = MSNormalUtil.getPoint(coverWidth, coverHeight);
		singleCoverParams =new LayoutParams(singleCoverSize.x, singleCoverSize.y);
		this.textParams = new LinearLayout.LayoutParams(singleCoverSize.x, LayoutParams.WRAP_CONTENT);
	}
	
	public RecLatestAdapter(Context context,List<BannerData> activies,int coverWidth,
			int coverHeight,int type,boolean isActivies){
		this.mContext = context;
		this.activies = activies;
		this.type = type;
		this.isActivies = isActivies;
		Point singleCoverSize = MSNormalUtil.getPoint(coverWidth, coverHeight);
		singleCoverParams =new LayoutParams(singleCoverSize.x, singleCoverSize.y);
		this.textParams = new LinearLayout.LayoutParams(singleCoverSize.x, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Differs from the previous constructor only by the trailing isGodbeep flag; it stores the
	 * list in godBeeps instead of activies.
	 */
	public RecLatestAdapter(Context context,List<BannerData> godBeeps,int coverWidth,
			int coverHeight,int type,boolean isActivies,boolean isGodbeep){
		this.mContext = context;
		this.godBeeps = godBeeps;
		this.type = type;
		this.isActivies = isActivies;
		MSLog.e("horizontalItemsGodBeeps", "isActivity ==== "+isActivies);
		MSLog.e("horizontalItemsGodBeeps", "isCp ==== "+iscp);
		this.isGodbeep = isGodbeep;
		MSLog.e("horizontalItemsGodBeeps", "isGodbeep ==== "+isGodbeep);
		Point singleCoverSize = MSNormalUtil.getPoint(coverWidth, coverHeight);
		singleCoverParams =new LayoutParams(singleCoverSize.x, singleCoverSize.y);
		this.textParams = new LinearLayout.LayoutParams(singleCoverSize.x, LayoutParams.WRAP_CONTENT);
	}

	
	@Override
	public int getCount() {
		// Takes the size of the first non-null source in the order horizontalItem, activies, cp,
		// godBeeps; for example, with no HorizontalItem and 5 activity banners it returns 5, and
		// with no source at all it returns 0.
		return horizontalItem != null ? horizontalItem.getOpusInfos().size() :
			activies != null? activies.size() : cp != null ? cp.getCpinfos().size() : godBeeps != null ? godBeeps.size(): 0;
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
		// A new row is inflated against parent without attaching it; the image view is built in
		// code and added to imgLayout with the shared cover params, showing the fatch drawable
		// until the loader replaces it.
		if(convertView == null){
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.latest_item, parent,false);
			holderView.imgLayout = (FrameLayout)convertView.findViewById(R.id.imgLayout);
			holderView.mImg = new ImageView(mContext);
			holderView.mImg.setImageResource(R.drawable.fatch);
			holderView.mImg.setScaleType(ImageView.ScaleType.FIT_XY);
			holderView.imgLayout.addView(holderView.mImg, singleCoverParams);
			
			// The badge is added after the cover, so the FrameLayout draws it on top of the image.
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
			// The badge is hidden first because a recycled row keeps the last row's state; if both
			// flags are 1, the pay check runs second, so the jintpin badge wins.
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
		
		
		// The update line always reads from horizontalItem and prefixes the work's last registered
		// name with a fixed label.
		if(type == 0){
			holderView.mLatestTv.setVisibility(View.VISIBLE);
			holderView.mLatestTv.setText("更新至"+horizontalItem.getOpusInfos().get(position).getLast_reg_name());
		}else{
			holderView.mLatestTv.setVisibility(View.GONE);
		}
		// Example: isActivies true with iscp 0 and isGodbeep false takes the title and picture
		// from activies; isActivies false uses the work name and chooses the image by rec.
		if (isActivies) {
			if (iscp==1) {
				holderView.mCartoonName.setText(cp.getCpinfos().get(position).getCpName());
				setImg(holderView.mImg, cp.getCpinfos().get(position).getCpImg());
			}else{
				if (isGodbeep) {
					// With a null or empty godBeeps list, nothing is set, so the row keeps its
					// placeholder or whatever it showed before recycling.
					if (godBeeps != null && godBeeps.size() > 0) {
						holderView.mCartoonName.setText(godBeeps.get(position).getName());
						MSLog.e("horizontalItemsGodBeeps", "godBeeps.get(position).getName()"+godBeeps.get(position).getName());
						setImg(holderView.mImg, godBeeps.get(position).getPic());
						MSLog.e("horizontalItemsGodBeeps", "godBeeps.get(position).getPic()"+godBeeps.get(position).getPic());
					}
				}else {
					holderView.mCartoonName.setText(activies.get(position).getName());
					setImg(holderView.mImg, activies.get(position).getPic());
				}
				
			}
		}else {
			holderView.mCartoonName.setText(horizontalItem.getOpusInfos().get(position).getOpus_name());
			if (rec == 0) {
				setImg(holderView.mImg,horizontalItem.getOpusInfos().get(position).getCover_url());
			}else if (rec == 1) {
				setImg(holderView.mImg,jpListItem.get(position).getRecommend_pic());
			}
		}
		// The night flag is read on every bind, so a theme switch shows on rows as they are
		// rebound.
		boolean is_night=CommonCache.isNight();
		MSNormalUtil.themeModel((Activity)mContext, is_night,holderView.mCartoonName);
		return convertView;
		
	}

	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById and view
	 * creation.
	 */
	class HolderView{
		FrameLayout imgLayout;
		ImageView mImg;
		ImageView imgVip;
		TextView mCartoonName;
		TextView mLatestTv;
	}
	
	/**
	 * Hands the URL to the shared ImageLoader with the application-wide display options; Universal
	 * Image Loader fills the view asynchronously.
	 */
	private void setImg(ImageView imgView,String url){
		imageLoader.displayImage(url, imgView, MyApplication.getOptions());
	}

}
