/*
 * Shows one category as a two-page pager: a ranking page (HotFragment) and an updates page
 * (UpdateFragment), with a sliding tab strip above it. onCreate reads the category id, name and,
 * when present, area and series filters from the launching Intent. It then calls init, which
 * builds both fragments with or without those filters, wires them into the pager and tab strip,
 * and styles the tabs. onResume reapplies the cached day/night theme on every return. The activity
 * registers with CloseActivity in onCreate and unregisters in onDestroy, and the back area
 * finishes it.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.View.PagerSlidingTabStrip;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.fragment.shop.HotFragment;
import com.PRIRINO.fragment.shop.UpdateFragment;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseFragmentActivity;

import java.util.ArrayList;

/**
 * 热门分类
 */
public class mglHotCategoryActivity extends MSBaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Screen metrics used by setTabsValue to turn dp and sp values into pixels.
	 */
	private DisplayMetrics dm; //分辨率
	
	private ViewPager bodyView;
	private ArrayList<Fragment> mFragments;
	private int classId;//分类id
	private int attr_area;//地区
	private int attr_seri;//系列
	/**
	 * Stays 0 unless the Intent carries an "opentype" extra other than -1, in which case it
	 * becomes 1 and init uses the fragment constructors that take area and series.
	 */
	private int openType; //打开的类型
	private String className;
	
	private PagerSlidingTabStrip mTabs; //界面导航
	
	private HotFragment hotFragment;
	private UpdateFragment updateFragment;
	
	private FragmentManager fragmentManager;
	private MyFragmentPagerAdapter fragmentPagerAdapter;

	/**
	 * Page titles indexed by getPageTitle, so there must be one entry for each fragment in
	 * mFragments (currently two).
	 */
	private String[] title = new String[] { "排行","更新"};

	//日夜间模式的相关
	private LinearLayout mHotcategoryLayout;
	private RelativeLayout mTitleLayout;
	private boolean is_night = false;
	
	private LinearLayout mBackLayout;
	private TextView mTitleTxt;
	/**
	 * Category name with each '、' turned into '_' and one trailing '_' removed, e.g. "热血、冒险、"
	 * becomes "热血_冒险_" and then "热血_冒险".
	 */
	private String ref = "";
	
	public interface OnArticleSelectedListener {
		public void onArticleSelected(int classid, int area, int serial);
	}
	OnArticleSelectedListener mListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "热门分类");
		setContentView(R.layout.hotcategory);

		// Must be set before init runs, because init calls setTabsValue, which reads dm.
		dm = getResources().getDisplayMetrics();
		
		Intent intent = getIntent();
		// Without extras, classId stays 0, className stays null and openType stays 0; with extras
		// but no "classid", classId becomes -1.
		if (intent.getExtras() != null) {
			classId = intent.getIntExtra("classid", -1);
			className = intent.getStringExtra("name");
			// Only the presence of the extra matters; its value is not stored, and missing area or
			// series extras default to 0.
			if (intent.getIntExtra("opentype",-1)!=-1){
				//有地区和系列
				attr_area = intent.getIntExtra("attr_area",0);
				attr_seri = intent.getIntExtra("attr_seri",0);
				openType = 1;
			}
			ref = className == null ? "" : className.replace('、','_');
			if(ref.endsWith("_")) ref = ref.substring(0,ref.length()-1);
		}
		init();
	}

	/**
	 * Field initialisers run before onCreate, so LOGTAG is already set when onCreate logs, even
	 * though it is declared below it.
	 */
	private String LOGTAG = "HotCategoryActivity";
	
	@Override
	protected void onResume() {
		// The theme is read again on each resume, so a day/night change made on another screen
		// takes effect when the user returns; both layouts were found at the end of init, which
		// onCreate runs first.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mHotcategoryLayout);
		MSNormalUtil.themeModel(this,is_night,mTitleLayout);
		super.onResume();
	}

	private void init() {
		mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		bodyView = (ViewPager) findViewById(R.id.hotcategory_mybody);
		mBackLayout = (LinearLayout) findViewById(R.id.hotcategory_back);
		mBackLayout.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.hotcategory_title);
		
		// A null name (no extras or no "name" extra) leaves the title empty.
		mTitleTxt.setText(className);
		
		mFragments = new ArrayList<Fragment>(2);

		if (openType == 1){
			hotFragment = new HotFragment(this, classId,
					attr_area, attr_seri,className);
	
			updateFragment = new UpdateFragment(this,classId,
					attr_area, attr_seri,className);
		}else {
			hotFragment = new HotFragment(this,classId,className);
			updateFragment = new UpdateFragment(this,classId,className);
		}
		mFragments.add(hotFragment);
		mFragments.add(updateFragment);
		fragmentManager = getSupportFragmentManager();
		fragmentPagerAdapter = new MyFragmentPagerAdapter(
				fragmentManager, mFragments);

		// The adapter is set on the pager before the tab strip is bound to it and then styled.
		bodyView.setAdapter(fragmentPagerAdapter);
		mTabs.setViewPager(bodyView);
		
		//设置导航tab按钮的相关属性
		setTabsValue();

		// These two layouts are used only by onResume for theming.
		mHotcategoryLayout = (LinearLayout) findViewById(R.id.hotcategory_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.hotcategory_toplayout);
	}

	/**
	 * 对PagerSlidingTabStrip的各项属性进行赋值。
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
		// 设置 Indicator的颜色
		mTabs.setIndicatorColor(Color.parseColor("#ff8906"));
		// 设置选中Tab文字的颜色
		mTabs.setSelectedTextColor(Color.parseColor("#ff8906"));
		// 取消点击Tab时的背景色
		mTabs.setTabBackground(0);

	}

	private void setTextBold(TextView tv) { 
			tv.getPaint().setFakeBoldText(true);
	}
	
	/**
	 * Serves the fixed fragment list built by init, in list order, with titles taken from the
	 * outer title array.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentsLis) {
			super(fm);
			this.fragmentsList = fragmentsLis;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position comes from the pager and is below getCount, so it indexes title safely only
			// while title is at least as long as the list.
			return title[position];
		}

		// 不销毁页面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public int getCount() {
			// Only the two-argument constructor fills fragmentsList.
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Defers to the base class, which treats every page as unchanged, so
			// notifyDataSetChanged never replaces the existing fragments.
			return super.getItemPosition(object);
		}

	}
	
	@Override
	public void onClick(View view) {
		// Only the back area is handled; any other view id falls through to default and does
		// nothing.
		int id = view.getId();
		switch (id) {
		case R.id.hotcategory_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with CloseActivity.add in onCreate.
		CloseActivity.remove(this);
		super.onDestroy();
	}
}
