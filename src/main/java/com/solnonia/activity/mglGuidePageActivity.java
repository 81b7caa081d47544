/*
 * Splash screen that shows a cover image for 4.5 seconds. After that it either opens
 * mglMainActivity or, when the launching intent carries guide 0, switches to a four-page swipeable
 * guide. The cover image comes from a URL stored in DBManager and is loaded through ImageLoader,
 * or from a bundled drawable. The ViewPager stays hidden until the delayed handler message makes
 * the choice. The guide's page views are built once into mViews, and GuideAdapter only attaches
 * and detaches them.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PRIRINO.application.MyApplication;
import com.PRIRINO.config.MSConfig;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class mglGuidePageActivity extends MSBaseActivity {

	private ViewPager mPager;
	private Button btn;
	private DBManager mMSDBManager;
	private LinearLayout loadingLayout1 = null;
	private LinearLayout loadingLayout2 = null;
	private ImageView mCoverImg;
	private ArrayList<View> mViews;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.activity_guidepage);
		mMSDBManager = new DBManager(this);
		findView();
		// Hidden during the delay so that only the loading layout shows; the handler makes it
		// visible if the guide is chosen.
		mPager.setVisibility(View.GONE);
		toLoading();
		// The runnable only sends message 1, so the choice between guide and main screen is made
		// in handleMessage after 4500 ms.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 4500L);

	}
	
	// 返回 0 时显示引导页，默认 1 直接进入主页
	private int ifGuideShow(){
		int isGuide;
		if(this.getIntent() != null){
			isGuide = this.getIntent().getIntExtra("guide", 1);
		}else{
			isGuide = 1;
		}
		return isGuide;
	}

	private int[] imgs;
	{
		imgs = new int[] { R.drawable.guide1, R.drawable.guide2,
				R.drawable.guide3, R.drawable.guide4 };
	}

	private void findView() {
		mPager = (ViewPager) findViewById(R.id.pager);
	}

	private void initGuideView() {
		mPager.setAdapter(new GuideAdapter());
	}

	private void toLoading() {
		loadingLayout1 = (LinearLayout) findViewById(R.id.main_loading1);
		loadingLayout2 = (LinearLayout) findViewById(R.id.main_loading2);
		loadingLayout1.setVisibility(View.VISIBLE);
		loadingLayout2.setVisibility(View.GONE);
		mCoverImg = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mCoverImg.setScaleType(ImageView.ScaleType.FIT_XY);
		loadingLayout1.addView(mCoverImg, params);
		String loadingurl = mMSDBManager.getLoadingUrl();

		// APK_TYPE 3, 6, 7 and 8 always use the bundled cover; other builds use the stored URL
		// when one exists.
		if (MSConfig.APK_TYPE == 3 || MSConfig.APK_TYPE == 6
				|| MSConfig.APK_TYPE == 7 || MSConfig.APK_TYPE == 8
				|| loadingurl == null) {
			setImg(mCoverImg, null);
		} else {
			setImg(mCoverImg, loadingurl);
		}
	}

	private void setImg(ImageView img, String url) {
		if (url != null) {
			imageLoader.displayImage(url, img, MyApplication.getOptions());
		} else {
			MSNormalUtil.displayResImage(img, R.drawable.login_loading);
		}
	}

	private void initGuideImg() {
		mViews = new ArrayList<View>();
		for (int i = 0; i < imgs.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.guide_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.pageritem);
			MSNormalUtil.displayResImage(iv, imgs[i]);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Only the last page gets the visible button (index 3 with four images); the button
			// comes from that page's own inflated layout.
			if (i == imgs.length - 1) {
				btn = (Button) view.findViewById(R.id.button1);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(this);
			}
			mViews.add(view);

		}
		// The adapter is set only after mViews is filled, because getCount and instantiateItem
		// read from it.
		initGuideView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			startActivity(new Intent(mglGuidePageActivity.this,
					mglMainActivity.class));
			this.finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(ifGuideShow() == 0){
					loadingLayout1.setVisibility(View.GONE);
					loadingLayout2.setVisibility(View.GONE);
					mPager.setVisibility(View.VISIBLE);
					initGuideImg();
				}else{
					startActivity(new Intent(mglGuidePageActivity.this,
							mglMainActivity.class));
					finish();
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		// Drops the pending runnable and message, so leaving during the delay does not later start
		// the main screen from this closed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity check
			// is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null && object instanceof View) {
				// Removes the stored view for this position; it is the same view that
				// instantiateItem added and returned.
				container.removeView(mViews.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViews.get(position);
			container.addView(view);
			return view;
		}

	}
}
