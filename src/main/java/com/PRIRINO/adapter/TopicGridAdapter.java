/*
 * Binds a list of SubjectInfo items to grid cells, each holding a cover image, a title and a favor
 * badge. getView inflates or recycles a cell through ViewHolder, then setCoverImg fills the title,
 * theme and image, while the first favorNum positions show the badge. Each image gets a fresh
 * ChangeColorTouchListener for its item, which dims the image while pressed and, on release, logs
 * the visit and opens TopicActivity for that subject. The cover size is computed once in the
 * constructor and shared by all cells.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.VisitspageThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.TopicActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicGridAdapter extends BaseAdapter {

	private Context mContext;
	List<SubjectInfo> subjectInfos;
	/**
	 * Cover image size in pixels, computed once in the constructor: x is the width and y the
	 * height of every cell's image.
	 */
	Point newpoint = null;
	/**
	 * Number of leading positions that show the favor badge; with favorNum 3, positions 0 to 2
	 * show it and the rest hide it. It stays 0, so no badge shows, until setFavorNum is called.
	 */
	private int favorNum;
	private boolean is_night = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Picks the page constant used when a tap is logged: 1 logs under JhConstant.HD, any other
	 * value under JhConstant.ZT.
	 */
	private int tag;

	public TopicGridAdapter(Context mContext, List<SubjectInfo> subjectInfos,int tag) {
		super();
		this.mContext = mContext;
		this.subjectInfos = subjectInfos;
		// The horizontal_margin dimension, tripled, is passed with the other arguments to
		// MSNormalUtil.getNewSize, and the returned point sizes every cover image.
		newpoint = MSNormalUtil.getNewSize(mContext,
				340,
				170, (int) mContext
						.getResources().getDimension(R.dimen.horizontal_margin) * 3, 2);
		this.tag=tag;
	}

	public void setFavorNum(int favorNum) {
		this.favorNum = favorNum;
	}

	@Override
	public int getCount() {
		int i = 0;
		// A null list counts as empty, so the grid shows no cells.
		if (subjectInfos != null)
			i = subjectInfos.size();
		return i;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			View layout = LayoutInflater.from(mContext).inflate(R.layout.topicgrid_item, null);
			
			viewHolder.NameTxt = (TextView) layout.findViewById(R.id.topcigrid_item_name);
			FrameLayout IconLayout = (FrameLayout) layout.findViewById(R.id.topcigrid_item_imgLayout);

			// The image view is created in code and added to the frame at the precomputed size
			// instead of being taken from the layout.
			viewHolder.img = new ImageView(mContext);
			viewHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(newpoint.x , newpoint.y);
			IconLayout.addView(viewHolder.img,iconParams);
			
			viewHolder.img.setImageResource(R.drawable.fatch);
			viewHolder.mFavor = (ImageView) layout.findViewById(R.id.subject_favor);
			convertView = layout;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A new listener is set on every bind, so a recycled cell opens the item now at this
		// position rather than the one it first showed.
		viewHolder.img.setOnTouchListener(new ChangeColorTouchListener(subjectInfos.get(position)));
		setCoverImg(viewHolder.img, viewHolder.NameTxt,
				subjectInfos.get(position));
		
		// Both branches are needed because a recycled cell keeps the badge visibility from its
		// previous position.
		if (position < favorNum) {
			viewHolder.mFavor.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mFavor.setVisibility(View.GONE);
		}

		return convertView;
	}

	private void setCoverImg(ImageView img, TextView txt, SubjectInfo item) {
		// The night flag is reread on every bind, so cells drawn after a theme change follow the
		// new mode; mContext must be an Activity for this cast to succeed.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel((Activity) mContext, is_night, txt);
		String imageURL = null;
		String title = "";
		if (item != null) {
			imageURL = item.getList_pic();
			title = item.getTitle();
		}
		txt.setText(title);
		if (imageURL != null) {
			imageLoader.displayImage(imageURL, img, MyApplication.getOptions());
		} else {
			// Cancelling first keeps a load still pending for this recycled view from replacing
			// the placeholder.
			imageLoader.cancelDisplayTask(img);
			img.setImageDrawable(null);
			img.setBackgroundResource(R.drawable.unfatch);
		}
	}
	
	public static class ViewHolder {
		public TextView NameTxt;
		public ImageView img;
		public ImageView mFavor;
	}
	
	private class ChangeColorTouchListener implements View.OnTouchListener {
		SubjectInfo subjectInfo;

		public ChangeColorTouchListener(SubjectInfo subjectInfo) {
			super();
			this.subjectInfo = subjectInfo;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Pressing or moving darkens the image through changeLight with -50; releasing or
			// cancelling restores it with 0.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				MSNormalUtil.changeLight((ImageView) v, -50);
			}
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				MSNormalUtil.changeLight((ImageView) v, 0);
			}
			// Only a release opens the subject: it logs the page as "sp_" plus the title, starts a
			// VisitspageThread with the subject id as a string, and launches TopicActivity with
			// the item under "data" and "from" set to 1.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if(tag==1){
					JhManager.getInstance().jhPage(mContext, "sp_"+subjectInfo.getTitle(), JhConstant.HD, null, null);
				}else{
					JhManager.getInstance().jhPage(mContext, "sp_"+subjectInfo.getTitle(), JhConstant.ZT, null, null);
				}
				new VisitspageThread(mContext, subjectInfo.getSubject_id()+"", subjectInfo.getTitle(), "2").start();
				Intent intent = new Intent(mContext, TopicActivity.class);
				intent.putExtra("data", subjectInfo);
				intent.putExtra("from", 1);
				mContext.startActivity(intent);
			}
			// Returning true consumes every event, so this view keeps receiving the gesture
			// through to the UP that opens the subject.
			return true;
		}
	}
}
