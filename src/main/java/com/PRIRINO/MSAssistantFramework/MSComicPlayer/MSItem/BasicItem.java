package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

/**
 * An abstract class for all the other object classes
 */
public abstract class BasicItem
{
	protected int itemId;//the id for this object
	protected boolean visible = true;//whether this item is visible or not
	protected int priority = 0;//the display priority of this item
	
	/**
	 * Items here expect init() before draw() or play(); release() frees what init() built.
	 */
	public abstract void init();//make preparations for drawing
	public abstract void draw();//draw the object
	public abstract void play();//play the object
	public abstract void release();//clear data to save resources
}
