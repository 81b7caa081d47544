package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

/**
 * A class for object which can be focused.
 */
public abstract class FocusableItem extends BasicItem
{
	protected int index;
	/**
	 * Starts as focused; nothing in this class clears it.
	 */
	protected boolean nowFocus = true;//whether this item is being focused
}
