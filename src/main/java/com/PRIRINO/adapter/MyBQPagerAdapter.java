/*
 * Pages through a fixed list of prebuilt Views and uses each View itself as the page key, so
 * isViewFromObject is a plain identity test and pages are added to and removed from the container
 * rather than created.
 */
package com.PRIRINO.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyBQPagerAdapter extends PagerAdapter{
	
	private List<View> resView;
	
	public MyBQPagerAdapter(List<View> list){
		resView=list;
	}

	@Override
	public int getCount() {
		return resView.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(resView.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page is inserted at index 0, and the returned view is the key later passed to
		// destroyItem and isViewFromObject.
		container.addView(resView.get(position),0);
		return resView.get(position);
	}

}
