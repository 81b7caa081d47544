/*
 * Hosts the park screen: a ViewPager whose single page is a SquareFragment, a SlideMenu tab strip
 * showing two labels, and a header avatar that follows login state. Tab taps go through
 * onItemSelected to the pager, and swipes come back through MyOnPageChangeListener to the strip.
 * Both paths write lastIndex and originalIndex, which keeps the strip's highlight and the pager on
 * the same position. onCreate fills the header once from AccountCache and CommonCache. The
 * receiver fills it again on each login broadcast, from its registration in onResume until
 * onDestroy.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.View.SlideMenu;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.fragment.park.SquareFragment;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSBitmapUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐园页面
 */
public class ParkFragmentActivity extends MSBaseFragmentActivity implements
		SlideMenu.OnItemSelectedListener {

	/**
	 * Points at the most recently created instance so other code can reach it; onDestroy clears it
	 * only while it still refers to the activity being destroyed.
	 */
	public static Activity instance = null;

	ViewPager mPagers = null;
	private ArrayList<Fragment> mFragments;

	private ImageView mHeadImg;// 头像
	private ImageView remindpointImg, deltaImg;
	private TextView loginTxt;
	private MyBroadcastReciver myReciver;

	private SlideMenu mHoriItemMenu = null;
	private List<String> liveList = new ArrayList<String>();
	/**
	 * Number of 120-pixel steps the tab strip has been advanced; only the scroll branches in
	 * onItemSelected and onPageSelected change it.
	 */
	private int originalIndex = 0;// 初始角标值
	/**
	 * Position of the tab and page last shown; onResume restores the strip's highlight from it,
	 * and onItemSelected falls back to it when a tab has no page.
	 */
	private int lastIndex = 0;
	private String LOGTAG = "ParkActivity";
	protected ImageLoader  imageLoader = ImageLoader.getInstance(); //获取网络图片 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_park);
		instance = this;
		CloseActivity.add(instance);
		MSLog.d(LOGTAG, "首页的乐园");

		mPagers = (ViewPager) findViewById(R.id.pager);
		mFragments = new ArrayList<Fragment>();
		// Only one page is built, so the pager holds one item while the strip shows two labels.
		SquareFragment squareF = new SquareFragment(this, mPagers);
		mFragments.add(squareF);
		FragmentManager fragmentManager = getSupportFragmentManager();
		mPagers.setAdapter(new MyFragmentPagerAdapter(fragmentManager,
				mFragments));
		mPagers.setOnPageChangeListener(new MyOnPageChangeListener());
		mPagers.setCurrentItem(0);

		// 添加滑动导航栏item
		mHoriItemMenu = (SlideMenu) findViewById(R.id.horiItemMenu);
		liveList.add("游戏");
		liveList.add("聊吧");

		// Always true here because two labels were just added; initSet receives one sixth of the
		// screen width and the tab count, e.g. 180 and 2 on a 1080-pixel-wide screen.
		if (liveList.size() > 0) {
			mHoriItemMenu.initSet(MSNormalUtil.getScreenWidth(this) / 6,
					liveList.size());
			mHoriItemMenu.setMenus(liveList);
			mHoriItemMenu.setOnItemSelectedListener(this);
			MSLog.d(LOGTAG, "Oncreate--lastIndex = " + lastIndex);
		}

		LinearLayout imgLayout = (LinearLayout) findViewById(R.id.main_userheadlayout);
		// The avatar view is built in code and sized from the main_userhead dimension resources
		// before being added to the header layout.
		mHeadImg = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.main_userheadwidth),
				(int) getResources().getDimension(R.dimen.main_userheadheight));
		mHeadImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.tm));
		mHeadImg.setScaleType(ImageView.ScaleType.FIT_XY);
		imgLayout.addView(mHeadImg, params);

		remindpointImg = (ImageView) findViewById(R.id.main_userhead_remind);
		deltaImg = (ImageView) findViewById(R.id.main_delta);
		loginTxt = (TextView) findViewById(R.id.main_login);
		
		// Created here but registered only in onResume, so no login broadcast is handled before
		// the first resume.
		myReciver = new MyBroadcastReciver();

		// 加载用户信息
		if (AccountCache.getAccount() != null) {
			// 设置头像
			setImg(
					mHeadImg,
					AccountCache.getAccountInfo().getUser_info()
							.getAvatar_url());
			// Logged in: show the delta marker, hide the login prompt, and show the red dot only
			// when the unread count is above zero.
			deltaImg.setVisibility(View.VISIBLE);
			loginTxt.setVisibility(View.GONE);
			if (CommonCache.getNotReadMessNum() > 0) {
				remindpointImg.setVisibility(View.VISIBLE);
			} else {
				remindpointImg.setVisibility(View.GONE);
			}
		} else {
			// Logged out: the bundled head_unlogin image is rounded the same way setImg rounds a
			// downloaded avatar.
			Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.head_unlogin);
			mHeadImg.setImageBitmap(MSBitmapUtil.toRoundBitmap(mBitmap));
			mHeadImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.tm));
		}
	}

	@Override
	protected void onResume() {
		MSLog.d(LOGTAG, "onResume--lastIndex = " + lastIndex);
		// Restores the strip's highlight to the last shown tab before the screen is visible again.
		mHoriItemMenu.setCurrentPos(lastIndex, false);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.main.login.broadcast");
		registerReceiver(myReciver, intentFilter);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Not in onPause: the login broadcast comes while the login screen is in front.
		unregisterReceiver(myReciver);
		CloseActivity.remove(this);
		// A newer instance may already have replaced the static reference; clearing it without
		// this check would drop that one.
		if (instance == this) instance = null;
		super.onDestroy();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MSLog.d(LOGTAG, "onRestart--lastIndex = " + lastIndex);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is only logged; returning super's result keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MSLog.d(LOGTAG, "onKeyUp");

		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 导航栏item点击事件
	 */
	@Override
	public void onItemSelected(View view, String channel, int position) {
		// A tab with no page of its own leaves the tab of the page shown selected.
		if (position >= mFragments.size()) {
			// With one fragment, tapping position 1 gives 1 >= 1, so the highlight returns to
			// lastIndex and the pager is left alone.
			mHoriItemMenu.setCurrentPos(lastIndex, true);
			return;
		}
		// Scrolling needs position at least 2 and below size()-1, which takes four or more tabs;
		// with two tabs size()-1 is 1, originalIndex stays 0 and neither branch runs.
		if (position >= 2 && position < liveList.size() - 1
				&& lastIndex < position) {
			// For four tabs, moving from 1 to 2 with originalIndex 0 calls smoothScrollTo(0, 120)
			// and then raises originalIndex to 1.
			mHoriItemMenu.horizontalScrollView.smoothScrollTo(
					originalIndex * 120, (position - 1) * 120);
			originalIndex++;
		} else if (originalIndex > 0 && position < liveList.size() - 2
				&& lastIndex > position) {
			originalIndex--;
		}

		// lastIndex is set before the pager moves; setCurrentItem then fires onPageSelected, which
		// finds lastIndex equal to position and so skips both scroll branches instead of stepping
		// originalIndex twice.
		mHoriItemMenu.setCurrentPos(position, true);
		lastIndex = position;
		MSLog.d(LOGTAG, "lastIndex = " + lastIndex);
		mPagers.setCurrentItem(position);
	}

	/**
	 * 点击头像，进入我的动态界面
	 */
	@Override
	public void onClick(View v) {
		// Only the avatar layout's id is handled; opening MySpaceActivity also hides the red
		// unread dot.
		switch (v.getId()) {
		case R.id.main_userhead_layout: // 打开我的导航栏
			Intent intent = new Intent(ParkFragmentActivity.this,
					MySpaceActivity.class);
			startActivity(intent);
			remindpointImg.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 设置头像
	 * @param img
	 * @param url
	 */
	private void setImg(final ImageView img, final String url) {
		// A null url sets the tm background and starts no load.
		if (url != null) {
			imageLoader.loadImage(url, new ImageLoadingListener(){

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// Runs when the loader delivers the bitmap, which is rounded before being
					// shown.
					img.setImageBitmap(MSBitmapUtil.toRoundBitmap(loadedImage));
				}

				// Failure, cancel and start are ignored, so a failed load leaves the image that
				// was already set.
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}});
		} else {
			img.setBackgroundResource(R.drawable.tm);
		}
	}
	/**
	 * 
	 * @Description: 登录广播 => 更新用户信息
	 * @see BroadcastReceiver
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			 
			// On a login broadcast, no cached account info shows head_unlogin, yet the delta
			// marker is still shown and the login prompt hidden either way.
			if (intent.getAction().equals("cn.main.login.broadcast")) {
				if (AccountCache.getAccountInfo() == null) {
					mHeadImg.setImageResource(R.drawable.head_unlogin);
				} else {
					setImg(mHeadImg, AccountCache.getAccountInfo()
							.getUser_info().getAvatar_url());
				}
				deltaImg.setVisibility(View.VISIBLE);
				loginTxt.setVisibility(View.GONE);

				// 是否有新的动态
				if (CommonCache.getNotReadMessNum() > 0) {
					remindpointImg.setVisibility(View.VISIBLE);
				} else {
					remindpointImg.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/* 定义一个FragmentPagerAdapter */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Receives the activity's mFragments list itself, so getCount follows it.
		 */
		private ArrayList<Fragment> fragmentsList;

		/**
		 * Leaves fragmentsList null; getCount and getItem need the two-argument constructor.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentsList) {
			super(fm);
			this.fragmentsList = fragmentsList;
		}

		/* 根据标题，得到选择页 */
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from liveList by position; positions stay below getCount, which is 1
			// here, so they fit the two labels.
			return liveList.get(position);
		}

		/**
		 * Not calling super keeps each created fragment attached, so leaving a page does not tear
		 * down its view.
		 */
		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			// 不销毁页面
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		/* 指定索引位置，得到相应的Fragment */
		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returns the default, so existing pages keep their positions after a data change.
			return super.getItemPosition(object);
		}
	}

	/* 页面切换监听，同步导航栏选中项 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Same scroll bookkeeping as onItemSelected but without setCurrentItem, since the
			// pager has already moved to position.
			if (position >= 2 && position < liveList.size() - 1
					&& lastIndex < position) {
				mHoriItemMenu.horizontalScrollView.smoothScrollTo(
						originalIndex * 120, (position - 1) * 120);
				originalIndex++;
			} else if (originalIndex > 0 && position < liveList.size() - 2
					&& lastIndex > position) {
				originalIndex--;
			}
			mHoriItemMenu.setCurrentPos(position, true);
			lastIndex = position;
			MSLog.d(LOGTAG, "lastIndex = " + lastIndex);
		}
	}

}
