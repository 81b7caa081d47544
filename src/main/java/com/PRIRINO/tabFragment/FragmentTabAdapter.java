/*
 * Keeps a RadioGroup and a list of fragments in step: checking the i-th child button shows the
 * i-th fragment. Each switch runs one transaction that adds the target fragment the first time,
 * with tag "tab" plus its index, shows it, and hides every other added fragment, so hidden
 * fragments keep their state. currentTab starts at -1 so the first switch always runs, and lastTab
 * records the tab shown before the current one.
 */
package com.PRIRINO.tabFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.PRIRINO.config.MSLog;

import java.util.List;

/**
 * 主界面底部标签与标签碎片的切换：同一时间只显示一个碎片，其余的隐藏（不销毁），
 * 第一次切到某个标签时才把它的碎片加入容器。
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private static final String LOGTAG = "FragmentTabAdapter";
	/** 碎片在容器里的标签前缀，界面重建时据此找回已有的碎片 */
	public static final String TAG_PREFIX = "tab";

	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	/**
	 * -1 until the first tab is shown.
	 */
	private int currentTab = -1;
	/**
	 * Stays 0 until a second tab has been shown.
	 */
	private int lastTab = 0;

	/**
	 * fragments与rgs的单选按钮一一对应，按顺序排列；创建后显示第startTab个标签。
	 */
	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs, int startTab) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		// The listener is registered before setCurrentTab so the initial check reaches showTab.
		rgs.setOnCheckedChangeListener(this);
		setCurrentTab(startTab);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// A button's position among the group's children is the fragment index, so buttons must be
		// direct children in the same order as the fragments.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				break;
			}
		}
	}

	/**
	 * 切到第index个标签，同时选中对应的单选按钮。
	 */
	public void setCurrentTab(int index) {
		// Indexes outside the fragment list are ignored.
		if (index < 0 || index >= fragments.size()) {
			return;
		}
		int checkedId = rgs.getChildAt(index).getId();
		if (rgs.getCheckedRadioButtonId() == checkedId) {
			// 按钮已选中时不会再回调onCheckedChanged
			showTab(index);
		} else {
			// check fires onCheckedChanged, which calls showTab.
			rgs.check(checkedId);
		}
	}

	private void showTab(int index) {
		// Choosing the tab already shown does nothing.
		if (index == currentTab) {
			return;
		}
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (!fragment.isAdded()) {
					ft.add(fragmentContentId, fragment, TAG_PREFIX + i);
				}
				ft.show(fragment);
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		// commitAllowingStateLoss does not throw after the activity has saved its state, though
		// the change can then be lost when the activity is restored.
		ft.commitAllowingStateLoss();
		MSLog.d(LOGTAG, "showTab " + currentTab + " -> " + index);
		// Skips the starting -1, so lastTab always holds a valid index.
		if (currentTab >= 0) {
			lastTab = currentTab;
		}
		currentTab = index;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/** 切到当前标签之前显示的标签 */
	public int getLastTab() {
		return lastTab;
	}

	public Fragment getCurrentFragment() {
		return currentTab >= 0 ? fragments.get(currentTab) : null;
	}
}
