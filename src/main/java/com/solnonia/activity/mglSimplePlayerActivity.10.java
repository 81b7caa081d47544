package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.View;
import android.widget.SeekBar;

import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSArrayAdapter;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSContItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSItemBundle;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMainWindow;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector.MultiMotionEvent;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector.MultiTouchGestureListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSOnFlingListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSOnPageListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSOnScrollListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSPictureView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSScrollView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSTextBox;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSBOperate;
import com.PRIRINO.cache.MSCommunityCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSRectUtil;
import com.solnonia.baseactivity.MSNormalBaseActivity;
import java.util.ArrayList;

@SuppressLint({"HandlerLeak", "NewApi"})
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements View.OnClickListener, MultiTouchGestureListener {
	// 当前显示模式
	public static int screenmode = 0;
	
	private float firstX = 0;
	private float firstY = 0;
	private float distance = -1;
	private float midx = -1;
	private float midy = -1;
	
	private MSMainWindow mainview = null;
	
	SeekBar seekBar_h = null;//横屏
	SeekBar seekBar_v = null;//竖屏

	Rect mainRect = null;
	MSScrollView mMSScrollView = null;
	MSPictureView mMSPictureView = null;

	MSArrayAdapter mMSArrayAdapter = null;
	
	private int curContIndex = 0;
	
	ArrayList<MSItemBundle> arrMSItemBundle = null;
	
	private MSTextBox headview = null;
	private MSTextBox footview = null;
	
	private int opus_type = 1;
	
	boolean isNaviMenuVisible = false;
	boolean isLightPopMenu=false;
	//是否在切页状态
	private boolean isCutPage=false;
	//是否自动循环翻页
	boolean isCircleTurnPage=false;
	
	//横屏模式
	private int screen_h_mode = 1;
	
	RectF lefttop = null;
	RectF leftbottom = null;
	RectF righttop = null;
	RectF rightbottom = null;
	RectF midarea = null;	
	//当前背景颜色
	private int currColor =Color.WHITE;
	//当前显示顶部id
	private int firstVisibleItemPos=0;
	
	private MSOnScrollListener msListener = null;
	private MSOnPageListener mMSOnPageListener = null;
	private MSOnFlingListener mMSOnFlingListener = null;
	private MSMultiTouchGestureDetector mMSMultiTouchGestureDetector = null;
	
	private void configChange() {
		getScreen();
		// Must be read before the views are recycled below, so the new view starts at the old
		// position and size.
		Rect rr=getLastRect();
		switch (screenmode) {
			case 0://横屏
				// Old views are cleared and recycled before a replacement is built, so only one
				// main view is live at a time.
				MSBOperate.clear();
				if(mMSPictureView != null) {
					mMSPictureView.recycle();
					mMSPictureView = null;
				}
				
				if(mMSScrollView != null) {
					mMSScrollView.recycle();
					mMSScrollView = null;
				}
				
				switch (screen_h_mode){
					case 0:
						MSLog.d("SimplePlayerActivity", "--SCREEN_H_SINGLEPAGE--");
						mMSPictureView = new MSPictureView(this);
						mMSPictureView.setDisplayRect(mainRect);
						mMSPictureView.setActualRect(rr);
                        mMSPictureView.setBackgroundColor(currColor);
	                    mMSPictureView.setFrontColor(getFrontColor());
	                    mMSPictureView.setBackgroundMode(0);
		                if(mainRect != null) {
							// The minimum page width is half the display, e.g. a 720-px-wide
							// mainRect gives 360.
							mMSPictureView.setMinRectWidth((int)(mainRect.width() / 2));
						}
						mMSPictureView.setmMSOnPageListener(mMSOnPageListener);
						mMSPictureView.setmMSOnFlingListener(mMSOnFlingListener);
						
						MSContItem mm = indexPos(curContIndex);
			    		if(mm != null) {
		    				MSLog.d("SimplePlayerActivity", "curContIndex = " + curContIndex);
		    				// Content is filled from the last top visible item up to the end of
		    				// the current content item. Nothing is added when indexPos returns
		    				// null.
		    				MSBOperate.addBats(arrMSItemBundle, mMSPictureView, firstVisibleItemPos, mm.getEnd(), false);
						}
			    			
			    		
			    		showInPortrait();
			    		mainview.setMainView(mMSPictureView);
						break;
					case 1:
						MSLog.d("SimplePlayerActivity", "--SCREEN_H_MULTIPAGE--");
						mMSScrollView = new MSScrollView(this);
						mMSScrollView.setDisplayRect(mainRect);
						mMSScrollView.setActualRect(rr);
						if(mainRect != null) {
							mMSScrollView.setMinRectWidth((int)(mainRect.width() / 2));
						}
						mMSScrollView.setOnScrollListener(msListener);
						
						
						// The header and footer texts depend on opus_type 2 and the item's online
						// flag, or otherwise on user type 1. A missing item gets the same texts as
						// an offline one.
						if(opus_type == 2) {
    			    		MSContItem item = indexPos(curContIndex);
    			    		MSLog.d("SimplePlayerActivity", "curContIndex = " + curContIndex);
    			    		if(item != null){
    			    			if(item.isOnline()) {
    			    				//在线
    			    				setHeadView("\u5f80\u540e\u770b\u5427\uff0c\u524d\u9762\u6ca1\u6709\u4e86:)", currColor, 0xFF363636);
            			    		setFootView("\u66f4\u591a\u7cbe\u5f69\u5185\u5bb9\u8bf7\u8d2d\u4e70\u540e\u9605\u8bfb\uff01", currColor, 0xFF363636);
            			    	}else{
            			    		setHeadView("\u5f80\u540e\u770b\u5427\uff0c\u524d\u9762\u6ca1\u6709\u4e86:)", currColor, 0xFF363636);
    			    	    		setFootView("\u60a8\u5df2\u7ecf\u770b\u5b8c\u4e86", currColor, 0xFF363636);
            			    	}
    			    		}else{
    			    			setHeadView("\u5f80\u540e\u770b\u5427\uff0c\u524d\u9762\u6ca1\u6709\u4e86:)", currColor, 0xFF363636);
	    	    		    	setFootView("\u60a8\u5df2\u7ecf\u770b\u5b8c\u4e86", currColor, 0xFF363636);
    			    		}
		            	}else{
		            		if(MSCommunityCache.getUser_type() == 1) {
		            			setHeadView("VIP\u4f1a\u5458 \u65e0\u5e7f\u544a\u52a0\u8f7d\u4e2d \u8bf7\u7a0d\u5019", currColor, 0xFF363636);
	    		            	setFootView("VIP\u4f1a\u5458 \u65e0\u5e7f\u544a\u52a0\u8f7d\u4e2d \u8bf7\u7a0d\u5019", currColor, 0xFF363636);
		            		}else{
		            			setHeadView("\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u5019", currColor, 0xFF363636);
	    		            	setFootView("\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u5019", currColor, 0xFF363636);
		            		}
		            	}	
						
			    		mMSScrollView.addHeaderView(headview);
			    		mMSScrollView.addFooterView(footview);
						
						// The scroll view reopens at the item that was on top before the switch.
						int pos = firstVisibleItemPos;
	                    mMSArrayAdapter.setFrontColor(getFrontColor());
			    		mMSScrollView.setAdapter(mMSArrayAdapter,pos);
			    		mainview.setMainView(mMSScrollView);
						break;
				}
				
				break;
			case 1://竖屏
				MSLog.d("SimplePlayerActivity", "--SCREEN_V--");
				MSBOperate.clear();
				if(mMSPictureView != null) {
					mMSPictureView.recycle();
					mMSPictureView = null;
				}
				
				if(mMSScrollView != null) {
					mMSScrollView.recycle();
					mMSScrollView = null;
				}
				
				mMSPictureView = new MSPictureView(this);
				mMSPictureView.setDisplayRect(mainRect);
				mMSPictureView.setActualRect(rr);
				
				if(mainRect != null) {
					mMSPictureView.setMinRectWidth((int)(mainRect.width() / 2));
				}
				
                mMSPictureView.setBackgroundColor(currColor);
                mMSPictureView.setFrontColor(getFrontColor());
                mMSPictureView.setBackgroundMode(0);
                mMSPictureView.setmMSOnPageListener(mMSOnPageListener);
                mMSPictureView.setmMSOnFlingListener(mMSOnFlingListener);
                
	    		MSContItem mm = indexPos(curContIndex);
	    		if(mm != null) {
    				MSLog.d("SimplePlayerActivity", "curContIndex = " + curContIndex);
    				MSBOperate.addBats(arrMSItemBundle, mMSPictureView, firstVisibleItemPos, mm.getEnd(), false);
				}
	    		showInPortrait();
	    		mainview.setMainView(mMSPictureView);
				break;
		}

	}
	
	// Returns an empty Rect when neither view exists. If both exist, the picture view's rect wins
	// because it is copied last.
	private Rect getLastRect() {
		Rect rr = new Rect();
		
		if(mMSScrollView != null) {
			MSRectUtil.copyRect(mMSScrollView.getActualRect(), rr);
		}
		
		if(mMSPictureView != null) {
			MSRectUtil.copyRect(mMSPictureView.getActualRect(), rr);
		}
		
		return rr;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	

	public void postInvalidate(){
		if(mainview!=null){
			mainview.postInvalidate();
		}
	}

	@Override
	public boolean onSingleTap(MultiMotionEvent e) {
		// Returning true during loading or a load error consumes the event so no view reacts.
		if(isLoading() || isLoadingError()) {
			return true;
		}
		// The middle area opens the menu, and the seek bar range is set to end - start of the
		// current item, e.g. start 3 and end 12 give a max of 9.
		if(midarea.contains(e.getX(), e.getY())){
			MSContItem item = indexPos(curContIndex);
    		if(item!=null){
    			seekBar_h.setMax(item.getEnd()-item.getStart());
    			seekBar_v.setMax(item.getEnd()-item.getStart());
    		}			
			onKeyMenuEvent();
		}else if(lefttop.contains(e.getX(), e.getY())||leftbottom.contains(e.getX(), e.getY())){
			// Side taps do nothing while the navigation menu is open or auto page turning runs.
			if(isNaviMenuVisible||isCircleTurnPage){
				return false;
			}
				
			switch (screenmode) {
				case 0://横屏
					switch (screen_h_mode){
						case 0:
							if(mMSPictureView != null) {
								// Left zones scroll back (false), and right zones scroll forward
								// (true).
								mMSPictureView.singleTapScroll(false);
							}
							break;
						case 1:
							if(mMSScrollView != null) {
								mMSScrollView.singleTapScroll(false);
							}
							break;
					}
					break;
					
				case 1://竖屏
						if(mMSPictureView != null) {
							mMSPictureView.singleTapScroll(false);
						}
					break;
			}
		}else if(righttop.contains(e.getX(), e.getY())||rightbottom.contains(e.getX(), e.getY())){
			if(isNaviMenuVisible||isCircleTurnPage){
				return false;
			}
			switch (screenmode) {
				case 0://横屏
					switch (screen_h_mode){
						case 0:
							if(mMSPictureView != null) {
								mMSPictureView.singleTapScroll(true);
							}
							break;
						case 1:
							if(mMSScrollView != null) {
								mMSScrollView.singleTapScroll(true);
							}
							break;
					}
					break;
				case 1://竖屏
						if(mMSPictureView != null) {
							mMSPictureView.singleTapScroll(true);
						}
					break;
			}
		}
		
		return false;
	}
	@Override
	public boolean onDoubleTap(MultiMotionEvent e) {
		if(isLoading() || isLoadingError()) {
			return true;
		}
		if(isNaviMenuVisible) {
			return true;
		}
		switch (screenmode) {
		case 0://横屏
			switch (screen_h_mode){
				case 0:
					mMSPictureView.goAutoScale(e.getX(), e.getY(), true);
					break;
				case 1:
					mMSScrollView.goAutoScale(e.getX(), e.getY(), true);
					break;
			}
			break;
		case 1://竖屏双击放大
			mMSPictureView.goAutoScale(e.getX(), e.getY(), true);
			break;
		}
		return false;
	}

	@Override
	public void onLongPress(MultiMotionEvent e) {
	}

	@Override
	public void onSingleScrollBegin(MultiMotionEvent e) {
		if(isLoading() || isLoadingError()) {
			return ;
		}
		if(isNaviMenuVisible) {
			return ;
		}
		
		switch (screenmode) {
		case 0://横屏
			switch (screen_h_mode){
				case 0:
					break;
				case 1:
					mMSScrollView.gestureScrollBegin();
					break;
			}
			break;
		case 1://竖屏
			break;
		}
		
		firstX = e.getX();
		firstY = e.getY();
			
	}
	@Override
	public void onSingleScrollEnd() {
		if(isLoading() || isLoadingError()) {
			return ;
		}
		if(isNaviMenuVisible) {
			return ;
		}
		
		switch (screenmode) {
		case 0://横屏
			switch (screen_h_mode){
				case 0:
					break;
				case 1:
					mMSScrollView.gestureScrollEnd();
					break;
			}
			break;
		case 1://竖屏
			break;
		}
	}
	@Override
	public boolean onSingleScroll(MultiMotionEvent e) {
		if(isLoading() || isLoadingError()) {
			return true;
		}
		if(isNaviMenuVisible) {
			return true;
		}
		
		switch (screenmode) {
		case 0://横屏
			switch (screen_h_mode){
				case 0:
					// Deltas are taken from the previous event, not the touch-down point, because
					// firstX/firstY are moved after every scroll.
					mMSPictureView.gestureScroll((int)(e.getX() - firstX), (int)(e.getY() - firstY));
					postInvalidate();
					break;
				case 1:
					mMSScrollView.gestureScroll((int)(e.getX() - firstX), (int)(e.getY() - firstY));
					postInvalidate();
					break;
			}
			break;
		case 1://竖屏
			singleScroll(e);
			break;
		}
			
		// Stores this event as the base for the next delta, so each call scrolls only by the
		// movement since the last one.
		firstX = e.getX();
		firstY = e.getY();
		return false;
		
	}
	
	boolean isSecond = false;
	
	// Portrait drag handling. A horizontal-dominant move turns a page only when the page is no
	// wider than the display. At the top or bottom edge, a vertical pull needs two consecutive
	// gestures: the first only arms isSecond, and the second turns the page. Any ordinary scroll
	// disarms it.
	private void singleScroll(MultiMotionEvent e){
		Rect r1 = mMSPictureView.getActualRect();
		Rect r2 = mMSPictureView.getDisplayRect();
		if(r1.width() <= r2.width() && isTouchTurn(firstX, firstY, e)){
			// A leftward swipe (x decreasing) goes to the next page, and a rightward one goes to
			// the previous page.
			if(e.getX() < firstX){
				turnNextPage();
			}else{
				turnPrePage();
			}
			// Ends the current gesture so the rest of this drag cannot turn another page or scroll
			// the new one.
			mMSMultiTouchGestureDetector.release();
			isSecond = false;
		}
		else if(r1.top >= r2.top){
			if(e.getY() > firstY){
				if(!isTouchTurn(firstX, firstY, e)){
					if(isSecond){
						turnPrePage();
						isSecond = false;
					}
					else{
						isSecond = true;
					}
					mMSMultiTouchGestureDetector.release();
				}else{
					isSecond = false;
					mMSPictureView.gestureScroll((int)(e.getX() - firstX), (int)(e.getY() - firstY));
					postInvalidate();
				}
			}
			else{
				isSecond = false;
				mMSPictureView.gestureScroll((int)(e.getX() - firstX), (int)(e.getY() - firstY));
				postInvalidate();
			}
		}
		else if(r1.bottom <= r2.bottom){
			if(e.getY() < firstY){
				if(!isTouchTurn(firstX, firstY, e)){
					if(isSecond){
						turnNextPage();
						isSecond = false;
					}
					else{
						isSecond = true;
					}
					mMSMultiTouchGestureDetector.release();
				}else{
					isSecond = false;
					mMSPictureView.gestureScroll((int)(e.getX() - firstX), (int)(e.getY() - firstY));
					postInvalidate();
				}
			}
			else{
				isSecond = false;
				mMSPictureView.gestureScroll((int)(e.getX() - firstX), (int)(e.getY() - firstY));
				postInvalidate();
			}
		}
		else{
			isSecond = false;
			mMSPictureView.gestureScroll((int)(e.getX() - firstX), (int)(e.getY() - firstY));
			postInvalidate();
		}
	}

	@Override
	public boolean onMultiScroll(MultiMotionEvent e1, MultiMotionEvent e2) {
		if(isLoading() || isLoadingError()) {
			return true;
		}
		if(isNaviMenuVisible) {
			return true;
		}
		float s = 0.0f;
		switch (screenmode) {
		case 0://横屏
			switch (screen_h_mode){
				case 0:
					if(mMSPictureView != null) {
						s = mMSPictureView.getCurScale();
					}
					break;
				case 1:
					if(mMSScrollView != null) {
						s = mMSScrollView.getCurScale();
					}
					break;
			}
			break;
		case 1://竖屏
			if(mMSPictureView != null) {
				s = mMSPictureView.getCurScale();
			}
			break;
		}
			
		

		// If no view exists for the mode, s stays 0 and the pinch is swallowed here. Scales under
		// 0.7 are never changed further.
		if(s < 0.7f) {
			return true;
		}
		// The ratio is relative to the previous call, because distance is updated below. For
		// example, a spacing of 200 then 220 scales by 1.1, and the next event is compared against
		// 220.
		float dis = spacing(e1, e2);
		// Above 7.5, only spreading is blocked (ratio > 1). Pinching in is still allowed, so the
		// user can zoom back out.
		if((dis / distance > 1) && (s > 7.5f)) {
			return true;
		}
		
		switch (screenmode) {
		case 0://横屏
			switch (screen_h_mode){
				case 0:
					if(mMSPictureView != null) {
						mMSPictureView.gestureScale(dis / distance, midx, midy);
					}
					postInvalidate();
					break;
				case 1:
					if(mMSScrollView != null) {
						mMSScrollView.gestureScale(dis / distance, midx, midy);
					}
					postInvalidate();
					break;
			}
			break;
		case 1://竖屏
			if(mMSPictureView != null) {
				mMSPictureView.gestureScale(dis / distance, midx, midy);
			}
			postInvalidate();
			break;
		}
		// Must run after scaling, or the next ratio would be measured from the gesture start and
		// compound.
		distance = dis;
		
		return true;
	}
	
	@Override
	public boolean onFling(MultiMotionEvent e, float velocityX, float velocityY) {
		if(isLoading() || isLoadingError()) {
			return true;
		}
		if(isNaviMenuVisible) {
			return true;
		}
		switch (screenmode) {
		case 0://横屏
			switch (screen_h_mode){
				case 0:
					mMSPictureView.goFling((int)e.getX(), (int)e.getY(), (int)velocityX, (int)velocityY);
					break;
				case 1:
					mMSScrollView.goFling((int)e.getX(), (int)e.getY(), (int)velocityX, (int)velocityY);
					break;

			}
			break;
		case 1://竖屏
			mMSPictureView.goFling((int)e.getX(), (int)e.getY(), (int)velocityX, (int)velocityY);
			break;

		}			
		
		
		return false;
	}
	
	@Override
	public void onMultiScrollBegin(MultiMotionEvent e1, MultiMotionEvent e2) {
		if(isLoading() || isLoadingError()) {
			return ;
		}
		if(isNaviMenuVisible) {
			return ;
		}
		
		// Spacing and centre are taken once per pinch. The zoom centre stays at the first midpoint
		// for the whole gesture. distance starts at -1 until this runs.
		distance = spacing(e1, e2);
		midPoint(e1, e2);

	}
	
	@Override
	public void onMultiScrollEnd() {
		if(isLoading() || isLoadingError()) {
			return ;
		}
		if(isNaviMenuVisible) {
			return ;
		}
		switch (screenmode) {
		case 0://横屏
			switch (screen_h_mode){
				case 0:
					// Snaps back when the pinch left the page smaller than its natural size. The
					// midpoint is the one from the pinch start.
					if(mMSPictureView.getCurScale() < 1.0f) {
						mMSPictureView.goAutoScale(midx, midy, false);
					}
					break;
				case 1:
					if(mMSScrollView.getCurScale() < 1.0f) {
						mMSScrollView.goAutoScale(midx, midy, false);
					}
					break;

			}
			break;
		case 1://竖屏
			if(mMSPictureView.getCurScale() < 1.0f) {
				mMSPictureView.goAutoScale(midx, midy, false);
			}
			break;

		}		
	}
	
	@Override
	public void OnGestureEnd() {
		if(isLoading() || isLoadingError()) {
			return ;
		}
		if(isNaviMenuVisible) {
			return ;
		}
		
		// -1 marks that no drag is in progress. onSingleScrollBegin sets real values again.
		firstX = -1.0f;
		firstY = -1.0f;
		
	}
	
	@Override
	public boolean onDown(MultiMotionEvent e) {
		if(isLoading() || isLoadingError()) {
			return true;
		}
		if(isNaviMenuVisible) {
			return true;
		}
		
		//亮度菜单
		if(isLightPopMenu){
			onPopMenuLightEvent();
			mMSMultiTouchGestureDetector.release();
		}else if(isCutPage){
			onChangeCutTypeEvent();
			mMSMultiTouchGestureDetector.release();
		}else{
			switch (screenmode) {
			case 0://横屏
				switch (screen_h_mode){
					case 0:
						// Any new touch halts an ongoing fling first.
						mMSPictureView.stopFling();
						break;
					case 1:
						mMSScrollView.stopFling();
						break;
				}
				break;
			case 1://竖屏
				mMSPictureView.stopFling();
				break;
			}
		}
		return false;
	}

	private void midPoint(MultiMotionEvent event1, MultiMotionEvent event2) {
		midx = (event1.getX() + event2.getX()) / 2.0f;
		midy = (event1.getY() + event2.getY()) / 2.0f;
	}

	private float spacing(MultiMotionEvent event1, MultiMotionEvent event2) {
		float x = event1.getX() - event2.getX();
		float y = event1.getY() - event2.getY();
		// Plain Euclidean distance, e.g. offsets 3 and 4 give 5.
		return FloatMath.sqrt(x * x + y * y);
	}
	
	// True only when horizontal movement is strictly larger than vertical. A tie or a null event
	// counts as not horizontal.
	private boolean isTouchTurn(float x1, float y1, MultiMotionEvent event2) {
		if(event2 != null) {
			float dx = (event2.getX() - x1);
			float dy = (event2.getY() - y1);
			
			if(Math.abs(dx) > Math.abs(dy)) { 
				return true;
			}
		}
		return false;
	}
	
	
	
}
