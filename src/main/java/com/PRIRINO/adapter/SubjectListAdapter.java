/*
 * Backs a grid of SubjectInfo topics, where each cell shows a title, a cover image loaded by
 * ImageLoader and, on the first favorNum positions, a favourite marker. Cells are inflated once
 * and reused through a ViewHolder tag, and the image size is fixed in the constructor. A touch on
 * a cover darkens it while pressed. On release the touch logs a page event with JhManager, starts
 * a VisitspageThread and opens TopicActivity for that subject. setFavorNum only changes what
 * getView reads, so a new count shows once the cells are bound again.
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
import com.solnonia.baseactivity.MsBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SubjectListAdapter extends MsBaseAdapter {
	private Context mContext;
	List<SubjectInfo> subjectInfos;
	Point newpoint = null;
	/**
	 * Number of leading positions that show the favourite marker; 0 until setFavorNum is called,
	 * so no marker by default.
	 */
	private int favorNum;
	private boolean is_night = false;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public SubjectListAdapter(Context context, List<SubjectInfo> subjectInfos) {
		this.mContext = context;
		this.subjectInfos = subjectInfos;
		int horizontalMargin = (int) mContext.getResources().getDimension(
				R.dimen.horizontal_margin);
		// Sized from a fixed 340 by 170 base, three horizontal margins and 2 as the last argument.
		newpoint = MSNormalUtil.getNewSize(mContext, 340, 170,
				horizontalMargin * 3, 2);
	}

	public void setFavorNum(int favorNum) {
		this.favorNum = favorNum;
	}

	@Override
	public int getCount() {
		int len = 0;
		// A null list counts as empty, so the grid shows no cells instead of failing.
		if (subjectInfos != null) {
			len = subjectInfos.size();
		}
		return len;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.topicgrid_item, null);
			viewHolder.NameTxt = (TextView) convertView
					.findViewById(R.id.topcigrid_item_name);
			FrameLayout IconLayout = (FrameLayout) convertView
					.findViewById(R.id.topcigrid_item_imgLayout);
			viewHolder.img = new ImageView(mContext);
			viewHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					newpoint.x, newpoint.y);
			IconLayout.addView(viewHolder.img, params1);
			viewHolder.img.setImageResource(R.drawable.fatch);
			viewHolder.mFavor = (ImageView) convertView
					.findViewById(R.id.subject_favor);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A new listener is set on every bind so that a recycled cell opens the subject now at
		// this position, not the one it showed before.
		viewHolder.img.setOnTouchListener(new ChangeColorTouchListener(
				subjectInfos.get(position)));
		setCoverImg(viewHolder.img, viewHolder.NameTxt, subjectInfos
				.get(position));
		// For example, a favorNum of 3 marks positions 0, 1 and 2; the else branch hides a marker
		// left visible on a reused cell.
		if (position < favorNum) {
			viewHolder.mFavor.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mFavor.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ChangeColorTouchListener implements View.OnTouchListener {

		SubjectInfo subjectInfo;

		public ChangeColorTouchListener(SubjectInfo subjectInfo) {
			this.subjectInfo = subjectInfo;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Pressing or moving darkens by -50, and up or cancel brings it back to 0, so a
			// gesture that ends off the cell still resets the tint.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				MSNormalUtil.changeLight((ImageView) v, -50);
			}
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				MSNormalUtil.changeLight((ImageView) v, 0);
			}
			// Only ACTION_UP opens the topic; a cancelled gesture such as a scroll just restores
			// brightness and launches nothing.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				JhManager.getInstance().jhPage(mContext,  "sp_" +  subjectInfo.getTitle(),  JhConstant.ZT,  null,  null);
				// The id and the constant 2 go in as strings; the thread starts in the background
				// and is not waited on.
				VisitspageThread visitspageThread = new VisitspageThread( mContext,
						 subjectInfo.getSubject_id() + "",
						 subjectInfo.getTitle(), 2 + "");
				visitspageThread.start();
				Intent intent = new Intent(mContext, TopicActivity.class);
				// The subject object itself travels in the intent, under the extra key "data".
				intent.putExtra("data", subjectInfo);
				intent.putExtra("from", 1);
				mContext.startActivity(intent);
			}
			// Returning true consumes every event, so the image's own click handling never sees
			// these touches.
			return true;
		}
	};

	private void setCoverImg(ImageView img, TextView txt, SubjectInfo item) {
		// Read on each bind, so night-mode changes in CommonCache reach reused cells as they
		// redraw.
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
			imageLoader.displayImage(imageURL, img,
					MyApplication.getOptions());
		} else {
			// Stops a pending load for the cell's old item, then shows the fatch placeholder over
			// the unfatch background.
			imageLoader.cancelDisplayTask(img);
			img.setImageResource(R.drawable.fatch);
			img.setBackgroundResource(R.drawable.unfatch);
		}
	}

	public static class ViewHolder {
		public ImageView img;
		public ImageView mFavor;
		public TextView NameTxt;
	}
}
