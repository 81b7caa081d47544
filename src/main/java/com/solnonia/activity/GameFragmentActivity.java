/*
 * Runs the game screen: a single-page ViewPager holding a GameFragment is paired with a two-title
 * SlideMenu (game, chat). Because the second title has no page, onItemSelected turns away such
 * taps and keeps the current highlight. Page swipes and tab taps both update lastIndex and
 * originalIndex, and onResume uses lastIndex to restore the highlighted tab. The header avatar and
 * the login-broadcast receiver behave as on the bookstore screen, and the static instance field
 * points at the live activity until it is destroyed.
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
import com.PRIRINO.fragment.shop.GameFragment;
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
 * Description: 游戏 <br>
 * 
 */
public class GameFragmentActivity extends MSBaseFragmentActivity implements SlideMenu.OnItemSelectedListener{
	/** 详情界面 **/
	ViewPager mPagers = null;
	/** 水平解耦菜单View **/
	private SlideMenu mHoriItemMenu = null;
	/** 频道集 **/
	private List<String> liveList = new ArrayList<String>();
	/** 原始的index **/
	private int originalIndex = 0;
	/** 最后一个index **/
	private int lastIndex = 0;
	/** 几个碎片 **/
	private ArrayList<Fragment> mFragments;
	/**
	 * Full class name, so the tag reads com.solnonia.activity.GameFragmentActivity.
	 */
	String LOGTAG = this.getClass().getName();
	/** 用户个人中心的头像 **/
	private ImageView mHeadImg;
	/** 动画 **/
	private ImageView deltaImg;
	/** 登录 **/
	private TextView loginTxt;
	/** 游戏单例 **/
	public static Activity instance = null;
	/** imageLoader图片加载器 **/
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Created once in onCreate, registered in onResume and unregistered in onDestroy.
	 */
	private MyBroadcastReciver myReciver;
	/** 消息提醒点 **/
	private ImageView remindpointImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MSLog.d(LOGTAG, "首页的游戏");
		setContentView(R.layout.main_game);
		// Published for other classes; cleared in onDestroy only while it still points at this
		// activity.
		instance = this;
		CloseActivity.add(instance);
		mPagers = (ViewPager) this.findViewById(R.id.pager);
		mFragments = new ArrayList<Fragment>();
		GameFragment gameF = new GameFragment(this,mPagers);
		mFragments.add(gameF);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// With one page, the limit of 3 keeps nothing beyond that page.
		mPagers.setOffscreenPageLimit(3);
		mPagers.setAdapter(new MyFragmentPagerAdapter(fragmentManager, mFragments));
		mPagers.setOnPageChangeListener(new MyOnPageChangeListener());
		mPagers.setCurrentItem(0);
		mHoriItemMenu = (SlideMenu) this.findViewById(R.id.horiItemMenu);
		
		liveList.add("游戏");
		liveList.add("聊吧");
		// Always true, because two titles are added just above.
		if(liveList.size()>0){
			// One sixth of the screen width per tab, for example 180 on a 1080 px wide screen.
			mHoriItemMenu.initSet(MSNormalUtil.getScreenWidth(GameFragmentActivity.this)/6,liveList.size());
			mHoriItemMenu.setMenus(liveList);
			mHoriItemMenu.setOnItemSelectedListener(this);
			MSLog.d(LOGTAG, "Oncreate--lastIndex = "+lastIndex);
		}
		
		LinearLayout imgLayout = (LinearLayout) findViewById(R.id.main_userheadlayout);
		mHeadImg = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) this.getResources().getDimension(R.dimen.main_userheadwidth), (int) this
						.getResources().getDimension(R.dimen.main_userheadheight));
		mHeadImg.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tm));
		mHeadImg.setScaleType(ImageView.ScaleType.FIT_XY);
		imgLayout.addView(mHeadImg,params);
		
		remindpointImg	= (ImageView) findViewById(R.id.main_userhead_remind);
		deltaImg	= (ImageView) findViewById(R.id.main_delta);
		loginTxt	= (TextView) findViewById(R.id.main_login);
		
		myReciver = new MyBroadcastReciver();
		// Logged in: the avatar is loaded, the delta image is shown and the login text is hidden;
		// the reminder dot follows the unread count.
		if(AccountCache.getAccount()!=null){
			setImg(mHeadImg,AccountCache.getAccountInfo().getUser_info().getAvatar_url());
			deltaImg.setVisibility(View.VISIBLE);
			loginTxt.setVisibility(View.GONE);
			
			if(CommonCache.getNotReadMessNum() > 0){
				remindpointImg.setVisibility(View.VISIBLE);
			}else{
				remindpointImg.setVisibility(View.GONE);
			}
		}else{
			// Not logged in: a rounded default head is shown.
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.head_unlogin);
			mHeadImg.setImageBitmap(MSBitmapUtil.toRoundBitmap(bitmap));
			mHeadImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.tm));
		}
	}
	
	@Override
	protected void onResume() {
		MSLog.d(LOGTAG, "onResume--lastIndex = "+lastIndex);
		mHoriItemMenu.setCurrentPos(lastIndex, false);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.main.login.broadcast");
		// Registered on each resume and unregistered only in onDestroy, so that it can hear the
		// login broadcast while another screen is in front.
		registerReceiver(myReciver,intentFilter);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Not in onPause: the login broadcast comes while the login screen is in front.
		unregisterReceiver(myReciver);
		CloseActivity.remove(this);
		// The identity check keeps a newer activity's reference from being cleared when an older
		// one is destroyed.
		if (instance == this) instance = null;
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		MSLog.d(LOGTAG, "onRestart--lastIndex = "+lastIndex);
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from liveList by page index; with one fragment, only index 0 is a page.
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
			// Scroll the menu along when moving forward past the second item
			if(position>=2 && position<liveList.size()-1 && lastIndex<position ){
				// Scrolls the menu's horizontal view to x = originalIndex * 120 and y = (position
				// - 1) * 120, then counts one more forward step in originalIndex.
				mHoriItemMenu.horizontalScrollView.smoothScrollTo(originalIndex*120, (position-1)*120);
				originalIndex++;
			}
			else if(originalIndex>0 && position<liveList.size()-2 && lastIndex>position){
				// Moving back lowers the step count, never below zero.
				originalIndex--;
			}
			mHoriItemMenu.setCurrentPos(position, true);
			lastIndex = position;
			MSLog.d(LOGTAG, "lastIndex = "+lastIndex);
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageScrollStateChanged(int state) {}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MSLog.d(LOGTAG, "onKeyUp");
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onItemSelected(View view, String channel, int position) {
		// A tab with no page of its own leaves the tab of the page shown selected.
		if(position>=mFragments.size()){
			mHoriItemMenu.setCurrentPos(lastIndex, true);
			return;
		}
		if(position>=2 && position<liveList.size()-1 && lastIndex<position ){
			mHoriItemMenu.horizontalScrollView.smoothScrollTo(originalIndex*120, (position-1)*120);
			originalIndex++;
		}
		else if(originalIndex>0 && position<liveList.size()-2 && lastIndex>position){
			originalIndex--;
		}
		mHoriItemMenu.setCurrentPos(position, true);
		lastIndex = position;
		MSLog.d(LOGTAG, "lastIndex = "+lastIndex);
		// Switches the page after the menu state is updated.
		mPagers.setCurrentItem(position);
	}
	
	@Override
	public void onClick(View v) {
		// Only the avatar layout id is handled: it opens MySpaceActivity and hides the reminder
		// dot.
		switch (v.getId()) {
			case R.id.main_userhead_layout:
				Intent intent = new Intent(this, MySpaceActivity.class);
				startActivity(intent);
				remindpointImg.setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * Description： 设置图片 <br>
	 * @param url
	 */
	private void setImg(final ImageView img,String url){
		// With a null url nothing is downloaded, and only the background is reset to the plain
		// drawable.
		if(url!=null){
			imageLoader.loadImage(url,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					// Only a completed load changes the image, which is shown rounded; failures
					// and cancels leave it as it was.
					img.setImageBitmap(MSBitmapUtil.toRoundBitmap(loadedImage));
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
		}else{
			img.setBackgroundResource(R.drawable.tm);
		}
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("cn.main.login.broadcast")){
				// With no account info the unrounded default head is shown; otherwise the avatar
				// is reloaded from its url.
				if(AccountCache.getAccountInfo()==null){
					mHeadImg.setImageResource(R.drawable.head_unlogin);
				}else{
					setImg(mHeadImg,AccountCache.getAccountInfo().getUser_info().getAvatar_url());
				}
				// Applied after every login broadcast, whether or not account info is present.
				deltaImg.setVisibility(View.VISIBLE);
				loginTxt.setVisibility(View.GONE);
				
				if(CommonCache.getNotReadMessNum() > 0){
					remindpointImg.setVisibility(View.VISIBLE);
				}else{
					remindpointImg.setVisibility(View.GONE);
				}
			}
		}
	}

}
