/*
 * Runs the home bookstore screen: a ViewPager of shop fragments is paired with a horizontal
 * SlideMenu whose tab titles are added in the same order and under the same APK_TYPE check, so tab
 * i always names page i. Swiping a page calls MyOnPageChangeListener and tapping a tab calls
 * onItemSelected, and both update the menu and lastIndex, which onResume uses to restore the
 * highlighted tab. A header avatar shows the logged-in user or a default head; it is refreshed by
 * a receiver for the login broadcast, registered in onResume and unregistered in onDestroy.
 * Touching the avatar opens MySpaceActivity.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.View.SlideMenu;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSConfig;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.fragment.shop.GameFragment;
import com.PRIRINO.fragment.shop.RankFragment;
import com.PRIRINO.fragment.shop.RecFragment;
import com.PRIRINO.fragment.shop.SubjectFragment;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSBitmapUtil;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 首页的书城 <br>
 * 
 */
@SuppressLint("HandlerLeak")
public class BookShopFragmentActivity extends MSBaseFragmentActivity implements
		SlideMenu.OnItemSelectedListener {
	/** 详情界面 **/
	ViewPager mPagers = null;
	/** 水平解耦菜单View **/
	private SlideMenu mHoriItemMenu = null;
	/** 频道集 **/
	private List<String> liveList = new ArrayList<String>();
	/** 当前的index **/
	private int lastIndex = 0;
	/** mFragments **/
	private ArrayList<Fragment> mFragments;
	/**
	 * Fixed log tag passed to every MSLog call in this class.
	 */
	private String LOGTAG = "BookShopActivity";
	/** 用户个人中心的头像 **/
	private ImageView mHeadImg;
	/** 动画 **/
	private ImageView deltaImg;
	/** 登录 **/
	private TextView loginTxt;
	/** imageLoader图片加载器 **/
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Created once in onCreate and reused for every registration made in onResume.
	 */
	private MyBroadcastReciver myReciver;
	/** 消息提醒点 **/
	private ImageView remindpointImg;
	/**
	 * Stays false until the background thread started on the first resume sets it, after about 4.5
	 * s; later resumes then take the other branch of onResume.
	 */
	private boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with CloseActivity.remove in onDestroy.
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "首页的书城");
		setContentView(R.layout.main_bookshop);
		mPagers = (ViewPager) this.findViewById(R.id.pager);
		mHoriItemMenu = (SlideMenu) findViewById(R.id.horiItemMenu);
		mFragments = new ArrayList<Fragment>();
		RecFragment recommendF = new RecFragment(this, mPagers);
		RankFragment rankF = new RankFragment(this);
		SubjectFragment subjectF = new SubjectFragment(this);
		mFragments.add(recommendF);
		mFragments.add(subjectF);
		// With APK_TYPE 9 there are three pages (recommend, subject, rank); otherwise there are
		// four, with game third. The check at the title list must match this one, or the tab and
		// page indexes drift apart.
		if (MSConfig.APK_TYPE != 9) {
			GameFragment gameF = new GameFragment(this, mPagers);
			mFragments.add(gameF);
		}
		mFragments.add(rankF);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A limit of 3 keeps up to three pages on each side of the current one, so even the
		// four-page set stays created.
		mPagers.setOffscreenPageLimit(3);
		mPagers.setAdapter(new MyFragmentPagerAdapter(fragmentManager,
				mFragments));
		mPagers.setOnPageChangeListener(new MyOnPageChangeListener());
		mPagers.setCurrentItem(0);
		liveList.add("推荐");
		liveList.add("专题");
		if (MSConfig.APK_TYPE != 9) {
			liveList.add("游戏");
		}
		liveList.add("排行");
		// Always true here, because three titles are added unconditionally.
		if (liveList.size() > 0) {
			// Passes one sixth of the screen width with the tab count, for example 1080 / 6 = 180
			// on a 1080 px wide screen.
			mHoriItemMenu.initSet(
					MSNormalUtil.getScreenWidth(BookShopFragmentActivity.this)
							/ 6, liveList.size());
			mHoriItemMenu.setMenus(liveList);
			mHoriItemMenu.setOnItemSelectedListener(this);
		}

		LinearLayout imgLayout = (LinearLayout) findViewById(R.id.main_userheadlayout);
		mHeadImg = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) this.getResources().getDimension(
						R.dimen.main_userheadwidth), (int) this.getResources()
						.getDimension(R.dimen.main_userheadheight));
		mHeadImg.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tm));

		mHeadImg.setScaleType(ImageView.ScaleType.FIT_XY);
		// Dims the avatar while it is pressed and opens the personal space on release.
		mHeadImg.setOnTouchListener(new ChangeColorTouchListener());

		imgLayout.addView(mHeadImg, params);

		remindpointImg = (ImageView) findViewById(R.id.main_userhead_remind);
		deltaImg = (ImageView) findViewById(R.id.main_delta);
		loginTxt = (TextView) findViewById(R.id.main_login);

		myReciver = new MyBroadcastReciver();
		// Logged in: the avatar is fetched asynchronously, the delta image is shown and the login
		// text is hidden, and the reminder dot shows only when the unread count is above zero.
		if (AccountCache.getAccount() != null) {
			MSLog.d(LOGTAG, "用户信息不为空，显示用户信息！");
			setImg(mHeadImg, AccountCache.getAccountInfo().getUser_info()
					.getAvatar_url());
			deltaImg.setVisibility(View.VISIBLE);
			loginTxt.setVisibility(View.GONE);

			if (CommonCache.getNotReadMessNum() > 0) {
				remindpointImg.setVisibility(View.VISIBLE);
			} else {
				remindpointImg.setVisibility(View.GONE);
			}
		} else {
			// Not logged in: a rounded default head is shown, and the delta image and login text
			// keep the visibility set by the layout.
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.head_unlogin);
			mHeadImg.setImageBitmap(MSBitmapUtil.toRoundBitmap(bitmap));
			mHeadImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tm));
		}
	}

	/**
	 * Description： 设置图片 <br>
	 * 
	 * @param url
	 */
	private void setImg(final ImageView img, String url) {
		// Uses loadImage with no target view, so only onLoadingComplete changes the image; on
		// failure or cancel the current image stays.
		imageLoader.loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				img.setImageBitmap(MSBitmapUtil.toRoundBitmap(loadedImage));
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	@Override
	protected void onResume() {
		MSLog.d(LOGTAG, "--onResume--");

		// Re-selects the tab remembered in lastIndex, passing false where the page listener passes
		// true.
		mHoriItemMenu.setCurrentPos(lastIndex, false);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.main.login.broadcast");
		registerReceiver(myReciver, intentFilter);
		if (isFirst) {
			MSLog.d(LOGTAG, "--onResume--1--");
			if (MSConfigInfo.getF(this).equals("2")
					|| MSConfigInfo.getF(this).equals("387")
					|| MSConfigInfo.getF(this).equals("388")
					|| MSConfigInfo.getF(this).equals("389")
					|| MSConfigInfo.getF(this).equals("390")
					|| MSConfigInfo.getF(this).equals("391")) {
				MSLog.d(LOGTAG, "--handler--");
			}
		} else {
			MSLog.d(LOGTAG, "--onResume--2--");
			// First resume: flag after a delay and notify the handler
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Sleeps for 4.5 s on a background thread; an interrupt is only printed,
						// and the flag and message still follow.
						Thread.sleep(4500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					isFirst = true;
					// Posting through the handler moves the check in handleMessage onto the main
					// thread.
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
		super.onResume();
	}

	/**
	 * Created in a field initializer on the main thread, so it handles messages on the main
	 * looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled; any other value is ignored.
			switch (msg.what) {
			case 1:
				// Only logs when the value from MSConfigInfo.getF equals one of the listed
				// strings; nothing else happens in either case.
				if (MSConfigInfo.getF(BookShopFragmentActivity.this).equals("2")
						|| MSConfigInfo.getF(BookShopFragmentActivity.this).equals("387")
						|| MSConfigInfo.getF(BookShopFragmentActivity.this).equals("388")
						|| MSConfigInfo.getF(BookShopFragmentActivity.this).equals("389")
						|| MSConfigInfo.getF(BookShopFragmentActivity.this).equals("390")
						|| MSConfigInfo.getF(BookShopFragmentActivity.this).equals("391")) {
					MSLog.d(LOGTAG, "--handler--");
				}
				break;
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Not in onPause: the login broadcast comes while the login screen is in front.
		unregisterReceiver(myReciver);
		CloseActivity.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is only logged; super still decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MSLog.d(LOGTAG, "onKeyUp");
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Serves the fixed fragment list by index and takes page titles from liveList at the same
	 * index.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		@Override
		public CharSequence getPageTitle(int position) {
			return liveList.get(position);
		}

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}

		/**
		 * Left empty, so FragmentPagerAdapter does not detach pages that leave the offscreen
		 * range.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab highlight in step with a swiped page and records the index for
			// onResume.
			mHoriItemMenu.setCurrentPos(position, true);
			lastIndex = position;
			if (mglMainActivity.getSlidingMenu() != null) {
				// Only the first page lets the sliding menu be dragged open
				if (position != 0) {
					mglMainActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				} else {
					mglMainActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	@Override
	public void onItemSelected(View view, String channel, int position) {
		// Tapping a tab updates the menu and lastIndex first; when the page actually changes,
		// setCurrentItem then triggers onPageSelected, which repeats these two steps.
		mHoriItemMenu.setCurrentPos(position, true);
		lastIndex = position;
		mPagers.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
	}

	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.main.login.broadcast")) {
				// Logged out: the default head is set directly and, unlike in onCreate, is not
				// rounded.
				if (AccountCache.getAccountInfo() == null) {
					mHeadImg.setImageResource(R.drawable.head_unlogin);
				} else {
					setImg(mHeadImg, AccountCache.getAccountInfo()
							.getUser_info().getAvatar_url());
				}
				// Runs after every login broadcast, even when no account info is present.
				deltaImg.setVisibility(View.VISIBLE);
				loginTxt.setVisibility(View.GONE);
				if (CommonCache.getNotReadMessNum() > 0) {
					remindpointImg.setVisibility(View.VISIBLE);
				} else {
					remindpointImg.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Description： 变色 <br>
	 * 
	 */
	private class ChangeColorTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Pressing or moving dims the avatar by -50, and release or cancel sets it back to 0.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				MSNormalUtil.changeLight((ImageView) v, -50);
			}
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				MSNormalUtil.changeLight((ImageView) v, 0);
			}
			// Only a release opens MySpaceActivity and hides the reminder dot; a cancel only
			// undoes the dimming.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent intent = new Intent(BookShopFragmentActivity.this,
						MySpaceActivity.class);
				startActivity(intent);
				remindpointImg.setVisibility(View.GONE);
			}
			// Consumes every touch event, so no click listener on the avatar runs.
			return true;
		}
	}

}
