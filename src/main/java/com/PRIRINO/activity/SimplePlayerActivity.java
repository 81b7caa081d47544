/*
 * Runs a full-screen comic reader that flattens packaged or online chapters into one list of page
 * items and draws them in a landscape multi-page view or a single-page view. onCreate builds the
 * shared state, readIntentExtras registers the opening chapter, bindViews creates the view for the
 * saved orientation and mode, and loadResource starts filling pages through the add*Pages
 * builders, which store each chapter's slice of pages in its ContentInfo. Gestures, keys and
 * clicks go to multiPage or singlePage according to screenMode and pageMode, with pageIndex and
 * contentIndex marking the current page and chapter. Exiting saves the orientation settings and
 * the reading history.
 */
package com.PRIRINO.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.ContentInfo;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.GestureCallback;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.HintView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMainWindow;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector.MultiMotionEvent;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MultiPageListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MultiPageView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.PageAdapter;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.PageChangeListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.PageItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.PageStateListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.SinglePageListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.SinglePageView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.engine.LoadProgressListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.engine.MoscArchive;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.engine.MoscParser;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.engine.PageCacheManager;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.engine.RarArchive;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.engine.ZipArchive;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.engine.ZipPlayerController;
import com.PRIRINO.MSCoreLib.task.AsyncLoader;
import com.PRIRINO.MSCoreLib.net.DataLoader;
import com.PRIRINO.MSCoreLib.data.model.ChapterInfo;
import com.PRIRINO.MSCoreLib.data.model.DownloadContent;
import com.PRIRINO.View.MSPlayerSubmitErrorView;
import com.PRIRINO.baseactivity.MSNormalBaseActivity;
import com.PRIRINO.config.AppCache;
import com.PRIRINO.config.AppConfig;
import com.PRIRINO.config.VipManager;
import com.PRIRINO.log.Logger;
import com.PRIRINO.data.ActionHelper;
import com.PRIRINO.data.ReadStatsReporter;
import com.PRIRINO.data.StorageUtil;
import com.PRIRINO.util.ActivityHelper;
import com.PRIRINO.util.BitmapUtil;
import com.PRIRINO.util.CommonUtil;
import com.PRIRINO.util.ConfigUtil;
import com.PRIRINO.util.HashUtil;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.RectUtil;
import com.PRIRINO.util.ToastUtil;
import com.PRIRINO.util.UrlBuilder;
import com.BradaLio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipException;

import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener and as the GestureCallback that the MSMultiTouchGestureDetector
 * created in bindViews reports taps, drags, flings, pinches and long presses to. Each callback
 * returns true to swallow the event while loading, after a load error or while the control bars
 * are shown.
 */
public class SimplePlayerActivity extends MSNormalBaseActivity implements View.OnClickListener, GestureCallback {

	/**
	 * Static and created in onCreate; releaseViews releases it and resets it to null.
	 */
	public static ZipPlayerController zipPlayer = null;
	/**
	 * Set at the very start of onCreate and used as the Context for settings, screen-size and
	 * brightness calls, so it must be assigned before readIntentExtras runs updateScreenSize.
	 */
	public static SimplePlayerActivity instance = null;
	/**
	 * Filled by updateScreenSize from CommonUtil.getScreenSize, together with screenHeight, and
	 * used to lay out the tap zones in updateTouchZones.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Set to PageCacheManager.getSerial() plus one on every nextPage or previousPage call.
	 */
	public static int pageCountHint = 0;
	/**
	 * Cleared at the start of preOrNextOnline, which returns whatever value it holds once the
	 * neighbour load has been started.
	 */
	static boolean resourceLoaded = false;
	static boolean auxiliaryFlag = false;
	static int auxiliaryCount = 0;
	private RelativeLayout touchBar;
	private float downX = 0;
	private float downY = 0;
	/**
	 * Finger distance at the previous pinch step. onZoom divides the new distance by it and then
	 * replaces it, so each zoom call applies only the change since the last event. Example: a base
	 * of 100 and a new distance of 120 give a factor of 1.2, and 120 becomes the new base.
	 */
	private float pinchStartDistance = -1;
	private float pinchCenterX = -1;
	private float pinchCenterY = -1;
	private MSMainWindow pageWindow = null;
	private TextView opusNameView = null;
	private TextView pageNumsView = null;
	private TextView netTypeView = null;
	private TextView clockView = null;
	private TextView topTitleHView = null;
	private TextView topTitleVView = null;
	private TextView topPageNumsHView = null;
	private TextView topPageNumsVView = null;
	SeekBar seekBarH = null;
	SeekBar seekBarV = null;
	SeekBar lightSeekBar = null;
	ProgressBar batteryBar = null;
	Rect screenRect = null;
	MultiPageView multiPage = null;
	SinglePageView singlePage = null;
	PageAdapter pageAdapter = null;
	/**
	 * One ContentInfo per loaded chapter in reading order. contentIndex points at the current
	 * entry, and each entry's start and end index mark its slice of pages; both stay -1 until its
	 * pages are added.
	 */
	ArrayList contentInfos = null;
	int contentIndex = 0;
	/**
	 * Flat list of PageItem objects for every loaded chapter, shared with pageAdapter; positions
	 * shift whenever a chapter is inserted at the head.
	 */
	ArrayList pages = null;
	HintView loadingHint = null;
	HintView bottomHint = null;
	LinearLayout loadingBg = null;
	LinearLayout loadingLayout = null;
	LinearLayout loadingErrorLayout = null;
	private MSContentDes contentDes = null;
	/**
	 * 1 lets page turns past either end open the previous or next chapter; 2 hides the chapter
	 * buttons and shows an end-of-content alert instead. addMoscPages switches it to 2 for
	 * archives whose type is mosc.
	 */
	int opusType = 1;
	/**
	 * Set from the package extension in readIntentExtras: 2 for .zip, 3 for .mosc, 4 for .rar;
	 * addMoscPages also forces 3.
	 */
	int comicType = 2;
	String opusName = null;
	/**
	 * Read from the playmode value, falling back to 1 when it is missing or not a number; in
	 * two-items-per-entry page mode it decides which half gets side 1 and which item holds the
	 * pair link.
	 */
	protected int playMode = 1;
	private int volumeStep = 5;
	/**
	 * 0 is landscape and 1 is portrait, matching the orientation requested in readIntentExtras;
	 * stored under zipplayer_hv.
	 */
	protected int screenMode = 0;
	/**
	 * While true, most gesture callbacks swallow the event so the page does not move under the
	 * control bars.
	 */
	boolean controlsVisible = false;
	boolean lightPanelVisible = false;
	boolean horizontalPaging = true;
	/**
	 * True in touch mode: touchBar is shown and long presses in the edge zones no longer turn
	 * pages.
	 */
	boolean touchModeOn = false;
	boolean stateFlag = false;
	private boolean saveHistory = true;
	/**
	 * Applies to landscape only: 1 uses multiPage and 0 uses singlePage, while portrait always
	 * uses singlePage. Stored under zipplayer_screenhmode.
	 */
	int pageMode = 1;
	ActionHelper readingDb = null;
	/**
	 * Tap zones on a three-by-three grid of the screen, rebuilt by updateTouchZones and tested in
	 * onLongPress.
	 */
	RectF topRect = null;
	RectF leftRect = null;
	RectF rightRect = null;
	RectF bottomRect = null;
	RectF centerRect = null;
	LinearLayout topLayoutH = null;
	LinearLayout bottomLayoutH = null;
	LinearLayout topLayoutV = null;
	LinearLayout bottomLayoutV = null;
	LinearLayout lightArea = null;
	LinearLayout pageShowArea = null;
	Button modeButtonH = null;
	Button lastButtonH = null;
	Button nextButtonH = null;
	Button lastButtonV = null;
	Button nextButtonV = null;
	/* 阅读器加载图片 */
	View loadingPic = null;
	/* 广告图片 */
	View adsPic = null;
	private Animation slideUpAnim = null;
	private Animation slideDownAnim = null;
	int markStart = -1;
	int markEnd = -1;
	/**
	 * Position in pages of the page now shown; syncContentIndex derives contentIndex from it.
	 */
	int pageIndex = 0;
	int pageOffset = 0;
	/**
	 * Position shown before the current one, kept so clearLastPageInfo can detach that item's
	 * state listener.
	 */
	private int lastPageIndex = 0;
	/**
	 * Zero-based page to open with, taken from the params extra or the last read page.
	 */
	public int openPageIndex = 0;
	private MultiPageListener multiPageListener = null;
	private SinglePageListener singlePageListener = null;
	private PageChangeListener pageChangeListener = null;
	/**
	 * When true, page turns keep contentIndex as it is instead of recomputing it from pageIndex.
	 */
	boolean pageLocked = false;
	private MSMultiTouchGestureDetector gestureDetector = null;
	/**
	 * Set by the first vertical drag against the top or bottom edge in portrait; a second such
	 * drag turns the page.
	 */
	boolean dragPending = false;
	int[] adIds = null;
	int adPlayTime = 0;
	boolean adShown = false;
	private BatteryReceiver batteryReceiver = null;
	TextView loadingHintView = null;
	String[] hintArray = null;
	public boolean touchEnabled = true;
	/**
	 * True only when onStart switched automatic brightness off, so onPause switches it back on.
	 */
	private boolean brightnessLocked = false;
	Handler uiHandler = new UiHandler2(this);
	Dialog errorDialog = null;
	private MSPlayerSubmitErrorView submitErrorView = null;
	private static ProgressDialog loadingDialog;
	private boolean exiting = false;
	int orderId;
	int orderType;
	int opusId;
	int contentId;
	private String coverUrl;
	/**
	 * Guards navigateContent against overlapping chapter loads: it is cleared when a move starts
	 * and set again in playOrDownloadContent when there is no network.
	 */
	boolean canNavigate = true;
	Handler navigationHandler = new NavigationHandler(this);
	public RarArchive rarArchive;
	boolean rarFlag;
	/**
	 * Chapter list passed in the cont_list extra; navigation finds the current chapter in it by
	 * contentId and moves one step.
	 */
	private List contentList;

	/**
	 * Single exit route used by the back key and the back buttons.
	 */
	private void exitPlayer() {
		saveAndExit();
	}

	/**
	 * Marks the activity as exiting, stores the orientation and paging choice, saves history when
	 * allowed, releases the views and starts ExitThread. finish runs after the catch, so the
	 * activity closes even if one of these steps throws.
	 */
	private void saveAndExit() {
		try {
			exiting = true;
			CommonUtil.saveIntSetting(instance, "zipplayer", "zipplayer_hv", screenMode);
			CommonUtil.saveBooleanSetting(instance, "zipplayer", "zipplayer_hspage", horizontalPaging);
			if (saveHistory) {
				saveReadingHistory();
			}
			releaseViews();
			new Thread(new ExitThread(this)).start();
			Logger.debug("SimplePlayerActivity", "退出播放器");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		finish();
	}

	/**
	 * 重新创建播放器(显示模式改变调用)
	 * 
	 */
	private void rebuildLayout() {
		// Refreshes screenRect and the tap zones first, since the orientation may just have been
		// changed.
		updateScreenSize();
		// Read before the old view is released, so the new view starts with the old display
		// rectangle.
		Rect scrRect = currentViewRect();
		switch (screenMode) {
		/** 横屏 */
		case 0:
			// Both orientation branches drop the page cache and release both page views before
			// building the new one, so at most one view exists afterwards.
			PageCacheManager.clear();
			if (singlePage != null) {
				singlePage.release();
				singlePage = null;
			}
			if (multiPage != null) {
				multiPage.release();
				multiPage = null;
			}
			switch (pageMode) {
			case 0:
				Logger.debug("SimplePlayerActivity", "--SCREEN_H_SINGLEPAGE--");
				singlePage = new SinglePageView(this);
				singlePage.setScreenRect(screenRect);
				singlePage.setViewRect(scrRect);
				singlePage.setHalfWidth(screenRect.width() / 2);
				singlePage.setFillColor(Color.WHITE);
				singlePage.setFillMode(0);
				singlePage.setSinglePageListener(singlePageListener);
				singlePage.setPageChangeListener(pageChangeListener);
				ContentInfo ctInfoS = getContentInfo(contentIndex);
				if (ctInfoS != null) {
					Logger.debug("SimplePlayerActivity", "curContIndex = " + contentIndex);
					// Preloads from the current page to the end of the current chapter; with no
					// chapter registered nothing is preloaded.
					PageCacheManager.preload(pages, singlePage, pageIndex, ctInfoS.getEndIndex(), false);
				}
				showCurrentPage();
				pageWindow.setPageView(singlePage);
				break;
			case 1:
				Logger.debug("SimplePlayerActivity", "--SCREEN_H_MULTIPAGE--");
				multiPage = new MultiPageView(this);
				multiPage.setScreenRect(screenRect);
				multiPage.setViewRect(scrRect);
				multiPage.setHalfWidth(screenRect.width() / 2);
				multiPage.setMultiPageListener(multiPageListener);
				// For opusType 2 the hints carry end-of-content messages chosen by whether the
				// current chapter is online; other types show a loading message whose text depends
				// on the VIP state.
				if (opusType == 2) {
					ContentInfo chatper = getContentInfo(contentIndex);
					Logger.debug("SimplePlayerActivity", "curContIndex = " + contentIndex);
					if (chatper != null) {
						if (chatper.isOnline()) {
							showLoadingHint("往后看吧，前面没有了:)", Color.WHITE, -13224394);
							showBottomHint("更多精彩内容请购买后阅读！", Color.WHITE, -13224394);
						} else {
							showLoadingHint("往后看吧，前面没有了:)", Color.WHITE, -13224394);
							showBottomHint("您已经看完了", Color.WHITE, -13224394);
						}
					} else {
						showLoadingHint("往后看吧，前面没有了:)", Color.WHITE, -13224394);
						showBottomHint("您已经看完了", Color.WHITE, -13224394);
					}
				} else {
					if (VipManager.getVipState() == 1) {
						showLoadingHint("VIP会员 无广告加载中 请稍候", Color.WHITE, -13224394);
						showBottomHint("VIP会员 无广告加载中 请稍候", Color.WHITE, -13224394);
					} else {
						showLoadingHint("加载中,请稍候", Color.WHITE, -13224394);
						showBottomHint("加载中,请稍候", Color.WHITE, -13224394);
					}

				}
				multiPage.setTopHint(loadingHint);
				multiPage.setBottomHint(bottomHint);
				// The adapter is positioned at pageIndex so the multi-page view reopens on the
				// same page.
				int key = pageIndex;
				multiPage.setAdapter(pageAdapter, key);
				pageWindow.setPageView(multiPage);
				break;
			}
			break;
		/** 竖屏 */
		case 1:
			Logger.debug("SimplePlayerActivity", "--SCREEN_V--");
			PageCacheManager.clear();
			if (singlePage != null) {
				singlePage.release();
				singlePage = null;
			}
			if (multiPage != null) {
				multiPage.release();
				multiPage = null;
			}
			singlePage = new SinglePageView(this);
			singlePage.setScreenRect(screenRect);
			singlePage.setViewRect(scrRect);
			singlePage.setHalfWidth(screenRect.width() / 2);
			singlePage.setFillColor(Color.WHITE);
			singlePage.setFillMode(0);
			singlePage.setSinglePageListener(singlePageListener);
			singlePage.setPageChangeListener(pageChangeListener);
			ContentInfo ctInfoS = getContentInfo(contentIndex);
			if (ctInfoS != null) {
				Logger.debug("SimplePlayerActivity", "curContIndex = " + contentIndex);
				PageCacheManager.preload(pages, singlePage, pageIndex, ctInfoS.getEndIndex(), false);
			}
			showCurrentPage();
			pageWindow.setPageView(singlePage);
			break;
		}
	}

	/**
	 * Copies the display rect of whichever view exists. If both exist singlePage wins because it
	 * is copied last, and with neither the rect stays empty.
	 */
	private Rect currentViewRect() {
		Rect rect = new Rect();
		if (multiPage != null) {
			RectUtil.copy(multiPage.getDisplayRect(), rect);
		}
		if (singlePage != null) {
			RectUtil.copy(singlePage.getDisplayRect(), rect);
		}
		return rect;
	}

	/**
	 * Builds one page entry; url and network serve online pages, while pkgPath and path locate the
	 * image inside a local package.
	 */
	private PageItem createPageItem(int contentId, String url, boolean network, int page, int screenMode, int side,
			int layer, String pkgPath, String path) {
		PageItem item = new PageItem();
		item.setContentId(contentId);
		item.setUrl(url);
		item.setNetwork(network);
		item.setPage(page);
		item.setScreenMode(screenMode);
		item.setSide(side);
		item.setLayer(layer);
		item.setPackagePath(pkgPath);//漫画包的本地路径
		item.setPath(path);
		return item;
	}

	/**
	 * Fetches page-list text with GET. A 200 returns the body, a 302 follows the redirect, codes
	 * -1, -3, -4 and 999 are retried until three attempts are used, and any other code stops at
	 * once; every failure returns null. Example: -1, 302, -1, -1 makes four requests and returns
	 * null.
	 */
	private String fetchPageText(Context mContext, String path) {
		int retry = 0;
		/* add params */
		path = UrlBuilder.addParams(path, this);
		DataLoader contentLoader = new DataLoader(mContext, path);
		contentLoader.setMethod("GET");
		while (retry < 3) {
			contentLoader.load();
			int responseCode = contentLoader.getResponseCode();
			if (responseCode == 200) {
				return contentLoader.getResult();
			}
			if (responseCode == 302) {
				// a redirect does not count as a retry
				contentLoader.setUrl(contentLoader.getRedirectUrl());
				continue;
			}
			if (responseCode != -1 && responseCode != -3 && responseCode != -4 && responseCode != 999) {
				/* error return */
				break;
			}
			/* network unavailable, try again */
			retry++;
		}
		return null;
	}

	/**
	 * Runs ResourceLoadTask for the path. caller tells the task which route asked: onCreate passes
	 * 0 for online and 1 for local content, and chapter navigation passes its direction code.
	 */
	private void loadResource(int caller, String path, boolean showLoading, DownloadContent contentDes) {
		Logger.debug("SimplePlayerActivity", "getResource--uri = " + path);
		ResourceLoadTask loadTask = new ResourceLoadTask(this, showLoading, caller, path, contentDes);
		loadTask.execute(new String[] {});
	}

	/**
	 * Shows a non-cancelable alert; flag goes to AlertOkListener, and the parameter-error calls
	 * pass true.
	 */
	private void showAlert(Context ctx, String message, String btnText, final boolean flag) {
		new AlertDialog.Builder(ctx).setIcon(R.drawable.icon).setTitle(R.string.app_name).setMessage(message)
				.setPositiveButton(btnText, new AlertOkListener(this, flag)).setCancelable(false).show();
	}

	/**
	 * Shifts every ContentInfo from index 1 onward by the page count of contentInfo after its
	 * pages were put at the head of pages; index 0 is where insertContentFront places a new
	 * chapter. Example: a new range 0..9 gives an offset of 10, so a chapter at 0..19 moves to
	 * 10..29.
	 */
	private void shiftContentPages(ContentInfo contentInfo) {
		int offset = contentInfo.getEndIndex() - contentInfo.getStartIndex() + 1;
		for (int i = 1; (contentInfos != null) && (i < contentInfos.size()); ++i) {
			final ContentInfo ci = getContentInfo(i);
			if (ci != null) {
				ci.setStartIndex(ci.getStartIndex() + offset);
				ci.setEndIndex(ci.getEndIndex() + offset);
			}
		}
	}

	/**
	 * A downloaded chapter is loaded from its stored downpath. Otherwise DownloadThread starts,
	 * unless CommonUtil reports no network, in which case canNavigate is re-enabled and a toast is
	 * shown. nextOrPre is passed on as the load's direction.
	 */
	private void playOrDownloadContent(ChapterInfo chapter, int nextOrPre) {
		MSContentDes contentDes = null;
		if (readingDb.isContentDownloaded(chapter.getId())) {
			contentDes = readingDb.getContentDes(chapter.getId());
			Logger.debug("SimplePlayerActivity", "内容已下载");
			loadResource(nextOrPre, contentDes.getValue("downpath"), true, readingDb.getDownloadContent(chapter.getId()));
		} else {
			Logger.debug("SimplePlayerActivity", "内容未下载");
			String linkType = CommonUtil.getLinkType(this);
			if (linkType.equals("无网络")) {
				canNavigate = true;
				Toast.makeText(this, "无网络！", 0).show();
			} else {
				DownloadThread thread = new DownloadThread(this, chapter, nextOrPre);
				thread.start();
			}
		}
	}

	/**
	 * Hands the complete error-report URL to FeedbackTask.
	 */
	private void postFeedbackUrl(String path) {
		FeedbackTask feedbackTask = new FeedbackTask(this, path);
		feedbackTask.execute(path);
	}

	/**
	 * Creates the top hint view once and reuses it, so later calls only change its text and text
	 * colour; the fill is white in every case.
	 */
	private void showLoadingHint(String strText, int defaultCol, int textCol) {
		if (this.loadingHint == null) {
			this.loadingHint = new HintView(this);
		}
		this.loadingHint.setFillColor(Color.WHITE);
		this.loadingHint.setFillMode(0);
		this.loadingHint.setText(strText);
		this.loadingHint.setColor(textCol);
	}

	/**
	 * Same as showLoadingHint, for the hint at the bottom of the multi-page view.
	 */
	final void showBottomHint(String strText, int defaultCol, int textCol) {
		if (this.bottomHint == null) {
			this.bottomHint = new HintView(this);
		}
		this.bottomHint.setFillColor(Color.WHITE);
		this.bottomHint.setFillMode(0);
		this.bottomHint.setText(strText);
		this.bottomHint.setColor(textCol);
	}

	/**
	 * True when the horizontal travel from the down point exceeds the vertical travel. Equal
	 * travel counts as vertical and a null event as false. Example: dx 30 and dy 10 give true.
	 */
	private boolean isHorizontalSwipe(float oldX, float oldY, MultiMotionEvent e2) {

		if (e2 != null) {
			float absX = Math.abs(e2.getX() - oldX);
			float absY = Math.abs(e2.getY() - oldY);
			return (absX > absY);
		}
		return false;
	}

	/**
	 * Loads the neighbouring chapter from a local package and inserts its pages
	 * before (direction other than 2 or 4) or after the current pages.
	 */
	private boolean preOrNextInNative(int direction, int neighborOrderId, int neighborOrderType) {
		Logger.debug("SimplePlayerActivity", "--preOrNextInNative--");
		try {
			// The neighbour row holds id, name, status and package path at positions 0 to 3, all
			// as strings.
			ArrayList info = readingDb.getNeighborContent(opusId, neighborOrderId, neighborOrderType);
			int neighborId = Integer.parseInt((String) info.get(0));
			String name = (String) info.get(1);
			int status = Integer.parseInt((String) info.get(2));
			String path = (String) info.get(3);
			if (direction != 2 && direction != 4) {
				insertContentFront(neighborId, name, neighborOrderType, neighborOrderId, status, -1, -1, path, false);
			} else {
				addContent(neighborId, name, neighborOrderType, neighborOrderId, status, -1, -1, path, false);
			}
			// curInfo is the entry next to the current chapter on the chosen side, which is the
			// new entry when the current chapter was at that end of contentInfos. Pages are only
			// added when that entry exists and the package yields entries.
			ContentInfo curInfo = null;
			if (path.endsWith("mosc")) {
				MoscArchive moscArchive = MoscParser.parse(path);
				if (moscArchive != null) {
					if (direction != 2 && direction != 4) {
						curInfo = getContentInfo(contentIndex - 1);
					} else {
						curInfo = getContentInfo(contentIndex + 1);
					}
					if (curInfo != null) {
						// front is true for the appending directions, because the builders treat
						// front as appending after the existing pages and false as inserting at
						// the head.
						addMoscPages(moscArchive, path, curInfo, direction == 2 || direction == 4);
					}
				}
			} else if (path.endsWith("zip")) {
				String[] entries = new ZipArchive(path, StorageUtil.getCacheDir()).getEntries();
				if (entries != null && entries.length > 0) {
					if (direction != 2 && direction != 4) {
						curInfo = getContentInfo(contentIndex - 1);
					} else {
						curInfo = getContentInfo(contentIndex + 1);
					}
					if (curInfo != null) {
						addZipPages(entries, path, curInfo, direction == 2 || direction == 4);
					}
				}
			} else if (path.endsWith("rar")) {
				// rar entries are read from the neighbour's own package at path.
				String[] entries = new RarArchive(path, StorageUtil.getCacheDir()).getEntries();
				if (entries != null && entries.length > 0) {
					if (direction != 2 && direction != 4) {
						curInfo = getContentInfo(contentIndex - 1);
					} else {
						curInfo = getContentInfo(contentIndex + 1);
					}
					if (curInfo != null) {
						addRarPages(entries, path, curInfo, direction == 2 || direction == 4);
					}
				}
			}
			// Clamps pageIndex into the chapter's range and preloads from it when singlePage is in
			// use; landscape multi-page mode gets no preload here. Success is reported whenever a
			// neighbour entry was found.
			if (curInfo != null) {
				if (screenMode == 1) {
					if (pageIndex < curInfo.getStartIndex()) {
						pageIndex = curInfo.getStartIndex();
					}
					if (pageIndex > curInfo.getEndIndex()) {
						pageIndex = curInfo.getEndIndex();
					}
					PageCacheManager.preload(pages, singlePage, pageIndex, curInfo.getEndIndex(), true);
				} else if (pageMode == 0) {
					if (pageIndex < curInfo.getStartIndex()) {
						pageIndex = curInfo.getStartIndex();
					}
					if (pageIndex > curInfo.getEndIndex()) {
						pageIndex = curInfo.getEndIndex();
					}
					PageCacheManager.preload(pages, singlePage, pageIndex, curInfo.getEndIndex(), true);
				}
				return true;
			}
		} catch (ZipException e1) {
			e1.printStackTrace();
			return false;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * Registers the neighbouring online chapter and starts loading its page
	 * list; marks the current chapter as first or last when there is none.
	 */
	private boolean preOrNextOnline(int direction, DownloadContent neighbor) {
		resourceLoaded = false;
		try {
			// A neighbour id above -1 means one exists. Its entry is registered with the current
			// orderType and orderId fields, then its page list is fetched synchronously, decoded
			// with HashUtil.decode and parsed by AsyncLoader, which reports to
			// NeighborLoadListener.
			if (neighbor.getContentId() > -1) {
				String url = UrlBuilder.join(AppConfig.getServerUrl(), neighbor.getPath());
				if (direction != 2 && direction != 4) {
					insertContentFront(neighbor.getContentId(), neighbor.getName(), orderType, orderId,
							neighbor.getStatus(), -1, -1, url, true);
				} else {
					addContent(neighbor.getContentId(), neighbor.getName(), orderType, orderId, neighbor.getStatus(),
							-1, -1, url, true);
				}
				String result = fetchPageText(this, url);
				if (result != null) {
					AsyncLoader loader = new AsyncLoader(HashUtil.decode(result));
					loader.setListener(new NeighborLoadListener(this, direction));
					loader.setParser(new LoadProgressListener());
					loader.load();
				}
			} else {
				// With no neighbour, the current chapter is flagged as having no previous or no
				// next chapter, using the same direction split.
				ContentInfo curInfo = getContentInfo(contentIndex);
				if (curInfo != null) {
					if (direction != 2 && direction != 4) {
						curInfo.setNoPrevious(true);
					} else {
						curInfo.setNoNext(true);
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return resourceLoaded;
	}

	/**
	 * Midpoint of the two fingers. Example: (100, 200) and (300, 400) give (200, 300).
	 */
	private void pinchCenter(MultiMotionEvent e1, MultiMotionEvent e2) {
		pinchCenterX = (e1.getX() + e2.getX()) / 2.0F;
		pinchCenterY = (e1.getY() + e2.getY()) / 2.0F;
	}

	/**
	 * Euclidean distance between the two fingers. Example: dx 3 and dy 4 give 5.
	 */
	private float pinchDistance(MultiMotionEvent e1, MultiMotionEvent e2) {
		float dx = e1.getX() - e2.getX();
		float dy = e1.getY() - e2.getY();
		return FloatMath.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Portrait drag: a horizontal swipe turns the page when the page fits the
	 * screen; at the top or bottom edge a second vertical drag turns the page.
	 */
	private void handleDragMove(MultiMotionEvent event) {
		// viewRect is where the page is drawn and scrRect is the screen, so the edge tests below
		// check whether the page's top or bottom edge is already on screen.
		Rect viewRect = singlePage.getDisplayRect();
		Rect scrRect = singlePage.getScreenRect();
		// A page no wider than the screen turns on a horizontal swipe, left for next and right for
		// previous, and the detector is reset after the turn.
		if (viewRect.width() <= scrRect.width() && isHorizontalSwipe(downX, downY, event)) {
			if (event.getX() < downX) {
				nextPage();
				dragPending = false;
				gestureDetector.reset();
			} else {
				previousPage();
				dragPending = false;
				gestureDetector.reset();
			}
		} else if (viewRect.top >= scrRect.top) {
			if (event.getY() > downY) {
				if (!isHorizontalSwipe(downX, downY, event)) {
					if (dragPending) {
						previousPage();
						dragPending = false;
					} else {
						dragPending = true;
					}
					gestureDetector.reset();
				} else {
					dragPending = false;
					// Pans by the movement since the last event, because onDragMove stores the new
					// point after each call.
					singlePage.move((int) (event.getX() - downX), (int) (event.getY() - downY));
					invalidatePage();
				}
			} else {
				dragPending = false;
				singlePage.move((int) (event.getX() - downX), (int) (event.getY() - downY));
				invalidatePage();
			}
		} else if (viewRect.bottom <= scrRect.bottom) {
			if (event.getY() < downY) {
				if (!isHorizontalSwipe(downX, downY, event)) {
					if (dragPending) {
						nextPage();
						dragPending = false;
					} else {
						dragPending = true;
					}
					gestureDetector.reset();
				} else {
					dragPending = false;
					singlePage.move((int) (event.getX() - downX), (int) (event.getY() - downY));
					invalidatePage();
				}
			} else {
				dragPending = false;
				singlePage.move((int) (event.getX() - downX), (int) (event.getY() - downY));
				invalidatePage();
			}
		} else {
			dragPending = false;
			singlePage.move((int) (event.getX() - downX), (int) (event.getY() - downY));
			invalidatePage();
		}
	}

	private void readIntentExtras() {
		// A stored -1 is treated as landscape.
		screenMode = CommonUtil.getIntSetting(this, "zipplayer", "zipplayer_hv", 0);
		if (screenMode == -1) {
			screenMode = 0;
		}
		switch (screenMode) {
		case 0:
			Logger.debug("SimplePlayerActivity", "--横屏-1-");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 1:
			Logger.debug("SimplePlayerActivity", "--竖屏-1-");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
		// Runs after the orientation request and uses instance, so onCreate must set instance
		// before calling this method.
		updateScreenSize();
		horizontalPaging = CommonUtil.getBooleanSetting(this, "zipplayer", "zipplayer_hspage", true);
		pageMode = CommonUtil.getIntSetting(this, "zipplayer", "zipplayer_screenhmode", 1);
		Intent intent = getIntent();
		boolean onlineMode = intent.getBooleanExtra("online_mode", false);
		saveHistory = intent.getBooleanExtra("isSavePage", true);
		// contentList can be null or empty; navigation then goes straight to its end-of-list
		// handling.
		contentList = (List) intent.getExtras().getSerializable("cont_list");
		if (contentList != null && contentList.size() > 0) {
			for (int i = 0; i < contentList.size(); i++) {
				Logger.debug("SimplePlayerActivity", i + "----" + ((ChapterInfo) contentList.get(i)).getId() + "--"
						+ ((ChapterInfo) contentList.get(i)).getName() + "--"
						+ ((ChapterInfo) contentList.get(i)).getOrderType() + "--"
						+ ((ChapterInfo) contentList.get(i)).getOrderId());
			}
		}
		contentDes = (MSContentDes) intent.getParcelableExtra("content_des");
		// Without content_des the user is asked to exit and the rest of the setup is skipped,
		// leaving contentInfos empty, so onCreate shows the same alert again.
		if (contentDes == null) {
			showAlert(this, "参数错误，确定退出", "确定", true);
		} else {
			// contid, opusid, orderid and ordertype go through Integer.parseInt, which throws on
			// missing or non-numeric values.
			contentId = Integer.parseInt(contentDes.getValue("contid"));
			Logger.error("SimplePlayerActivity", "内容id:" + contentId);
			opusId = Integer.parseInt(contentDes.getValue("opusid"));
			String opusTypeStr = contentDes.getValue("opustype");
			if (opusTypeStr != null) {
				opusType = Integer.parseInt(opusTypeStr);
			}
			String comicTypeStr = contentDes.getValue("comictype");
			if (comicTypeStr != null) {
				comicType = Integer.parseInt(comicTypeStr);
			}
			orderId = Integer.parseInt(contentDes.getValue("orderid"));
			orderType = Integer.parseInt(contentDes.getValue("ordertype"));
			String params = intent.getStringExtra("params");
			Logger.error("SimplePlayerActivity", "openPageIndex:" + params);
			String pageStr;
			// params is a one-based page number; it becomes zero-based and is floored at 0.
			// Absence or the text null falls back to the last read page, and a parse failure opens
			// index 0. Example: 5 opens index 4, and 0 opens index 0.
			if (params != null && !"null".equals(params)) {
				try {
					int index = Integer.parseInt(params) - 1;
					pageStr = index < 0 ? "0" : String.valueOf(index);
				} catch (Exception e1) {
					pageStr = "0";
					e1.printStackTrace();
				}
			} else {
				// The last read page is stored one-based, so 3 opens index 2 and 0 or less opens
				// index 0; readingDb must exist before this method runs.
				int lastPage = readingDb.getLastReadPage(AppConfig.getUserId(), contentId);
				if (lastPage > 0) {
					lastPage--;
					pageStr = "" + lastPage;
				} else {
					pageStr = "0";
				}
			}
			openPageIndex = Integer.parseInt(pageStr);
			String contName = contentDes.getValue("contname");
			opusName = contentDes.getValue("opusname");
			coverUrl = contentDes.getValue("cover_url");
			if (contName == null) {
				contName = "";
			}
			String path;
			// Online content uses onlineurl together with the ad ids and ad play time; a bad
			// adsplaytime leaves adPlayTime at 0.
			if (onlineMode) {
				path = contentDes.getValue("onlineurl");
				adIds = intent.getIntArrayExtra("adsids");
				try {
					adPlayTime = Integer.parseInt(contentDes.getValue("adsplaytime"));
				} catch (Exception e1) {
				}
			} else {
				path = contentDes.getValue("downpath");
				if (path == null) {
					path = readingDb.getDownPath(contentId);
				}
				// comicType follows the package extension; any other extension keeps the value
				// from comictype.
				if (path != null && path.endsWith(".zip")) {
					comicType = 2;
				} else if (path != null && path.endsWith(".mosc")) {
					comicType = 3;
				} else if (path != null && path.endsWith(".rar")) {
					comicType = 4;
				}
			}
			if (path == null) {
				showAlert(this, "参数错误，确定退出", "确定", true);
			} else {
				try {
					playMode = Integer.parseInt(contentDes.getValue("playmode"));
				} catch (Exception e1) {
					playMode = 1;
				}
				// Registers the opening chapter with status 1 and range -1..-1; the page builders
				// fill the range once the resource load adds its pages.
				addContent(contentId, contName, orderType, orderId, 1, -1, -1, path, onlineMode);
			}
		}
	}

	/**
	 * Must run after readIntentExtras, since it reads pageMode, opusType, screenMode and
	 * screenRect. The mode button text names the mode that a press switches to.
	 */
	private void bindViews() {
		pageWindow = (MSMainWindow) findViewById(R.id.pool);
		loadingBg = (LinearLayout) findViewById(R.id.Loading_bg);
		loadingLayout = (LinearLayout) findViewById(R.id.Loading);
		loadingHintView = (TextView) findViewById(R.id.player_loading_hint);
		loadingHintView.setVisibility(View.GONE);
		hintArray = getResources().getStringArray(R.array.player_hint);
		loadingErrorLayout = (LinearLayout) findViewById(R.id.LoadingError);
		topLayoutH = (LinearLayout) findViewById(R.id.top_root_h);
		bottomLayoutH = (LinearLayout) findViewById(R.id.bottom_root_h);
		topLayoutV = (LinearLayout) findViewById(R.id.top_root_v);
		bottomLayoutV = (LinearLayout) findViewById(R.id.bottom_root_v);
		opusNameView = (TextView) findViewById(R.id.opusname);
		pageNumsView = (TextView) findViewById(R.id.pagenums);
		netTypeView = (TextView) findViewById(R.id.nettype);
		clockView = (TextView) findViewById(R.id.clocks);
		topTitleHView = (TextView) findViewById(R.id.top_title_h);
		topTitleVView = (TextView) findViewById(R.id.top_title_v);
		topPageNumsHView = (TextView) findViewById(R.id.top_pagenums_h);
		topPageNumsVView = (TextView) findViewById(R.id.top_pagenums_v);
		lightArea = (LinearLayout) findViewById(R.id.lightdealarea);
		pageShowArea = (LinearLayout) findViewById(R.id.pageshowarea);
		batteryBar = (ProgressBar) findViewById(R.id.battery);
		lastButtonH = (Button) findViewById(R.id.top_last_h);
		nextButtonH = (Button) findViewById(R.id.top_next_h);
		lastButtonV = (Button) findViewById(R.id.top_last_v);
		nextButtonV = (Button) findViewById(R.id.top_next_v);
		modeButtonH = (Button) findViewById(R.id.top_help_h);
		if (pageMode == 1) {
			modeButtonH.setText("单页模式");
		} else {
			modeButtonH.setText("多页模式");
		}
		// opusType 2 hides all four chapter buttons in both orientations.
		if (opusType == 2) {
			lastButtonH.setVisibility(View.INVISIBLE);
			nextButtonH.setVisibility(View.INVISIBLE);
			lastButtonV.setVisibility(View.INVISIBLE);
			nextButtonV.setVisibility(View.INVISIBLE);
		}
		loadingPic = findViewById(R.id.playerLoadingPic);
		loadingPic.setVisibility(View.GONE);
		loadingPic.setOnClickListener(new LoadingPicClickListener(this));
		adsPic = findViewById(R.id.adsPic);
		adsPic.setVisibility(View.GONE);
		adsPic.setEnabled(false);
		touchBar = (RelativeLayout) findViewById(R.id.touchBar);
		// The detector reports back to this activity through GestureCallback and is attached to
		// the page window.
		gestureDetector = new MSMultiTouchGestureDetector(this, this);
		pageWindow.setGestureDetector(gestureDetector);
		// Builds the first page view for the current orientation and mode and starts rendering. It
		// follows the same steps as rebuildLayout, but uses the full screen as the initial display
		// rect.
		switch (screenMode) {
		case 0:
			switch (pageMode) {
			case 0:
				singlePage = new SinglePageView(this);
				singlePage.setScreenRect(screenRect);
				singlePage.setViewRect(screenRect);
				singlePage.setHalfWidth(screenRect.width() / 2);
				singlePage.setFillColor(Color.WHITE);
				singlePage.setFillMode(0);
				singlePage.setSinglePageListener(singlePageListener);
				singlePage.setPageChangeListener(pageChangeListener);
				singlePage.setHint(null);
				singlePage.setDisplayRect(screenRect);
				singlePage.refresh();
				pageWindow.setPageView(singlePage);
				break;
			case 1:
				multiPage = new MultiPageView(this);
				multiPage.setScreenRect(screenRect);
				multiPage.setViewRect(screenRect);
				multiPage.setHalfWidth(screenRect.width() / 2);
				multiPage.setMultiPageListener(multiPageListener);
				if (VipManager.getVipState() == 1) {
					showLoadingHint("VIP会员 无广告加载中 请稍候", Color.WHITE, -13224394);
				} else {
					showLoadingHint("加载中,请稍候", Color.WHITE, -13224394);
				}
				multiPage.setTopHint(loadingHint);
				if (VipManager.getVipState() == 1) {
					showBottomHint("VIP会员 无广告加载中 请稍候", Color.WHITE, -13224394);
				} else {
					showBottomHint("加载中,请稍候", Color.WHITE, -13224394);
				}
				multiPage.setBottomHint(bottomHint);
				pageWindow.setPageView(multiPage);
				break;
			}
			pageWindow.startRender();
			break;
		case 1:
			singlePage = new SinglePageView(this);
			singlePage.setScreenRect(screenRect);
			singlePage.setViewRect(screenRect);
			singlePage.setHalfWidth(screenRect.width() / 2);
			singlePage.setFillColor(Color.WHITE);
			singlePage.setFillMode(0);
			singlePage.setSinglePageListener(singlePageListener);
			singlePage.setPageChangeListener(pageChangeListener);
			singlePage.setHint(null);
			singlePage.setDisplayRect(screenRect);
			singlePage.refresh();
			pageWindow.setPageView(singlePage);
			pageWindow.startRender();
			break;
		}
		// Applies the saved paging choice, hides the bars and wires up the seek bars; seekBarH and
		// seekBarV stay null until initSeekBars runs here.
		setPageBarVisible(horizontalPaging);
		setControlsVisible(false);
		initSeekBars();
		initLightSeekBar();
	}

	/**
	 * Reuses the existing screenRect object and rebuilds the tap zones for the new size.
	 */
	private void updateScreenSize() {
		screenWidth = CommonUtil.getScreenSize(instance, 0);
		screenHeight = CommonUtil.getScreenSize(instance, 1);
		if (screenRect == null) {
			screenRect = new Rect();
		}
		screenRect.set(0, 0, screenWidth, screenHeight);
		updateTouchZones();
	}

	/**
	 * Detaches the state listener from the previously shown item. The index is range-checked
	 * because pages may have changed since it was stored.
	 */
	private void clearLastPageInfo() {
		if (lastPageIndex >= 0 && lastPageIndex < pages.size()) {
			PageItem item = (PageItem) pages.get(lastPageIndex);
			Logger.debug("SimplePlayerActivity", "b ---" + item.getContentId());
			Logger.debug("SimplePlayerActivity", "lastPosInScreenV ---" + lastPageIndex);
			if (item != null) {
				item.setStateListener((PageStateListener) null);
			}
		}
	}

	@Override
	public void onScrollStop() {
		if (!isLoading() && !hasLoadError() && !controlsVisible) {
			switch (screenMode) {
			case 0:
				if (pageMode == 1) {
					multiPage.stopScroll();
				}
				break;
			}
		}
	}

	/**
	 * Moves to the next (2) or previous (5) chapter in contentList. canNavigate is cleared at
	 * once, so repeated calls are ignored until it is set again. contentId, orderId and orderType
	 * switch to the target before its load finishes, and if contentId is not in the list, index1
	 * stays 0. With no neighbour, navigationHandler receives 4 at the end or 5 at the start.
	 */
	public void navigateContent(int direction) {
		Logger.error("SimplePlayerActivity", "showPlayer_ad_dialog ----1");
		if (canNavigate) {
			canNavigate = false;
			switch (direction) {
			case 2:
				Logger.debug("SimplePlayerActivity", "下一话");
				if (contentList != null && contentList.size() > 0) {
					int index1 = 0;
					for (int i = 0; i < contentList.size(); i++) {
						if (contentId == ((ChapterInfo) contentList.get(i)).getId()) {
							index1 = i;
							Logger.debug("SimplePlayerActivity", "contentInfos.size() = " + contentList.size());
							Logger.debug("SimplePlayerActivity", "index1 = " + index1);
							Logger.debug("SimplePlayerActivity", "c_id = " + contentId);
							break;
						}
					}
					Logger.debug("SimplePlayerActivity", "showPlayer_ad_dialog-----3");
					if (index1 + 1 <= contentList.size() - 1) {
						Logger.debug("SimplePlayerActivity", "下一话--1---");
						playOrDownloadContent((ChapterInfo) contentList.get(index1 + 1), 2);
						contentId = ((ChapterInfo) contentList.get(index1 + 1)).getId();
						orderId = ((ChapterInfo) contentList.get(index1 + 1)).getOrderId();
						orderType = ((ChapterInfo) contentList.get(index1 + 1)).getOrderType();
						Logger.debug("SimplePlayerActivity", "index1 = " + index1);
						Logger.debug("SimplePlayerActivity", "c_id = " + contentId);
					} else {
						navigationHandler.sendEmptyMessage(4);
					}
				} else {
					navigationHandler.sendEmptyMessage(4);
				}
				break;
			case 5:
				Logger.debug("SimplePlayerActivity", "上一话");
				if (contentList != null && contentList.size() > 0) {
					int index1 = 0;
					for (int i = 0; i < contentList.size(); i++) {
						if (contentId == ((ChapterInfo) contentList.get(i)).getId()) {
							index1 = i;
							break;
						}
					}
					if ((index1 - 1) >= 0 && (index1 - 1) < contentList.size()) {
						Logger.debug("SimplePlayerActivity", "上一话--1---");
						playOrDownloadContent((ChapterInfo) contentList.get(index1 - 1), 5);
						contentId = ((ChapterInfo) contentList.get(index1 - 1)).getId();
						orderId = ((ChapterInfo) contentList.get(index1 - 1)).getOrderId();
						orderType = ((ChapterInfo) contentList.get(index1 - 1)).getOrderType();
					} else {
						navigationHandler.sendEmptyMessage(5);
					}
				} else {
					navigationHandler.sendEmptyMessage(5);
				}
				break;
			}
			Logger.error("SimplePlayerActivity", "showPlayer_ad_dialog ----2 ");
		}
	}

	/**
	 * Puts a chapter at the head of contentInfos and increments contentIndex so it still points at
	 * the same current chapter. Local chapters with positive opus and content ids are also
	 * recorded through MainActivity.coreManager when it exists.
	 */
	public void insertContentFront(int contentId, String desc, int ordertype, int orderId, int retStatus, int startPage,
			int endPage, String uri, boolean online) {
		/** init the contentInfos */
		if (contentInfos == null) {
			contentInfos = new ArrayList();
		}
		if ((opusId > 0) && (contentId > 0) && !online) {
			if (MainActivity.coreManager != null) {
				MainActivity.coreManager.recordChapter(opusId + "", contentId + "", "1");
			}
		}
		ContentInfo config = new ContentInfo(contentId, desc, ordertype, orderId, retStatus, startPage, endPage, uri, online);
		contentInfos.add(0, config);
		contentIndex += 1;
	}

	/**
	 * Appends a chapter, so contentIndex needs no change; the same recording rule as
	 * insertContentFront applies.
	 */
	public void addContent(int contentId, String desc, int ordertype, int orderId, int retStatus, int startPage, int endPage,
			String uri, boolean online) {
		/** init the contentInfos */
		if (contentInfos == null) {
			contentInfos = new ArrayList();
		}
		/** 记录打开章节 */
		if ((opusId > 0) && (contentId > 0) && !online) {
			if (MainActivity.coreManager != null) {
				MainActivity.coreManager.recordChapter(opusId + "", contentId + "", "1");
			}
		}
		ContentInfo config = new ContentInfo(contentId, desc, ordertype, orderId, retStatus, startPage, endPage, uri, online);
		contentInfos.add(config);
	}

	/**
	 * Builds page items for a mosc package and adds them to pages: front true appends after the
	 * existing pages, false inserts at the head. curInfo's range is set to the new slice, and the
	 * archive is closed at the end unless an argument was null.
	 */
	public void addMoscPages(MoscArchive moscArchive, String packagePath, ContentInfo curInfo, boolean front) {
		if (curInfo == null || pages == null || moscArchive == null) {
			return;
		}
		// An entry without an id takes its id, name and opus data from the archive. A mosc-type
		// archive sets opusType to 2, and the chapter buttons are hidden when opusType is then 2.
		if (curInfo.getContentId() <= 0) {
			curInfo.setContentId(moscArchive.getContentId());
			curInfo.setName(moscArchive.getContentName());
			opusId = moscArchive.getOpusId();
			opusName = moscArchive.getOpusName();
			if (("mosc".equals(moscArchive.getType()))) {
				opusType = 2;
			}
			comicType = 3;
			if (opusType == 2) {
				lastButtonH.setVisibility(View.INVISIBLE);
				nextButtonH.setVisibility(View.INVISIBLE);
				lastButtonV.setVisibility(View.INVISIBLE);
				nextButtonV.setVisibility(View.INVISIBLE);
			}
		}
		// Appending starts at the current size and inserting starts at 0; page mode 2 yields two
		// items per entry. Example: 5 entries in mode 2 appended to 20 pages give the range
		// 20..29.
		int offset = 0;
		if (front) {
			offset = pages.size();
		}
		int last = 0;
		if (curInfo.getPageMode() == 2) {
			last = offset + moscArchive.getPageCount() * 2 - 1;
		} else {
			last = offset + moscArchive.getPageCount() - 1;
		}
		// Appending walks the entries forward; inserting walks them backward and adds each at
		// index 0, which leaves them in forward order.
		int temp = front ? 0 : moscArchive.getPageCount() - 1;
		for (int i = 0; i < moscArchive.getPageCount(); ++i) {
			if (curInfo.getPageMode() == 2) {
				PageItem item1 = null;
				PageItem item2 = null;
				// In mode 2, entry t becomes two half-page items numbered 2t+1 and 2t+2. playMode
				// 1 gives the first item side 1 and links the second item to it; other modes swap
				// the sides and link the first item to the second.
				if (playMode == 1) {
					item1 = createPageItem(curInfo.getContentId(), null, false, temp * 2 + 1, curInfo.getPageMode(), 1,
							playMode, packagePath, moscArchive.getEntryPath(temp));
					item1.setContentId(curInfo.getContentId());
					item1.setOffset(moscArchive.getEntryOffset(temp));
					item1.setLength(moscArchive.getEntryLength(temp));
					item1.setSourceType(1);
					item1.setEntryKey(moscArchive.getEntryKey(temp));
					item2 = createPageItem(curInfo.getContentId(), null, false, temp * 2 + 2, curInfo.getPageMode(), 0,
							playMode, packagePath, moscArchive.getEntryPath(temp));
					item2.setContentId(curInfo.getContentId());
					item2.setOffset(moscArchive.getEntryOffset(temp));
					item2.setLength(moscArchive.getEntryLength(temp));
					item2.setSourceType(1);
					item2.setEntryKey(moscArchive.getEntryKey(temp));
					item2.setPairPage(item1);
				} else {
					item1 = createPageItem(curInfo.getContentId(), null, false, temp * 2 + 1, curInfo.getPageMode(), 0,
							playMode, packagePath, moscArchive.getEntryPath(temp));
					item1.setContentId(curInfo.getContentId());
					item1.setOffset(moscArchive.getEntryOffset(temp));
					item1.setLength(moscArchive.getEntryLength(temp));
					item1.setSourceType(1);
					item1.setEntryKey(moscArchive.getEntryKey(temp));
					item2 = createPageItem(curInfo.getContentId(), null, false, temp * 2 + 2, curInfo.getPageMode(), 1,
							playMode, packagePath, moscArchive.getEntryPath(temp));
					item2.setContentId(curInfo.getContentId());
					item2.setOffset(moscArchive.getEntryOffset(temp));
					item2.setLength(moscArchive.getEntryLength(temp));
					item2.setEntryKey(moscArchive.getEntryKey(temp));
					item2.setSourceType(1);
					item1.setPairPage(item2);
				}
				if (front) {
					pages.add(item1);
					pages.add(item2);
				} else {
					// item2 goes in at the head first so item1 ends up before it.
					pages.add(0, item2);
					pages.add(0, item1);
				}
			} else {
				PageItem item = null;
				item = createPageItem(curInfo.getContentId(), null, false, temp + 1, curInfo.getPageMode(), 0, playMode,
						packagePath, moscArchive.getEntryPath(temp));
				item.setContentId(curInfo.getContentId());
				item.setOffset(moscArchive.getEntryOffset(temp));
				item.setLength(moscArchive.getEntryLength(temp));
				item.setSourceType(1);
				item.setEntryKey(moscArchive.getEntryKey(temp));
				if (front) {
					pages.add(item);
				} else {
					pages.add(0, item);
				}
			}
			if (front) {
				++temp;
			} else {
				--temp;
			}
		}
		curInfo.setStartIndex(offset);
		curInfo.setEndIndex(last);
		// When pages are inserted at the head, pageIndex moves by the new item count so the same
		// page stays current, and the other chapters' ranges are shifted. Example: 3 single items
		// put before 10 pages move pageIndex from 4 to 7.
		if (!front) {
			pageIndex += ((last - offset) + 1);
			shiftContentPages(curInfo);
		}
		moscArchive.close();
	}

	/**
	 * The top text is the name followed by scrNum, and either may be null. The same text and page
	 * string go to both orientation headers, along with the network type and an HH:mm clock.
	 */
	public void updateHeader(String name, String scrNum, String curPage) {
		String topTxt = "";
		if (name != null) {
			topTxt = name;
		}
		if (scrNum != null) {
			topTxt += scrNum;
		}
		opusNameView.setText(topTxt);
		pageNumsView.setText("" + curPage);
		netTypeView.setText("" + CommonUtil.getNetType(instance));
		clockView.setText("" + CommonUtil.formatNow("HH:mm"));
		topTitleHView.setText(topTxt);
		topTitleVView.setText(topTxt);
		topPageNumsHView.setText("" + curPage);
		topPageNumsVView.setText("" + curPage);
	}

	/**
	 * Builds online page items from entry URLs, placing them by the same rules as addMoscPages.
	 */
	public void addVectorPages(Vector entries, ContentInfo curInfo, boolean front) {
		if (pages == null || entries == null || entries.size() <= 0)
			return;
		int offset = 0;
		if (front) {
			offset = pages.size();
		}
		int last = 0;
		if (curInfo.getPageMode() == 2) {
			last = offset + entries.size() * 2 - 1;
		} else {
			last = offset + entries.size() - 1;
		}
		int temp = front ? 0 : entries.size() - 1;
		for (int i = 0; i < entries.size(); i++) {
			String entryName = (String) entries.elementAt(temp);
			// Each item's package path is a cache-directory name made of the content id, an
			// underscore and HashUtil.hash of the entry.
			String fullEntryName = StorageUtil.getCacheDir() + curInfo.getContentId() + "_" + HashUtil.hash(entryName);
			if (curInfo.getPageMode() == 2) {
				PageItem item1 = null;
				PageItem item2 = null;
				if (playMode == 1) {
					item1 = createPageItem(curInfo.getContentId(), entryName, true, temp * 2 + 1, curInfo.getPageMode(), 1,
							playMode, fullEntryName, null);
					item2 = createPageItem(curInfo.getContentId(), entryName, true, temp * 2 + 2, curInfo.getPageMode(), 0,
							playMode, fullEntryName, null);
					item2.setPairPage(item1);
				} else {
					item1 = createPageItem(curInfo.getContentId(), entryName, true, temp * 2 + 1, curInfo.getPageMode(), 0,
							playMode, fullEntryName, null);
					item2 = createPageItem(curInfo.getContentId(), entryName, true, temp * 2 + 2, curInfo.getPageMode(), 1,
							playMode, fullEntryName, null);
					item1.setPairPage(item2);
				}
				if (front) {
					pages.add(item1);
					pages.add(item2);
				} else {
					pages.add(0, item2);
					pages.add(0, item1);
				}
			} else {
				PageItem item = createPageItem(curInfo.getContentId(), entryName, true, temp + 1, curInfo.getPageMode(), 0,
						playMode, fullEntryName, null);
				if (front) {
					pages.add(item);
				} else {
					pages.add(0, item);
				}
			}
			if (front) {
				temp++;
			} else {
				temp--;
			}
		}
		curInfo.setStartIndex(offset);
		curInfo.setEndIndex(last);
		if (!front) {
			pageIndex += ((last - offset) + 1);
			shiftContentPages(curInfo);
		}
	}

	/**
	 * Shows only the bar pair for the current orientation and hides the other pair; hiding hides
	 * all four. It sets controlsVisible but adds no animation, which toggleControls supplies.
	 */
	public void setControlsVisible(boolean visible) {
		controlsVisible = visible;
		if (visible) {
			if (screenMode == 0) {
				topLayoutH.setVisibility(LinearLayout.VISIBLE);
				bottomLayoutH.setVisibility(LinearLayout.VISIBLE);
				topLayoutV.setVisibility(LinearLayout.INVISIBLE);
				bottomLayoutV.setVisibility(LinearLayout.INVISIBLE);
			} else if (screenMode == 1) {
				topLayoutH.setVisibility(LinearLayout.INVISIBLE);
				bottomLayoutH.setVisibility(LinearLayout.INVISIBLE);
				topLayoutV.setVisibility(LinearLayout.VISIBLE);
				bottomLayoutV.setVisibility(LinearLayout.VISIBLE);
			}
		} else {
			topLayoutH.setVisibility(LinearLayout.INVISIBLE);
			bottomLayoutH.setVisibility(LinearLayout.INVISIBLE);
			topLayoutV.setVisibility(LinearLayout.INVISIBLE);
			bottomLayoutV.setVisibility(LinearLayout.INVISIBLE);
		}
	}

	/**
	 * Uses the same placement rules as addMoscPages, with each item pointing at an entry inside
	 * the zip. No source type is set here, unlike the mosc (1) and rar (2) builders.
	 */
	public void addZipPages(String[] entries, String zipName, ContentInfo curInfo, boolean front) {
		if (pages == null || entries == null || entries.length <= 0)
			return;
		int offset = 0;
		if (front) {
			offset = pages.size();
		}
		int last = 0;
		if (curInfo.getPageMode() == 2) {
			last = offset + entries.length * 2 - 1;
		} else {
			last = offset + entries.length - 1;
		}
		int temp = front ? 0 : entries.length - 1;
		for (int i = 0; i < entries.length; i++) {
			String entryName = entries[temp];
			if (curInfo.getPageMode() == 2) {
				PageItem item1 = null;
				PageItem item2 = null;
				if (playMode == 1) {
					item1 = createPageItem(curInfo.getContentId(), null, false, temp * 2 + 1, curInfo.getPageMode(), 1,
							playMode, zipName, entryName);
					item1.setContentId(curInfo.getContentId());
					item2 = createPageItem(curInfo.getContentId(), null, false, temp * 2 + 2, curInfo.getPageMode(), 0,
							playMode, zipName, entryName);
					item2.setContentId(curInfo.getContentId());
					item2.setPairPage(item1);
				} else {
					item1 = createPageItem(curInfo.getContentId(), null, false, temp * 2 + 1, curInfo.getPageMode(), 0,
							playMode, zipName, entryName);
					item1.setContentId(curInfo.getContentId());
					item2 = createPageItem(curInfo.getContentId(), null, false, temp * 2 + 2, curInfo.getPageMode(), 1,
							playMode, zipName, entryName);
					item2.setContentId(curInfo.getContentId());
					item1.setPairPage(item2);
				}
				if (front) {
					pages.add(item1);
					pages.add(item2);
				} else {
					pages.add(0, item2);
					pages.add(0, item1);
				}
			} else {
				PageItem item = null;
				item = createPageItem(curInfo.getContentId(), null, false, temp + 1, curInfo.getPageMode(), 0, playMode,
						zipName, entryName);
				if (front) {
					pages.add(item);
				} else {
					pages.add(0, item);
				}
			}
			if (front) {
				++temp;
			} else {
				--temp;
			}
		}
		curInfo.setStartIndex(offset);
		curInfo.setEndIndex(last);
		if (!front) {
			pageIndex += ((last - offset) + 1);
			shiftContentPages(curInfo);
		}
	}

	/**
	 * Returns true to swallow taps while loading, after a load error or with the bars shown. An
	 * open brightness panel is closed by the tap, and the tap then does not reach the page.
	 */
	@Override
	public boolean onTap(MultiMotionEvent event) {

		if (!isLoading() && !hasLoadError() && !controlsVisible) {
			if (lightPanelVisible) {
				toggleLightPanel();
				gestureDetector.reset();
			} else {
				switch (screenMode) {
				case 0:
					if (pageMode == 1) {
						multiPage.tap();
					} else {
						singlePage.tap();
					}
					break;
				case 1:
					singlePage.tap();
					break;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Passes the fling position and velocity to the active view, truncated to int.
	 */
	@Override
	public boolean onFling(MultiMotionEvent event, float velocityX, float velocityY) {

		if (!isLoading() && !hasLoadError() && !controlsVisible) {
			switch (screenMode) {
			case 0:
				if (pageMode == 1) {
					multiPage.fling((int) event.getX(), (int) event.getY(), (int) velocityX, (int) velocityY);
				} else {
					singlePage.fling((int) event.getX(), (int) event.getY(), (int) velocityX, (int) velocityY);
				}
				break;
			case 1:
				singlePage.fling((int) event.getX(), (int) event.getY(), (int) velocityX, (int) velocityY);
				break;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Stops when the current scale is below 0.7, and refuses further enlarging above 7.5.
	 * Otherwise it zooms by the ratio since the last step about the pinch centre. Example: a base
	 * of 200 and a new distance of 220 zoom by 1.1. It returns true in every case.
	 */
	@Override
	public boolean onZoom(MultiMotionEvent e1, MultiMotionEvent e2) {
		if (!isLoading() && !hasLoadError() && !controlsVisible) {
			float scale = 0;
			switch (screenMode) {
			case 0:
				if (pageMode == 1) {
					scale = multiPage.getScale();
				} else {
					scale = singlePage.getScale();
				}
				break;
			case 1:
				scale = singlePage.getScale();
				break;
			}
			if (scale < 0.7F) {
				return true;
			}
			float newPinchDistance = pinchDistance(e1, e2);
			if (newPinchDistance / pinchStartDistance > 1.0F) {
				if (scale > 7.5F) {
					return true;
				}
			}
			switch (screenMode) {
			case 0:
				if (pageMode == 1) {
					multiPage.zoom(newPinchDistance / pinchStartDistance, pinchCenterX, pinchCenterY);
					invalidatePage();
				} else {
					singlePage.zoom(newPinchDistance / pinchStartDistance, pinchCenterX, pinchCenterY);
					invalidatePage();
				}
				break;
			case 1:
				singlePage.zoom(newPinchDistance / pinchStartDistance, pinchCenterX, pinchCenterY);
				invalidatePage();
				break;
			}
			pinchStartDistance = newPinchDistance;
			return true;
		}
		return true;
	}

	/**
	 * Returns null when the list is missing or index is out of range, so callers can pass
	 * contentIndex plus or minus one without checking bounds.
	 */
	public ContentInfo getContentInfo(int index) {
		ContentInfo config = null;
		if (contentInfos != null) {
			if (index >= 0 && index < contentInfos.size()) {
				config = (ContentInfo) contentInfos.get(index);
			}
		}
		return config;
	}

	/**
	 * After a pinch, a view left below scale 1 is given a touch at the pinch centre with false.
	 */
	@Override
	public void onZoomReset() {
		if (!isLoading() && !hasLoadError() && !controlsVisible) {
			switch (screenMode) {
			case 0:
				if (pageMode == 1) {
					if (multiPage.getScale() < 1.0f) {
						multiPage.touch(pinchCenterX, pinchCenterY, false);
					}
				} else {
					if (singlePage.getScale() < 1.0f) {
						singlePage.touch(pinchCenterX, pinchCenterY, false);
					}
				}
				break;
			case 1:
				if (singlePage.getScale() < 1.0f) {
					singlePage.touch(pinchCenterX, pinchCenterY, false);
				}
				break;
			}
		}
	}

	/**
	 * Records the base distance and the centre for the onZoom steps that follow.
	 */
	@Override
	public void onPinchStart(MultiMotionEvent e1, MultiMotionEvent e2) {
		if (!isLoading() && !hasLoadError() && !controlsVisible) {
			pinchStartDistance = pinchDistance(e1, e2);
			pinchCenter(e1, e2);
		}
	}

	/**
	 * Stores the choice, swaps the show and hide buttons for both orientations and sets the page
	 * area's visibility; showing also sends message 0 to uiHandler.
	 */
	public void setPageBarVisible(boolean visible) {
		setHorizontalPaging(visible);
		if (visible) {
			((Button) findViewById(R.id.bottom_showpage_h)).setVisibility(View.GONE);
			((Button) findViewById(R.id.bottom_hidpage_h)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.bottom_showpage_v)).setVisibility(View.GONE);
			((Button) findViewById(R.id.bottom_hidpage_v)).setVisibility(View.VISIBLE);
			pageShowArea.setVisibility(View.VISIBLE);
			uiHandler.sendEmptyMessage(0);
		} else {
			((Button) findViewById(R.id.bottom_hidpage_h)).setVisibility(View.GONE);
			((Button) findViewById(R.id.bottom_showpage_h)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.bottom_hidpage_v)).setVisibility(View.GONE);
			((Button) findViewById(R.id.bottom_showpage_v)).setVisibility(View.VISIBLE);
			pageShowArea.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Uses the same placement rules as addMoscPages, with each item marked as source type 2 and
	 * pointing at an entry in the rar package.
	 */
	public void addRarPages(String[] entries, String packagePath, ContentInfo curInfo, boolean front) {
		if (pages == null || entries == null || entries.length <= 0)
			return;
		int offset = 0;
		if (front) {
			offset = pages.size();
		}
		int last = 0;
		if (curInfo.getPageMode() == 2) {
			last = offset + entries.length * 2 - 1;
		} else {
			last = offset + entries.length - 1;
		}
		int temp = front ? 0 : entries.length - 1;
		for (int i = 0; i < entries.length; i++) {
			String entryName = entries[temp];
			if (curInfo.getPageMode() == 2) {
				PageItem item1 = null;
				PageItem item2 = null;
				if (playMode == 1) {
					item1 = createPageItem(curInfo.getContentId(), null, false, temp * 2 + 1, curInfo.getPageMode(), 1,
							playMode, packagePath, entryName);
					item1.setSourceType(2);
					item1.setContentId(curInfo.getContentId());
					item2 = createPageItem(curInfo.getContentId(), null, false, temp * 2 + 2, curInfo.getPageMode(), 0,
							playMode, packagePath, entryName);
					item2.setSourceType(2);
					item2.setContentId(curInfo.getContentId());
					item2.setPairPage(item1);
				} else {
					item1 = createPageItem(curInfo.getContentId(), null, false, temp * 2 + 1, curInfo.getPageMode(), 0,
							playMode, packagePath, entryName);
					item1.setSourceType(2);
					item1.setContentId(curInfo.getContentId());
					item2 = createPageItem(curInfo.getContentId(), null, false, temp * 2 + 2, curInfo.getPageMode(), 1,
							playMode, packagePath, entryName);
					item2.setSourceType(2);
					item2.setContentId(curInfo.getContentId());
					item1.setPairPage(item2);
				}
				if (front) {
					pages.add(item1);
					pages.add(item2);
				} else {
					pages.add(0, item2);
					pages.add(0, item1);
				}
			} else {
				PageItem item = null;
				item = createPageItem(curInfo.getContentId(), null, false, temp + 1, curInfo.getPageMode(), 0, playMode,
						packagePath, entryName);
				item.setSourceType(2);
				if (front) {
					pages.add(item);
				} else {
					pages.add(0, item);
				}
			}
			if (front) {
				++temp;
			} else {
				--temp;
			}
		}
		curInfo.setStartIndex(offset);
		curInfo.setEndIndex(last);
		if (!front) {
			pageIndex += ((last - offset) + 1);
			shiftContentPages(curInfo);
		}
	}

	/**
	 * The bars do not block this callback, so a long press in the centre can also close them. The
	 * centre sets both seek bars' maximum to the chapter's last offset and toggles the bars; top
	 * or left turns back and right or bottom turns forward, but only with the bars hidden and
	 * touch mode off.
	 */
	@Override
	public boolean onLongPress(MultiMotionEvent event) {
		if (!isLoading() && !hasLoadError()) {
			if (centerRect.contains(event.getX(), event.getY())) {
				ContentInfo curInfo = getContentInfo(contentIndex);
				if (curInfo != null) {
					seekBarH.setMax(curInfo.getEndIndex() - curInfo.getStartIndex());
					seekBarV.setMax(curInfo.getEndIndex() - curInfo.getStartIndex());
				}
				toggleControls();
			} else if (topRect.contains(event.getX(), event.getY()) || leftRect.contains(event.getX(), event.getY())) {

				if (!controlsVisible && !touchModeOn) {
					switch (screenMode) {
					case 0:
						switch (pageMode) {
						case 0:
							singlePage.turnPage(false);
							break;
						case 1:
							multiPage.turnPage(false);
							break;
						}
						break;
					case 1:
						singlePage.turnPage(false);
						break;
					}
				}
			} else if (rightRect.contains(event.getX(), event.getY()) || bottomRect.contains(event.getX(), event.getY())) {
				if (!controlsVisible && !touchModeOn) {
					switch (screenMode) {
					case 0:
						switch (pageMode) {
						case 0:
							singlePage.turnPage(true);
							break;
						case 1:
							multiPage.turnPage(true);
							break;
						}
						break;
					case 1:
						singlePage.turnPage(true);
						break;
					}
				}
			}
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onLongPressUnused(MultiMotionEvent event) {
	}

	/**
	 * Clears the down point to -1 when the gesture is cancelled.
	 */
	@Override
	public void onTouchCancel() {
		if (!isLoading() && !hasLoadError() && !controlsVisible) {
			downX = -1;
			downY = -1;
		}
	}

	/**
	 * Out-of-range indexes are ignored.
	 */
	public void removeContentAt(int index) {
		if (contentInfos != null) {
			if (index >= 0 && index < contentInfos.size()) {
				contentInfos.remove(index);
			}
		}
	}

	/**
	 * true shows touchBar and the touch button and stops edge-zone page turns; false shows the
	 * circle button. onCreate passes true unless the turnpagemode setting is 1.
	 */
	public void setTouchMode(final boolean touchMode) {
		touchModeOn = touchMode;
		if (!touchModeOn) {
			touchBar.setVisibility(View.GONE);

			((Button) findViewById(R.id.bottom_circle_h)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.bottom_touch_h)).setVisibility(View.GONE);

			((Button) findViewById(R.id.bottom_circle_v)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.bottom_touch_v)).setVisibility(View.GONE);
		} else {
			touchBar.setVisibility(View.VISIBLE);

			((Button) findViewById(R.id.bottom_circle_h)).setVisibility(View.GONE);
			((Button) findViewById(R.id.bottom_touch_h)).setVisibility(View.VISIBLE);

			((Button) findViewById(R.id.bottom_circle_v)).setVisibility(View.GONE);
			((Button) findViewById(R.id.bottom_touch_v)).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reports the down point to the active view; returns true to swallow it while loading, after
	 * an error or with the bars shown.
	 */
	@Override
	public boolean onTouchDown(MultiMotionEvent event) {

		if (!isLoading() && !hasLoadError() && !controlsVisible) {
			switch (screenMode) {
			case 0:
				switch (pageMode) {
				case 0:
					singlePage.touch(event.getX(), event.getY(), true);
					break;
				case 1:
					multiPage.touch(event.getX(), event.getY(), true);
					break;
				}
				break;
			case 1:
				singlePage.touch(event.getX(), event.getY(), true);
				break;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Validates the report dialog: type 0 asks for a type, and a required description that is
	 * missing shows the hint. A valid report closes the dialog and sends opus, chapter, page and
	 * error data as URL parameters.
	 */
	public void submitError() {
		if (submitErrorView != null) {
			int metaId = submitErrorView.getErrorType();
			String desc = submitErrorView.getDescription();
			if (metaId == 0) {
				submitErrorView.getHintView().setText("请选择问题类型！");
				submitErrorView.getHintView().setVisibility(View.VISIBLE);
			} else if ((metaId != 1 && metaId != 6) || (desc != null && desc.length() != 0)) {
				// types 1 and 6 need a description before they are sent
				errorDialog.dismiss();
				ContentInfo curInfo = getContentInfo(contentIndex);
				int contId = -1;
				int pageNum = 0;
				if (curInfo != null) {
					contId = curInfo.getContentId();
					// The page number is relative to the chapter and clamped, then made one-based.
					// Example: pageIndex 25 in a chapter starting at 20 reports page 6; without a
					// chapter, contId is -1 and the page is 1.
					pageNum = pageIndex - curInfo.getStartIndex();
					if (pageNum < 0) {
						pageNum = 0;
					}
					if (pageNum > curInfo.getEndIndex()) {
						pageNum = curInfo.getEndIndex();
					}
				}
				pageNum += 1;

				String path = AppConfig.getServerUrl() + "/contErrCommit";
				path = UrlBuilder.addParams(path, this);
				ArrayList nvps = new ArrayList();
				nvps.add(new BasicNameValuePair("ver", "3.0.0"));
				nvps.add(new BasicNameValuePair("mcode", AppConfig.getMcode()));
				nvps.add(new BasicNameValuePair("feed_type", String.valueOf(1)));
				nvps.add(new BasicNameValuePair("opus_id", String.valueOf(opusId)));
				nvps.add(new BasicNameValuePair("cont_id", String.valueOf(contId)));
				nvps.add(new BasicNameValuePair("page_num", String.valueOf(pageNum)));
				nvps.add(new BasicNameValuePair("err_type", String.valueOf(metaId)));
				nvps.add(new BasicNameValuePair("error_info", desc));
				Logger.error("SimplePlayerActivity", "before url == " + path);
				String urlPost = CommonUtil.appendParams(path, nvps, "UTF-8");
				Logger.error("SimplePlayerActivity", "after url == " + urlPost);
				postFeedbackUrl(urlPost);
			} else if (submitErrorView.getHintView().getVisibility() != View.VISIBLE) {
				submitErrorView.getHintView().setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Acts only for an index inside the current chapter: it clears the page cache and preloads
	 * from index to the chapter end.
	 */
	public void loadPageAt(int index) {
		final ContentInfo curInfo = getContentInfo(contentIndex);
		if (curInfo != null && pages != null) {
			if (index <= curInfo.getEndIndex() && index >= curInfo.getStartIndex()) {
				PageCacheManager.clear();
				PageCacheManager.preload(pages, singlePage, index, curInfo.getEndIndex(), true);
			}
		}
	}

	public void setHorizontalPaging(boolean hsPage) {
		horizontalPaging = hsPage;
	}

	/**
	 * Stores the down point that onDragMove measures from; the multi-page view is also told that a
	 * drag started.
	 */
	@Override
	public void onDragStart(MultiMotionEvent event) {
		if (!isLoading() && !hasLoadError() && !controlsVisible) {
			switch (screenMode) {
			case 0:
				if (pageMode == 1) {
					multiPage.startDrag();
				}
				break;
			}
			downX = event.getX();
			downY = event.getY();
		}
	}

	/**
	 * Starts AdsLoadTask only when ad ids were passed in.
	 */
	public void loadAds() {
		if (adIds != null && adIds.length > 0) {
			AdsLoadTask adsTask = new AdsLoadTask(this);
			adsTask.execute(new Void[] {});
		}
	}

	/**
	 * True while the loading layout is shown; isShown also needs every ancestor to be visible. The
	 * gesture handlers use this and hasLoadError to ignore input.
	 */
	public boolean isLoading() {
		if (loadingLayout != null && loadingLayout.isShown()) {
			return true;
		}
		return false;
	}

	/**
	 * Moves the active view by the change since the last event, then stores the new point.
	 * Example: a down x of 100 and an event x of 130 move the view by 30, and 130 becomes the
	 * base. Portrait drags go through handleDragMove for its edge turns.
	 */
	@Override
	public boolean onDragMove(MultiMotionEvent event) {
		if (!isLoading() && !hasLoadError() && !controlsVisible) {
			switch (screenMode) {
			case 0:
				if (pageMode == 1) {
					multiPage.move((int) (event.getX() - downX), (int) (event.getY() - downY));
					invalidatePage();
				} else {
					singlePage.move((int) (event.getX() - downX), (int) (event.getY() - downY));
					invalidatePage();
				}
				break;
			case 1:
				handleDragMove(event);
				break;
			}
			downX = event.getX();
			downY = event.getY();
		} else {
			return true;
		}
		return false;
	}

	public boolean hasLoadError() {
		if (loadingErrorLayout != null && loadingErrorLayout.isShown()) {
			return true;
		}
		return false;
	}

	/**
	 * Moves one step within pages. Past the end, opusType 1 opens the next chapter and opusType 2
	 * shows an alert chosen by whether the chapter is online.
	 */
	public void nextPage() {
		Logger.error("SimplePlayerActivity", "--下翻--");
		pageCountHint = PageCacheManager.getSerial() + 1;
		int pageIdx = pageIndex + 1;
		if (pageIdx >= 0 && pageIdx < pages.size()) {
			pageIndex = pageIdx;
			if (!pageLocked) {
				syncContentIndex();
			}
			showCurrentPage();
		} else {
			if (opusType == 1) {
				navigateContent(2);
			} else if (opusType == 2) {
				ContentInfo ctInfo = getContentInfo(contentIndex);
				if (ctInfo != null) {
					if (ctInfo.isOnline()) {
						showAlert(this, "更多精彩内容请购买后阅读！", "确定", false);
					} else {
						showAlert(this, "您已经看完了", "确定", false);
					}
				} else {
					showAlert(this, "您已经看完了", "确定", false);
				}
			}
		}
	}

	/**
	 * Mirror of nextPage: before the first page, opusType 1 opens the previous chapter with
	 * direction 5 and opusType 2 shows an alert.
	 */
	public void previousPage() {
		Logger.error("SimplePlayerActivity", "--上翻--");
		pageCountHint = PageCacheManager.getSerial() + 1;
		int pageIdx = pageIndex - 1;
		if (pageIdx >= 0 && pageIdx < pages.size()) {
			pageIndex = pageIdx;
			if (!pageLocked) {
				syncContentIndex();
			}
			showCurrentPage();
		} else {
			if (opusType == 1) {
				navigateContent(5);
			} else if (opusType == 2) {
				showAlert(this, "往后看吧，前面没有了:)", "确定", false);
			}
		}
	}

	/**
	 * Picks the first chapter whose range holds pageIndex. Entries still at -1..-1 never match,
	 * and contentIndex is unchanged if no entry does.
	 */
	public void syncContentIndex() {
		if (contentInfos != null) {
			for (int i = 0; i < contentInfos.size(); ++i) {
				final ContentInfo curInfo = getContentInfo(i);
				if (curInfo != null) {
					if (pageIndex >= curInfo.getStartIndex() && pageIndex <= curInfo.getEndIndex()) {
						contentIndex = i;
						break;
					}
				}
			}
		}
	}

	/**
	 * Draws pages[pageIndex] in singlePage and returns early if the index is out of range.
	 */
	public void showCurrentPage() {
		if (pageIndex < 0 || pageIndex >= pages.size()) {
			return;
		}
		clearLastPageInfo();
		PageItem item = null;
		item = (PageItem) pages.get(pageIndex);
		if (item != null) {
			singlePage.setFillColor(Color.WHITE);
			singlePage.setFillMode(0);
			singlePage.setPageText("" + item.getPage());
			Bitmap bmp = null;
			// States 0 and 3 request a load with the next cache serial, 1 preloads the chapter
			// from here, 2 only waits through the listener, and 4 takes the cached bitmap. In the
			// first three cases the view is cleared and the item reports back to singlePage.
			switch (item.getState()) {
			case 0:
			case 3:
				singlePage.setBitmap(bmp);
				item.setStateListener(singlePage);
				PageCacheManager.load(item, PageCacheManager.getSerial() + 1);
				break;
			case 1:
				singlePage.setBitmap(bmp);
				item.setStateListener(singlePage);
				loadPageAt(pageIndex);
				break;
			case 2:
				singlePage.setBitmap(bmp);
				item.setStateListener(singlePage);
				break;
			case 4:
				if (item.isNetwork()) {
					bmp = PageCacheManager.getBitmap(item.getUrl());
				} else {
					String entryName = item.getPath();
					// Local pages are cached under the content id, an underscore and the entry
					// path with slashes replaced. Example: id 12 and a/b.jpg give 12_a_b.jpg in
					// the cache directory.
					String path = StorageUtil.getCacheDir() + item.getContentId() + "_" + entryName.replaceAll("/", "_");
					bmp = PageCacheManager.getBitmap(path);
				}
				if (bmp == null) {
					singlePage.setBitmap(bmp);
				} else {
					// Items in screen mode 2 are half pages, so BitmapUtil.clip cuts out the half
					// given by the item's side.
					if (item.getScreenMode() == 2) {
						final Bitmap scaled = BitmapUtil.clip(bmp, item.getSide());
						singlePage.setBitmap(scaled);
					} else {
						singlePage.setBitmap(bmp);
					}
				}
				break;
			}
		} else {
			singlePage.setBitmap(null);
		}
		invalidatePage();

		// Moves the display rect back to the top so each page is shown from its top edge.
		if(singlePage.getDisplayRect() != null){
			RectUtil.offsetY(singlePage.getDisplayRect(), -singlePage.getDisplayRect().top);
		}
		singlePage.setDisplayRect(singlePage.getDisplayRect());
		singlePage.refresh();
		// Remembered for clearLastPageInfo on the next call, after which contentIndex is synced
		// and message 0 goes to uiHandler.
		lastPageIndex = pageIndex;
		syncContentIndex();
		uiHandler.sendEmptyMessage(0);
	}

	/**
	 * Posts UiRefreshRunnable to the UI thread, so callers on worker threads can use it.
	 */
	public void refreshUi() {
		runOnUiThread(new UiRefreshRunnable(this));
	}

	/**
	 * Divides the screen into thirds with integer division. Example 1080x1920: top is the full
	 * width above y 640, left is x 0-360 from y 640 to 1280, right is x 720-1080 from y 640 down,
	 * bottom is x 0-720 below y 1280, and centre is x 360-720 with y 640-1280.
	 */
	public void updateTouchZones() {
		if (topRect == null) {
			topRect = new RectF(0, 0, screenWidth, screenHeight / 3);
		} else {
			topRect.left = 0;
			topRect.top = 0;
			topRect.right = screenWidth;
			topRect.bottom = screenHeight / 3;
		}
		if (leftRect == null) {
			leftRect = new RectF(0, screenHeight / 3, screenWidth / 3, (screenHeight / 3) * 2);
		} else {
			leftRect.left = 0;
			leftRect.top = screenHeight / 3;
			leftRect.right = screenWidth / 3;
			leftRect.bottom = (screenHeight / 3) * 2;
		}
		if (rightRect == null) {
			rightRect = new RectF((screenWidth / 3) * 2, screenHeight / 3, screenWidth, screenHeight);
		} else {
			rightRect.left = (screenWidth / 3) * 2;
			rightRect.top = screenHeight / 3;
			rightRect.right = screenWidth;
			rightRect.bottom = screenHeight;
		}
		if (bottomRect == null) {
			bottomRect = new RectF(0, (screenHeight / 3) * 2, (screenWidth / 3) * 2, screenHeight);
		} else {
			bottomRect.left = 0;
			bottomRect.top = (screenHeight / 3) * 2;
			bottomRect.right = (screenWidth / 3) * 2;
			bottomRect.bottom = screenHeight;
		}
		if (centerRect == null) {
			centerRect = new RectF(screenWidth / 3, screenHeight / 3, (screenWidth / 3) * 2, (screenHeight / 3) * 2);
		} else {
			centerRect.left = screenWidth / 3;
			centerRect.top = screenHeight / 3;
			centerRect.right = (screenWidth / 3) * 2;
			centerRect.bottom = (screenHeight / 3) * 2;
		}
	}

	/**
	 * Opening reads the system brightness, floored at 20, as the default for the stored bright
	 * setting. A stored value wins over that default, and the result is shown on the 0-225 seek
	 * bar.
	 */
	public void toggleLightPanel() {
		lightPanelVisible = !lightPanelVisible;
		if (lightPanelVisible) {
			int brightVal = CommonUtil.getBrightness(instance);
			if (brightVal < 20) {
				brightVal = 20;
			}
			brightVal = CommonUtil.getIntSetting(instance, "BRIGHTNESS", "bright", brightVal);
			lightSeekBar.setProgress(brightVal);
			lightArea.setVisibility(View.VISIBLE);
		} else {
			lightArea.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Flips controlsVisible and animates the bars in or out over 300 ms, moving them by the
	 * measured heights of the inner bar layouts.
	 */
	public void toggleControls() {
		controlsVisible = !controlsVisible;
		int ofstTop = 0;
		int ofstBottom = 0;
		if (screenMode == 0) {
			ofstTop = ((LinearLayout) findViewById(R.id.inner_top_root_h)).getMeasuredHeight();
			ofstBottom = ((LinearLayout) findViewById(R.id.inner_bottom_root_h)).getMeasuredHeight();
		} else if (screenMode == 1) {
			ofstTop = ((LinearLayout) findViewById(R.id.inner_top_root_v)).getMeasuredHeight();
			ofstBottom = ((LinearLayout) findViewById(R.id.inner_bottom_root_v)).getMeasuredHeight();
		}
		if (controlsVisible) {
			ContentInfo curInfo = getContentInfo(contentIndex);
			if (seekBarH != null) {
				// Maps the page to the seek bar by scaling its offset in the chapter by max over
				// the chapter's last offset. Example: range 10..30 with max 20 and pageIndex 20
				// gives 10. A one-page chapter has a span of 0, but its offset is at least 0, so
				// it takes the first branch and never divides.
				int curProc = pageIndex >= curInfo.getStartIndex() ? pageIndex - curInfo.getStartIndex() : curInfo.getStartIndex();
				if (curProc >= (curInfo.getEndIndex() - curInfo.getStartIndex())) {
					seekBarH.setProgress(seekBarH.getMax());
				} else {
					int realProc = (curProc * seekBarH.getMax()) / (curInfo.getEndIndex() - curInfo.getStartIndex());
					seekBarH.setProgress(realProc);
				}
			}
			if (seekBarV != null) {
				int curProc = pageIndex >= curInfo.getStartIndex() ? pageIndex - curInfo.getStartIndex() : curInfo.getStartIndex();
				if (curProc >= (curInfo.getEndIndex() - curInfo.getStartIndex())) {
					seekBarV.setProgress(seekBarV.getMax());
				} else {
					int realProc = (curProc * seekBarV.getMax()) / (curInfo.getEndIndex() - curInfo.getStartIndex());
					seekBarV.setProgress(realProc);
				}
			}
			setControlsVisible(true);
			// Showing slides the top bar down from above and the bottom bar up from below; hiding
			// reverses both.
			slideUpAnim = new TranslateAnimation(0.0f, 0.0f, -ofstTop, 0.0f);
			slideDownAnim = new TranslateAnimation(0.0f, 0.0f, ofstBottom, 0.0f);
			slideUpAnim.setDuration(300);
			slideDownAnim.setDuration(300);
			if (screenMode == 0) {
				topLayoutH.setAnimation(slideUpAnim);
				bottomLayoutH.setAnimation(slideDownAnim);
			} else if (screenMode == 1) {
				topLayoutV.setAnimation(slideUpAnim);
				bottomLayoutV.setAnimation(slideDownAnim);
			}
		} else {
			slideUpAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -ofstTop);
			slideDownAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, ofstBottom);
			slideUpAnim.setDuration(300);
			slideDownAnim.setDuration(300);
			if (screenMode == 0) {
				topLayoutH.setAnimation(slideUpAnim);
				bottomLayoutH.setAnimation(slideDownAnim);
			} else if (screenMode == 1) {
				topLayoutV.setAnimation(slideUpAnim);
				bottomLayoutV.setAnimation(slideDownAnim);
			}
			setControlsVisible(false);
		}
	}

	/**
	 * Most buttons first close the bars with toggleControls, then act.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous:
			if (!isLoading() && !hasLoadError()) {
				switch (screenMode) {
				case 0:
					if (pageMode == 1) {
						multiPage.turnPage(false);
					} else {
						singlePage.turnPage(false);
					}
					break;
				case 1:
					singlePage.turnPage(false);
					break;
				}
			}
			break;
		case R.id.next:
			if (!isLoading() && !hasLoadError()) {
				switch (screenMode) {
				case 0:
					if (pageMode == 1) {
						multiPage.turnPage(true);
					} else {
						singlePage.turnPage(true);
					}
					break;
				case 1:
					singlePage.turnPage(true);
					break;
				}
			}
			break;
		case R.id.top_back_h:
		case R.id.top_back_v:
			toggleControls();
			exitPlayer();
			break;
		// Switches between multi-page and single-page landscape, rebuilds the view and saves the
		// choice.
		case R.id.top_help_h:
			toggleControls();
			setControlsVisible(false);
			pageMode = (pageMode == 1) ? 0 : 1;
			if (pageMode == 1) {
				modeButtonH.setText("单页模式");
			} else {
				modeButtonH.setText("多页模式");
			}
			rebuildLayout();
			CommonUtil.saveIntSetting(this, "zipplayer", "zipplayer_screenhmode", pageMode);
			break;
		// These buttons use direction code 3 for previous and 2 for next and update only
		// contentId, while navigateContent also updates orderId and orderType.
		case R.id.top_last_h:
		case R.id.top_last_v:
			Logger.debug("SimplePlayerActivity", "上一话");
			toggleControls();
			if (contentList != null && contentList.size() > 0) {
				int index1 = 0;
				for (int i = 0; i < contentList.size(); i++) {
					if (contentId == ((ChapterInfo) contentList.get(i)).getId()) {
						index1 = i;
						break;
					}
				}
				if ((index1 - 1) >= 0) {
					Logger.debug("SimplePlayerActivity", "上一话--1---");
					playOrDownloadContent((ChapterInfo) contentList.get(index1 - 1), 3);
					contentId = ((ChapterInfo) contentList.get(index1 - 1)).getId();
				} else {
					Toast.makeText(this, "往后看吧，前面没有了:)", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "往后看吧，前面没有了:)", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.top_next_h:
		case R.id.top_next_v:
			toggleControls();
			if (contentList != null && contentList.size() > 0) {
				int index1 = 0;
				for (int i = 0; i < contentList.size(); i++) {
					if (contentId == ((ChapterInfo) contentList.get(i)).getId()) {
						index1 = i;
						Logger.debug("SimplePlayerActivity", "index1 = " + index1);
						Logger.debug("SimplePlayerActivity", "c_id = " + contentId);
						break;
					}
				}
				if ((index1 + 1) >= 0 && (index1 + 1) < contentList.size()) {
					Logger.debug("SimplePlayerActivity", "下一话--1---");
					playOrDownloadContent((ChapterInfo) contentList.get(index1 + 1), 2);
					contentId = ((ChapterInfo) contentList.get(index1 + 1)).getId();
					Logger.debug("SimplePlayerActivity", "index1 = " + index1);
					Logger.debug("SimplePlayerActivity", "c_id = " + contentId);
				} else {
					Toast.makeText(this, "您已经看完了", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "您已经看完了", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.bottom_hidpage_h:
		case R.id.bottom_hidpage_v:
			toggleControls();
			setPageBarVisible(false);
			break;
		case R.id.bottom_showpage_h:
		case R.id.bottom_showpage_v:
			toggleControls();
			setPageBarVisible(true);
			break;
		// Switching to portrait saves the setting, requests portrait, rebuilds with singlePage and
		// shows the portrait loading picture; bottom_hmode_v does the reverse for landscape.
		case R.id.bottom_vmode_h:
			toggleControls();
			screenMode = 1;
			CommonUtil.saveIntSetting(instance, "zipplayer", "zipplayer_hv", screenMode);
			CommonUtil.saveBooleanSetting(instance, "zipplayer", "zipplayer_hspage", horizontalPaging);
			setControlsVisible(false);
			Logger.debug("SimplePlayerActivity", "--竖屏--");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			rebuildLayout();
			loadingPic.setBackgroundResource(R.drawable.zip_loading_v);
			loadingPic.setVisibility(View.VISIBLE);
			break;
		// The touch button turns touch mode off and stores turnpagemode 1; the circle button turns
		// it on and stores 0.
		case R.id.bottom_touch_h:
		case R.id.bottom_touch_v:
			toggleControls();
			CommonUtil.saveIntSetting(this, "settings", "turnpagemode", 1);
			setTouchMode(false);
			break;
		case R.id.bottom_circle_h:
		case R.id.bottom_circle_v:
			toggleControls();
			CommonUtil.saveIntSetting(this, "settings", "turnpagemode", 0);
			setTouchMode(true);
			break;
		case R.id.bottom_light_h:
		case R.id.bottom_light_v:
			toggleControls();
			toggleLightPanel();
			break;
		case R.id.bottom_tucao_h:
		case R.id.bottom_tucao_v:
			toggleControls();
			controlsVisible = false;
			setControlsVisible(false);
			break;
		case R.id.bottom_share_h:
		case R.id.bottom_share_v:
			toggleControls();
			ContentInfo curContentInfo = getContentInfo(contentIndex);
			if (curContentInfo != null) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, "我正在用漫画阅读器看"
						+ opusName + curContentInfo.getName() + ",推荐你也安装这款手机软件，进入 http://comic-reader.example 或在各类应用商店中都可免费下载");
				startActivity(intent);
			}
			break;
		// opusType 2 content cannot be saved. The file name joins the opus name, chapter name,
		// content id and chapter page; online pages are saved from their URL and local ones from
		// their cache file.
		case R.id.bottom_savewallpaper_h:
		case R.id.bottom_savewallpaper_v:
			if (opusType == 2) {
				ToastUtil.show(this, "杂志内容不能保存图片");
			} else {
				toggleControls();
				ContentInfo curInfo = getContentInfo(contentIndex);
				if (curInfo != null && pageIndex >= 0 && pageIndex < pages.size()) {
					PageItem item = (PageItem) pages.get(pageIndex);
					int curPage = pageIndex - curInfo.getStartIndex();
					// curPage is the offset within the chapter, floored at 0.
					curPage = curPage >= 0 ? (curPage > curInfo.getEndIndex() ? curInfo.getEndIndex() : curPage) : 0;
					String filename = opusName + "_" + curInfo.getName() + "_" + curInfo.getContentId() + "_" + "第" + curPage + "页";
					if (item.isNetwork()) {
						StorageUtil.saveImage(instance, item.getUrl(), filename);
					} else {
						StorageUtil.saveImage(instance, StorageUtil.getCacheDir() + curInfo.getContentId() + "_" + item.getPath().replaceAll("/", "_"), filename);
					}
				}
			}

			break;
		// errorDialog and submitErrorView exist only if onCreate found a chapter.
		case R.id.bottom_submiterror_h:
		case R.id.bottom_submiterror_v:
			toggleControls();
			submitErrorView.reset();
			submitErrorView.setScreenMode(screenMode);
			errorDialog.show();
			break;
		case R.id.bottom_hmode_v:
			toggleControls();
			screenMode = 0;
			CommonUtil.saveIntSetting(instance, "zipplayer", "zipplayer_hv", screenMode);
			CommonUtil.saveBooleanSetting(instance, "zipplayer", "zipplayer_hspage", horizontalPaging);
			setControlsVisible(false);
			Logger.debug("SimplePlayerActivity", "--横屏--");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			rebuildLayout();
			loadingPic.setBackgroundResource(R.drawable.zip_loading_h);
			loadingPic.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.debug("SimplePlayerActivity", "--onCreate--");
		instance = this;
		ActivityHelper.add(instance);

		setContentView(R.layout.simple_player);
		batteryReceiver = new BatteryReceiver(this);
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		volumeStep = CommonUtil.getVolume(this);
		zipPlayer = new ZipPlayerController(this);
		readingDb = new ActionHelper(this);
		pages = new ArrayList();
		pageAdapter = new PageAdapter(this, pages);
		multiPageListener = new MultiPageListenerImpl(this);
		singlePageListener = new SinglePageListenerImpl(this);
		pageChangeListener = new PageChangeListenerImpl(this);
		readIntentExtras();
		bindViews();

		if (CommonUtil.getIntSetting(this, "settings", "turnpagemode", 0) == 1) {
			setTouchMode(false);
		} else {
			setTouchMode(true);
		}
		// Without a registered chapter the user is asked to exit. Otherwise the header is filled
		// and loading starts, with caller 0 for online and 1 for local content.
		ContentInfo curInfo = getContentInfo(contentIndex);
		if (curInfo == null) {
			showAlert(this, "参数错误，确定退出", "确定", true);
		} else {
			contentId = curInfo.getContentId();
			Logger.debug("SimplePlayerActivity", "5当前的内容Id = " + contentId);
			updateHeader(opusName, curInfo.getName(), "");
			Logger.error("SimplePlayerActivity", "isOnline:" + curInfo.isOnline());
			if (curInfo.isOnline()) {
				loadResource(0, curInfo.getUri(), true, null);
			} else {
				loadResource(1, curInfo.getUri(), true, null);
			}
			loadAds();
			// Warns when free space is under 20 MiB (20971520 bytes).
			if (StorageUtil.getFreeSpace() < 20971520L) {
				showAlert(this, "系统检测到SD卡空间较少，可能会影响漫画下载和在线阅读，请及时清理后再启动阅读器！", "确定", false);
			}
			errorDialog = new Dialog(instance, R.style.BradaLioDialogTheme);
			errorDialog.setCancelable(true);
			submitErrorView = new MSPlayerSubmitErrorView(this, new SubmitErrorListener(this));
			errorDialog.setContentView(submitErrorView);
		}
	}

	/**
	 * Closes the rar archive, unregisters the battery receiver and dismisses the static loading
	 * dialog before calling super.
	 */
	@Override
	protected void onDestroy() {
		if (rarArchive != null) {
			rarArchive.close();
			rarArchive = null;
		}
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		ActivityHelper.remove(instance);
		super.onDestroy();
	}

	/**
	 * Back closes the bars first, then the brightness panel, and only then exits. Volume keys turn
	 * pages, up going back and down going forward, and always return true, so the key is consumed
	 * even while loading.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (controlsVisible) {
				toggleControls();
			} else if (lightPanelVisible) {
				toggleLightPanel();
			} else {
				exitPlayer();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (!isLoading() && !hasLoadError()) {
				// the volume keys turn pages, so the volume is muted while pressed
				CommonUtil.setVolume(instance, 0);
				switch (screenMode) {
				case 0:
					if (pageMode == 1) {
						multiPage.turnPage(false);
					} else {
						singlePage.turnPage(false);
					}
					break;
				case 1:
					singlePage.turnPage(false);
					break;
				}
			}
			return handled;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (!isLoading() && !hasLoadError()) {
				CommonUtil.setVolume(instance, 0);
				switch (screenMode) {
				case 0:
					if (pageMode == 1) {
						multiPage.turnPage(true);
					} else {
						singlePage.turnPage(true);
					}
					break;
				case 1:
					singlePage.turnPage(true);
					break;
				}
			}
			return handled;
		default:
			break;
		}
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	/**
	 * Volume keys restore the volume read in onCreate. Menu closes the brightness panel, sets the
	 * seek bar maximum for the current chapter and toggles the bars.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (!isLoading() && !hasLoadError()) {
				CommonUtil.setVolume(instance, volumeStep);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (!isLoading() && !hasLoadError()) {
				CommonUtil.setVolume(instance, volumeStep);
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			if (!isLoading() && !hasLoadError()) {
				if (lightPanelVisible) {
					toggleLightPanel();
				}
				ContentInfo curInfo = getContentInfo(contentIndex);
				if (curInfo != null) {
					seekBarH.setMax(curInfo.getEndIndex() - curInfo.getStartIndex());
					seekBarV.setMax(curInfo.getEndIndex() - curInfo.getStartIndex());
				}
				toggleControls();
			}
			break;
		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * Switches automatic brightness back on only if onStart switched it off.
	 */
	@Override
	protected void onPause() {
		if (brightnessLocked) {
			CommonUtil.startAutoBrightness(instance);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		controlsVisible = false;
		setControlsVisible(false);
		super.onResume();

	}

	/**
	 * Turns automatic brightness off if it is on, then applies the stored bright setting, which
	 * defaults to the system value floored at 50.
	 */
	@Override
	protected void onStart() {
		int lockBright = 50;
		brightnessLocked = false;
		if (CommonUtil.isAutoBrightness(instance.getContentResolver())) {
			brightnessLocked = true;
			CommonUtil.stopAutoBrightness(instance);
		}
		int brightVal = CommonUtil.getBrightness(instance);
		if (brightVal < lockBright) {
			brightVal = lockBright;
		}
		brightVal = CommonUtil.getIntSetting(instance, "BRIGHTNESS", "bright", brightVal);
		CommonUtil.setBrightness(instance, brightVal);
		super.onStart();
	}

	/**
	 * True when the next entry's range is set and lies inside pages; otherwise an existing next
	 * entry is removed from contentInfos. Example: an entry still at -1..-1 is dropped.
	 */
	public boolean hasNextContent() {
		if (contentInfos != null) {
			if (contentIndex + 1 >= 0 && contentIndex + 1 < contentInfos.size()) {
				final ContentInfo curInfo = getContentInfo(contentIndex + 1);
				if (curInfo != null) {
					final int start = curInfo.getStartIndex();
					final int end = curInfo.getEndIndex();
					if (start >= 0 && end >= 0) {
						if (start >= 0 && end < this.pages.size()) {
							return true;
						}
					}
				}
				removeContentAt(contentIndex + 1);
			}
		}
		return false;
	}

	/**
	 * Same check and removal for the entry before the current one.
	 */
	public boolean hasPrevContent() {
		if (contentInfos != null) {
			if (contentIndex - 1 >= 0 && contentIndex - 1 < contentInfos.size()) {
				final ContentInfo curInfo = getContentInfo(contentIndex - 1);
				if (curInfo != null) {
					final int start = curInfo.getStartIndex();
					final int end = curInfo.getEndIndex();
					if (start >= 0 && end >= 0) {
						if (start >= 0 && end < this.pages.size()) {
							return true;
						}
					}
				}
				removeContentAt(contentIndex - 1);
			}
		}
		return false;
	}

	/**
	 * Stops and releases the page window, both page views and zipPlayer; only zipPlayer is reset
	 * to null.
	 */
	public void releaseViews() {
		if (pageWindow != null) {
			pageWindow.release();
		}
		if (singlePage != null) {
			singlePage.setRunning(false);
			singlePage.release();
		}
		if (multiPage != null) {
			multiPage.setRunning(false);
			multiPage.release();
		}
		if (zipPlayer != null) {
			zipPlayer.release();
			zipPlayer = null;
		}
	}

	/**
	 * Stores progress for the current chapter: the favourite if one exists, the history row, the
	 * download record's page and the sync time. It then starts HistorySaveThread and reports
	 * stats. Page numbers are saved one-based and relative to the chapter.
	 */
	public void saveReadingHistory() {
		Logger.debug("SimplePlayerActivity", "保存阅读历史！");
		Logger.debug("SimplePlayerActivity", "curContIndex = " + contentIndex);
		ContentInfo curChapter = getContentInfo(contentIndex);
		if (curChapter != null) {
			// The timestamp includes the time offset held by AppCache.
			long curTime = System.currentTimeMillis() + AppCache.getTimeOffset();
			String timeStr = CommonUtil.formatTime(String.valueOf(curTime));
			int chapterPageNums = curChapter.getEndIndex() - curChapter.getStartIndex() + 1;
			int pageNum = pageIndex - curChapter.getStartIndex();
			if (pageNum < 0) {
				pageNum = 0;
			}
			if (pageNum > curChapter.getEndIndex()) {
				pageNum = curChapter.getEndIndex();
			}
			if (readingDb.hasFavorite(opusId)) {
				readingDb.updateFavorite(opusId, curChapter.getContentId(), curChapter.getName(), timeStr);
			}
			if (readingDb.hasHistory(AppConfig.getUserId(), opusId)) {
				Logger.error("SimplePlayerActivity", "最后阅读页1：" + (pageNum + 1));
				Logger.debug("SimplePlayerActivity", "保存阅读历史！---1---");
				readingDb.updateHistory(AppConfig.getUserId(), opusId, curChapter.getContentId(), curChapter.getName(),
						timeStr, chapterPageNums, pageNum + 1, orderId, orderType, ConfigUtil.getClientVersion());
			} else {
				Logger.debug("SimplePlayerActivity", "保存阅读历史！---2---");
				Logger.error("SimplePlayerActivity", "最后阅读页2：" + (pageNum + 1));
				// Once the user has 50 or more history rows, the oldest is deleted before the new
				// row is inserted.
				if (readingDb.getHistoryCount(AppConfig.getUserId()) >= 50) {
					Logger.debug("SimplePlayerActivity", "保存阅读历史！---3---");
					int deleteOpusId = readingDb.getOldestHistoryOpusId(AppConfig.getUserId());
					readingDb.deleteHistory(AppConfig.getUserId(), deleteOpusId);
				}
				Logger.debug("SimplePlayerActivity", "保存阅读历史！---4---");
				readingDb.insertHistory(AppConfig.getUserId(), opusId, curChapter.getContentId(), opusName, coverUrl,
						curChapter.getName(), timeStr, "" + chapterPageNums, "" + (pageNum + 1), 2,
						curChapter.getPageMode(), playMode, opusType, orderId, orderType, ConfigUtil.getClientVersion());
			}
			if (readingDb.hasDownloadRecord(curChapter.getContentId())) {
				Logger.debug("SimplePlayerActivity", "更新状态！---5---");
				readingDb.updateDownloadPage(curChapter.getContentId(), pageNum + 1);
			}
			if (readingDb.hasSyncTime(AppConfig.getUserId())) {
				readingDb.updateSyncTime(curTime, AppConfig.getUserId());
			} else {
				readingDb.clearSyncTime();
				readingDb.insertSyncTime(curTime, AppConfig.getUserId());
			}
			final HistorySaveThread thread = new HistorySaveThread(this);
			thread.start();
			ReadStatsReporter.reportOpen(opusId, curChapter.getContentId());
			ReadStatsReporter.reportChapter(opusId, curChapter.getContentId(), curChapter.getName(), timeStr);
			ReadStatsReporter.reportPage(opusId, curChapter.getContentId(), pageNum + 1);
		}
	}

	/**
	 * The brightness seek bar spans 0 to 225.
	 */
	public void initLightSeekBar() {
		lightSeekBar = (SeekBar) findViewById(R.id.lightseekBar);
		lightSeekBar.setMax(225);
		lightSeekBar.setOnSeekBarChangeListener(new LightSeekBarListener(this));
	}

	/**
	 * The maxima of these seek bars are set from the chapter range in onLongPress and on the menu
	 * key.
	 */
	public void initSeekBars() {
		seekBarH = (SeekBar) findViewById(R.id.seekBar_h);
		seekBarH.setOnSeekBarChangeListener(new SeekBarHListener(this));
		seekBarV = (SeekBar) findViewById(R.id.seekBar_v);
		seekBarV.setOnSeekBarChangeListener(new SeekBarVListener(this));
	}

	/**
	 * postInvalidate lets this be called from threads other than the UI thread.
	 */
	public void invalidatePage() {
		if (pageWindow != null) {
			pageWindow.postInvalidate();
		}
	}
}
