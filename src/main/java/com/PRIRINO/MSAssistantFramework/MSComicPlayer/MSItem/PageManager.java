/*
 * Holds the book's ordered page numbers and opens pages by array index, replacing the current Page
 * each time. Page numbers with a hyphen after their first character are subpages: turning forward
 * or backward skips them, and the ends are reported as LOWER_ARRAY or HIGHER_ARRAY. A tap first
 * goes to the current page's sequence, stopping a running step or advancing to the next one, and
 * only turns the page when both are done. In online mode a static ResourcesManager preloads nearby
 * main pages and loads unloaded targets before they open. init must run before any turn or jump
 * because it fills pageList and pageNoArr.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.BookData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.PageData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener.OnPlayOverListener;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.config.PlayerConst;
import com.PRIRINO.util.MSUIUtil;
import com.solnonia.activity.BradaLioPlayer;

import java.util.LinkedHashMap;

/*
 * 管理所有页面内容
 */
public class PageManager {
	private final String TAG = "BradaLioPlayer->PageManager";
	private Context context;
	public static ResourcesManager resManager = null;
	/**
	 * Book page count minus the back cover; shown as the denominator of the page counter.
	 */
	public static int pageNum = 0;

	/**
	 * 判断是否在线播放状态
	 */
	private boolean onlineMode = false;

	/**
	 * 在线资源包地址
	 */
	private String url = null;

	/**
	 * 所有的页面数据
	 */
	private LinkedHashMap<String, PageData> pageList = null;

	/**
	 * 所有的页码 例如aaa bbb -1 ccc
	 */
	private String[] pageNoArr = null;

	
	/**
	 * nowPageIndex is the index of the displayed page; willToPageIndex is the target and can
	 * briefly hold the LOWER_ARRAY or HIGHER_ARRAY sentinel.
	 */
	private int nowPageIndex = 0;
	private int willToPageIndex = 0;
	/**
	 * 当前页
	 */
	public Page nowPage = null;//当前正在展示的页面

	public static final int CACHE_DUPLEX = 0;
	public static final int CACHE_BACKWARD = 1;
	public static final int CACHE_FORWARD = 2;
	public static final int CACHE_NONE = -1;

	public static final int TURN_JUMPPAGE = 0;
	public static final int TURN_BACKWARD = 1; 
	public static final int TURN_FORWARD = 2;	
	
	/**
	 * Negative so they can never equal a valid index.
	 */
	public static final int LOWER_ARRAY = -1; // 已经是在最小的页数了
	public static final int HIGHER_ARRAY = -2; // 已经是在最大的页数了，或到封底了

	/**
	 * 点击播放结束监听器
	 */
	private OnPlayOverListener mOnPlayOverListener;
	
	public PageManager(Context context, boolean onlineMode, String url) {
		this.context = context;
		this.onlineMode = onlineMode;
		this.url = url;
		resManager = new ResourcesManager(context);
	}
	
	/*
	 * 初始化PageManager的页面管理资源
	 */
	public void init(BookData book, String openPageNo) {
		pageNum = book.getPageNum() - 1;// 封底不算
		pageList = book.getPageList();
		// Follows the LinkedHashMap's insertion order, so array indices match book order.
		pageNoArr = pageList.keySet().toArray(new String[] {});

		resManager.setOnlineMode(onlineMode);
		if (onlineMode) {
			resManager.setOnlineResList(url, book.getResourceFileList());
		}
		JumpToPage(openPageNo);
	}

	/**
	 * 获取页码数组
	 * @return 页码数组
	 */
	public String[] getPageNoArr() {
		return pageNoArr;
	}
	
	/**
	 * 获取当前页面数组的下标
	 * @return 当前页面数组的下标
	 */
	public int getNowPageIndex() {
		return nowPageIndex;
	}

	/**
	 * 启动自动播放任务
	 */
	public void autoPlay() {
			// Each call starts a new task; it loops only while PlayerConst.isAutoPlay() holds.
			new AutoPlayTask().execute();
	}
	
	/**
	 * 自动播放异步任务
	 */
	private class AutoPlayTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Polls every 200 ms until the current step has finished, then waits 3 s and re-checks
			// the flag before publishing; e.g. a step ending at t=0 gives a forward turn about 3 s
			// later, on the UI thread via onProgressUpdate.
			while(PlayerConst.isAutoPlay()){
				if(nowPage != null && nowPage.isStepPlayOver()){
					SystemClock.sleep(3000);
					if(!PlayerConst.isAutoPlay()){
						return null;
					}
					publishProgress();
				}else{
					SystemClock.sleep(200);
				}
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			// turnPage may only stop or advance the page's sequence rather than change page.
			turnPage(TURN_FORWARD);
			super.onProgressUpdate(values);
		}				
	}

	/**
	 * 翻页(Touch触屏点击才使用到此方法)
	 * @param turnFlag 翻页标志(TURN_BACKWARD, TURN_FORWARD)
	 */
	public void turnPage(int turnFlag) {

		// With no current page, both checks fail and the code goes straight to turning.
		if (nowPage != null && !nowPage.isStepPlayOver()) {
			nowPage.stopPlayingStep();
			return;
		} else if (nowPage != null && nowPage.isStepPlayOver() && !nowPage.isSeqPlayOver()) {
			nowPage.playNextStep();
			return;
		}
		/**
		 * 翻页时，先跳过所有的子页，直接得到主页<br>
		 * **/
		if (turnFlag == TURN_BACKWARD) {	
			// For TURN_JUMPPAGE or any other flag, willToPageIndex keeps its previous value.
			willToPageIndex = getLastMainPageIndex();
		} else if(turnFlag == TURN_FORWARD) {	
			willToPageIndex = getNextMainPageIndex();
		}
		
		if (willToPageIndex == LOWER_ARRAY) {
			MSUIUtil.displayToast(context, "已经是漫画的封面");
		} else if (willToPageIndex == HIGHER_ARRAY) {
			// setOnPlayOverListener must have been called before the reader passes the last page.
			mOnPlayOverListener.OnPlayOver();
		} else if (!onlineMode) {
			openPage(willToPageIndex, CACHE_NONE);
		} else if (resManager.isPageLoaded(pageNoArr[willToPageIndex])) {
			if (turnFlag == TURN_BACKWARD) {
				openPage(willToPageIndex, CACHE_BACKWARD);
			} else if(turnFlag == TURN_FORWARD) {
				openPage(willToPageIndex, CACHE_FORWARD);
			}
		}
	}

	/**
	 * 取得页码数组中下一个主页的下标
	 * @return 页码数组中下一个主页的下标
	 */
	private int getNextMainPageIndex() {
		int temp = nowPageIndex;
		do {
			// Example: pages {"1","2","2-1","3"} at index 1: index 2 is a subpage and is skipped,
			// so 3 is returned; from index 3, index 4 is past the end and gives HIGHER_ARRAY.
			if ((++temp) >= pageNoArr.length) {
				return HIGHER_ARRAY;// 超过封底
			}
		} while (isSubPageNo(temp));
		return temp;
	}

	/**
	 * 取得页码数组中上一个主页的下标
	 * @return 页码数组中上一个主页的下标
	 */
	private int getLastMainPageIndex() {
		int temp = nowPageIndex;
		// With the same pages, going back from index 3 skips 2 and returns 1; from index 0 it
		// returns LOWER_ARRAY.
		while ((--temp) >= 0) {
			if (!isSubPageNo(temp)) {
				return temp;
			}
		}
		return LOWER_ARRAY;// 到封面
	}

	private boolean isSubPageNo(int pageIndex) {
		// A hyphen at position 0, as in "-1", does not count; "2-1" does.
		if (pageNoArr[pageIndex].indexOf("-") > 0)
			return true;
		else
			return false;
	}

	/**
	 * 预取下一页的文件资源
	 * @param pageIndex
	 */
	private void preparePageForward(int pageIndex) {
		boolean firstPage = true;
		// Scans at most the next 5 array entries, not 5 main pages: subpages are skipped but still
		// use up slots. The first main page found becomes the next-page id.
		for (int i = 1; pageIndex + i < pageNoArr.length && i <= 5; i++) {
			if (!isSubPageNo(pageIndex + i)) {
				if (firstPage) {
					firstPage = false;
					resManager.setNextPageId(pageNoArr[pageIndex + i]);
				}
				resManager.addPageToPreload(pageList.get(pageNoArr[pageIndex + i]));
			}
		}
	}

	/**
	 * 预先加载前一页的所有文件资源
	 * @param pageIndex
	 */
	private void preparePageBackword(int pageIndex) {
		boolean firstPage = true;
		// Backward window is only 2 entries.
		for (int i = 1; pageIndex - i >= 0 && i <= 2; i++) {
			if (!isSubPageNo(pageIndex - i)) {
				if (firstPage) {// 第一页
					firstPage = false;
					resManager.setLastPageId(pageNoArr[pageIndex - i]);
				}
				resManager.addPageToPreload(pageList.get(pageNoArr[pageIndex - i]));
			}
		}
	}
	
	/**
	 * 加载并打开页面，未加载时先预加载
	 * @param pageIndex
	 * @param cacheType
	 */
	private void prepareAndOpenPage(int pageIndex, int cacheType) {
		willToPageIndex = pageIndex;

		String pageNo = pageNoArr[willToPageIndex];
		// The preload list is cleared first; a page not yet loaded is queued alone and handed to
		// resManager to load and then open.
		resManager.resetPreloadList();
		if (resManager.isPageLoaded(pageNo)) {
			openPage(willToPageIndex, cacheType);
		} else {
			resManager.addPageToPreload(pageList.get(pageNo));
			resManager.preloadAndOpenPage(willToPageIndex, cacheType);
		}
	}
	
	/**
	 * 根据页面数组下标跳转播放页面
	 * @param index 页面数组下标
	 */
	public void JumpToPage(int index) {
		if (onlineMode) {
			prepareAndOpenPage(index, CACHE_DUPLEX); 
		} else {
			openPage(index, CACHE_NONE);
		}
	}

	/**
	 * 根据页码跳转播放页面
	 * @param pageNo 页码
	 */
	public void JumpToPage(String pageNo) {
		if (!TextUtils.isEmpty(pageNo)) {
            MSLog.v(TAG, "pageNoArr-长度："+pageNoArr.length);
			int i = pageNoArr.length - 1;
			// Searches from the end; a page number that is not found falls back to index 0, as
			// does an empty one.
			while (i >= 0 && !pageNo.equals(pageNoArr[i])) {
				i--;
			}
            MSLog.v(TAG, "跳转页号："+i);
			JumpToPage(i >= 0 ? i : 0);
		} else {
			JumpToPage(0);
		}
	}

	/**
	 * 打开一个已经加载的页面(在线播放才使用到)
	 */
	public void openPreparePage() {
		// Uses the index stored by prepareAndOpenPage.
		openPage(willToPageIndex, CACHE_DUPLEX);
	}
	
	/**
	 * 根据下标和缓存类型打开页面
	 * @param pageIndex
	 * @param cacheType
	 */
	private void openPage(int pageIndex, int cacheType) {
		String pageId = pageNoArr[pageIndex];		
		MSLog.v(TAG, "Open the page:"+pageId);
		PageData pageData = pageList.get(pageId);
		// The new Page is built before the old one is removed, so its constructor can set up the
		// swap view while the old page is still shown.
		Page willToPage = new Page(context, pageData);
		
		if (nowPage != null) {
			nowPage.removeItem();
			nowPage.releasePage();
			nowPage = null;
		}

		MSLog.v(TAG, "要显示的内容："+willToPage);
		willToPage.displayPage();			
		
		// Subpages hide the next button.
		if (isSubPageNo(pageIndex)) {
			BradaLioPlayer.hideButtonNext();
		} else {
			BradaLioPlayer.showButtonNext();
		}	
		//页码显示
		BradaLioPlayer.countPage.setText(pageId + "/" + pageNum);
		nowPage = willToPage;
		nowPageIndex = pageIndex;
		// Preloading runs only after main pages; CACHE_NONE matches no case and queues nothing.
		if (onlineMode && !isSubPageNo(pageIndex)) {
			resManager.resetPreloadList();
			switch (cacheType) {
			case PageManager.CACHE_DUPLEX: {
				preparePageBackword(pageIndex);
				preparePageForward(pageIndex);
				break;
			}
			case PageManager.CACHE_BACKWARD: {
				preparePageBackword(pageIndex);
				break;
			}
			case PageManager.CACHE_FORWARD: {
				preparePageForward(pageIndex);
				break;
			}
			}
			resManager.preloadPages(cacheType);
		}
	}

	/**
	 * 释放相关资源
	 */
	public void release() {
		// Unlike openPage, this also stops the shared background audio.
		if (nowPage != null) {
			nowPage.removeItem();//移除当前页所含的组件
			nowPage.releasePage();//释放单个页面数据
			nowPage.releaseBgAudio();//释放背景音频
		}
		if (resManager != null) {
			resManager.release();//释放所有资源
		}
	}

	/**
	 * 设置播放结束监听器
	 * @param l
	 */
	public void setOnPlayOverListener(OnPlayOverListener l) {
		this.mOnPlayOverListener = l;
	}
}
