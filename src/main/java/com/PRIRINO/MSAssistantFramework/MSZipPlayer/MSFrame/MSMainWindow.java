/*
 * A custom View that hosts one MSViewItem. start() launches a background thread that calls the
 * item's work() in a loop, aiming for a 20 ms period. onDraw calls the item's paint() with a
 * shared, smoothing Paint whenever the view is redrawn. setMainView must come before start(),
 * because the loop calls work() on the main view directly. destroy() only clears the running flag,
 * so the loop ends after its current pass. Touch input goes to an optional
 * MSMultiTouchGestureDetector, and the view claims every event.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MSMainWindow extends View implements Runnable 
{	
	private MSViewItem mainview=null;
	private Thread mainthread=null;
	/**
	 * Written by start() and destroy() on the caller's thread and read by the loop thread, hence
	 * volatile.
	 */
	private volatile boolean isRunning=false;
	/**
	 * Holds the start time of a pass, then that pass's duration.
	 */
	private long workMills=0;
	private int maxThreadSleepTime=20;
	private int minThreadSleepTime=5;
	private int sleepTime=5;
	/**
	 * One Paint with subpixel text, anti-aliasing, bitmap filtering and dither, handed to the main
	 * view on every draw.
	 */
	private Paint mPaint=null;
	PaintFlagsDrawFilter mSetfil = null;
	private MSMultiTouchGestureDetector mMultiTouchGestureDetector=null;
	
	public MSMainWindow(Context context)
	{
		super(context);
		init();
	}
	
	public MSMainWindow(Context context, AttributeSet attrs){
	    super(context, attrs);
		init();
	}
	
	public MSMultiTouchGestureDetector getmMultiTouchGestureDetector() 
	{
		return mMultiTouchGestureDetector;
	}

	public void setmMultiTouchGestureDetector(
			MSMultiTouchGestureDetector mMultiTouchGestureDetector) 
	{
		this.mMultiTouchGestureDetector = mMultiTouchGestureDetector;
	}

	private void init()
	{	
		mPaint=new Paint();
		mPaint.setSubpixelText(true);
    	mPaint.setAntiAlias(true);
    	mPaint.setFilterBitmap(true);
    	mPaint.setDither(true);		
	}
	
	public void setMainView(MSViewItem view)
	{
		mainview=view;
	}
	
	public MSViewItem getMainView()
	{
		return mainview;
	}
	
	/**
	 * The flag is set before the thread starts so that run() does not leave its loop at once. The
	 * thread object is created anew whenever no earlier thread is still alive.
	 */
	public void start() 
	{
		isRunning=true;
		if(mainthread==null || !mainthread.isAlive())
		{
			mainthread=new Thread(this);
			mainthread.start();
		}		
	}
	
	public void destroy()
	{
		// The thread is not joined; it leaves the loop the next time it checks the flag.
		isRunning=false;		
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		// The draw filter is created and installed only on the first draw, guarded by mSetfil.
		if (mSetfil == null)
        {
            mSetfil = new PaintFlagsDrawFilter(0, Paint. ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(mSetfil);
        }
		if (mainview!=null)
		{
			mainview.paint(canvas, mPaint);
		}		
	}
	
	@Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		 // Asks for a redraw on every measure pass, from any thread.
		 postInvalidate();
		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void run() 
	{
		while (isRunning) 
		{
			workMills = System.currentTimeMillis();
			mainview.work();
			workMills = System.currentTimeMillis()-workMills;
			// An 8 ms pass leaves 12 ms of sleep. An 18 ms pass leaves 2 ms, which is raised to
			// the 5 ms minimum. A negative duration from a clock change is capped at 20 ms.
			sleepTime=maxThreadSleepTime-(int)workMills;
			if(sleepTime > maxThreadSleepTime)
			{
				sleepTime = maxThreadSleepTime;
			}
            else if(sleepTime < minThreadSleepTime)
            {
                sleepTime = minThreadSleepTime;
            }
			try
			{
				if(sleepTime>0)
					Thread.sleep(sleepTime);	
				else
					Thread.yield();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mMultiTouchGestureDetector!=null)
		{
			mMultiTouchGestureDetector.onTouchEvent(event);
		}
		// Returning true keeps the rest of the touch sequence coming to this view, even with no
		// detector set.
		return true;
	}
	

}
