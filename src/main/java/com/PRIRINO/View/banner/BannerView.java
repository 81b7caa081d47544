/*
 * Builds the complete banner: a BannerGallery, a caption and one radio dot per real item.
 * Selecting a gallery position reduces it modulo the real size to update the caption and check the
 * matching dot. A Timer fires every 5 s and posts MSG_AUTORUN, and the handler then moves the
 * gallery one item on the handler's thread. Detaching the view cancels the timer and drops pending
 * messages, and reattaching creates a new timer and reschedules the task if auto-run is on.
 */
package com.PRIRINO.View.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.util.MSReflectionUtil;
import com.BradaLio.R;

import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends RelativeLayout {

	private BannerGallery bannerGallery = null;
	private TextView bannerTextView = null;
	private RadioGroup bannerRadioGroup = null;
	private TimerTask task = null;
	private Timer timer = null;
	public static final int MSG_AUTORUN = 0;
	private boolean isAutoRun = false;
	private ViewGroup viewGroup;
	/**
	 * Advanced by the timer task modulo the real size, so 3 items cycle 0, 1, 2, 0.
	 */
	int curgalleryindex = 0;
	private Context context = null;
	private BannerAdapter bannerAdapter = null;

	public BannerView(Context context, ViewGroup viewGroup,
			AdapterView.OnItemClickListener itemClickListener, BannerAdapter bannerAdapter) {
		super(context);
		this.context = context;
		this.viewGroup = viewGroup;
		this.bannerAdapter = bannerAdapter;
		initialize(context, itemClickListener);
	}

	private void initialize(final Context context,
			AdapterView.OnItemClickListener itemClickListener) {
		LayoutInflater.from(context).inflate(R.layout.bookshop_gallery, this);
		bannerGallery = (BannerGallery) findViewById(R.id.banner_gallery);
		final LinearLayout banner_txtlayout = (LinearLayout) findViewById(R.id.banner_txtlayout);
		bannerTextView = (TextView) findViewById(R.id.banner_textview);
		bannerRadioGroup = (RadioGroup) findViewById(R.id.banner_radiogroup);

		bannerGallery.setViewGroup(viewGroup);

		bannerGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (bannerTextView != null && parent != null) {
							Adapter adapter = parent.getAdapter();
							if (adapter != null && adapter instanceof BannerAdapter) {
								int realsize = ((BannerAdapter)adapter).getRealSize();
								if (realsize > 0) {
									// Example: with 5 items, position 12 gives p = 2, so item 2's
									// name is shown and dot 2 is checked.
									int p = position % realsize;
									Object data = ((BannerAdapter)adapter).getItem(p);
									if (data != null && data instanceof BannerData) {
										BannerData bannerData = (BannerData)data;
										if (bannerData.getName()!=null
												&&bannerData.getName().trim().length()>0) {
											banner_txtlayout.setVisibility(View.VISIBLE);
											bannerTextView.setText(bannerData.getName());
											((RadioButton) bannerRadioGroup.getChildAt(p)).setChecked(true);
										}else {
											// A blank name hides the whole caption layout until
											// an item with a real name is selected.
											banner_txtlayout.setVisibility(View.GONE);
										}
									}
								}
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		bannerGallery.setOnItemClickListener(itemClickListener);
		setValues();
		autoRun();
	}

	public void updateView() {

	}

	private void setValues() {

		// Clearing first means each call rebuilds the dots instead of appending a second set.
		bannerRadioGroup.removeAllViews();
		
		if (bannerAdapter != null) {
			int galleryLength = bannerAdapter.getRealSize();
			
			bannerGallery.setAdapter(bannerAdapter);
			
			for (int i = 0; i < galleryLength; i++) {
				RadioButton mRadioButton = new RadioButton(context, null,
						R.style.myRadioButton1);

				mRadioButton
						.setBackgroundResource(R.drawable.shop_recommend_ad_selector);

				mRadioButton.setGravity(Gravity.CENTER);

				int radiosize = (int) context.getResources().getDimension(R.dimen.banner_point_size);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						radiosize, // width
						radiosize // height
						);

				mRadioButton.setLayoutParams(params);
				
				// params is the same object already set on the button, so this left margin spaces
				// the dots apart.
				params.setMargins((int)context.getResources().getDimension(R.dimen.banner_point_margin), 0, 0, 0);
				
				bannerRadioGroup.addView(mRadioButton, params);
			}

			if (galleryLength > 0) {
				((RadioButton) bannerRadioGroup.getChildAt(0)).setChecked(true);
			} else {
				// With no items, the whole banner is hidden.
				setVisibility(View.GONE);
			}
		}
	}

	private void autoRun() {
		// The timer is created and isAutoRun set to true even when newTaskAndRun schedules
		// nothing.
		timer = new Timer();
		newTaskAndRun();
		isAutoRun = true;
	}

	private void newTaskAndRun() {
		final int galleryLength = bannerAdapter.getRealSize();
		
		// With one item or none, no task is scheduled and task stays null.
		if(galleryLength > 1){
			task = new TimerTask() {
				@Override
				public void run() {
					try {
						curgalleryindex = (curgalleryindex + 1) % galleryLength;
						if (handler != null) {
							handler.sendEmptyMessage(MSG_AUTORUN);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// The first tick comes after 5 s and then every 5 s, on the Timer's own thread. That
			// is why the move is passed to handler instead of touching the gallery here.
			timer.schedule(task, 5000, 5000);
		}
	}

	/**
	 * Field initializers run before the constructor body, so handler already exists when
	 * initialize calls autoRun. It is created without a Looper argument, so it runs on the thread
	 * that constructs this view.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTORUN:
				if (bannerGallery != null) {
					MSReflectionUtil.invokeMethod((Object) bannerGallery,
							"moveNext", null, null);
				}
				break;
			default:
				break;
			}
		}
	};

	public void setCanAutoRun(boolean isAutoRun) {
		// Does nothing unless both a timer and a task exist and the flag actually changes. With a
		// single item, task stays null, so this call has no effect. Turning auto-run back on
		// schedules a new task on the same timer.
		if (timer != null && task != null && isAutoRun != this.isAutoRun) {
			if (isAutoRun) {
				newTaskAndRun();
			} else {
				task.cancel();
			}
			this.isAutoRun = isAutoRun;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// timer is null only after onDetachedFromWindow. A cancelled Timer cannot schedule again,
		// so a new one is created.
		if (timer == null && bannerAdapter != null) {
			timer = new Timer();
			if (isAutoRun) {
				newTaskAndRun();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Removes moves that the timer had already queued before it was cancelled.
		handler.removeMessages(MSG_AUTORUN);
	}
}
