/*
 * Pages fragments through a FragmentPagerAdapter: page i is fragments item i, and its tab title is
 * titles item i.
 */
package com.PRIRINO.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带页签标题的碎片页适配器：第i页是fragments第i项，页签标题是titles第i项（供PagerSlidingTabStrip显示）。
 * 页数按碎片数算，只有标题没有碎片的项不成页。
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private List<String> titles;

	public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count follows fragments only; titles beyond it are ignored.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A missing list or index gives an empty title.
		return titles != null && position < titles.size() ? titles.get(position) : "";
	}
}
