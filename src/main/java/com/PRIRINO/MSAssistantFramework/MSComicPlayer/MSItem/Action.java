package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

import android.view.animation.TranslateAnimation;

/**
 * A class represents an action that moves an item with a translate animation, starting at a given frame.
 */
public class Action 
{
	private int actionId;//the id of action
	private int startFrame;//the starting frame id
	private int itemId;//the item id
	private TranslateAnimation ta;//the translate animaton
	
	/**
	 * Fields are set only here and have no setters, so an action's start frame, item id and
	 * animation stay fixed once it is built.
	 */
	public Action(int actionId, int startFrame, int itemId,
			TranslateAnimation ta) {
		this.actionId = actionId;
		this.startFrame = startFrame;
		this.itemId = itemId;
		this.ta = ta;
	}

	public int getActionId() {
		return actionId;
	}

	public int getStartFrame() {
		return startFrame;
	}

	public int getItemId() {
		return itemId;
	}

	public TranslateAnimation getTa() {
		return ta;
	}
	
}
