package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSContItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSItemBundle;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMainWindow;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSPictureView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSScrollView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSResCacheManager;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSNormalBaseActivity;
import java.util.ArrayList;

@SuppressLint({"HandlerLeak", "NewApi"})
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements View.OnClickListener, MSMultiTouchGestureDetector.MultiTouchGestureListener {
	public static MSResCacheManager mMSResCacheManager = null;
	public static mglSimplePlayerActivity activity = null;

	/**屏幕显示模式*/
	public static int screenmode = 0;

	static boolean dragstart = false;
	
	private String cover_url;
	
	private RelativeLayout fanye;
	
	SeekBar lightseekBar;
	
	private LinearLayout mShowCurrSeekPage;
	
	private int o_id;
	private int orderid;
	private int ordertype;
	
	private MSMainWindow mainview = null;
	SeekBar seekBar_h = null;
	SeekBar seekBar_v = null;
	MSScrollView mMSScrollView = null;
	MSPictureView mMSPictureView = null;
	
	ArrayList<MSContItem> contset = null;
	
	private int curContIndex = 0;

	ArrayList<MSItemBundle> arrMSItemBundle = null;
	
	private int opus_type = 1;
	private String o_name = null;
	
	protected int screenScrollMode = 1;//滚动模式
	private int curRingVolume = 5;
	boolean isNaviMenuVisible = false;
	
	boolean isLightPopMenu = false;
	private boolean isCutPage = false;
	
	/**是否要显示页码*/
	boolean isPageHintShow = true;
	
	boolean isCircleTurnPage = false;
	/**是否保存阅读记录*/
	private boolean isSavePage = true;
	
	private int screen_h_mode = 1;
	private DBManager mMSDBManager = null;

	private int firstVisibleItemPos = 0;
	
	private int cutType = 1;
	
	/**
	 * 设置翻页模式
	 */
	public void setTurnPageMode(boolean turnpageflag)
	{
		// Both branches hide the four circle/touch buttons. Only the visibility of fanye depends
		// on the flag.
		isCircleTurnPage = turnpageflag;
		if(turnpageflag == false)
		{
			fanye.setVisibility(View.GONE);
			((Button)findViewById(R.id.bottom_circle_h)).setVisibility(View.GONE);
			((Button)findViewById(R.id.bottom_touch_h)).setVisibility(View.GONE);
			
			((Button)findViewById(R.id.bottom_circle_v)).setVisibility(View.GONE);
			((Button)findViewById(R.id.bottom_touch_v)).setVisibility(View.GONE);
		}
		else
		{
			fanye.setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.bottom_circle_h)).setVisibility(View.GONE);
			((Button)findViewById(R.id.bottom_touch_h)).setVisibility(View.GONE);
			
			((Button)findViewById(R.id.bottom_circle_v)).setVisibility(View.GONE);
			((Button)findViewById(R.id.bottom_touch_v)).setVisibility(View.GONE);
		}
	}
	
	public boolean isCachedNextCont()
	{
		boolean vis = false;
		
		// Returns true only when the next chapter's item range already fits inside
		// arrMSItemBundle. Otherwise its entry is removed. An index outside contset removes
		// nothing.
		if(contset != null && (curContIndex + 1) >= 0 && (curContIndex + 1) < contset.size())
		{
			MSContItem startItem = indexPos(curContIndex + 1);
			if(startItem != null)
			{
				int start = startItem.getStart();
				int end = startItem.getEnd();
				
				if(start >= 0 && end >= 0 )
				{
					if(start >= 0 && end < arrMSItemBundle.size())
					{
						return true;
					}
				}
				
			}
			removePos(curContIndex + 1);
		}
		
		return vis;
	}
	public boolean isCachedPreCont()
	{
		boolean vis = false;

		// Mirror of isCachedNextCont for the previous chapter. Index 0 has no previous chapter and
		// returns false.
		if(contset != null && (curContIndex - 1) >= 0 && (curContIndex - 1) < contset.size())
		{
			MSContItem startItem = indexPos(curContIndex - 1);
			if(startItem != null)
			{
				int start = startItem.getStart();
				int end = startItem.getEnd();
				
				if(start >= 0 && end >= 0 )
				{
					if(start >= 0 && end < arrMSItemBundle.size())
					{
						return true;
					}
				}	
			}
			removePos(curContIndex - 1);
		}
		
		return vis;
	}
	
	private void ExitPlayer()
	{
		confirmExitPlayer();
	}
	
	/**
	* @Title: confirmExitPlayer
	* @Description: 退出播放器并保存设置与阅读记录
	*/
	private void confirmExitPlayer()
	{
		try
		{
			//保存屏幕显示模式和页码显示设置
			MSNormalUtil.WriteSharedPreferences(activity, "zipplayer", "zipplayer_hv", screenmode);
			MSNormalUtil.WriteSharedPreferences(activity, "zipplayer", "zipplayer_hspage", isPageHintShow);
			
			if(isSavePage)
			{
				saveCurPageNo();
			}
			
			release();
			
			// Emptying the temporary chapter folder runs on its own thread, so finish() does not
			// wait for the file deletion.
			new Thread(new Runnable(){

				@Override
				public void run() {
					MSFileManager.cleanDirectory(MSFileManager.getConttempFolderPath());
				}
				
			}).start();
			
			
			MSLog.d("SimplePlayerActivity", "退出播放器");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// finish() sits outside the try, so the activity closes even if saving settings or history
		// throws.
		finish();
		
	}
	
	public void release()
	{
		if(mainview!=null){
			mainview.destroy();
		}
		
		if(mMSPictureView != null)
		{
			mMSPictureView.setVisible(false);
			mMSPictureView.recycle();
		}
		if(mMSScrollView != null)
		{
			mMSScrollView.setVisible(false);
			mMSScrollView.recycle();
		}
		
		if(mMSResCacheManager!=null)
		{
			mMSResCacheManager.release();
			// The manager is static and shared. Nulling it makes a second release() skip it.
			mMSResCacheManager = null;
		}

	}
	public void saveCurPageNo()
	{
		MSLog.d("SimplePlayerActivity", "保存阅读历史！");
		MSLog.d("SimplePlayerActivity", "curContIndex = "+curContIndex);
		
		MSContItem item = indexPos(curContIndex);
		if(item!=null)
		{
			// The stored time is the device clock shifted by CommonCache.getDeltaTime(). The same
			// value is later written as the sync time.
			long current_time = System.currentTimeMillis() + CommonCache.getDeltaTime();
			String contenttime = MSNormalUtil.getStringTime(String.valueOf(current_time));
			int totalNum = item.getEnd() - item.getStart() + 1;
			// nowIndex is relative to the chapter start and is stored 1-based. For example, with
			// start 100, end 139 and first visible item 120, totalNum is 40 and page 21 is saved.
			int nowIndex = firstVisibleItemPos - item.getStart();
			if(nowIndex < 0)
			{
				nowIndex = 0;
			}
			if(nowIndex > item.getEnd())
			{
				nowIndex = item.getEnd();
			}
			
			//更新书架
			
			if(mMSDBManager.isExistInShelf(o_id))
			{
				mMSDBManager.updateComicOpus(o_id, item.getC_id(), item.getC_name(), contenttime);
			}
			
			//插入到历史
			if(mMSDBManager.isExistHistory(MSNetCache.getUser_id(), o_id))
			{
				MSLog.e("SimplePlayerActivity", "最后阅读页1："+(nowIndex + 1));
				MSLog.d("SimplePlayerActivity", "保存阅读历史！---1---");
				MSLog.d("SimplePlayerActivity", "cutType = "+cutType);
				mMSDBManager.updateHistory(MSNetCache.getUser_id(),o_id,item.getC_id(), item.getC_name(),contenttime,totalNum,(nowIndex + 1),orderid,ordertype, MSConfigInfo.getPlatform(),cutType);
			}
			else
			{
				MSLog.d("SimplePlayerActivity", "保存阅读历史！---2---");
				MSLog.d("SimplePlayerActivity", "cutType = "+cutType);
				
				MSLog.e("SimplePlayerActivity", "最后阅读页2："+(nowIndex + 1));
				// History is capped at 50 entries per user. When the cap is reached, the eldest
				// entry is deleted before the new one is inserted.
				if(mMSDBManager.getAllHistoryNum(MSNetCache.getUser_id()) >= 50)
				{
					MSLog.d("SimplePlayerActivity", "保存阅读历史！---3---");
					int opusid = mMSDBManager.getEldestHistory(MSNetCache.getUser_id());
					mMSDBManager.deleteOneHistory(MSNetCache.getUser_id(),opusid);
				}
				
				
				MSLog.d("SimplePlayerActivity", "保存阅读历史！---4---");
				
				mMSDBManager.insertHistory(MSNetCache.getUser_id(),o_id, item.getC_id(),o_name, cover_url, item.getC_name(), contenttime,""+totalNum,""+(nowIndex+1),2,item.getPictype(),screenScrollMode,opus_type,orderid,ordertype, MSConfigInfo.getPlatform(),cutType);
			}			
			
			//更新状态
			if(mMSDBManager.isExistComicCont(item.getC_id()))
			{
				MSLog.d("SimplePlayerActivity", "更新状态！---5---");
				mMSDBManager.updateComicContReadStatus(item.getC_id(),(nowIndex+1));
			}
			//同步最后阅读时间
			if(mMSDBManager.isExistSyncTime(MSNetCache.getUser_id()))
			{
				mMSDBManager.updateSyncHistoryTime(current_time,MSNetCache.getUser_id());
			}
			else
			{
				// The sync-time table is cleared before inserting, so it is left holding a single
				// row for the current user.
				mMSDBManager.clearSyncTime();
				mMSDBManager.insertSyncHistoryTime(current_time,MSNetCache.getUser_id());
			}	
			new ComicRsyncThread(this).start();
			//同步每本连载的最后阅读
			MSOperateManager.synContReadInfo(o_id, item.getC_id());
			//同步漫画的最后阅读
			MSOperateManager.synShelfReadinfo(o_id, item.getC_id(),item.getC_name(), contenttime);
			//同步阅读进度
			MSOperateManager.synOpusDetailDownloaded(o_id, item.getC_id(), nowIndex+1);
		}
	}
	
	/**
	 * 播放器上下键监听
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
				// The menu key does nothing while content is loading or has failed to load, but it
				// is still consumed.
				if(!isLoading() && !isLoadingError())
				{
					if(isLightPopMenu)
					{
						onPopMenuLightEvent();
					}
					
					if(isCutPage)
					{
						onChangeCutTypeEvent();
					}	
					MSContItem item = indexPos(curContIndex);
					if(item!=null)
					{
						// The max is set to end-start so each seek step matches one page. The
						// progress handlers divide by this max.
						seekBar_h.setMax(item.getEnd()-item.getStart());
						seekBar_v.setMax(item.getEnd()-item.getStart());
					}
					onKeyMenuEvent();
				}
				return true;
				
			case KeyEvent.KEYCODE_VOLUME_UP:
				// The volume is restored only when not loading, which matches the condition under
				// which onKeyDown muted it.
				if (!isLoading() &&!isLoadingError()){
					MSNormalUtil.setVolume(activity, curRingVolume);
				}
				
				return true;
		    case KeyEvent.KEYCODE_VOLUME_DOWN:
		    	if (!isLoading() &&!isLoadingError()){
		    		MSNormalUtil.setVolume(activity, curRingVolume);
		    	}
		    	
		    	
    			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * 播放器上下键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back closes the open overlay in order: navigation menu, brightness menu,
				// cut-type menu. It exits only when none of them is open.
				if(isNaviMenuVisible)
				{
					onKeyMenuEvent();
				}
				else if(isLightPopMenu)
				{
					onPopMenuLightEvent();
				}
				else if(isCutPage)
				{
					onChangeCutTypeEvent();
				}
				else
				{
					ExitPlayer();
				}	
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (isLoading() || isLoadingError())
				{
					return true;
				}
				else
				{
					
					// Volume keys turn pages instead of changing volume. Key down mutes and
					// scrolls (up passes false, down passes true), and onKeyUp restores
					// curRingVolume.
					MSNormalUtil.setVolume(activity, 0);
					
					switch(screenmode)
					{
						case 0:
							if(mMSScrollView != null)
							{
								mMSScrollView.singleTapScroll(false);
							}
							break;
						case 1:
							if(mMSPictureView != null)
							{
								mMSPictureView.singleTapScroll(false);
							}
							break;
					}
					
		    		return true;
				}
		    case KeyEvent.KEYCODE_VOLUME_DOWN:
		    	if (isLoading() || isLoadingError())
		    	{
					return true;
				}
		    	else
				{
		    		MSNormalUtil.setVolume(activity, 0);
		    		
		    		switch(screenmode)
		    		{
		    			case 0:
		    				mMSScrollView.singleTapScroll(true);
		    				break;
		    			case 1:
		    				mMSPictureView.singleTapScroll(true);
		    				break;
		    		}
		    		
		    		return true;
				}
			    		
		}
		return super.onKeyUp(keyCode, event);
	}

	public void addLightPopMenuListener()
	{
		lightseekBar = (SeekBar)findViewById(R.id.lightseekBar);
		// Brightness progress runs 0–245. Values below 10 are not applied while dragging and are
		// saved as at least 10.
		lightseekBar.setMax(245);
		lightseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				if(value < 10)
				{
					value = 10;
				}
				MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.activity, "BRIGHTNESS", "bright", value);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(progress >= 10)
				{
					MSNormalUtil.setBrightness(mglSimplePlayerActivity.activity, progress);
				}
			}
		});
	}
	
	public void addPageChangeListener()
	{
		seekBar_h = (SeekBar)findViewById(R.id.seekBar_h);
		seekBar_h.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// dragstart is true only between touch start and stop. Progress changes made
				// outside a drag do not move firstVisibleItemPos.
				mglSimplePlayerActivity.dragstart = false;
				mShowCurrSeekPage.setVisibility(View.GONE);
				// In scroll mode 1 the scroll view jumps straight to the chosen item. Other modes
				// re-render through showInPortrait().
				if(screen_h_mode == 1)
				{
					mMSScrollView.setSelections(firstVisibleItemPos);
				}
				else
				{
					showInPortrait();
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mglSimplePlayerActivity.dragstart = true;
				mShowCurrSeekPage.setVisibility(View.VISIBLE);
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(dragstart)
				{
					MSContItem ranges = indexPos(curContIndex);
					// Maps seek progress onto an absolute item position inside the current
					// chapter. For example, with start 100, end 139 and max 39, progress 20 gives
					// 39*20/39+100 = 120. The result is then clamped to [start, end].
					firstVisibleItemPos = (ranges.getEnd()-ranges.getStart())*progress/(seekBar.getMax())+ranges.getStart();
					if (firstVisibleItemPos < ranges.getStart())
						firstVisibleItemPos = ranges.getStart();
					else if (firstVisibleItemPos > ranges.getEnd())
						firstVisibleItemPos =ranges.getEnd();
					mHandler.sendEmptyMessage(0);
				}
			}
		});
		
		seekBar_v = (SeekBar)findViewById(R.id.seekBar_v);
		seekBar_v.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mglSimplePlayerActivity.dragstart = false;
				mShowCurrSeekPage.setVisibility(View.GONE);
				showInPortrait();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mglSimplePlayerActivity.dragstart = true;
				mShowCurrSeekPage.setVisibility(View.VISIBLE);
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(dragstart)
				{
					MSContItem ranges = indexPos(curContIndex);
					firstVisibleItemPos = (ranges.getEnd()-ranges.getStart())*progress/(seekBar.getMax())+ranges.getStart();
					if (firstVisibleItemPos < ranges.getStart())
						firstVisibleItemPos = ranges.getStart();
					else if (firstVisibleItemPos > ranges.getEnd())
						firstVisibleItemPos =ranges.getEnd();
					// Unlike the horizontal bar, the vertical bar posts the page hint only when
					// page numbers are enabled.
					if (isPageHintShow) {
						mHandler.sendEmptyMessage(0);
					} 
				}
			}
		});
	}
}
