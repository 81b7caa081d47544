/*
 * Broadcast receiver that, on the "shelf.refresh.action" intent, reloads a CollectingFragment's
 * favorites from its DAO and switches between the list and the empty-state message.
 */
package com.PRIRINO.fragment.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class CollectingFragment$MSShelfReceiver extends BroadcastReceiver {

	public CollectingFragment$MSShelfReceiver(CollectingFragment fragment) {
		super();
		this.fragment = fragment;
	}

	final CollectingFragment fragment;

	@Override
	public void onReceive(Context context, Intent intent) {
		String str = intent.getAction();
		if ("shelf.refresh.action".equals(str)) {
			if ((fragment.collectedList != null) && (fragment.collectedList.size() > 0)) {
				fragment.collectedList.clear();
			}
			// Refilled in place because both adapters read this same list instance, and both are
			// then notified.
			fragment.collectedList.addAll(fragment.shelfDao.getCollectList());
			fragment.collectAdapter.notifyDataSetChanged();
			fragment.listAdapter.notifyDataSetChanged();
			// An empty result hides the list and shows the reminder text instead.
			if ((fragment.collectedList != null) && (fragment.collectedList.size() > 0)) {
				fragment.collectingList.setVisibility(View.VISIBLE);
				fragment.remindView.setVisibility(View.GONE);
			}
			else {
				fragment.collectingList.setVisibility(View.GONE);
				fragment.remindView.setVisibility(View.VISIBLE);
				fragment.remindView.setText("您还没有收藏哦~！");
			}
		}
	}
}
