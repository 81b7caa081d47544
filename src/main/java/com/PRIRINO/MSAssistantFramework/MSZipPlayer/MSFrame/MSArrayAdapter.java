/*
 * Connects a list of MSItemBundle entries to MSPictureBox views in the manner of an adapter.
 * getCount and getItem guard against a null list and out-of-range positions. getView builds a new
 * box for a bundle. updateView links a bundle to an existing view and refreshes it with the
 * player's current priority. The notify methods forward changes to a single registered listener,
 * and the list is held by reference.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

import android.content.Context;
import android.graphics.Color;

import com.solnonia.activity.mglSimplePlayerActivity;

import java.util.ArrayList;

public class MSArrayAdapter {
	public static final String LOGTAG = "MSArrayAdapter";
	// ===========================================================
	// Fields
	// ===========================================================
	private ArrayList<MSItemBundle> queuepool = null;
	private Context context = null;
	private MSNotifyListener mMSNotifyListener = null;

	/**
	 * Defaults to 0. It only affects boxes built by getView after setFrontColor is called.
	 */
	private int frontColor = 0;

	// ===========================================================
	// Constructors
	// ===========================================================
	public MSArrayAdapter(Context context, ArrayList<MSItemBundle> arr) {
		super();
		this.context = context;
		this.queuepool = arr;
	}

	public void setFrontColor(int frontColor) {
		this.frontColor = frontColor;
	}

	public int getCount() {
		return queuepool == null ? 0 : queuepool.size();
	}

	public Object getItem(int position) {
		if (queuepool != null && position >= 0 && position < getCount())
			return queuepool.get(position);
		return null;
	}

	/**
	 * Get a View object that display the data at the specified position in the
	 * data.
	 */
	public MSViewItem getView(int position, MSViewItem convertView,
			MSViewItem parent) {
		// A null list or an out-of-range position yields a null bundle, and the method then
		// returns null.
		MSItemBundle mitem = (MSItemBundle) getItem(position);
		MSPictureBox mMSPictureBox = null;
		
		if (mitem == null) {
			mMSPictureBox = null;
		} else {
			// The box is named by the bundle's position as text, so position 7 gives "7".
			// convertView is ignored, so every call builds a new box.
			mMSPictureBox = new MSPictureBox(context, "" + mitem.getPosition(),mitem.getPicType());
			mMSPictureBox.setBackgroundColor(Color.WHITE);
			mMSPictureBox.setFrontColor(frontColor);
			mMSPictureBox.setBackgroundMode(MSViewItem.BACKGROUND_TYPE_COLOR);
			mMSPictureBox.setFather(parent);
		}
		return mMSPictureBox;
	}

	/**
	 * Bind the data at the specified position to the given view and update it.
	 */
	public void updateView(int position, MSViewItem convertView,
			MSViewItem parent) {
		MSItemBundle mitem = (MSItemBundle) getItem(position);

		if (mitem == null || convertView == null) {
			return;
		}
		// The bundle records its view first, so a later MSItemBundle.update() reaches this box.
		// The cast requires convertView to be an MSPictureBox.
		mitem.setDisplay(convertView);
		((MSPictureBox) convertView).updateView(mitem, mglSimplePlayerActivity.curPriority);
		
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void setNotifytor(MSNotifyListener msnl) {
		this.mMSNotifyListener = msnl;
	}

	public void notifyDataAddChanged(int mode, int num) {
		if (this.mMSNotifyListener != null) {
			// With no listener set, the change is dropped without effect.
			this.mMSNotifyListener.dataChanged(mode, num);
		}
	}

	public void notifyDataChanged() {
		if (this.mMSNotifyListener != null) {
			// A plain change notice sends NOTIFYMODECHA with a count of 0.
			this.mMSNotifyListener.dataChanged(MSNotifyListener.NOTIFYMODECHA, 0);
		}
	}
}
