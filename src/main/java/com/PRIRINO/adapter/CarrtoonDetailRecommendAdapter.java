/*
 * Fills a recommendation grid of works, one cell per OpusInfo, with a cover, its name and a VIP or
 * paid badge. The constructor computes the cover size once from the type argument. getView builds
 * or recycles the cell, attaches a touch listener for the current work and calls setData. The
 * touch listener darkens the cover while it is pressed. On release it records a page event through
 * JhManager when oname is set, then opens the work either in mglCartoonDetailActivity or as a web
 * URL, depending on its open type.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 这是漫画详情的为你推荐适配器
 */
public class CarrtoonDetailRecommendAdapter extends BaseAdapter {

	private Context mContext;
	private List<OpusInfo> opusInfos;
	private String Tag = "CarrtoonDetailRecommendAdapter";
	Point newpoint = null;
	private int type = 1;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean is_night = false;
	
	//极华统计
	private String oname;
	/**
	 * When non-null, oname is joined after "mh_" as the second page name of the JhManager event
	 * sent when a cover is released.
	 */
	public String getOname() {
		return oname;
	}

	public void setOname(String oname) {
		this.oname = oname;
	}
	

	public CarrtoonDetailRecommendAdapter(Context mContext,
			List<OpusInfo> opusInfos, int type) {
		super();
		this.mContext = mContext;
		this.opusInfos = opusInfos;
		int paddingpx = (int) mContext.getResources().getDimension(
				R.dimen.horizontal_margin);
		// Type 1 passes five horizontal margins and 4 to MSNormalUtil.getNewSize, and type 2
		// passes four margins and 3. getView reads newpoint, so only these two types are usable.
		if (type == 1) {
			newpoint = MSNormalUtil.getNewSize(mContext, 216, 290, paddingpx * 5,
					4);
		} else if (type == 2) {
			newpoint = MSNormalUtil.getNewSize(mContext, 216, 290, paddingpx * 4,
					3);
		}
	}

	/**
	 * Treats a null list as empty and returns 0.
	 */
	@Override
	public int getCount() {
		int reuslt = 0;
		if (opusInfos != null && opusInfos.size() > 0) {
			reuslt = opusInfos.size();
		}
		return reuslt;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.topicgrid_item, null);
			viewHolder.NameTxt = (TextView) convertView
					.findViewById(R.id.topcigrid_item_name);
			FrameLayout coverlayout = (FrameLayout) convertView
					.findViewById(R.id.topcigrid_item_imgLayout);
			viewHolder.img = new ImageView(mContext);
			// The cover view is created in code at the computed size. The badge view is added
			// after it in the same FrameLayout, so the badge draws on top of the cover.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newpoint.x,newpoint.y);
			viewHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
			coverlayout.addView(viewHolder.img, params);
			
			viewHolder.imgVipOrJp = new ImageView(mContext);
			viewHolder.imgVipOrJp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			coverlayout.addView(viewHolder.imgVipOrJp);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind because a recycled cell may now show a different
		// work.
		viewHolder.img.setOnTouchListener(new ChangeColorTouchListener(opusInfos.get(position)));
		setData(viewHolder, opusInfos.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public ImageView img;
		public TextView NameTxt;
		public ImageView imgVipOrJp;
	}

	private void setData(ViewHolder viewHolder, OpusInfo opusInfo) {
		String imgUrl = null;
		if (opusInfo != null) {

			imgUrl = opusInfo.getCover_url();
			
			String name = opusInfo.getOpus_name();
			viewHolder.NameTxt.setText(name);
			// Night mode is read from CommonCache on each bind and applied to the name text. The
			// context is cast to Activity, so the adapter needs an Activity.
			is_night = CommonCache.isNight();
			MSNormalUtil.themeModel((Activity) mContext, is_night, viewHolder.NameTxt);
		}
		// The badge is hidden first, so a recycled cell shows a badge only for its own work. When
		// both flags are 1, the paid badge is set last and wins.
		viewHolder.imgVipOrJp.setVisibility(View.GONE);
		//判断是否是收费漫画
		if(opusInfo.getIs_vip() == 1){
			viewHolder.imgVipOrJp.setVisibility(View.VISIBLE);
			viewHolder.imgVipOrJp.setImageResource(R.drawable.vip_hint);
		}
		//判断是不是付费章节
		if(opusInfo.getIs_pay() == 1){
			viewHolder.imgVipOrJp.setVisibility(View.VISIBLE);
			viewHolder.imgVipOrJp.setImageResource(R.drawable.jintpin_hint);
		}
				
		if (imgUrl != null) {
			imageLoader.displayImage(imgUrl, viewHolder.img,
					MyApplication.getOptions());
		} else {
			viewHolder.img.setBackgroundResource(R.drawable.unfatch);
		}
	}

	/**
	 * 按下时改变封面亮度，抬起时打开对应作品
	 */
	private class ChangeColorTouchListener implements View.OnTouchListener {
		 /**
		  * Holds the work this cover belongs to, captured when the listener is created.
		  */
		 OpusInfo opusInfos;
		public ChangeColorTouchListener(OpusInfo getOpusbean) {
			opusInfos = getOpusbean;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Pressing or moving darkens the cover by -50 through MSNormalUtil.changeLight;
			// release or cancel restores it to 0.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				MSNormalUtil.changeLight((ImageView) v, -50);
			}
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				MSNormalUtil.changeLight((ImageView) v, 0);
			}
			// 根据open_type判断跳转：0、2 跳转详情页，1 打开web
			if (event.getAction() == MotionEvent.ACTION_UP) {
				//极华统计
				if(getOname() != null){
					 JhManager.getInstance().jhPage(mContext,"mh_"+opusInfos.getOpus_name(), "mh_"+getOname(), JhConstant.T8, null);
				}
	              
				// The detail page receives the OpusInfo as the "data" extra, and the web case
				// opens open_url with ACTION_VIEW. Any other open type only sends the event.
				if (opusInfos.getOpen_type() == 0
						|| opusInfos.getOpen_type() == 2) {
					Intent intent = new Intent(mContext,mglCartoonDetailActivity.class);
					intent.putExtra("data", opusInfos );
					mContext.startActivity(intent);
				} else if (opusInfos.getOpen_type() == 1) {
					Uri uri = Uri.parse(opusInfos.getOpen_url());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(it);
				}

			
			}
			// Returns true for every event, so this view keeps receiving the rest of the gesture,
			// including the ACTION_UP that opens the work.
			return true;
		}

	}
}
