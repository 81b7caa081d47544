package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

public interface MSOnFlingListener {

	/**
     * The view is not currently in motion.
     */
    public final static int FLING_STATE_NONE = 0;

    /**
     * The view is currently moving left.
     */
    public final static int FLING_STATE_LEFT = 1;

    /**
     * The view is currently moving top.
     */
    public final static int FLING_STATE_TOP = 2;

    /**
     * The view is currently moving right.
     */
    public final static int FLING_STATE_RIGHT = 3;

    /**
     * The view is currently moving toward the bottom.
     */
    public final static int FLING_STATE_BOTTOM = 4;
    
    /**
     * scrollState takes one of the FLING_STATE values, 0 to 4.
     */
    public void onFlingStateChanged(MSViewItem view,int scrollState);
}
