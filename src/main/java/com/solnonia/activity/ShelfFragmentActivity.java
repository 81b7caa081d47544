/*
 * Shows a shelf screen of three fragment pages in a ViewPager, kept in step with a horizontal
 * SlideMenu holding the three titles. A menu tap goes through onItemSelected, which moves the
 * pager. A page swipe goes through onPageSelected, which moves the menu. Both record lastIndex,
 * which onResume restores. A header shows either the account avatar, loaded and rounded by setImg,
 * or a rounded logged-out image, plus a reminder dot driven by the unread message count; a
 * receiver for the login broadcast refreshes that header.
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
import com.PRIRINO.fragment.shelf.CollectFragment;
import com.PRIRINO.fragment.shelf.DownlaodFragment;
import com.PRIRINO.fragment.shelf.HistoryFragment;
import com.PRIRINO.manager.MSOperateManager;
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

public class ShelfFragmentActivity extends MSBaseFragmentActivity implements SlideMenu.OnItemSelectedListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_shelf);
		instance = this;
		CloseActivity.add(instance);
		
		MSLog.d(LOGTAG, "首页的书架");
		Intent intent = getIntent();
		// Any extras on the launching intent trigger a server call through MSOperateManager before
		// the pages are built.
		if(intent.getExtras() != null){ 
			MSLog.d(LOGTAG, "getIntent");
			MSOperateManager.http2server(1, 0, 1);
		}
		mFragments = new  ArrayList<Fragment>();  
        CollectFragment coF = new CollectFragment(this);  
		HistoryFragment historyF = new HistoryFragment(this);
        DownlaodFragment downlaodF = new DownlaodFragment(this);
        mFragments.add(coF);  
        mFragments.add(historyF);  
        mFragments.add(downlaodF);
        mPagers = (ViewPager)findViewById(R.id.pager);  
        FragmentManager fm = getSupportFragmentManager();  
        // A limit of 3 with three pages keeps every fragment attached, so switching tabs does not
        // rebuild a page.
        mPagers.setOffscreenPageLimit(3);
        mPagers.setAdapter(new MyFragmentPagerAdapter(fm, mFragments));
        mPagers.setOnPageChangeListener(new MyOnPageChangeListener());
        mPagers.setCurrentItem(0); 
        
        mHoriItemMenu = (SlideMenu) this.findViewById(R.id.horiItemMenu);
        
        // These titles must stay in the same order as mFragments, because getPageTitle, the menu
        // and the pager all use the same position for both lists.
        liveList.add("收藏");
        liveList.add("历史");
        liveList.add("下载");
        
        if (liveList.size() > 0) {
            // Passes one sixth of the screen width, with integer division, together with the item
            // count; for example, a 720-pixel-wide screen gives 120.
            mHoriItemMenu.initSet(MSNormalUtil.getScreenWidth(this)/6, liveList.size());
        	mHoriItemMenu.setMenus(liveList);
            mHoriItemMenu.setOnItemSelectedListener(this);
            MSLog.d(LOGTAG, "Oncreate--lastIndex = " + lastIndex);
        }
        
        LinearLayout imgLayout = (LinearLayout)findViewById(R.id.main_userheadlayout);
        mHeadImg = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.main_userheadwidth),
        		(int)getResources().getDimension(R.dimen.main_userheadheight));
        mHeadImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.tm));
        mHeadImg.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLayout.addView(mHeadImg, lp);
        remindpointImg = (ImageView)findViewById(R.id.main_userhead_remind);
        deltaImg = (ImageView)findViewById(R.id.main_delta);
        loginTxt = (TextView)findViewById(R.id.main_login);

		myReciver =new MyBroadcastReciver();
		// This branch reads the avatar from AccountCache.getAccountInfo, so that info has to be
		// present whenever getAccount is non-null.
		if(AccountCache.getAccount() != null){
			setImg(mHeadImg, AccountCache.getAccountInfo().getUser_info().getAvatar_url());
			deltaImg.setVisibility(View.VISIBLE);
			loginTxt.setVisibility(View.GONE);
			if(CommonCache.getNotReadMessNum() > 0){
				remindpointImg.setVisibility(View.VISIBLE);	
			} else {
				remindpointImg.setVisibility(View.GONE);
			}
		}else {
			// Without an account, the default head image is rounded the same way as a loaded
			// avatar, so both states look alike.
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.head_unlogin);    
			bm = MSBitmapUtil.toRoundBitmap(bm);
			mHeadImg.setImageBitmap(bm);
			mHeadImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.tm));
		}	
	}
	
    @Override  
    protected void onResume() {
    	MSLog.d(LOGTAG, "onResume--lastIndex = " + lastIndex);
    	//切换到之前选择的栏目
    	mHoriItemMenu.setCurrentPos(lastIndex, false);
        // The filter holds only the login action, which is the one action MyBroadcastReciver acts
        // on.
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
    	// Clears the static reference only if it still points at this activity, so a newer shelf
    	// instance that replaced it is kept.
    	if (instance == this) instance = null;
    	super.onDestroy();
    }
    
	@Override
    protected void onRestart() {
    	MSLog.d(LOGTAG, "onRestart--lastIndex = " + lastIndex);
    	super.onRestart();
    }
    
	@Override  
	public boolean onKeyUp(int keyCode, KeyEvent event) {  
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	MSLog.d(LOGTAG, "onKeyUp");
	    }  
	    // The base class gives the back key its normal handling.
	    return super.onKeyUp(keyCode, event);  
	 }

	/**
	 * ViewPager的适配器
	 * 
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {  
	   
	    /**
	     * Only the two-argument constructor sets this list; the one-argument constructor leaves it
	     * null, and getItem and getCount both read it.
	     */
	    private ArrayList<Fragment> fragmentsList;
		public MyFragmentPagerAdapter(FragmentManager fm) {  
	        super(fm);  
	    }  
	   
	    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {  
	        super(fm);
	        this.fragmentsList = fragments;  
	    }  
	   
	    /** 
	     * 得到每个页面 
	     */   
	    @Override  
	    public Fragment getItem(int position) {
	    	return (fragmentsList.get(position));  
	    }  
	   
	    /** 
	     * 每个页面的title 
	     */   
	    @Override  
	    public CharSequence getPageTitle(int position){
	    	 // Titles come from the activity's liveList, so every position must be valid for
	    	 // liveList as well as for fragmentsList.
	    	 return liveList.get(position);
	    }  
	   
	    /** 
	     * 页面的总个数 
	     */   
	    @Override  
	    public int getCount() {  
	        return fragmentsList.size();  
	    }  
	   
	    @Override  
	    public int getItemPosition(Object object){
	    	return super.getItemPosition(object);  
	    }  
	   
	    @Override  
	    public void destroyItem (ViewGroup container, int position, Object object){
	    }  
	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override  
        public void onPageSelected(int position) {

        	//如果点击当前可见范围的栏目，则tab选中后，调用setCurrentPos会更新选中的栏目为画面中部
			//如果点击最后一个可见栏目，则tab选中后，调用setCurrentPos会更新选中的栏目为画面最后一个可见栏目
			//如果再向后点击一个不可见栏目，则tab选中后，调用setCurrentPos会更新选中的栏目为倒数第二个可见栏目，所以需要稍作处理。
			//1->2 不处理
			//2->3 3->4 4->5 处理
			//6->5 5->4 4->3 处理
        	
        	if (position >=2 && position < liveList.size() -1 && lastIndex < position) {
				// Moving forward to a position from 2 up to size-2 passes originalIndex*120 and
				// (position-1)*120 to smoothScrollTo, then counts one step. For example, with six
				// titles, going from 2 to 3 with originalIndex 0 passes 0 and 240, and
				// originalIndex becomes 1.
				mHoriItemMenu.horizontalScrollView.smoothScrollTo(originalIndex * 120,
						(position - 1) * 120);
				originalIndex ++;
			} else if (originalIndex > 0  && position < liveList.size() - 2 && lastIndex > position){
				// Moving backward lowers the count only while it is positive and position is below
				// size-2, so originalIndex never goes negative.
				originalIndex --;
			}
			mHoriItemMenu.setCurrentPos(position, true);
			//原索引/选中索引保存 
			lastIndex = position;
			MSLog.d(LOGTAG, "lastIndex = " + lastIndex);
            // The sliding menu, when present, gets touch mode 2 on any page but the first and
            // touch mode 1 on the first page.
            if(mglMainActivity.getSlidingMenu() != null){
            	if(position != 0){
                	mglMainActivity.getSlidingMenu().setTouchModeAbove(2);
                }else {
                	mglMainActivity.getSlidingMenu().setTouchModeAbove(1);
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

	/**
	 * Runs the same scroll bookkeeping as onPageSelected and then sets the pager. When this
	 * changes the page, onPageSelected fires with the same position, but lastIndex already equals
	 * it, so neither originalIndex branch runs a second time.
	 */
	@Override
	public void onItemSelected(View view, String channel, int position) {
		//如果点击当前可见范围的栏目，则tab选中后，调用setCurrentPos会更新选中的栏目为画面中部
		//如果点击最后一个可见栏目，则tab选中后，调用setCurrentPos会更新选中的栏目为画面最后一个可见栏目
		//如果再向后点击一个不可见栏目，则tab选中后，调用setCurrentPos会更新选中的栏目为倒数第二个可见栏目，所以需要稍作处理。
		//1->2 不处理
		//2->3 3->4 4->5 处理
		//6->5 5->4 4->3 处理
		
		if (position >=2 && position < liveList.size() -1 && lastIndex < position) {
			mHoriItemMenu.horizontalScrollView.smoothScrollTo(originalIndex * 120,
					(position - 1) * 120);
			originalIndex ++;
		} else if (originalIndex > 0  && position < liveList.size() - 2 && lastIndex > position){
			originalIndex --;
		}
		//切换当前位置的选中
		mHoriItemMenu.setCurrentPos(position, true);
		
		//原索引/选中索引保存 
		lastIndex = position;
		MSLog.d(LOGTAG, "lastIndex = " + lastIndex);
		
		//与viewpager联动
		mPagers.setCurrentItem(position);
	}
	
	private ImageView mHeadImg;
	private ImageView remindpointImg;
	private ImageView deltaImg;
	private TextView loginTxt;
	
	/**
	 * Only the head layout is handled: it opens MySpaceActivity and hides the reminder dot
	 * whatever the unread count is.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.main_userhead_layout:
			intent = new Intent(ShelfFragmentActivity.this,
					MySpaceActivity.class);
			startActivity(intent);
			remindpointImg.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * On the login broadcast, shows the loaded avatar, or the logged-out head when account info is
	 * null; in this null case the image is not rounded, unlike in onCreate. It then shows the
	 * delta image, hides the login text and sets the reminder dot from the unread count.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.main.login.broadcast")) {
				if (AccountCache.getAccountInfo() == null) {
					mHeadImg.setImageResource(R.drawable.head_unlogin);
				} else {
					setImg(mHeadImg,AccountCache.getAccountInfo().getUser_info().getAvatar_url());
				}
				deltaImg.setVisibility(View.VISIBLE);
				loginTxt.setVisibility(View.GONE);
				if(CommonCache.getNotReadMessNum() > 0){
					remindpointImg.setVisibility(View.VISIBLE);
				} else {
					remindpointImg.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	
	//==================以下变量==================
	private MyBroadcastReciver myReciver;
    /**
     * Public and static so other code can reach the current shelf activity; it is set in onCreate
     * and cleared in onDestroy.
     */
    public static Activity instance=null;
    ViewPager mPagers = null;
    private ArrayList<Fragment> mFragments;
	private SlideMenu mHoriItemMenu = null;
    private List<String> liveList = new ArrayList<String>();
    
    /**
     * Counts forward scroll steps taken by the two selection handlers; it is raised on qualifying
     * forward moves and lowered on qualifying backward moves.
     */
    private int originalIndex = 0;
    /**
     * Last selected position, compared with each new position to tell forward moves from backward
     * ones and restored to the menu in onResume.
     */
    private int lastIndex = 0;
    String LOGTAG = "ShelfActivity";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Loads iconUrl through the shared ImageLoader and rounds the bitmap before showing it once
	 * loading completes; failed or cancelled loads leave the view as it was, and a null URL sets
	 * the tm background instead.
	 */
	private void setImg(final ImageView img, String iconUrl){
		if(iconUrl != null){
			imageLoader.loadImage(iconUrl, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loadedImage = MSBitmapUtil.toRoundBitmap(loadedImage);
					img.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} else {
			img.setBackgroundResource(R.drawable.tm);
		}
	}
}
