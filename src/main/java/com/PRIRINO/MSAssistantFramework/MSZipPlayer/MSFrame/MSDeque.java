package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

import java.util.LinkedList;

/**
 * Double-ended queue of the scroll view's items: added and polled at both ends and read by index.
 */
public class MSDeque<T> extends LinkedList<T>
{
	private static final long serialVersionUID = 1L;
}
