/*
 * Lists hot categories: three fixed entries, each with a drawable, followed by entries from
 * MSActivityConstant.HOT_TYPE and HOT_TYPE_RESOUCE_LIST taken from index 6 onward. For the listed
 * config values the tail runs to the end; otherwise the last entry is dropped. For example, with
 * 10 entries the first case adds indices 6 to 9 (7 items in all) and the second adds 6 to 8 (6
 * items). The lists go through HotGridAdapter, wrapped in a four-column GridAdapter, into a
 * ListView.
 */
package com.solnonia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.HotGridAdapter;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSConfigInfo;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多热门分类
 */
public class MoreHotTypeActivity extends MSBaseActivity {
	private HotGridAdapter	mHotAdapter;
	private ListView		mHotGrid;
	private List<String>	hotClass;
	private List<Integer>	resources;
	private String			LOGTAG	= "MoreHotTypeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.morehottype);
		MSLog.d(LOGTAG, "更多热门分类");
		// hotClass and resources are paired by index, so every name added must be followed by its
		// drawable.
		hotClass = new ArrayList<String>();
		resources = new ArrayList<Integer>();
		hotClass.add("恋爱");
		resources.add(R.drawable.resouce1);
		hotClass.add("奇幻");
		resources.add(R.drawable.resouce2);
		hotClass.add("搞笑");
		resources.add(R.drawable.resouce3);
		mHotGrid = (ListView) findViewById(R.id.morehottype_list);

		if (MSConfigInfo.getF(this).equals("2") || MSConfigInfo.getF(this).equals("387")
				|| MSConfigInfo.getF(this).equals("388") || MSConfigInfo.getF(this).equals("389")
				|| MSConfigInfo.getF(this).equals("390") || MSConfigInfo.getF(this).equals("391")) {

			hotClass.addAll(MSActivityConstant.HOT_TYPE.subList(6, MSActivityConstant.HOT_TYPE.size()));
			// Both end indices come from HOT_TYPE's size, so HOT_TYPE_RESOUCE_LIST must be at
			// least that long or subList throws.
			resources.addAll(MSActivityConstant.HOT_TYPE_RESOUCE_LIST.subList(6, MSActivityConstant.HOT_TYPE.size()));
		} else {
			hotClass.addAll(MSActivityConstant.HOT_TYPE.subList(6, MSActivityConstant.HOT_TYPE.size() - 1));
			resources.addAll(MSActivityConstant.HOT_TYPE_RESOUCE_LIST.subList(6, MSActivityConstant.HOT_TYPE.size() - 1));
		}
		mHotAdapter = new HotGridAdapter(this, hotClass, resources);
		GridAdapter<BaseAdapter> hotAdapter = new GridAdapter<BaseAdapter>(this, mHotAdapter);
		hotAdapter.setNumColumns(4);
		// Both listeners are empty, so taps and long presses on a category do nothing here.
		hotAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

			@Override
			public void onItemClick(int pos, int realPos) {
			}
		});
		hotAdapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {
			@Override
			public void onLongItemClick(int pos, int realPos) {
			}
		});
		mHotGrid.setAdapter(hotAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.morehottype_back:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with CloseActivity.add in onCreate.
		CloseActivity.remove(this);
	}
}
