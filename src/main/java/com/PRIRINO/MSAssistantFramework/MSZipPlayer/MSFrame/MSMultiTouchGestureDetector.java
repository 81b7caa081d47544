/*
 * Turns raw MotionEvents fed to onTouchEvent into tap, double-tap, long-press, scroll, fling and
 * two-finger scroll callbacks, using a small state machine held in gesturestatus. Decisions that
 * depend on time passing are posted to GestureHandler as delayed messages carrying a parceled
 * MultiMotionEvent. A long press is posted for the down time plus the long-press timeout. A single
 * tap is posted for the up time plus the double-tap timeout, so a second down in between can turn
 * it into a double tap. release() ends each gesture: it resets the state, cancels both pending
 * messages, tells the listener and recycles the VelocityTracker that onTouchEvent obtains lazily.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Recognizes single taps, double taps, long presses, single-finger scrolls
 * and flings, and two-finger scrolls, and reports them to a listener.
 * 
 * @see MSMultiTouchGestureDetector.MultiTouchGestureListener
 * 
 */
@SuppressLint("HandlerLeak") public class MSMultiTouchGestureDetector 
{
	
    public static final String LOGTAG = "MSMultiTouchGestureDetector";
    private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    /**
     * Delivers the delayed tap and long-press messages. It runs on the looper of the given handler
     * or, without one, on the looper of the thread that built the detector.
     */
    private final GestureHandler mHandler;
    private final MultiTouchGestureListener mListener;
    private int mTouchSlopSquare;
    private int mDoubleTapSlopSquare;
    private int mMinimumFlingVelocity;
    private int mMaximumFlingVelocity;
    /**
     * Holds one of the gesture state constants. GESTURESINGLEUP is never stored here and serves
     * only as the message code for a delayed single tap, next to LONG_PRESS for the long press.
     */
    private int gesturestatus=0;
    /**
     * Position and time of the down that started the current gesture, reused across gestures. The
     * slop and double-tap checks measure against it.
     */
    private MultiMotionEvent action_down=null;
    private boolean mIsLongpressEnabled;
    private VelocityTracker mVelocityTracker;
    private static final int GESTURENONE=0;
    private static final int GESTURESINGLEDOWN=1;
    private static final int GESTURESINGLEUP=2;
    private static final int GESTUREDOUBLE=3;
    private static final int GESTUREDRAGGSINGLE=4;
    private static final int GESTUREDRAGDOUBLE=5;
    private static final int LONG_PRESS = 6;
    private static final int TAP_SLAP = 14;
    private static final int DOUBLE_TAP_SLAP = 64;

	/**
	 * Callbacks for the gestures recognized by MSMultiTouchGestureDetector.
	 */
    public interface MultiTouchGestureListener 
    {
        boolean onSingleTap(MultiMotionEvent e);
        boolean onDoubleTap(MultiMotionEvent e);  
        void OnGestureEnd();
        boolean onDown(MultiMotionEvent e);
        void onLongPress(MultiMotionEvent e);
        void onSingleScrollBegin(MultiMotionEvent e);
        boolean onSingleScroll(MultiMotionEvent e);
        void onSingleScrollEnd();
        boolean onFling(MultiMotionEvent e,float velocityX, float velocityY);
        void onMultiScrollBegin(MultiMotionEvent e1,MultiMotionEvent e2);
        boolean onMultiScroll(MultiMotionEvent e1,MultiMotionEvent e2);
        void onMultiScrollEnd();
    }
    
    @SuppressLint("ParcelCreator")
	public static class MultiMotionEvent implements Parcelable
    {
    	float x=0;
    	float y=0;
    	long eventtime=0;
    	
    	/**
    	 * Reads the fields in the order writeToParcel writes them (x, y, then time), so changing
    	 * one side alone breaks the round trip.
    	 */
    	public static final Parcelable.Creator<MultiMotionEvent> CREATOR = new Parcelable.Creator<MultiMotionEvent>() 
        {  
            public MultiMotionEvent createFromParcel(Parcel source) 
            {  
            	MultiMotionEvent event = new MultiMotionEvent();  
            	event.setX(source.readFloat());  
            	event.setY(source.readFloat()); 
            	event.setEventtime(source.readLong()); 
                return event;  
            }  
  
            public MultiMotionEvent[] newArray(int size) 
            {  
                return new MultiMotionEvent[size];  
            }  
        }; 
        
    	public MultiMotionEvent()
    	{
    		
    	}
    	
    	public MultiMotionEvent(float x,float y,long eventtime)
    	{
    		this.x=x;
    		this.y=y;
    		this.eventtime=eventtime;
    	}
    	
    	/**
    	 * Copies only the primary pointer's coordinates and returns null for a null event.
    	 */
    	public static MultiMotionEvent obtain(MotionEvent e)
    	{
    		if(e==null)
    			return null;
    		return new MultiMotionEvent(e.getX(),e.getY(),e.getEventTime());
    	}
    	
    	public void set(float x,float y,long eventtime)
    	{
    		this.x=x;
    		this.y=y;
    		this.eventtime=eventtime;
    	}

		public float getX() 
		{
			return x;
		}

		public void setX(float x) 
		{
			this.x = x;
		}

		public float getY() 
		{
			return y;
		}

		public void setY(float y) 
		{
			this.y = y;
		}

		public long getEventtime() 
		{
			return eventtime;
		}

		public void setEventtime(long eventtime) 
		{
			this.eventtime = eventtime;
		}
		
		@Override
		public int describeContents() 
		{
			return 0;
		}
		
		@Override
	    public void writeToParcel(Parcel dest, int flags) 
	    {  
			dest.writeFloat(x);  
			dest.writeFloat(y);  
			dest.writeLong(eventtime);		
	    }  
    }

	private class GestureHandler extends Handler 
	{
		/**
		 * The plain Handler constructor binds to the looper of the constructing thread.
		 */
		GestureHandler() 
		{
			super();
		}

		GestureHandler(Handler handler) 
		{
			super(handler.getLooper());
		}

		@Override
		public void handleMessage(Message msg)
		{
			// The Bundle carries the event under the key that sendMessageAtTime uses.
			Bundle b=msg.getData();
			switch (msg.what) 
			{
			case GESTURESINGLEUP:
				// release() runs first, so the gesture is over and the state is none by the time
				// the listener sees the tap.
				release();
				if (mListener != null&&b!=null) 
				{
					mListener.onSingleTap((MultiMotionEvent)b.getParcelable("MultiMotionEvent"));
				}
				break;
			case LONG_PRESS:
				release();
				if (mListener != null&&b!=null) 
				{
	                		mListener.onLongPress((MultiMotionEvent)b.getParcelable("MultiMotionEvent"));
				}				
				break;
			default:
				// Only the two codes posted through sendMessageAtTime are expected here.
				throw new RuntimeException("Unknown message " + msg);
			}
		}
	}
	
    public MSMultiTouchGestureDetector(Context context, MultiTouchGestureListener listener, Handler handler) 
    {
        if (handler != null) 	
        {
            mHandler = new GestureHandler(handler);
        } 
        else 
        {
            mHandler = new GestureHandler();
        }
        mListener = listener;
        init(context);
    }

    public MSMultiTouchGestureDetector(Context context, MultiTouchGestureListener listener) 
    {
        this(context, listener, null);
    }

    private void init(Context context) 
    {
        if (mListener == null) 
        {
            // Rejecting a null listener here means the detector always has one to call.
            throw new NullPointerException("OnGestureListener must not be null");
        }
        action_down = new MultiMotionEvent();
        mIsLongpressEnabled = true;

        // Without a context, fall back to the unscaled defaults
        if (context == null) 
        {
            //noinspection deprecation
            mMinimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            mMaximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        }
        else
        {
            // The scaled values take screen density into account.
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }
        mDoubleTapSlopSquare=4096;
        // 196 is 14 squared and 4096 is 64 squared. A move must pass 14 pixels to become a scroll,
        // and two downs must lie within 64 pixels to form a double tap.
        mTouchSlopSquare=196;
    }

    /**
     * Set whether longpress is enabled, if this is enabled when a user
     * presses and holds down you get a longpress event and nothing further.
     * If it's disabled the user can press and hold down and then later
     * moved their finger and you will get scroll events. By default
     * longpress is enabled.
     *
     * @param isLongpressEnabled whether longpress should be enabled.
     */
    public void setIsLongpressEnabled(boolean isLongpressEnabled) 
    {
        mIsLongpressEnabled = isLongpressEnabled;
    }

    /**
     * @return true if longpress is enabled, else false.
     */
    public boolean isLongpressEnabled() 
    {
        return mIsLongpressEnabled;
    }

    /**
     * Checks whether two downs are close enough in time and space to form a double tap.
     *
     * @param firstDown The earlier down event.
     * @param secondDown The later down event.
     * @return true if the two downs make a double tap, false otherwise.
     */
    private boolean isConsideredDoubleTap(MultiMotionEvent firstDown, MultiMotionEvent secondDown) 
    {
    	boolean result=false;
        if ((secondDown.getEventtime()-firstDown.getEventtime())<=DOUBLE_TAP_TIMEOUT)
        {
        	// Coordinates are truncated to whole pixels first. Downs 40 pixels apart on each axis
        	// give 1600 + 1600 = 3200, under 4096, and count. At 50 on each axis the sum is 5000,
        	// and they do not. The time limit is inclusive, while the distance limit is strict.
        	int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
	   	    int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
	   	    if((deltaX * deltaX + deltaY * deltaY) < mDoubleTapSlopSquare)
	   	    	result=true;
        }
        return result;
    }
    
    @SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent ev) 
    {
        // A tracker is obtained on the first event after each release or reset, since both drop
        // it.
        if (mVelocityTracker == null) 
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        boolean handled = false;
        
        final int action = ev.getAction();
        // For pointer down and up events the action carries the index of the changing pointer. For
        // other actions it is 0, so idx is then the id of the first pointer.
        final int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    	final int idx = ev.getPointerId(index);

        switch (action & MotionEvent.ACTION_MASK) 
        {
        case MotionEvent.ACTION_DOWN:
			if (gesturestatus == GESTURENONE)
        	{
        		gesturestatus = GESTURESINGLEDOWN;
        		action_down.set(ev.getX(),ev.getY(),ev.getEventTime());
        		if(mIsLongpressEnabled)
        		{
        			// Posted on the same uptime clock as event times, so it fires
        			// LONGPRESS_TIMEOUT after the down unless it is removed first.
        			sendMessageAtTime(LONG_PRESS, MultiMotionEvent.obtain(ev), ev.getEventTime()+ LONGPRESS_TIMEOUT);
        		}
        	}
            else
            {
            	// The state is still GESTURESINGLEDOWN while a single tap is pending. A double tap
            	// cancels that tap and skips onDown. Any other down reports the pending tap at once
            	// and then starts a new gesture.
            	if(gesturestatus==GESTURESINGLEDOWN)
   				{
   					MultiMotionEvent mev=MultiMotionEvent.obtain(ev);
   					if(isConsideredDoubleTap(action_down , mev) && mListener!=null)
   					{
   						release();
   						// The break skips onDown for the second tap. Since release() cleared the
   						// state, that finger's later move and up events match no branch.
   						handled|=mListener.onDoubleTap(mev);
   						break;
   					}
   				}
            	// Whether a tap was still waiting must be read before release() removes the
            	// message.
            	boolean hadTap=mHandler.hasMessages(GESTURESINGLEUP);
            	release();
            	if(hadTap)
            		mListener.onSingleTap(new MultiMotionEvent(action_down.getX(),action_down.getY(),action_down.getEventtime()));
            	// After release the state is none, so this second pass takes the first branch and
            	// starts a new gesture. The recursion goes only one level deep.
            	return onTouchEvent(ev);
            }
			
			// Reached only for a down that began a new gesture.
			handled|=mListener.onDown(new MultiMotionEvent(ev.getX(),ev.getY(),ev.getEventTime()));
			break;
        case MotionEvent.ACTION_MOVE:
        	if (gesturestatus==GESTURESINGLEDOWN)
			{
        		// The first move past the slop only reports onSingleScrollBegin. onSingleScroll
        		// starts with the following move, which is also when the pending long press and
        		// tap are removed.
        		if(isSingleScroll(ev))
        		{
	            	mListener.onSingleScrollBegin(MultiMotionEvent.obtain(ev));
	            	gesturestatus=GESTUREDRAGGSINGLE;
	            	break;
        		}
			}
			else if (gesturestatus == GESTUREDOUBLE)
			{
				// The first move after a second finger lands turns the pinch state into a drag and
				// falls through to report it.
				gesturestatus=GESTUREDRAGDOUBLE;
				if(mHandler.hasMessages(LONG_PRESS))
					mHandler.removeMessages(LONG_PRESS);
			}
			
			if (gesturestatus==GESTUREDRAGGSINGLE)
			{
				if(mHandler.hasMessages(LONG_PRESS))
					mHandler.removeMessages(LONG_PRESS);
				if(mHandler.hasMessages(GESTURESINGLEUP))
					mHandler.removeMessages(GESTURESINGLEUP);

				handled |=mListener.onSingleScroll(MultiMotionEvent.obtain(ev));
			}
			else if(gesturestatus==GESTUREDRAGDOUBLE)
			{
				MultiMotionEvent m3=new MultiMotionEvent();
				// Pointers are read by index 0 and 1, so fingers beyond the second are not
				// reported.
				m3.set(ev.getX(0), ev.getY(0), ev.getEventTime());
				MultiMotionEvent m4=new MultiMotionEvent();
				m4.set(ev.getX(1), ev.getY(1), ev.getEventTime());
				handled |=mListener.onMultiScroll(m3,m4);
			}
			break;
        case MotionEvent.ACTION_POINTER_DOWN:
        	// Entered from any state. onSingleScrollEnd is called whether or not a single scroll
        	// had begun, and then the two-finger scroll begins.
        	gesturestatus=GESTUREDOUBLE;
        	MultiMotionEvent m1=new MultiMotionEvent();
        	m1.set(ev.getX(0), ev.getY(0), ev.getEventTime());
        	MultiMotionEvent m2=new MultiMotionEvent();
        	m2.set(ev.getX(1), ev.getY(1), ev.getEventTime());
        	mListener.onSingleScrollEnd();
        	mListener.onMultiScrollBegin(m1,m2);
            break;
        case MotionEvent.ACTION_POINTER_UP:
        	mListener.onMultiScrollEnd();
        	// Lifting either finger ends the two-finger gesture. The finger still down then
        	// matches no branch until a fresh down, because the state is none.
        	release();
            break;
        case MotionEvent.ACTION_UP:
        	if (gesturestatus == GESTUREDRAGGSINGLE) 
			{
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Units of 1000 give pixels per second, clamped to the maximum fling speed. A
                // fling needs either axis above the minimum, and it is reported in place of
                // onSingleScrollEnd.
                velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                final float velocityY = velocityTracker.getYVelocity(idx);
                final float velocityX = velocityTracker.getXVelocity(idx);
                if ((Math.abs(velocityY) > mMinimumFlingVelocity ) || (Math.abs(velocityX) > mMinimumFlingVelocity))             
                	handled|=mListener.onFling(MultiMotionEvent.obtain(ev), velocityX, velocityY);
                else
                	mListener.onSingleScrollEnd();
                release();
			}
        	else if (gesturestatus==GESTURESINGLEDOWN) 
			{
				// A still tap leaves the state at GESTURESINGLEDOWN so that the next down can be
				// checked for a double tap.
				if(!isSingleScroll(ev))
				{
					if(mHandler.hasMessages(LONG_PRESS))
						mHandler.removeMessages(LONG_PRESS);
					// Report the tap only if no second down arrives within the double tap timeout
	                sendMessageAtTime(GESTURESINGLEUP,	MultiMotionEvent.obtain(ev),ev.getEventTime()+ DOUBLE_TAP_TIMEOUT);
				}
				else 
				{
					release();
				}	
			}
        	
        	break;
        case MotionEvent.ACTION_CANCEL:
        	release();
        	break;
        default:
        	break;
        }
        return handled;
    }
    
    // True once the pointer has moved beyond the touch slop from the initial down
    private boolean isSingleScroll(MotionEvent ev)
    {
    	boolean result=false;
		float dX = ev.getX() - action_down.getX();
		float dY = ev.getY() - action_down.getY();
		if (dX * dX + dY * dY > mTouchSlopSquare)
		{
			result=true;
		}		
    	return result;
    }
    
	/**
	 * True when either event is missing or when more than the tap timeout separates the stored
	 * event and the new one.
	 */
	boolean isSingleTagTimeout(MultiMotionEvent ols, MotionEvent nes) 
	{
		boolean result = false;
		if (ols == null || nes == null) 
		{
			result = true;
		} 
		else if ((nes.getEventTime() - ols.getEventtime()) > TAP_TIMEOUT) 
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * Same test as isSingleTagTimeout, against the long-press timeout.
	 */
	boolean isLongPressTimeout(MultiMotionEvent ols, MotionEvent nes) 
	{
		boolean result = false;
		if (ols == null || nes == null) 
		{
			result = true;
		} 
		else if ((nes.getEventTime() - ols.getEventtime()) > LONGPRESS_TIMEOUT) 
		{
			result = true;
		}
		return result;
	}
	
	private void sendMessageAtTime(int flag, MultiMotionEvent m,	long delaytime)
    {
    	Message msg=new Message();
    	msg.what=flag;
    	Bundle b=new Bundle();
    	b.putParcelable("MultiMotionEvent", m);
    	msg.setData(b);
    	// The target is an absolute time on the uptime clock that MotionEvent times use, so
    	// callers pass an event time plus a delay.
    	mHandler.sendMessageAtTime(msg, delaytime);
    }
	
	/**
	 * Drops the gesture in progress: the state goes back to none, the pending tap and long press
	 * are cancelled and the tracker is recycled. Unlike release(), the listener is not notified.
	 */
	public void reset()
	{
		gesturestatus=GESTURENONE;
		mHandler.removeMessages(LONG_PRESS);
		mHandler.removeMessages(GESTURESINGLEUP);
		if (mVelocityTracker != null)
		{
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Called on every path that closes a gesture, and by GestureHandler before a tap or long press
	 * is delivered. It expects a tracker to be present, which holds once onTouchEvent has run
	 * since the previous release or reset.
	 */
	public void release()
	{
		gesturestatus=GESTURENONE;
		mHandler.removeMessages(LONG_PRESS);
		mHandler.removeMessages(GESTURESINGLEUP);
		if (mListener != null)
		{
			mListener.OnGestureEnd();
		}
		mVelocityTracker.recycle();    
		mVelocityTracker = null;
	}
}
