/*
 * Hosts a three-page tab pager (a SquareFragment, a MatchEndFragment and a LotteryFragment) driven
 * through a PagerSlidingTabStrip. onCreateView finds the views, builds the pages, attaches the
 * adapter, styles the tabs and then registers a broadcast receiver, which is released in
 * onDestroyView. The strip's night or day theme is applied from CommonCache on each resume and
 * again whenever a "com.mhmp.model" broadcast arrives. Selecting a page switches the sliding
 * menu's touch mode, and pages 1 and 2 also record an analytics action.
 */
package com.PRIRINO.tabFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.PRIRINO.View.PagerSlidingTabStrip;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.fragment.park.LotteryFragment;
import com.PRIRINO.fragment.park.MatchEndFragment;
import com.PRIRINO.fragment.park.SquareFragment;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solnonia.activity.mglMainActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;

/**
 * 聊吧片段
 */
public class ChatTabFragment extends MSBaseFragment {
	private View mView;
	public static int pageIndex;
	private PagerSlidingTabStrip mTabs;
	private ViewPager mPagers;// viewpager
	private ArrayList<Fragment> mFragments;
	private DisplayMetrics dm;
	/**
	 * Created in registReceiver and reset to null in unregistReceiver, so a second unregister call
	 * does nothing.
	 */
	private MyBroadcastReceiver receiver;
	/**
	 * Refreshed from CommonCache in onResume; the receiver applies its own local flag and does not
	 * write this field.
	 */
	private boolean is_night = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When recreated from saved state, the fragment is hidden by a committed transaction
		// before super.onCreate, so the restored instance starts hidden.
		if (savedInstanceState != null) {
			getFragmentManager().beginTransaction().hide(this).commit();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.v8_fragment_chattab, null);
		// Order matters: init must set mPagers before getFragments hands it to SquareFragment, and
		// dm and mFragments must exist before initViewpager builds the adapter and sizes the tabs.
		init();
		getFragments();
		initViewpager();
		registReceiver();
		return mView;
	}
	
	@Override
    public void onResume() {
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(getActivity(), is_night, mTabs);
	    super.onResume();
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregistReceiver();
	}
	
	private void registReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mhmp.model");
		getActivity().registerReceiver(receiver, intentFilter);
	}
	
	private void unregistReceiver() {
		if(receiver != null){
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 初始化变量
	 */
	private void init() {
		dm = getResources().getDisplayMetrics();
		mPagers = (ViewPager) mView.findViewById(R.id.chat_pager);
		mTabs = (PagerSlidingTabStrip) mView.findViewById(R.id.chat_tabs);
	}

	/**
	 * 生成列表片段
	 */
	private ArrayList<Fragment> getFragments() {
		mFragments = new ArrayList<Fragment>();
		SquareFragment squareF = new SquareFragment(getActivity(), mPagers);

		MatchEndFragment matchEndFragment = new MatchEndFragment();

		LotteryFragment lotteryFragment = new LotteryFragment();

		mFragments.add(squareF);
		mFragments.add(matchEndFragment);
		mFragments.add(lotteryFragment);
		return mFragments;
	}

	/**
	 * viewpager 初始化
	 */
	private void initViewpager() {
		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		FragmentManager fragmentManager = getChildFragmentManager();
		mPagers.setAdapter(new MyFragmentPagerAdapter(fragmentManager,
				mFragments));
		mTabs.setViewPager(mPagers);// 跟viewpager联动
		mTabs.setOnPageChangeListener(new MyOnPageChangeListener());// 添加页改变的事件
		// Sizes are converted with the screen density: at density 3.0 the 1dp underline is 3px and
		// the 2dp indicator 6px, and 16sp text is 48px when scaledDensity is also 3.0.
		setTabsValue();
	}

	/*
	 * tab值设置
	 */
	private void setTabsValue() {

		// 设置Tab是自动填充满屏幕的
		mTabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		mTabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		mTabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		mTabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		mTabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));

		// 设置Tab Indicator的颜色
		mTabs.setIndicatorColor(Color.parseColor("#ff8906"));

		// 设置字体颜色
		mTabs.setSelectedTextColor(Color.parseColor("#ff8906"));
		// 取消点击Tab时的背景色
		mTabs.setTabBackground(0);
	}

	/**
	 * viewpager 适配器
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		/**
		 * Looked up by position in getPageTitle; the page count comes from the fragment list, not
		 * from this array.
		 */
		private final String[] titles = { "聊吧", "大赛", "抽奖", "游戏" };

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		/**
		 * Leaving this empty replaces FragmentPagerAdapter's default detach, so a page keeps its
		 * view and state after it scrolls out of the offscreen range.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 不销毁页面
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		/**
		 * Defers to the default, which reports every page as unchanged, so pages keep their
		 * positions when the adapter is notified of changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	/**
	 * viewpager 页改变监听器
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The sliding menu can be dragged from anywhere only while page 0 is showing; on any
			// other page its above-touch mode is none, so horizontal swipes go to the pager. The
			// null check covers an activity without a menu.
			if (mglMainActivity.getSlidingMenu() != null)
				if (position != 0)
					mglMainActivity
							.getSlidingMenu()
							.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				else
					mglMainActivity
							.getSlidingMenu()
							.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			// Pages 1 and 2 log the selection and send ACTION39 and ACTION40 through JhManager;
			// page 0 sends nothing.
			switch (position) {

			case 1:
				MSLog.e("mglMainActivity", "点击大赛");
				// 进入下个页面的友景打点
				JhManager.getInstance().jhAction(getActivity(),
						JhConstant.ACTION39, null);

				break;

			case 2:
				MSLog.e("mglMainActivity", "点击抽奖");
				// 进入下个页面的友景打点
				JhManager.getInstance().jhAction(getActivity(),
						JhConstant.ACTION40, null);
				break;

			default:
				break;
			}

		}

	}

	public int getPageIndex() {
		// Returns 0 before the view has been created.
		return mPagers != null ? mPagers.getCurrentItem() : 0;
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag defaults to false when the extra is missing, so such a broadcast switches
			// the strip to the day theme.
			if (intent.getAction().equals("com.mhmp.model")) {
				boolean is_night = intent.getBooleanExtra("isNight", false);
				MSNormalUtil.themeModel(getActivity(), is_night, mTabs);
			}
		}
		
	}

}
