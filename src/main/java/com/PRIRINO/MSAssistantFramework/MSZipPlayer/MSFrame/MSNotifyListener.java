/*
 * Receives data change notices, where mode takes one of the five NOTIFYMODE codes declared here,
 * along with an integer level.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

public interface MSNotifyListener 
{
	public final static int NOTIFYMODEADDFIRST=1;
	public final static int NOTIFYMODEADDLAST=2;
	public final static int NOTIFYMODESUBFIRST=3;
	public final static int NOTIFYMODESUBLAST=4;
	public final static int NOTIFYMODECHA=5;
	
	public void dataChanged(int mode,int level);
}
