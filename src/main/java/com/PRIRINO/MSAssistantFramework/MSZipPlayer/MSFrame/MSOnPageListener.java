/*
 * Callback pair for turning to the next or the previous page.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

public interface MSOnPageListener 
{
	public abstract void turnnext();
	public abstract void turnpre();
}
