/*
 * Fills a grid of category tiles, each a label plus a square icon, and launches a screen when a
 * tile's icon is released. There are two construction modes: remote mode takes icon URLs and
 * server category ids, and local mode takes drawable resource ids and leaves class_ids null.
 * getView picks the icon source by whether resIds is set, and the touch listener picks the target
 * screen by whether class_ids is null, so the lists set by the chosen constructor decide both
 * behaviors. Taps are detected by an OnTouchListener on the icon, which darkens it while pressed
 * and acts on ACTION_UP.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.View.DensityUtil;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.GameActivity;
import com.solnonia.activity.MoreHotTypeActivity;
import com.solnonia.activity.TicketListActivity;
import com.solnonia.activity.mglHotCategoryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class HotGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> hotclasses = null;
	private List<String> resources = null;
	/**
	 * Server category ids in the same order as hotclasses; null in local mode, which makes the
	 * touch handler look ids up by name instead.
	 */
	private List<Integer> class_ids = null;
	/** 本地图标（资源id），用三个参数的构造方法时代替resources */
	private List<Integer> resIds = null;
	private boolean is_night = false;
	
	public HotGridAdapter(Context context, List<String> hotclasses,
			List<String> resources, List<Integer> class_ids) {
		this.mContext = context;
		this.hotclasses = hotclasses;
		this.resources = resources;
		this.class_ids = class_ids;
	}

	/**
	 * 本地固定的分类：图标是资源id，分类id按名字从MSActivityConstant.HOT_TYPE_INDEX查；
	 * “购票”打开购票列表，“更多”打开更多分类。
	 */
	public HotGridAdapter(Context context, List<String> hotclasses, List<Integer> resIds) {
		this.mContext = context;
		this.hotclasses = hotclasses;
		this.resIds = resIds;
	}

	@Override
	public int getCount() {
		int result = 0;
		// A null or empty hotclasses gives zero tiles; only hotclasses sets the count, so the icon
		// list and id list must be at least as long.
		if (hotclasses != null && hotclasses.size() > 0) {
			result = hotclasses.size();
		}
		return result;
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
		ViewHolder holder;
		// Recycled tiles are reused through the ViewHolder, so the icon ImageView is created only
		// once per tile view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hotgrid_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(hotclasses.get(position));

		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel((Activity)mContext,is_night,holder.textView);
		MSNormalUtil.themeModel((Activity)mContext,is_night,holder.imageView);
		
		// Local mode sets the drawable directly; otherwise the URL at the same position is loaded
		// by ImageLoader with the shared display options.
		if (resIds != null) {
			holder.imageView.setImageResource(resIds.get(position));
		} else {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(resources.get(position), holder.imageView, MyApplication.getOptions());
		}
		
		// A new listener is attached on every bind so that a recycled view acts on its current
		// position.
		holder.imageView.setOnTouchListener(new ChangeColorTouchListener(position));
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
		private TextView textView;
		private LinearLayout iconLayout;

		public ViewHolder(View view) {
			textView = (TextView) view.findViewById(R.id.hotgrid_item_name);
			iconLayout = (LinearLayout) view.findViewById(R.id.hotgrid_item_img_layout);
			// The icon view is built in code and added into the layout's icon container rather
			// than coming from the XML.
			imageView = new ImageView(mContext);
			
			// The icon is square, with a side of one third of the screen width minus 36dp; on a
			// 1080px screen at 3x density that is (1080 - 108) / 3 = 324px.
			int w = MSNormalUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 36);
			int imgW = w / 3;
			int imgH = imgW;
			imageView.setLayoutParams(new ViewGroup.LayoutParams(imgW, imgH));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			iconLayout.addView(imageView);
		}
	}

	private class ChangeColorTouchListener implements View.OnTouchListener{
		
		private int position;
		
		public ChangeColorTouchListener(int position) {
			this.position = position;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// DOWN and MOVE darken the icon and UP and CANCEL restore it, so a cancelled gesture
			// restores the color without navigating.
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				MSNormalUtil.changeLight((ImageView)v, -50);
			}
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				MSNormalUtil.changeLight((ImageView)v, 0);
			}
			// Only ACTION_UP navigates, and it first records an analytics event keyed by position,
			// for example click3 for the fourth tile.
			if(event.getAction() == MotionEvent.ACTION_UP){
				MobclickAgent.onEvent(mContext, "search", new HashMap<String, String>(){{put("click" + position, "点击");}});
				// The label 看不见我 opens GameActivity in either mode; 购票 and 更多 are handled
				// specially only in local mode, where class_ids is null.
				if(hotclasses.get(position).equals("看不见我")){
					Intent intent = new Intent(mContext,GameActivity.class);
					mContext.startActivity(intent);
				}else if(class_ids == null && hotclasses.get(position).equals("购票")){
					mContext.startActivity(new Intent(mContext, TicketListActivity.class));
				}else if(class_ids == null && hotclasses.get(position).equals("更多")){
					mContext.startActivity(new Intent(mContext, MoreHotTypeActivity.class));
				}else if(class_ids == null){
					// A name missing from HOT_TYPE_INDEX sends class id 0 instead of failing on a
					// null unbox.
					Integer classId = MSActivityConstant.HOT_TYPE_INDEX.get(hotclasses.get(position));
					Intent intent = new Intent(mContext,
							mglHotCategoryActivity.class);
					intent.putExtra("classid", classId == null ? 0 : classId.intValue());
					intent.putExtra("name", hotclasses.get(position));
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext,
							mglHotCategoryActivity.class);
					// Remote mode sends the server id stored at the same position.
					intent.putExtra("classid", class_ids.get(position));
					intent.putExtra("name", hotclasses.get(position));
					mContext.startActivity(intent);
				}
			}
			// Returning true consumes every event, so the icon gets no click or long-click
			// handling of its own.
			return true;
		}

	}

}
