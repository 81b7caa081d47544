package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

public interface MSOnScrollListener {
	/**
     * The view is not currently in motion.
     */
    public final static int SCROLL_STATE_IDLE = 0;

    /**
     * The view is currently moving by touch scrolling. While in this state, the
     * scrolling may be canceled, when the list realizes the user is starting to
     * fling. It will always be followed by a call with one of the other states.
     */
    public final static int SCROLL_STATE_TOUCH_SCROLL = 1;

    /**
     * The view is currently moving by fling.
     */
    public final static int SCROLL_STATE_FLING = 2;

    /**
     * Direction values are separate from the scroll states. NONE is -1, so it cannot be mistaken
     * for FRONT (0) or BACK (1).
     */
    public final static int SCROLL_DIRECTION_NONE = -1;

    public final static int SCROLL_DIRECTION_FRONT = 0;

    public final static int SCROLL_DIRECTION_BACK = 1;
    /**
     * Called when the view scrolls.
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     * @param scrolloffset
     * @param scrolldirection
     */
    public void onScroll(MSViewItem view, int firstVisibleItem, 
    		int visibleItemCount,int totalItemCount,int scrolloffset, int scrolldirection);
    /**
     * scrollState takes SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL or SCROLL_STATE_FLING.
     */
    public void onScrollStateChanged(MSViewItem view, int scrollState);
}
