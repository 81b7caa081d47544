/*
 * Hosts a pager with a single page, a MoreHotTypeAndSearchFragment titled "购票", driven through a
 * PagerSlidingTabStrip. onCreateView finds the pager and strip, builds the page list, then
 * attaches the adapter, links the strip and styles it with density-scaled sizes. With one page the
 * only selectable position is 0, so the page listener always leaves the sliding menu draggable
 * across the full screen.
 */
package com.PRIRINO.tabFragment;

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
import com.PRIRINO.fragment.search.MoreHotTypeAndSearchFragment;
import com.BradaLio.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solnonia.activity.mglMainActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;

/**
 * 搜索片段
 */
public class SearchTabFragment extends MSBaseFragment {
	private View mView;
	public static int pageIndex;
	private PagerSlidingTabStrip mTabs;
	private ViewPager mPagers;// viewpager
	private ArrayList<Fragment> mFragments;
	private DisplayMetrics dm;
	private MoreHotTypeAndSearchFragment moreHotTypeAndSearchFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A fragment recreated from saved state is hidden by a committed transaction before
		// super.onCreate, so the restored instance starts hidden.
		if (savedInstanceState != null) {
			getFragmentManager().beginTransaction().hide(this).commit();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_searchtab, null);
		// init must run first because initViewpager needs the pager, strip and dm it sets, and
		// getFragments must fill mFragments before the adapter is built.
		init();
		getFragments();
		initViewpager();
		return mView;
	}

	/**
	 * 初始化变量
	 */
	private void init() {
		dm = getResources().getDisplayMetrics();
		mPagers = (ViewPager) mView.findViewById(R.id.search_pager);
		mTabs = (PagerSlidingTabStrip) mView.findViewById(R.id.search_tabs);
	}

	/**
	 * 生成列表片段
	 */
	private ArrayList<Fragment> getFragments() {
		mFragments = new ArrayList<Fragment>();
		moreHotTypeAndSearchFragment = new MoreHotTypeAndSearchFragment();
		mFragments.add(moreHotTypeAndSearchFragment);
		
		return mFragments;
	}

	/**
	 * viewpager 初始化
	 */
	private void initViewpager() {
		FragmentManager fragmentManager = getChildFragmentManager();
		mPagers.setAdapter(new MyFragmentPagerAdapter(fragmentManager,
				mFragments));
		mTabs.setViewPager(mPagers);// 跟viewpager联动
		mTabs.setOnPageChangeListener(new MyOnPageChangeListener());// 添加页改变的事件
		// Sizes are converted with the screen density: at density 2.0 the 1dp underline is 2px and
		// the 2dp indicator 4px, and 16sp text is 32px when scaledDensity is also 2.0.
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
		 * Indexed by position in getPageTitle; its single entry matches the single page in
		 * mFragments.
		 */
		private final String[] titles = { "购票" };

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
		 * Empty, so the page is not detached when it leaves the offscreen range and keeps its view
		 * and state.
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
		 * Defers to the default, which reports the page as unchanged, so it keeps its position
		 * when the adapter is notified.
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
			// The menu is draggable from anywhere on page 0 and has its above-touch mode off on
			// any other page. The null check skips this for an activity without a menu.
			if (mglMainActivity.getSlidingMenu() != null)
				if (position != 0)
					mglMainActivity
							.getSlidingMenu()
							.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				else
					mglMainActivity
							.getSlidingMenu()
							.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}

	}

	public void changeData() {
	}

	public int getPageIndex() {
		// Returns 0 before the view has been created.
		return mPagers != null ? mPagers.getCurrentItem() : 0;
	}

}
