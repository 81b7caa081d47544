/*
 * Runs the comic reading screen. It loads one chapter's pages either from an online page list or
 * from a local zip, mosc or rar package, and turns every picture into one or two MSItemBundle
 * entries in the shared arrMSItemBundle list. Each chapter's inclusive [start, end] slice of that
 * list is kept in contset. Portrait and landscape single-page modes show one bundle at a time
 * through MSPictureView and showInPortrait, while landscape multi-page mode hands the list to
 * MSScrollView through MSArrayAdapter. Reaching either end of the list loads the neighbouring
 * chapter through showPlayer_ad_dialog, readComic and getResource, which append or prepend its
 * bundles and shift the ranges. Taps, gestures, keys and menu buttons move firstVisibleItemPos,
 * and the reading position is written to history and synced when the screen stops, is destroyed or
 * exits.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSArrayAdapter;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSContItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSItemBundle;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMainWindow;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSOnFlingListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSOnPageListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSOnScrollListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSPictureView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSScrollView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSTextBox;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSResCacheManager;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnRarTools1;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.View.CustomSimpleXuanJi;
import com.PRIRINO.View.JPPayDialog;
import com.PRIRINO.View.MSPlayerSubmitErrorView;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSRandomUtil;
import com.BradaLio.R;
import com.BradaLio.wxapi.ShareMethod;
import com.solnonia.baseactivity.MSNormalBaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSViewItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSBOperate;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MSPlayerSubmitErrorProtocol;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import android.content.pm.ActivityInfo;
import android.os.Build;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.PictureBoxItem;
import com.PRIRINO.cache.MSCommunityCache;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSAdsImg;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.util.MSStringUtil;
import com.umeng.socialize.sso.UMSsoHandler;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnMOSCTools;
import android.graphics.Bitmap;
import com.PRIRINO.util.MSRectUtil;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSResListData;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnZipTools;
import com.PRIRINO.MSCoreLib.MSDomParser.MSDomParser;
import com.PRIRINO.MSCoreLib.MSDomParser.MSParseLogicInterface;
import java.io.IOException;
import java.util.zip.ZipException;
import android.view.animation.TranslateAnimation;
import android.view.KeyEvent;
import com.PRIRINO.util.MSConfigInfo;
import android.content.res.Configuration;
import android.util.FloatMath;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector.MultiMotionEvent;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector.MultiTouchGestureListener;
import com.PRIRINO.View.XuanJiPWindow;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSPictureBox;
import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ReadHistory;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicRsyncProtocol;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.BuyContThread;
import com.PRIRINO.thread.BuyOpusThread;
import java.io.File;
import org.json.JSONException;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ViewComicProtocol;


@SuppressLint({ "HandlerLeak", "NewApi" })
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements
		View.OnClickListener, MSMultiTouchGestureDetector.MultiTouchGestureListener,
		CustomSimpleXuanJi.SimpleGridCallBack {
	public static final String LOGTAG = "SimplePlayerActivity";
	private static ProgressDialog progressDialog;

	// Matches the request code used when the purchase screen is opened and checked in
	// onActivityResult, although those two places write the literal 999 rather than this constant.
	public static final int REQUEST_CODE = 999;
	private static final int SHARE_TAG = 1;

	// Read direction stored on every bundle: 1 means vertical scrolling and any other value
	// horizontal paging. In cut mode it decides which half of a pair points to the other through
	// setBrother. dataInit parses it from the playmode entry and falls back to 1 when that entry
	// is missing or not a number.
	protected int screenScrollMode = 1;

	// Static, so it is replaced by every new instance in onCreate; release() releases it and sets
	// it back to null.
	public static MSResCacheManager mMSResCacheManager = null;
	// Latest instance created. Dialogs, preference writes and the brightness listener go through
	// it instead of this, so it is assigned first thing in onCreate.
	public static mglSimplePlayerActivity activity = null;

	// Codes handled by mHandler. Besides these two, mHandler also handles 3 (show the loading
	// layer for the command in arg1) and 9999 (run showInPortrait again).
	public static final int SHOW_PAGE_ONHINT = 0;

	public static final int SHOW_ALERTDIALOG = 1;

	// Load commands for getResource. 0 and 1 open the first chapter from the network or from a
	// package. 2 and 4 append the following chapter, and 3 and 5 prepend the preceding one.
	// onPostExecute chooses how to move the view according to which of these ran.
	public static final int CMD_FIRSTLOADONLINE = 0;
	public static final int CMD_FIRSTLOADNATIVE = 1;
	public static final int CMD_OBTAINNEXTCONT = 2;
	public static final int CMD_OBTAINPRECONT = 3;
	public static final int CMD_OBTAINNEXTPAGE = 4;
	public static final int CMD_OBTAINPREPAGE = 5;
	public static final int CMD_EXIT = 6;
	// Last command passed to getResource, or the type carried by a successful GetViewComicThread
	// reply.
	int         mCmd;
	ContentInfo mContentInfo;

	public static final String ZIP_RECORD_SHAREDNAME = "zipplayer";
	public static final String ZIP_RECORD_KEY_HV = "zipplayer_hv";
	public static final String ZIP_RECORD_KEY_SCREENHMODE = "zipplayer_screenhmode";
	public static final String ZIP_RECORD_KEY_HSPAGE = "zipplayer_hspage";

	// 0 is landscape and 1 portrait. The value is static and shared, read from the zipplayer_hv
	// preference and written back on exit or on a mode switch.
	public static int screenmode = 0;
	public static int screenwidth = 0;
	public static int screenheight = 0;
	// Raised to one above MSBOperate's highest priority whenever the user moves to another page,
	// before new downloads are queued.
	public static int curPriority = 0;

	// Set by every onScroll event and cleared when an idle edge starts a chapter load, so a single
	// scroll gesture starts at most one neighbouring load.
	boolean isScroll;

	// Set again in onResume and cleared when the recommend screen opens, so the delayed jump in
	// JumpToRecommendActivity fires at most once per visible session.
	private boolean isJump;

	// Set once the user has picked a cut mode. The reload that follows then only refreshes the
	// existing multi-page adapter instead of calling setAdapter again.
	private boolean isCut = false;
	static boolean bb = false;
	// True only while a page seek bar is dragged by the user. Progress changes move
	// firstVisibleItemPos only while it is set, so setProgress calls made by onKeyMenuEvent leave
	// the position alone.
	static boolean dragstart = false;
	static int nowindex = 0;
	private RelativeLayout fanye;
	
	LinearLayout rightv = null ;

	private int o_id;
	private int c_id;
	private String cover_url;
	private int classid[];
	private int orderid;
	private int buyType;
	private int ordertype;
	private OpusInfo opusInfo;
	private List<ContentInfo> contentInfos;
	// Subset of contentInfos whose order type is 1, kept in the same order. The chapter picker
	// works on this list, and doAction uses the picked position as an index into it.
	private List<ContentInfo> contentInfoHua;
	private CustomSimpleXuanJi xuanJiDialog;
	private JPPayDialog jpPayDialog;
	public MSUnRarTools1 msUnRarTools;
	
	ViewComic  comic;

	// Raw page URL list of the most recently parsed online chapter; imgUrlMap keeps the same lists
	// per content id.
	Vector<String> imgUrlV;
	// Raw page URLs of each online chapter, keyed by content id.
	private Map<Integer, Vector<String>> imgUrlMap = new ConcurrentHashMap<Integer, Vector<String>>();
	private ImageView mAnimImage;
	private AnimationDrawable mAnimationDrawable;
	private float firstX = 0;
	private float firstY = 0;
	// Finger spacing at the previous pinch step. Every onMultiScroll step scales by the ratio of
	// the new spacing to this one and then stores the new spacing; midx and midy hold the pinch
	// centre fixed at its start.
	private float distance = -1;
	private float midx = -1;
	private float midy = -1;

	private MSMainWindow mainview = null;

	private TextView opusname = null;
	private TextView pagenums = null;

	private TextView nettype = null;
	private TextView clocks = null;

	private TextView top_title_h = null;
	private TextView top_title_v = null;

	private TextView top_pagenums_h = null;
	private TextView top_pagenums_v = null;
	
	//底部的seekbar
	SeekBar seekBar_h = null ;
	SeekBar seekBar_v = null ;      //记录当前阅读的位置
	
	SeekBar lightseekBar ;

	ProgressBar battery = null;

	Animation animation = null;
	// Whole-screen rectangle, set by getScreen and used as the display rect of every main view.
	Rect mainRect = null;

	MSScrollView mMSScrollView = null;
	MSPictureView mMSPictureView = null;

	MSArrayAdapter mMSArrayAdapter = null;
	// Chapters currently held in arrMSItemBundle, in list order. Each MSContItem's start and end
	// are inclusive indexes into arrMSItemBundle, and both are -1 until that chapter's pages have
	// been added.
	ArrayList<MSContItem> contset = null;
	
	// Index in contset of the chapter that contains firstVisibleItemPos. addContToFirst increments
	// it so that it still points at the same chapter after an entry is prepended.
	private int curContIndex = 0 ;
	// 1-based page number inside the current chapter as last shown in the page hint. Bookmarks and
	// page sharing read it.
	private int mCurrImgUrlIndex;

	// Flat list of displayable page parts for every loaded chapter. In whole-picture mode each
	// picture gives one entry; in cut mode each picture gives two consecutive entries, one per
	// half.
	ArrayList<MSItemBundle> arrMSItemBundle = null;

	private MSTextBox headview = null;
	private MSTextBox footview = null;

	private LinearLayout Loading_bg = null;
	private LinearLayout Loading = null;
	private LinearLayout LoadingError = null;

	private MSContentDes mBookDes = null;

	// Types 1 and 3 let the list ends load neighbouring chapters. Type 2 hides the chapter buttons
	// and shows end messages instead. The value comes from the opustype entry, or becomes 2 when a
	// mosc header says so.
	private int opus_type = 1;
	// Package kind: 2 zip, 3 mosc, 4 rar. It comes from the comictype entry or, for local files,
	// from the path's extension, and it decides how CMD_FIRSTLOADNATIVE opens the file.
	private int pkg_type = 2;

	private String o_name = null;

	// Volume read at creation. The volume keys set the volume to 0 on key down and back to this
	// value on key up, so they page through the comic without changing the loudness.
	private int curRingVolume = 5;

	boolean isNaviMenuVisible = false;
	boolean isLightPopMenu = false;
	private boolean isCutPage = false;

	boolean isPageHintShow = true;

	// When set, taps in the side zones do not turn pages; the touch bar shown by setTurnPageMode
	// takes over.
	boolean isCircleTurnPage = false;

	boolean isAddedFavor = false;

	// From the isSavePage extra; when false, the exit path does not save the reading position.
	private boolean isSavePage = true;

	// Landscape layout: 0 shows one page through MSPictureView, 1 shows several pages through
	// MSScrollView. Saved under zipplayer_screenhmode whenever the user switches.
	private int screen_h_mode = 1;

	private DBManager mMSDBManager = null;

	// Tap zones built by initRect from the screen size. onSingleTap tests midarea first, then the
	// two left zones for the backward direction, then the two right zones for the forward
	// direction.
	RectF lefttop = null;
	RectF leftbottom = null;
	RectF righttop = null;
	RectF rightbottom = null;
	RectF midarea = null;

	LinearLayout topmenuh = null;
	LinearLayout bottommenuh = null;
	LinearLayout topmenuv = null;
	LinearLayout bottommenuv = null;
	LinearLayout lightdealarea = null;
	LinearLayout pageshowarea = null;

	private LinearLayout mShowCurrSeekPage;
	private TextView mShowCurrPage;

	private int currColor = Color.WHITE;
	private int frontColor = 0;
	// One of the three colour-mode names written by the colour buttons; onCreate uses it to pick
	// which toggle buttons are visible.
	private String color = "baitian";

	private LinearLayout cutPageArea = null;

	Button top_help_h = null;

	Button top_last_h = null;
	Button top_next_h = null;

	Button top_last_v = null;
	Button top_next_v = null;

	private View playerLoadingPic = null;

	private View adsPic = null;
    
    private Animation animation1 = null ;
    private Animation animation2 = null ;
    private Animation animationleftv = null ;

	// Visible window reported by the previous onScroll call. Bitmap prefetch and the adapter
	// refresh run only when the first position or the visible count differs from these.
	private int lastVisibleItemPos = -1;
	private int firstVisibleItemPos = 0 ;
	private int lastItemVisibleCount = -1;
	private int itemVisibleCount = 0;

	// Bundle last bound to the picture view. The next showInPortrait detaches it first through
	// resetInPortrait.
	private int lastPosInScreenV = 0;
	// 0-based list index to open at, worked out by dataInit from the params extra or from the last
	// page stored in the database.
	public int accessPageNo = 0;

	// Loaded from the database per opus and written back with the reading history. 1 keeps whole
	// pictures, 12 and 21 cut each picture into two halves shown left then right or right then
	// left, and 2 leaves the current PictureBoxItem settings as they are.
	private int cutType = 1;
	private int cutType_normal = 1;
	private int cutType_aotu = 2;
	private int cutType_12 = 12;
	private int cutType_21 = 21;
	private TextView cutpage_normaltxt, cutpage_cut_12txt, cutpage_cut_21txt;

	private MSOnScrollListener msListener = null;
	private MSOnPageListener mMSOnPageListener = null;
	private MSOnFlingListener mMSOnFlingListener = null;

	// True from onPreExecute to onPostExecute of getResource. While it is set, chapter-index
	// updates and edge-triggered chapter loads are skipped, because the ranges are being
	// rewritten.
	private boolean obtainResing = false;

	private MSMultiTouchGestureDetector mMSMultiTouchGestureDetector = null;

	// Edge-pull state in portrait. The first pull beyond the top or bottom of a picture only arms
	// it, and the second pull turns the page. A fling that hits an edge also arms it, so one pull
	// is enough after a fling.
	boolean isSecond = false;

	private int[] onlineadsarr = null;

	// Total number of seconds loadPic may spend showing ads. It stays 0 when the adsplaytime entry
	// is missing or not a number.
	private int showsecond = 0;

	// curIsHuyan marks eye-protection mode. lastIsNight records whether night mode was the last
	// other mode, so switching eye protection off returns to night or to day.
	private boolean curIsHuyan;
	private boolean lastIsNight;

	// Skips the edge checks on the first idle scroll event after creation, so the initial settling
	// of the list does not start a chapter load.
	private boolean isFirstConditionBuild = false;

	private BatteryBroadcastReceiver mBatteryBroadcastReceiver = null;

	private TextView player_loading_hint = null;

	private String[] hint_arr = null;

	public boolean showloading = true;

	// Remembers that onStart turned off automatic brightness, so that onPause can turn it back on.
	private boolean isAutoBrightnessOpen = false;

	// One shared instance, so JumpToRecommendActivity can cancel a pending hide with
	// removeCallbacks on the same object.
	private HindloadRunnable hindloadRunnable = new HindloadRunnable();

	private Dialog mSubmitErrorDialog = null;
	private MSPlayerSubmitErrorView msPlayerSubmitErrorView = null;

	private ShareMethod shareMethod;// 友盟分享类

	UMSocialService mController = UMServiceFactory
			.getUMSocialService("myshare");
	Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<String, SHARE_MEDIA>();

	// Guard for neighbouring-chapter loads. showPlayer_ad_dialog acts only while it is set and
	// clears it. It is set again when getResource finishes, when handler reports a list end, when
	// a viewComic reply succeeds, or when readComic finds no network.
	boolean isFinish = true;

	// Keeps the battery bar current while the receiver registered in onCreate is active.
	class BatteryBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				// Level is scaled to a percentage of the reported scale: level 45 with scale 100
				// gives 45, and level 3 with scale 5 gives 60.
				int curPower = level * 100 / scale;
				if (battery != null) {
					battery.setProgress(curPower);
				}
			}

		}
	}

	// ----------------------------------------------------------------------
	// -------------------------- 隐藏Loading 的 Runnable

	class HindloadRunnable implements Runnable {

		@Override
		public void run() {

			MSLog.e("SimplePlayerActivity", "隐藏Loading ");

			// Hides the full loading layer and stops the loading animation. hindLoading posts it
			// 2.5 s after each page hint, so the layer stays up briefly after a page appears.
			Loading_bg.setVisibility(View.GONE);
			Loading.setVisibility(View.INVISIBLE);
			LoadingError.setVisibility(View.INVISIBLE);

			stopAnim();
		}
	}

	// UI-thread handler. SHOW_PAGE_ONHINT refreshes the page hint and the seek bar ranges;
	// SHOW_ALERTDIALOG reports a failed first load and closes the screen; 3 shows the loading
	// layer for the command in arg1; 9999 runs showInPortrait again so a page that is still
	// loading gets checked once more.
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PAGE_ONHINT: {// 显示当前话内的页码
				MSContItem item = indexPos(curContIndex);
				if (item != null) {
					String ss;
					// Page text is 1-based within the current chapter. With start 10, end 29 and
					// firstVisibleItemPos 14 it reads 5/20. A position before the chapter start,
					// which occurs while a prepend is in progress, is shown as page 1.
					if (firstVisibleItemPos < item.getStart()) {
						ss = "1/" + (item.getEnd() - item.getStart() + 1);
						mCurrImgUrlIndex = 1;
					} else {
						ss = (firstVisibleItemPos - item.getStart() + 1) + "/"
								+ (item.getEnd() - item.getStart() + 1);
						mCurrImgUrlIndex = firstVisibleItemPos - item.getStart() + 1;
					}
					mShowCurrPage.setText("" + mCurrImgUrlIndex);
					// Both seek bars get end minus start as their maximum, so a progress value
					// maps one-to-one onto a list position inside the chapter.
					seekBar_h.setMax(item.getEnd() - item.getStart());
					seekBar_v.setMax(item.getEnd() - item.getStart());
					c_id = item.getC_id();
					MSLog.d(LOGTAG, "4当前的内容Id = " + c_id);
					// Every hint refresh starts the loading animation if needed and schedules the
					// loading layer to hide 2.5 s later.
					startAnim();
					hindLoading();
					setPageInfo(o_name, item.getC_name(), ss);
				}
				break;
			}
			case SHOW_ALERTDIALOG:
				if (mglSimplePlayerActivity.this != null) {
					new AlertDialog.Builder(mglSimplePlayerActivity.this)
							.setTitle(R.string.app_name)
							.setMessage("加载失败")
							.setPositiveButton(R.string.btn_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											// Closes the player through the static instance after
											// the user confirms the load failure.
											activity.finish();
										}
									}).setCancelable(false).show();
				}
				break;
			case 3: {// 显示加载中
				int cmd = msg.arg1;
				Loading.setVisibility(View.VISIBLE);
				// Only the two first-load commands cover the screen with the background and a
				// random hint chosen from the player_hint array; chapter loads show the small
				// indicator alone.
				if (cmd != CMD_FIRSTLOADONLINE && cmd != CMD_FIRSTLOADNATIVE) {
					Loading_bg.setVisibility(View.GONE);
					player_loading_hint.setVisibility(View.GONE);
				} else {
					Loading_bg.setVisibility(View.VISIBLE);
					if (hint_arr != null && hint_arr.length > 0) {
						player_loading_hint.setVisibility(View.VISIBLE);
						player_loading_hint.setText(hint_arr[MSRandomUtil
								.getRandomInt(0, hint_arr.length)]);
					} else {
						player_loading_hint.setVisibility(View.GONE);
					}
				}
				LoadingError.setVisibility(View.INVISIBLE);
				break;
			}
			// Re-entry point used by showInPortrait while a page is not finished loading, so the
			// check repeats until the bundle reaches its done state.
			case 9999:
				showInPortrait();
				break;
			default:
				break;
			}
		}
	};

	// Handles results posted from network threads. Codes 1, 2 and 3 turn a viewComic reply into an
	// MSContInfo and load it as next chapter, preceding page or preceding chapter; 4 and 5 report
	// the ends of the chapter list; 6 and 7 follow billing; the 8890x codes carry purchase results
	// with the new balance in arg1, the load command in arg2 and the content in obj.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {// 下一话
				ContentInfo contentInfo2 = (ContentInfo) msg.getData().get("contentInfo");
				ViewComic viewComic2 = (ViewComic) msg.getData().get("viewComic");
				MSContInfo msContInfo2 = new MSContInfo();
				String url2 = viewComic2.getUrl();
				msContInfo2.setContid(viewComic2.getCont_id());
				msContInfo2.setContname(contentInfo2.getName());
				msContInfo2.setUrl(url2);
				// page_att 1 becomes the picture type of the chapter entry that preOrNextInNet
				// adds for this content.
				msContInfo2.setPage_att(1);
				MSLog.e(LOGTAG, "url is " + url2);
				getResource(CMD_OBTAINNEXTCONT, url2, true, msContInfo2);
				break;
			}
			case 2: {
				ContentInfo contentInfo = (ContentInfo) msg.getData().get("contentInfo");
				ViewComic viewComic = (ViewComic) msg.getData().get("viewComic");
				MSContInfo msContInfo = new MSContInfo();
				String url = viewComic.getUrl();
				msContInfo.setContid(viewComic.getCont_id());
				msContInfo.setContname(contentInfo.getName());
				msContInfo.setUrl(url);
				msContInfo.setPage_att(1);
				MSLog.e(LOGTAG, "url is " + url);
				getResource(CMD_OBTAINPREPAGE, url, true, msContInfo);
				break;
			}
			case 3: {// 上一话
				ContentInfo contentInfo1 = (ContentInfo) msg.getData().get("contentInfo");
				ViewComic viewComic1 = (ViewComic) msg.getData().get("viewComic");
				MSContInfo msContInfo1 = new MSContInfo();
				String url1 = viewComic1.getUrl();
				msContInfo1.setContid(viewComic1.getCont_id());
				msContInfo1.setContname(contentInfo1.getName());
				msContInfo1.setUrl(url1);
				msContInfo1.setPage_att(1);
				MSLog.e(LOGTAG, "url is " + url1);
				getResource(CMD_OBTAINPRECONT, url1, true, msContInfo1);
				break;
			}
			case 4:// 已是最后一话
				setFootView("您已经看完了", currColor, -13224394);
				// At the last chapter the footer shows the finished message and the recommend
				// screen is scheduled.
				JumpToRecommendActivity();
				MSLog.d(LOGTAG, "没有下一话 了");
				// Re-armed so that a later edge or button can try again.
				isFinish = true;
				break;
			case 5:// 已是第一话
				setHeadView("往后看吧，前面没有了:)", currColor, -13224394);
				MSNormalUtil.displayToast(mglSimplePlayerActivity.this,
						"往后看吧，前面没有了:)");
				isFinish = true;
				break;
			case 6: {
				MSLog.e(LOGTAG, "计费完成");
				ContentInfo contentInfo3 = (ContentInfo) msg.obj;
				int type = msg.arg1;
				// After billing, the content's page-list URL is requested; arg1 carries the load
				// command passed on to the request thread.
				new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo3, type).start();
				break;
			}
			case 7: {
				String text = (String) msg.obj;
				MSNormalUtil.displayToast(mglSimplePlayerActivity.this, text);
				break;
			}
			// Whole-opus purchase. Clears the opus pay flag, stores the returned balance in the
			// account cache and the database, marks every content of the opus as bought, then
			// requests the page list for the content that triggered the purchase.
			case 88903: {// 整部作品购买成功
				opusInfo.setIs_pay(0);
				int reMobi = msg.arg1;
				AccountCache.getAccountInfo().getUser_info().setMobi(reMobi);
				AccountCache.getAccountInfo().setMobi(reMobi);
				mMSDBManager.updateUserMobi(reMobi, MSNetCache.getUser_id());
				mMSDBManager.updateAllContInfoBuy(0, opusInfo.getOpus_id());
				int cmd = msg.arg2;
				ContentInfo cInfo = (ContentInfo) msg.obj;
				new GetViewComicThread(mglSimplePlayerActivity.this, cInfo, cmd).start();
				// Records the bought opus in the detail screen's shared map.
				mglCartoonDetailActivity.puyMapYYQ.put(opusInfo.getOpus_id(), true);
				break;
			}
			case 88904:
				MSNormalUtil.displayToast(mglSimplePlayerActivity.this, "购买失败");
				break;
			case 88905: {// 单话购买成功
				int regMobi = msg.arg1;
				AccountCache.getAccountInfo().getUser_info().setMobi(regMobi);
				AccountCache.getAccountInfo().setMobi(regMobi);
				mMSDBManager.updateUserMobi(regMobi, MSNetCache.getUser_id());
				int cmd2 = msg.arg2;
				ContentInfo cInfo2 = (ContentInfo) msg.obj;
				// Single-content purchase. Records the id as bought and lowers the opus's
				// remaining total by this content's price, so 100 minus 20 leaves 80; the
				// whole-opus option in buyOpus then compares the balance with the reduced total.
				mglCartoonDetailActivity.puyIdListYYQ.add(Integer.valueOf(cInfo2.getId()));
				mMSDBManager.updateContentInfoBuy(0, cInfo2.getId());
				int cont_mobi = cInfo2.getPay_money();
				int opus_mobi = mglCartoonDetailActivity.totalMobi.get(opusInfo.getOpus_id())
						.intValue();
				mglCartoonDetailActivity.totalMobi.put(opusInfo.getOpus_id(),
						opus_mobi - cont_mobi);
				new GetViewComicThread(mglSimplePlayerActivity.this, cInfo2, cmd2).start();
				break;
			}
			case 88906:
				MSNormalUtil.displayToast(mglSimplePlayerActivity.this, "购买失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MSLog.d("SimplePlayerActivity", "播放器");
		MSLog.d("SimplePlayerActivity", "--onCreate--");
		// Assigned before anything else because dialogs, getScreen and several listeners use the
		// static instance.
		mglSimplePlayerActivity.activity = this;
		CloseActivity.add(activity);
		setContentView(R.layout.simple_player);

		MSOperateManager.runOperateManager(this);

		// Saved text colour and colour mode. The mode decides which of the night/day and
		// eye-protection toggle buttons are visible, and sets lastIsNight and curIsHuyan to match.
		frontColor = MSNormalUtil.ReadSharedPreferencesInt(this, "color",
				"color", 0);
		color = MSNormalUtil.ReadSharedPreferencesString(this, "value", "value");
		if ("baitian".equals(color)) {
			findViewById(R.id.right_light_v_yejian).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_v_baitian).setVisibility(View.GONE);
			findViewById(R.id.right_light_huyan).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_huyan_no).setVisibility(View.GONE);
			lastIsNight = false;
			curIsHuyan = false;
		} else if ("yejian".equals(color)) {
			findViewById(R.id.right_light_v_yejian).setVisibility(View.GONE);
			findViewById(R.id.right_light_v_baitian).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_huyan).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_huyan_no).setVisibility(View.GONE);
			lastIsNight = true;
			curIsHuyan = false;
		} else if ("huyan".equals(color)) {
			findViewById(R.id.right_light_v_yejian).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_v_baitian).setVisibility(View.GONE);
			findViewById(R.id.right_light_huyan).setVisibility(View.GONE);
			findViewById(R.id.right_light_huyan_no).setVisibility(View.VISIBLE);
			lastIsNight = false;
			curIsHuyan = true;
		}

		shareMethod = new ShareMethod(this, mController);

		// The battery receiver stays registered until onDestroy unregisters it.
		mBatteryBroadcastReceiver = new BatteryBroadcastReceiver();
		registerReceiver(mBatteryBroadcastReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		curRingVolume = MSNormalUtil.getVolume(this);

		// The cache manager, the database helper and the adapter over arrMSItemBundle are created
		// before dataInit, which already queries mMSDBManager, and before frameInit, which hands
		// the adapter's list to the views.
		mMSResCacheManager = new MSResCacheManager(this);
		mMSDBManager = new DBManager(this);
		arrMSItemBundle = new ArrayList<MSItemBundle>();
		mMSArrayAdapter = new MSArrayAdapter(this, arrMSItemBundle);
		mMSArrayAdapter.setFrontColor(getFrontColor());

		msListener = new MSOnScrollListener() {
			@Override
			public void onScrollStateChanged(MSViewItem view, int scrollState) {
				// scrolling has stopped
				if (scrollState == MSOnScrollListener.SCROLL_STATE_IDLE) {
					// Only opus types 1 and 3 chain into neighbouring chapters when the scroll
					// settles at an edge.
					if (opus_type == 1 || opus_type == 3) {
						curPriority = MSBOperate.getMaxPriority() + 1;
						if (isFirstConditionBuild) {
							MSContItem mmmm = indexPos(curContIndex);
							// Top edge: the first visible item is at 0, no load is running, and
							// the previous chapter is not already known to be missing. The load
							// starts only when the content's top coincides with the display's top,
							// meaning the list is scrolled fully up.
							if (firstVisibleItemPos <= 0 && !obtainResing
									&& mmmm != null && !mmmm.isCachedPre()) {
								MSLog.e("SimplePlayerActivity",
										"firstVisibleItemPos = "
												+ firstVisibleItemPos);
								MSLog.e(
										"SimplePlayerActivity",
										"mMSScrollView.getActualRect().top = "
												+ mMSScrollView
														.getActualRect().top);
								MSLog.e(
										"SimplePlayerActivity",
										"mMSScrollView.getDisplayRect().top = "
												+ mMSScrollView
														.getDisplayRect().top);
								if (arrMSItemBundle != null) {
									if (isScroll
											&& mMSScrollView != null
											&& mMSScrollView.getActualRect() != null
											&& mMSScrollView.getDisplayRect() != null
											&& mMSScrollView
													.getActualRect().top == mMSScrollView
													.getDisplayRect().top) {
										isScroll = false;
										showPlayer_ad_dialog(5);
									}

								}
							}

							// Bottom edge mirrors the top check: last item visible, the next
							// chapter not known to be missing, and the content's bottom level with
							// the display's bottom.
							if ((firstVisibleItemPos + 1) >= arrMSItemBundle
									.size()
									&& !obtainResing
									&& mmmm != null
									&& !mmmm.isCachedNext()
									&& arrMSItemBundle != null) {
								if (isScroll
										&& mMSScrollView != null
										&& mMSScrollView.getActualRect() != null
										&& mMSScrollView.getDisplayRect() != null
										&& mMSScrollView
												.getActualRect().bottom == mMSScrollView
												.getDisplayRect().bottom) {
									isScroll = false;
									showPlayer_ad_dialog(2);
								}
							}
						} else {
							isFirstConditionBuild = true;
						}
					}

					// While a load runs the chapter ranges are being rewritten, so the chapter
					// index is recomputed only when no load is active.
					if (!obtainResing) {
						setCurContIndex();
					}
					mHandler.sendEmptyMessage(SHOW_PAGE_ONHINT);
				}
			}

			@Override
			public void onScroll(MSViewItem view, int direction,
					int firstVisibleItemPosition, int visibleItemCount,
					int firstItemPosition, int totalItemCount) {
				isScroll = true;
				firstVisibleItemPos = firstVisibleItemPosition;
				itemVisibleCount = visibleItemCount;

				// Whenever the visible window changes, each loaded bundle in it asks for its
				// bitmap through getBitmapSDcard before the adapter is told to redraw. Online
				// bundles use their own path; offline ones use the temp folder name
				// contentId_filename.
				if (lastVisibleItemPos != firstVisibleItemPos
						|| itemVisibleCount != lastItemVisibleCount) {
					if (arrMSItemBundle != null && arrMSItemBundle.size() > firstVisibleItemPos
							&& firstVisibleItemPos >= 0) {
						MSLog.d("SimplePlayerActivity", "arr is not null!");

						for (int i = firstVisibleItemPos; i < firstVisibleItemPos
								+ itemVisibleCount; i++) {
							MSItemBundle bi = arrMSItemBundle.get(i);
							MSLog.d(
									"SimplePlayerActivity",
									"for循环：" + i + "项数据路径："
											+ bi.getPath());
							switch (bi.getStatus()) {
							case MSItemBundle.TASKSTATUSOVER: {
								if (bi.isOnline()) {
									MSBOperate
											.getBitmapSDcard(bi.getPath());
									MSLog.d("SimplePlayerActivity",
											"onScroll--图片地址 1= "
													+ bi.getPath());
								} else {
									MSBOperate
											.getBitmapSDcard(MSFileManager
													.getConttempFolderPath()
													+ bi.getContid()
													+ "_"
													+ bi.getFilename());
									MSLog.d("SimplePlayerActivity",
											"onScroll--图片地址 2= "
													+ MSFileManager
															.getConttempFolderPath()
													+ bi.getContid()
													+ "_"
													+ bi.getFilename());
								}
								break;
							}
							default:
								break;
							}
						}

						if (mMSArrayAdapter != null) {
							mMSArrayAdapter.notifyDataChanged();
						}
					}
					lastVisibleItemPos = firstVisibleItemPos;
					lastItemVisibleCount = itemVisibleCount;

				}
			}
		};

		// The picture view reports page turns here, which move through the list just like taps and
		// swipes.
		mMSOnPageListener = new MSOnPageListener() {
			@Override
			public void turnpre() {
				MSLog.d("SimplePlayerActivity", "上翻--1-");
				turnPrePage();
			}

			@Override
			public void turnnext() {
				MSLog.d("SimplePlayerActivity", "下翻--1-");
				turnNextPage();
			}
		};
		// A fling that reaches the top or bottom arms isSecond, so the next pull in singleScroll
		// turns the page immediately.
		mMSOnFlingListener = new MSOnFlingListener() {
			@Override
			public void onFlingStateChanged(MSViewItem view, int scrollState) {
				if (scrollState == MSOnFlingListener.FLING_STATE_BOTTOM
						|| scrollState == MSOnFlingListener.FLING_STATE_TOP) {
					isSecond = true;
				}
			}
		};

		// Order matters: dataInit reads the intent and creates the first contset entry, and
		// frameInit needs the o_id it sets for the cut type and the screen mode it read.
		dataInit();
		frameInit();
		setTurnPageMode(CommonCache.isCercle());

		MSContItem mMSContItem = indexPos(curContIndex);
		// A null item means dataInit added no chapter because an extra or the path was missing, so
		// the only choice offered is to exit.
		if (mMSContItem == null) {
			popAlertInCreate(this, "参数错误，确定退出", "确定", true);
		} else {
			c_id = mMSContItem.getC_id();
			MSLog.d("SimplePlayerActivity", "5当前的内容Id = " + c_id);

			setPageInfo(o_name, mMSContItem.getC_name(), "");

			MSLog.e("SimplePlayerActivity", "isOnline:"
					+ mMSContItem.isOnline());
			// The first chapter loads with the command that matches its source; the opening page
			// is applied in onPostExecute.
			if (mMSContItem.isOnline()) {
				getResource(CMD_FIRSTLOADONLINE, mMSContItem.getUri(), true, null);
			} else {
				getResource(CMD_FIRSTLOADNATIVE, mMSContItem.getUri(), true, null);
			}

			loadPic();

			// Warns without exiting when less than 20 MB (20 * 1024 * 1024 bytes) of external
			// storage is free.
			if (MSFileManager.getAvailableExternalMemorySize() < 20 * 1024 * 1024) {
				popAlertInCreate(
						this,
						"系统检测到SD卡空间较少，可能会影响漫画下载和在线阅读，请及时清理后再启动魔屏！",
						"确定", false);
			}

			// The error-report dialog is built once here. Its two submit buttons run submitError
			// and its two cancel buttons only dismiss it.
			mSubmitErrorDialog = new Dialog(activity,
					R.style.BradaLioDialogTheme);
			mSubmitErrorDialog.setCancelable(true);
			msPlayerSubmitErrorView = new MSPlayerSubmitErrorView(this,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.player_submit_error_submit_v:
							case R.id.player_submit_error_submit_h:
								submitError();
								break;
							case R.id.player_submit_error_cancel_v:
							case R.id.player_submit_error_cancel_h:
								mSubmitErrorDialog.dismiss();
								break;
							default:
								break;
							}

						}
					});

			mSubmitErrorDialog.setContentView(msPlayerSubmitErrorView);
		}

	}

	public void submitError() {
		if (msPlayerSubmitErrorView != null) {
			// Index 0 means no problem type has been chosen, and types 1 and 6 also need written
			// text. Either case shows the hint and keeps the dialog open; any other input closes
			// the dialog and sends the report.
			int type = msPlayerSubmitErrorView.getCheckedIndex();
			String submitStr = msPlayerSubmitErrorView
					.getSubmitErrorStr();
			if (type == 0) {
				msPlayerSubmitErrorView.getErrorHint()
						.setText("请选择问题类型！");

				msPlayerSubmitErrorView.getErrorHint()
						.setVisibility(View.VISIBLE);
			} else if ((type == 1 || type == 6)
					&& (submitStr == null || submitStr.length() == 0)) {
				if (msPlayerSubmitErrorView.getErrorHint()
						.getVisibility() != View.VISIBLE) {

					msPlayerSubmitErrorView.getErrorHint()
							.setVisibility(View.VISIBLE);
				}

			} else {
				mSubmitErrorDialog.dismiss();
				int cont_id = -1;
				int nowIndex = 0;
				MSContItem mitem = indexPos(curContIndex);
				if (mitem != null) {
					cont_id = mitem.getC_id();
					// The page sent is 1-based and relative to the current chapter: with chapter
					// start 10 and firstVisibleItemPos 14, page_num is 5. Without a current
					// chapter, cont_id is -1 and the page is 1.
					nowIndex = firstVisibleItemPos - mitem.getStart();
					if (nowIndex < 0) {
						nowIndex = 0;
					}

					if (nowIndex > mitem.getEnd()) {
						nowIndex = mitem.getEnd();
					}
				}
				nowIndex += 1;
				String url = MSNetCache.getApi_base_url() + "/contErrCommit";
				url = MSUriUtil.replaceUri(url, this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
				params.add(new BasicNameValuePair("feed_type",
						String.valueOf(1)));
				params.add(new BasicNameValuePair("opus_id",
						String.valueOf(o_id)));
				params.add(new BasicNameValuePair("cont_id", String
						.valueOf(cont_id)));
				params.add(new BasicNameValuePair("page_num",
						String.valueOf(nowIndex)));
				params.add(new BasicNameValuePair("err_type", String.valueOf(type)));
				params.add(new BasicNameValuePair("error_info", submitStr));

				// This label goes only to the analytics event. Unknown types are sent as their
				// number, and any written text is appended after an underscore.
				String typeString = null;
				switch (type) {
				case 0:
					typeString = "双页内容";
					break;
				case 1:
					typeString = "顺序错误";
					break;
				case 2:
					typeString = "看不清字";
					break;
				case 3:
					typeString = "章节缺少";
					break;
				case 4:
					typeString = "其他问题";
					break;
				default:
					typeString = String.valueOf(type);
					break;
				}

				if (submitStr != null && submitStr.length() > 0) {
					typeString += "_" + submitStr;
				}

				JhManager.getInstance().jhAction(this, JhConstant.ACTION25,
						typeString);
				MSLog.e("SimplePlayerActivity", "before url == " + url);
				// getVerifyUrl combines the endpoint and the parameter list into the URL that is
				// actually requested.
				String url2 = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e("SimplePlayerActivity", "after url == " + url2);

				http2submiterror(url2);
			}
		}
	}

	// Sends the report on an AsyncTask and shows a thanks toast only when the reply parses with
	// status ok. A 302 follows the Location header without counting an attempt. Codes -1, -3, -4
	// and 999 count as one failed attempt, and since the limit is one this ends the loop. Any
	// other code ends it immediately.
	private void http2submiterror(final String url2) {
		AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>() {

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					MSUIUtil.displayToast(mglSimplePlayerActivity.this,
							"非常感谢您的反馈,我们会尽快处理,祝您阅读愉快!");
				} else {
					MSUIUtil.displayToast(mglSimplePlayerActivity.this,
							"指令失败！换个姿势再来一次。");
				}
				super.onPostExecute(result);
			}

			@Override
			protected Boolean doInBackground(String... params) {
				boolean result = false;
				int count = 0;
				MSLog.d("SimplePlayerActivity", "url2 == " + url2);
				MSXNet net = new MSXNet(mglSimplePlayerActivity.this, url2);

				net.setHttpMethod("GET");
				while (count < 1) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							MSPlayerSubmitErrorProtocol msPlayerSubmitErrorProtocol = new MSPlayerSubmitErrorProtocol(
									net.getHttpEntityContent());
							msPlayerSubmitErrorProtocol.parse();
							if ("ok"
									.equals(msPlayerSubmitErrorProtocol
											.getStatus()))
							{
								result = true;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					} else if (responsecode == 302) {
						// follow the redirect
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1
							|| responsecode == -3
							|| responsecode == -4
							|| responsecode == 999) {
						count++;
					} else {
						break;
					}
				}

				return result;
			}
		};
		downTask.execute(url2);
	}

	@SuppressWarnings("unchecked")
	private void dataInit() {

		//横屏 竖屏 设置

		//0 横屏 1 竖屏  默认竖屏:1
		screenmode = MSNormalUtil.ReadSharedPreferencesInt(
				this,
				"zipplayer",
				"zipplayer_hv",
				1);
		// A stored -1 is treated as landscape.
		if (screenmode==-1) {
			screenmode=0;
		}

		switch (screenmode) {
		case 0:

			MSLog.d("SimplePlayerActivity", "--横屏-1-");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 1:

			MSLog.d("SimplePlayerActivity", "--竖屏-1-");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;

		default:
			break;
		}


		// Screen size and tap zones must exist before frameInit sizes the views.
		getScreen();

		isPageHintShow = MSNormalUtil
				.ReadSharedPreferencesBoolean(this, "zipplayer",
						"zipplayer_hspage", true);	
		screen_h_mode = MSNormalUtil.ReadSharedPreferencesInt(this,"zipplayer","zipplayer_screenhmode", 1);

		Intent intent = getIntent();
		classid = intent.getIntArrayExtra("class_id");
		boolean onlinemode = intent.getBooleanExtra("online_mode", false);//获取当前本地 or 在线

		isSavePage = intent.getBooleanExtra("isSavePage", true);//上次阅读的位置记录

		//章节列表
		contentInfos = (List<ContentInfo>) intent.getExtras().getSerializable("cont_list");
		opusInfo = (OpusInfo) intent.getExtras().getSerializable("opus_info");
		contentInfoHua = new ArrayList<ContentInfo>();
		//添加插画 时 要用到
		if(contentInfos != null && contentInfos.size()>0){
			for(int i=0 ;i<contentInfos.size();i++){
				if(contentInfos.get(i).getOrder_type() == 1)
					contentInfoHua.add(contentInfos.get(i));
			}

		}
		if(contentInfos != null && contentInfos.size()>0){
			for(int i=0 ;i<contentInfos.size();i++){

				MSLog.d("SimplePlayerActivity", i+"----"+contentInfos.get(i).getId()
						+"--"+contentInfos.get(i).getName()
						+"--"+contentInfos.get(i).getOrder_type()
						+"--"+contentInfos.get(i).getOrderid());
			}
		}

		mBookDes = (MSContentDes) intent.getParcelableExtra("content_des");

		if (mBookDes == null) {
			popAlertInCreate(this, "参数错误，确定退出", "确定", true);
		} else { 
			// 第4步：取阅读点
			c_id = Integer.parseInt(mBookDes.getContentFromMap("contid"));
			MSLog.e("SimplePlayerActivity", "内容id:" + c_id);
			
			//o_id 阅读内容对应的书籍id
			o_id = Integer.parseInt(mBookDes.getContentFromMap("opusid"));
			String opustype = mBookDes.getContentFromMap("opustype");
			if (opustype != null) {
				opus_type = Integer.parseInt(opustype);
			}
			String pkgtype = mBookDes.getContentFromMap("comictype");
			if (pkgtype != null) {
				pkg_type = Integer.parseInt(pkgtype);
			}
			orderid = Integer.parseInt(mBookDes.getContentFromMap("orderid"));
			ordertype = Integer.parseInt(mBookDes.getContentFromMap("ordertype"));
			String openPageIndex = intent.getStringExtra("params");
			MSLog.e("SimplePlayerActivity", "openPageIndex:" + openPageIndex);

			// The params extra is a 1-based page and the stored last page is 1-based too. Both
			// become a 0-based index no lower than 0: params "5" gives 4, "0" gives 0, text that
			// is not a number gives 0, and no params with stored page 7 gives 6.
			if (openPageIndex == null || "null".equals(openPageIndex)) {
				//添加之前读到的上次阅读的位置
				int temppage = mMSDBManager.getContLastReadPage(MSNetCache.getUser_id(),c_id);
				if(temppage>0){
					openPageIndex =( temppage-1)+"" ;
				}else{
					openPageIndex = 0 + "";
				}
			} else {
				try {
					int pageno=Integer.parseInt(openPageIndex)-1;
					if(pageno<0){
						openPageIndex = 0 + "";
					}else{
						openPageIndex = pageno + "";
					}

				} catch (Exception e) {
					openPageIndex = 0 + "";
					e.printStackTrace();
				}

			}

			// 阅读位置 阅读开始的位置 确认
			accessPageNo =Integer.parseInt(openPageIndex); 

			String c_name = mBookDes.getContentFromMap("contname");
			o_name = mBookDes.getContentFromMap("opusname");
			cover_url = mBookDes.getContentFromMap("cover_url");// 封面片
			if (c_name == null) {
				c_name = "";
			}
			// 第5步：根据内容id取内容路径
			int sd = 1;
			String path;
			// Online mode takes the page-list URL, the ad ids and the ad time from the descriptor.
			// A bad adsplaytime leaves showsecond at 0, which no ad with a positive duration fits
			// into.
			if (onlinemode) {
				path = mBookDes.getContentFromMap("onlineurl");
				onlineadsarr=intent.getIntArrayExtra("adsids");
				try{
					showsecond=Integer.parseInt(mBookDes.getContentFromMap("adsplaytime"));
				}catch(Exception e){}

			} else {
                // Offline mode prefers the descriptor's downpath and falls back to the path stored
                // in the database. The file extension then overrides pkg_type, so a .rar file is
                // opened with the rar tools whatever comictype said.
                String temppath= mBookDes.getContentFromMap("downpath");
                if(temppath==null){
                	 path = mMSDBManager.getComicContPath(c_id);
                }else{
                	 path=temppath;                	
                }
               if(path != null){
                   if(path.endsWith(".zip")){
            	       pkg_type=2;
                   }else if(path.endsWith(".mosc")){
            	       pkg_type=3;
                   }else if(path.endsWith(".rar")){
            	       pkg_type=4;
                   }
               }
			}
			// Without a path no chapter is added, so onCreate sees a null item and offers to exit.
			if (path == null) {
				popAlertInCreate(this, "参数错误，确定退出", "确定", true);
			} else {
				try {
				  screenScrollMode=Integer.parseInt(mBookDes.getContentFromMap("playmode"));
				} catch (Exception e) {
					screenScrollMode=1;				
				}
				// The only chapter entry created at start-up. Start and end stay -1 until the
				// first load fills in the pages; sd (1) goes in as the picture type.
				addContToLast(c_id, c_name, ordertype, orderid,sd, -1, -1, path,onlinemode);
			}
		}
	}

	/** 阅读 控件 以及 屏幕界面的初始化 **/
	private void frameInit() {
		mAnimImage=(ImageView) findViewById(R.id.anim_simpleplayer);
		mAnimImage.setBackgroundResource(R.drawable.evil_anim_over);
		// Frame animation shown during loading, started by startAnim and stopped by stopAnim.
		mAnimationDrawable = (AnimationDrawable) mAnimImage.getBackground();
		
		mainview = (MSMainWindow) findViewById(R.id.pool);

		Loading_bg = (LinearLayout) findViewById(R.id.Loading_bg);
		Loading = (LinearLayout) findViewById(R.id.Loading);
		
		player_loading_hint = (TextView) findViewById(R.id.player_loading_hint);
		//默认隐藏
		player_loading_hint.setVisibility(View.GONE);

		hint_arr= getResources().getStringArray(R.array.player_hint);
		
		LoadingError = (LinearLayout) findViewById(R.id.LoadingError);

		topmenuh = (LinearLayout) findViewById(R.id.top_root_h);
		bottommenuh = (LinearLayout) findViewById(R.id.bottom_root_h);
		topmenuv = (LinearLayout) findViewById(R.id.top_root_v);
		
		bottommenuv = (LinearLayout) findViewById(R.id.bottom_root_v);
		rightv= (LinearLayout) findViewById(R.id.right_root_v);

		opusname = (TextView) findViewById(R.id.opusname);
		pagenums = (TextView) findViewById(R.id.pagenums);
		nettype = (TextView) findViewById(R.id.nettype);
		clocks = (TextView) findViewById(R.id.clocks);

		top_title_h = (TextView) findViewById(R.id.top_title_h);
		top_title_v = (TextView) findViewById(R.id.top_title_v);
		top_pagenums_h = (TextView) findViewById(R.id.top_pagenums_h);
		top_pagenums_v = (TextView) findViewById(R.id.top_pagenums_v);
		
		lightdealarea = (LinearLayout) findViewById(R.id.lightdealarea);

		//3.0以上才可以设置旋转属性
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Turns the brightness panel a quarter turn where setRotation exists.
			lightdealarea.setRotation(-90);
		}
		pageshowarea = (LinearLayout) findViewById(R.id.pageshowarea);
		
		//显示当前拖动到的页码
		mShowCurrSeekPage = (LinearLayout) findViewById(R.id.showcurrseekpage);
		mShowCurrSeekPage.setVisibility(View.GONE);

		mShowCurrPage = (TextView) findViewById(R.id.showcurrpage);
		cutPageArea = (LinearLayout) findViewById(R.id.cutpagearea);
		cutPageArea.setVisibility(View.GONE); 
		
		//切页按钮图标
		cutpage_normaltxt = (TextView) findViewById(R.id.cutpage_normaltxt);
		cutpage_cut_12txt = (TextView) findViewById(R.id.cutpage_cut_12txt);
		cutpage_cut_21txt = (TextView) findViewById(R.id.cutpage_cut_21txt);
		
		//显示切页
		cutType = mMSDBManager.getCutTypeByOpusid(MSNetCache.getUser_id(), o_id);
		if(cutType == cutType_normal){
			MSLog.d("SimplePlayerActivity","默认不切页");
			PictureBoxItem.picType = PictureBoxItem.SINGLE;			
			cutpage_normaltxt.setBackgroundResource(R.drawable.cut_normal2);
			cutpage_cut_12txt.setBackgroundResource(R.drawable.cut_12_1);
			cutpage_cut_21txt.setBackgroundResource(R.drawable.cut_21_1);
		}else if(cutType == cutType_12){
			MSLog.d("SimplePlayerActivity","切页，显示顺序先左后右");
			PictureBoxItem.picType = PictureBoxItem.DOUBLE;
			PictureBoxItem.orderType = PictureBoxItem.ORDERTYPE_1_2;
			cutpage_normaltxt.setBackgroundResource(R.drawable.cut_normal1);
			cutpage_cut_12txt.setBackgroundResource(R.drawable.cut_12_2);
			cutpage_cut_21txt.setBackgroundResource(R.drawable.cut_21_1);
		}else if(cutType == cutType_21){
			MSLog.d("SimplePlayerActivity","切页，显示顺序先右后左");
			PictureBoxItem.picType = PictureBoxItem.DOUBLE;
			PictureBoxItem.orderType = PictureBoxItem.ORDERTYPE_2_1;
			cutpage_normaltxt.setBackgroundResource(R.drawable.cut_normal1);
			cutpage_cut_12txt.setBackgroundResource(R.drawable.cut_12_1);
			cutpage_cut_21txt.setBackgroundResource(R.drawable.cut_21_2);
		}else if(cutType == cutType_aotu){
			MSLog.d("SimplePlayerActivity","自动切页");
		}
		

		battery = (ProgressBar) findViewById(R.id.battery);

		top_last_h = (Button) findViewById(R.id.top_last_h);
		top_next_h = (Button) findViewById(R.id.top_next_h);
		top_last_v = (Button) findViewById(R.id.top_last_v);
		top_next_v = (Button) findViewById(R.id.top_next_v);
		top_help_h = (Button) findViewById(R.id.top_help_h);

		if (screen_h_mode == 1) {
			top_help_h.setText("单页模式");
		} else {
			top_help_h.setText("多页模式");
		}
		// Opus type 2 has no neighbouring chapters, so all four chapter buttons are hidden.
		if (opus_type == 2) {
			top_last_h.setVisibility(View.INVISIBLE);
			top_next_h.setVisibility(View.INVISIBLE);
			top_last_v.setVisibility(View.INVISIBLE);
			top_next_v.setVisibility(View.INVISIBLE);
		}
		playerLoadingPic=findViewById(R.id.playerLoadingPic);
		playerLoadingPic.setVisibility(View.GONE);
		playerLoadingPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 playerLoadingPic.setVisibility(View.GONE);
				
			}
		});
		
		adsPic=findViewById(R.id.adsPic);
		adsPic.setVisibility(View.GONE); 
		adsPic.setEnabled(false); 
		
	    fanye=(RelativeLayout) findViewById(R.id.touchBar);
	    
		// The detector reports taps, drags, pinches and flings back to this activity through the
		// listener interface it implements.
		mMSMultiTouchGestureDetector = new MSMultiTouchGestureDetector(this,this);
		mainview.setmMultiTouchGestureDetector(mMSMultiTouchGestureDetector);

		// Landscape single page and portrait both use MSPictureView. Landscape multi-page uses
		// MSScrollView with text boxes as header and footer that carry loading or end messages.
		// mainview.start runs for whichever view was set.
		switch (screenmode) {
		case 0:// 横屏
			switch (screen_h_mode) {
			case 0:// 单页模式
				mMSPictureView=new MSPictureView(this);		
				mMSPictureView.setDisplayRect(mainRect);
				mMSPictureView.setActualRect(mainRect);
				if(mainRect!=null){
					mMSPictureView.setMinRectWidth(mainRect.width()/2);  //最小宽度 => 显示区域宽度的一半
				}
				
				mMSPictureView.setBackgroundColor(currColor);
				//前景色  查看文字  字体颜色 
				mMSPictureView.setFrontColor(frontColor);
				mMSPictureView.setBackgroundMode(MSViewItem.BACKGROUND_TYPE_COLOR);
				mMSPictureView.setmMSOnPageListener(mMSOnPageListener);
				mMSPictureView.setmMSOnFlingListener(mMSOnFlingListener);
				mMSPictureView.setLoadingStr(null);
				mMSPictureView.layout(mainRect);
				mMSPictureView.toCorrect();
				mainview.setMainView(mMSPictureView);	
				break;
			case 1:// 多页模式
				mMSScrollView = new MSScrollView(this);
				mMSScrollView.setDisplayRect(mainRect);
				mMSScrollView.setActualRect(mainRect);
				if(mainRect!=null){
					mMSScrollView.setMinRectWidth(mainRect.width()/2);
				}
				mMSScrollView.setOnScrollListener(msListener);
				 //当前用户为vip用户； 打开时 不加载广告
				if(MSCommunityCache.getUser_type()==1){
					
					
					setHeadView("VIP会员 无广告加载中 请稍候",currColor,0xFF363636);
					
				}else{
					setHeadView("加载中,请稍候",currColor,0xFF363636);
				}
				
				mMSScrollView.addHeaderView(headview);
				if(MSCommunityCache.getUser_type()==1){
                     setFootView("VIP会员 无广告加载中 请稍候",currColor,0xFF363636);
										
				}else{
                     setFootView("加载中,请稍候",currColor,0xFF363636);				
				}
				
				mMSScrollView.addFooterView(footview);
				mainview.setMainView(mMSScrollView);

				break;
			default:
				break;
			}
			mainview.start();
			break;
		case 1:// 竖屏

			mMSPictureView=new MSPictureView(this);		
			mMSPictureView.setDisplayRect(mainRect);
			mMSPictureView.setActualRect(mainRect);
			if(mainRect!=null){
				mMSPictureView.setMinRectWidth(mainRect.width()/2);
			}

			//背景色
			mMSPictureView.setBackgroundColor(currColor);
			//前景色  查看文字  字体颜色 
			mMSPictureView.setFrontColor(getFrontColor());
			mMSPictureView.setBackgroundMode(MSViewItem.BACKGROUND_TYPE_COLOR);

			mMSPictureView.setmMSOnPageListener(mMSOnPageListener);
			mMSPictureView.setmMSOnFlingListener(mMSOnFlingListener);
			mMSPictureView.setLoadingStr(null);
			mMSPictureView.layout(mainRect);
			mMSPictureView.toCorrect();
			mainview.setMainView(mMSPictureView);
			mainview.start();
			break;

		default:
			break;
		}
		
		// Page hint, hidden menus and the seek bar listeners are set up last because each of them
		// looks up or uses the views created above.
		setPageSH(isPageHintShow);
		
		setMenuVisible(false);
		
		addPageChangeListener();
		addLightPopMenuListener();
	}
	public void showPlayer_ad_dialog(int cmd) {
		MSLog.e("SimplePlayerActivity", "showPlayer_ad_dialog ----1");
		// Only one neighbouring-chapter request runs at a time; the flag is raised again by
		// getResource's onPostExecute or by the end messages.
		if (isFinish) {
			isFinish = false;
			switch (cmd) {
			case 2:
				MSLog.d("SimplePlayerActivity", "下一话");
				int index1 = 0;
				if (contentInfos != null && contentInfos.size() > 0) {
					// If c_id is not found in contentInfos, index1 stays 0 and the chapter after
					// the first one is loaded.
					for (int i = 0; i < contentInfos.size(); i++) {
						if (c_id == contentInfos.get(i).getId()) {
							index1 = i;
							MSLog.d("SimplePlayerActivity", "contentInfos.size() = " + contentInfos.size());
							MSLog.d("SimplePlayerActivity", "index1 = " + index1);
							MSLog.d("SimplePlayerActivity", "c_id = " + c_id);
							break;
						}

					}
					MSLog.d("SimplePlayerActivity", "showPlayer_ad_dialog-----3");
					if (index1 + 1 <= contentInfos.size() - 1) {
						MSLog.d("SimplePlayerActivity", "下一话--1---");
						readComic(contentInfos.get(index1 + 1), 2);
						// c_id, orderid and ordertype move to the target chapter immediately; the
						// native branch of getResource uses orderid and ordertype to look the
						// chapter up in the database.
						c_id = contentInfos.get(index1 + 1).getId();
						orderid = contentInfos.get(index1 + 1).getOrderid();
						ordertype = contentInfos.get(index1 + 1).getOrder_type();
						MSLog.d("SimplePlayerActivity", "index1 = " + index1);
						MSLog.d("SimplePlayerActivity", "c_id = " + c_id);

					} else {
						handler.sendEmptyMessage(4);
					}
				} else {
					handler.sendEmptyMessage(4);
				}
				break;
			case 5:
				MSLog.d("SimplePlayerActivity", "上一话");
				int index = 0;
				if (contentInfos != null && contentInfos.size() > 0) {
					for (int i = 0; i < contentInfos.size(); i++) {
						if (c_id == contentInfos.get(i).getId()) {
							index = i;
							break;
						}
					}
					if (index - 1 >= 0 && index - 1 < contentInfos.size()) {
						MSLog.d("SimplePlayerActivity", "上一话--1---");
						// Only c_id moves here; orderid and ordertype keep their current values,
						// and the preceding-chapter load derives its own order id from the current
						// chapter.
						readComic(contentInfos.get(index - 1), 5);
						c_id = contentInfos.get(index - 1).getId();
					} else {
						handler.sendEmptyMessage(5);
					}
				} else {
					handler.sendEmptyMessage(5);
				}
				break;
			default:
				break;
			}
			MSLog.e("SimplePlayerActivity", "showPlayer_ad_dialog ----2 ");
		}
	}

	private void readComic(ContentInfo contentInfo, int cmd) {
		// A downloaded chapter loads straight from its download path with the given command,
		// skipping every network and payment check.
		if (mMSDBManager.isExistComicContInDownloaded(contentInfo.getId())) {
			MSContentDes mMSContentDes1 = mMSDBManager.createOneMSContentDes(contentInfo.getId());
			MSLog.d("SimplePlayerActivity", "内容已下载");
			getResource(cmd, mMSContentDes1.getContentFromMap("downpath") // 路径
					, true,
					mMSDBManager.getOneDownload(contentInfo.getId()));
		} else {
			MSLog.d("SimplePlayerActivity", "内容未下载");
			// Without a network the guard is raised again so the user can retry later.
			if (MSNormalUtil.getNetTypeSimple(mglSimplePlayerActivity.this).equals("无网络")) {
				isFinish = true;
				MSNormalUtil.displayToast(mglSimplePlayerActivity.this, "无网络！");
			} else {
				int IsPay = contentInfo.getIs_pay();
				if (IsPay == 1) {//是否支持付费 1 为付费 0 为免费
					if (opusInfo != null) {
						// The opus is neither VIP-only nor sold as a whole, so the content is
						// requested directly.
						if (opusInfo.getIs_vip() == 0 && opusInfo.getIs_pay() == 0) {//是否VIP 1 为 vip 0 为 非vip
							new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
						} else {
							if (opusInfo.getIs_vip() == 1) {
								UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
								buyType = cmd;
								// Monthly members read directly. Otherwise a bought opus, or a
								// content id already in puyIdList, passes; an unbought paid
								// content opens CartoonVipActivity with request code 999, whose
								// result comes back to onActivityResult with buyType as the load
								// command.
								if (userInfo.getUser_type() == 1) {//有包月阅读权限
									new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
								} else {
									if (mglCartoonDetailActivity.puyMap.get(opusInfo.getOpus_id())) {//全集已经购买
										new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
									} else {//全集未购买
										if (contentInfo.getIs_pay() == 1) {//付费
											boolean b = false;
											if (mglCartoonDetailActivity.puyIdList.size() > 0) {
												for (int i = 0; i < mglCartoonDetailActivity.puyIdList.size(); i++) {
													if (mglCartoonDetailActivity.puyIdList.get(i) == contentInfo.getId()) {
														b = true;
														break;
													}
												}
											}
											if (b) {
												new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
											} else {//未购买单集
												Intent intent = new Intent(mglSimplePlayerActivity.this,CartoonVipActivity.class);
												intent.putExtra("opus_info", opusInfo);
												intent.putExtra("content_info", contentInfo);
												startActivityForResult(intent, 999);
											}
										} else {//免费
											new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
										}
									}
								}
							}
							// Independently of the VIP branch above, a paid opus sends paid
							// content to the purchase dialog and free content straight to the
							// request thread.
							if (opusInfo.getIs_pay() == 1) {//作品收费
								if (contentInfo.getIs_pay() == 1) {//内容收费
									buyOpus(contentInfo, cmd);
								} else {
									new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
								}
							}
						}
					} else {
						new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
					}

				} else {
					new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
				}
			}
		}
	}
	
	/**
	 * 加载广告图片
	 */
	public void loadPic() {
		// Plays cached ads in order on a background task, showing each image for its own
		// show_seconds while the running total still fits showsecond. With showsecond 10 and three
		// 4-second ads, the first two play (8 s) and the third, at 12 s, is downloaded for a later
		// session instead. The image comes from the landscape or portrait URL depending on
		// screenmode, and the overlay is hidden when the task ends.
		if (onlineadsarr != null && onlineadsarr.length > 0) {
			new AsyncTask<Void, String, Boolean>() {

				@Override
				protected void onPreExecute() {
					adsPic.setVisibility(View.VISIBLE);
					super.onPreExecute();
				}

				@Override
				protected void onProgressUpdate(String... values) {

					adsPic.setBackgroundDrawable(MSUIUtil
							.bitmap2Drawable(MSNormalUtil.getBitmap4Path(values[0])));
					super.onProgressUpdate(values);
				}

				@Override
				protected void onPostExecute(Boolean result) {
					adsPic.setVisibility(View.GONE);
					super.onPostExecute(result);
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					int playtime = 0;
					ArrayList<Integer> nohasadsids = new ArrayList<Integer>();
					for (int i = 0; i < onlineadsarr.length; i++) {
						// Ids not found in the shared ad pool are collected instead; after the
						// loop they are joined with commas and the trailing comma is removed.
						if (MSNetCache.mMSAdsImgPool
								.containsKey(onlineadsarr[i])) {
							MSAdsImg mMSAdsImg = MSNetCache.mMSAdsImgPool
									.get(onlineadsarr[i]);
							if (mMSAdsImg != null) {
								switch (screenmode) {
								case 0:
									if (mMSAdsImg.getHimg_url() != null) {
										String imgpath = MSFileManager
												.getImgFolderPath()
												+ "ADS_"
												+ MSStringUtil.url2path(
														mMSAdsImg
																.getHimg_url(),
														"");

										if (MSFileManager.isFileExist(imgpath)&& mMSAdsImg.getShow_seconds()+ playtime <= showsecond) {
											publishProgress(imgpath);
											try {
												// The sleep runs on the background thread, so the ad
												// stays on screen for its whole duration while the
												// UI keeps working.
												Thread.sleep(mMSAdsImg.getShow_seconds() * 1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											playtime += mMSAdsImg.getShow_seconds();
										} else {
											MSOperateManager.downloadRes(
													mMSAdsImg.getHimg_url(),
													MSFileManager
															.getImgFolderPath(),
													"ADS_", "");
										}
									}
									break;
								case 1:
									if (mMSAdsImg.getVimg_url() != null) {
										String imgpath = MSFileManager
												.getImgFolderPath()
												+ "ADS_"
												+ MSStringUtil.url2path(
														mMSAdsImg
																.getVimg_url(),
														"");

										if (MSFileManager.isFileExist(imgpath)&& mMSAdsImg.getShow_seconds()+ playtime <= showsecond) {
											publishProgress(imgpath);
											try {
												Thread.sleep(mMSAdsImg .getShow_seconds() * 1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											playtime += mMSAdsImg
													.getShow_seconds();
										} else {
											MSOperateManager.downloadRes(
													mMSAdsImg.getVimg_url(),
													MSFileManager
															.getImgFolderPath(),
													"ADS_", "");
										}
									}
									break;
								default:
									break;
								}
							}
						} else {
							nohasadsids.add(onlineadsarr[i]);
						}
					}
					if (nohasadsids != null && nohasadsids.size() > 0) {
						StringBuffer strbuffer = new StringBuffer();
						for (int id : nohasadsids) {
							strbuffer.append(id);
							strbuffer.append(",");
						}
						if (strbuffer.length() > 0) {
							strbuffer.setLength(strbuffer.length() - 1);
						}
					}
					return true;
				}
			}.execute();
		}
	}

	public void setPageInfo(String oname, String cname, String page) {
		String temp = "";
		// The title is the opus name followed directly by the chapter name, each skipped when
		// null. Network type and clock are refreshed with every call.
		if (oname != null) {
			temp = oname;
		}
		if (cname != null) {
			temp += cname;
		}

		opusname.setText(temp);
		pagenums.setText("" + page);
		nettype.setText("" + MSNormalUtil.getNetType(activity));
		clocks.setText("" + MSNormalUtil.getSysTime("HH:mm"));
		top_title_h.setText(temp);
		top_title_v.setText(temp);
		top_pagenums_h.setText("" + page);
		top_pagenums_v.setText("" + page);
	}

	private void popAlertInCreate(Context context, String hint, String button, final boolean isExit) {
		// The alert cannot be cancelled; with isExit set, pressing the button also closes the
		// player.
		new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle(R.string.app_name).setMessage(hint).setPositiveButton(button, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (isExit) {
					activity.finish();
				}
			}
		}).setCancelable(false).show();
	}

	private void getScreen() {
		// Recomputes screen size, mainRect and the tap zones; it runs in dataInit and again in
		// configChange after a mode switch.
		screenwidth = MSNormalUtil.getScreenInfo(activity, 0);
		screenheight = MSNormalUtil.getScreenInfo(activity, 1);
		if (mainRect == null) {
			mainRect = new Rect();
		}
		mainRect.set(0, 0, screenwidth, screenheight);

		initRect();

	}

	public boolean isLoading() {
		// Input handlers check both of these and ignore touches and keys while a loading layer is
		// showing.
		return Loading != null && Loading.isShown();
	}

	public boolean isLoadingError() {
		return LoadingError != null && LoadingError.isShown();
	}

	private void setHeadView(String hint, int bgcolor, int fontcolor) {
		// The header and footer boxes are created once and only restyled afterwards, so the
		// instance already added to the scroll view shows the new text.
		if (headview == null)
			headview = new MSTextBox(this);
		headview.setBackgroundColor(bgcolor);
		headview.setBackgroundMode(MSViewItem.BACKGROUND_TYPE_COLOR);
		headview.setFontText(hint);
		headview.setFontColor(fontcolor);
	}

	private void setFootView(String hint, int bgcolor, int fontcolor) {
		if (footview == null)
			footview = new MSTextBox(this);
		footview.setBackgroundColor(bgcolor);
		footview.setBackgroundMode(MSViewItem.BACKGROUND_TYPE_COLOR);
		footview.setFontText(hint);
		footview.setFontColor(fontcolor);
	}

	protected void onDestroy() {

		// Saves the position, calls clean on the rar tools, unregisters the battery receiver and
		// leaves CloseActivity's list before the base class runs.
		saveCurPageNo();

		if (msUnRarTools != null) {
			msUnRarTools.clean();
			msUnRarTools = null;
		}

		if(mBatteryBroadcastReceiver!=null){
			this.unregisterReceiver(mBatteryBroadcastReceiver);
		}
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		CloseActivity.remove(activity);
		super.onDestroy();
	}

	protected void onPause() {
		// Gives the system its automatic brightness back when the player leaves the foreground.
		if (isAutoBrightnessOpen) {
			MSNormalUtil.startAutoBrightness(activity);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		saveCurPageNo();
	}

	protected void onStart() {
		// Turns system auto-brightness off while reading and applies the player's saved
		// brightness. The current brightness, raised to at least 50, is only the default used when
		// nothing has been saved.
		isAutoBrightnessOpen = false;
		if (MSNormalUtil.isAutoBrightness(activity.getContentResolver())) {
			isAutoBrightnessOpen = true;
			MSNormalUtil.stopAutoBrightness(activity);
		}
		int bright = MSNormalUtil.getScreenBrightness(activity);
		if(bright<50){
			bright = 50;
		}
		bright = MSNormalUtil.ReadSharedPreferencesInt(activity, "BRIGHTNESS", "bright", bright);
		MSNormalUtil.setBrightness(activity, bright);
		super.onStart();
	}

	protected void onResume() {
		isNaviMenuVisible = false;
		setMenuVisible(false);
		// Re-arms the recommend jump each time the screen becomes visible.
		isJump = true;
        super.onResume();
	}

	@Override
	protected void onRestart() {
		// Coming back to the screen hides any loading layer left from before it was stopped.
		Loading_bg.setVisibility(View.GONE);
		Loading.setVisibility(View.INVISIBLE);
		LoadingError.setVisibility(View.INVISIBLE);
		super.onRestart();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
    	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
    	if(ssoHandler != null){
    		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}
    	MSLog.e("返回结果：", "requestCode---"+requestCode+"---"+"resultCode---"+resultCode);
    	  // Purchase screen return (request 999, result 8888). A whole-opus purchase clears the
    	  // VIP flag and loads the content. Otherwise the content loads only if its id is now in
    	  // puyIdList. buyType is the command saved when the purchase screen was opened.
    	  if (requestCode == 999 && resultCode == 8888) {  
    		  ContentInfo cInfo = (ContentInfo)data.getExtras().getSerializable("cont_info");
    		  if(mglCartoonDetailActivity.puyMap.get(opusInfo.getOpus_id())){
    			  MSLog.e("购买全部作品成功","返回旧阅读器正常加载");
    			  opusInfo.setIs_vip(0);
    			  new GetViewComicThread(mglSimplePlayerActivity.this, cInfo, buyType).start();
    		  }else if(mglCartoonDetailActivity.puyIdList.size()>0){
    			  boolean b = false;
    			  for (int i = 0; i < mglCartoonDetailActivity.puyIdList.size(); i++) {
    					if (mglCartoonDetailActivity.puyIdList.get(i) == cInfo.getId()) {
    						b = true;
    					}
    			  }
    			  if(b){
    				  MSLog.e("购买单话成功","返回旧阅读器正常加载");
    				  new GetViewComicThread(mglSimplePlayerActivity.this, cInfo, buyType).start();
    			  }
    			  return;
    		  }
    	   }  
	}

	

	public void turnNextPage() {
		MSLog.e("SimplePlayerActivity", "--下翻--");
		curPriority = MSBOperate.getMaxPriority() + 1;// 会取消全部优先权

		// Advances one bundle. Inside the list it updates the chapter index (unless a load runs)
		// and redraws. Past the end, opus types 1 and 3 load the next chapter, type 2 shows a
		// purchase or finished message, and other types do nothing.
		int i = firstVisibleItemPos;
		i++;
		if (i >= 0 && i < arrMSItemBundle.size()) {

			firstVisibleItemPos = i;

			if (!obtainResing)
				setCurContIndex();

			showInPortrait();

		} else {
			if (opus_type != 1 && opus_type != 3) {
				if (opus_type == 2) {
					MSContItem mm = indexPos(curContIndex);
					if (mm != null) {
						if (mm.isOnline()) {
							popAlertInCreate(mglSimplePlayerActivity.this, "更多精彩内容请购买后阅读！", "确定", false);
						} else {
							popAlertInCreate(mglSimplePlayerActivity.this, "您已经看完了", "确定", false);
						}
					} else {
						popAlertInCreate(mglSimplePlayerActivity.this, "您已经看完了", "确定", false);
					}
				}
				return;
			}

			showPlayer_ad_dialog(2);

		}

	}

	public void turnPrePage() {
		MSLog.e("SimplePlayerActivity", "--上翻--");
		curPriority = MSBOperate.getMaxPriority() + 1; // 会取消全部优先权
		// Goes back one bundle. Before the start, opus types 1 and 3 load the preceding chapter,
		// type 2 shows the first-page message, and other types do nothing.
		int i = firstVisibleItemPos;
		i--;
		if (i >= 0 && i < arrMSItemBundle.size()) {

			firstVisibleItemPos = i;
			if (!obtainResing)
				setCurContIndex();

			showInPortrait();

		} else {
			if (opus_type != 1
					&& opus_type != 3) {
				if (opus_type == 2) {
					popAlertInCreate(mglSimplePlayerActivity.this, "往后看吧，前面没有了:)", "确定",
							false);
				}
				return;
			}

			showPlayer_ad_dialog(5);
		}
	} // 当前第一个可见的item在List里的位置
	
	/**
	 * 创建一张图列表节点
	 * 
	 * contid 内容ID
	 * uri 网络地址
	 * online 是否在线
	 * position 当前阅览顺序
	 * pictype 显示部分: PictureBoxItem.SHOWPART_LEFT左对开, PictureBoxItem.SHOWPART_RIGHT右对开, 或PictureBoxItem.showPart
	 * picpartlr 左右顺序值为0或者1 0就是第一张图,1就是第二张图
	 * readType 阅览模式
	 * path
	 * filename
	 * @return 新建的节点
	 */
	private MSItemBundle createNode(int contid,String uri, boolean online, int position,
			int pictype, int picpartlr, int readType,String path,String filename)
	{
	    // Only copies the given values; callers add mosc or rar offsets and the brother link
	    // afterwards.
	    MSItemBundle node = new MSItemBundle();
	    node.setContid(contid);
	    node.setUrl(uri);
	    node.setOnline(online);
	    node.setPosition(position);
	    node.setPicType(pictype);
	    node.setPicPartLR(picpartlr);
	    node.setReadDirection(readType);
	    node.setPath(path);
	    node.setFilename(filename);

	    return node;
	}

	/**
	 * 在线加入数据,到PictureBox列阵
	 * 
	 * 需要把在线下载的图片信息放进一个队列列阵(arrMSItemBundle): 多少张图片,分别放进分开的元素内(显示时左对开,右对开)
	 */
	public void addPicInNet(Vector<String> list,MSContItem item,boolean direction)
	{
		MSLog.d("SimplePlayerActivity", "--addPicInNet--");
		if (arrMSItemBundle == null)
			return;
		if (list == null || list.size() <= 0)
			return;
		
		// Range of the new chapter before insertion: appending starts at the current size,
		// prepending at 0. With 3 pictures in cut mode and 10 bundles already loaded, appending
		// gives start 10 and end 10 + 6 - 1 = 15; whole-picture mode gives end 12.
		int start = 0;
		if(direction){//向下滚动
			start = arrMSItemBundle.size();
		}else{
			start = 0;
		}
		int end = 0;
		if (PictureBoxItem.picType == PictureBoxItem.DOUBLE)
		{
			end = list.size() * 2 + start - 1;
		}else if (PictureBoxItem.picType == PictureBoxItem.SINGLE){
			end = list.size() + start - 1;
		}
		// 向下时从头往后加, 向上时从尾往前插入
		int i = direction?0:(list.size()-1);
		// Prepending walks the pictures from last to first and inserts each at index 0, so the
		// finished list is still in picture order.
		for (int j = i; direction?j < list.size():j >= 0; j = direction?(j+1):(j-1))
		{
			MSItemBundle node1 = null;// 第一个
			MSItemBundle node2 = null;// 第二个
			String url = list.elementAt(j);
			// Online pictures are cached in the temp folder as contentId_ followed by
			// MSStringUtil.subString of the URL; both halves of a cut picture share this path.
			String path = MSFileManager.getConttempFolderPath()+item.getC_id()+"_"+MSStringUtil.subString(url);
			// Cut mode builds two bundles per picture at positions j*2+1 and j*2+2, so picture 0
			// gives 1 and 2 and picture 1 gives 3 and 4. Order type decides whether the left or
			// the right half comes first. In vertical mode the second half points to the first as
			// its brother; in horizontal mode the first points to the second.
			if (PictureBoxItem.picType == PictureBoxItem.DOUBLE)
			{
				// 第一个(上)
		        if(screenScrollMode == 1){//垂直滚动
		    	    if(PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2){//左右模式1,2左右
			            MSLog.d("SimplePlayerActivity","--addPicInNet--1--");
		    	    	node1 = createNode(item.getC_id(),url,true,j*2+1, PictureBoxItem.SHOWPART_LEFT,0,screenScrollMode,path,null);
		    	    	node2 = createNode(item.getC_id(),url,true,j*2+2, PictureBoxItem.SHOWPART_RIGHT,1,screenScrollMode,path,null);
		    	    	node2.setBrother(node1);
		    	    }else{
		    	      	MSLog.d("SimplePlayerActivity","--addPicInNet--2--");
		    	    	node1 = createNode(item.getC_id(),url,true,j*2+1, PictureBoxItem.SHOWPART_RIGHT,1,screenScrollMode,path,null);
		    	    	node2 = createNode(item.getC_id(),url,true,j*2+2, PictureBoxItem.SHOWPART_LEFT,0,screenScrollMode,path,null);
		    	    	node2.setBrother(node1);
		    	    }
		        }else{//水平翻页
		    	    if(PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2){//左右模式1,2左右
		    	      	MSLog.d("SimplePlayerActivity","--addPicInNet--3--");
		    	    	node1 = createNode(item.getC_id(),url,true,j*2+1, PictureBoxItem.SHOWPART_LEFT,0,screenScrollMode,path,null);
		    	    	node2 = createNode(item.getC_id(),url,true,j*2+2, PictureBoxItem.SHOWPART_RIGHT,1,screenScrollMode,path,null);
		    	    	node1.setBrother(node2);
		    	    }else{
		    	      	MSLog.d("SimplePlayerActivity","--addPicInNet--4--");
		    	    	node1 = createNode(item.getC_id(),url,true,j*2+1, PictureBoxItem.SHOWPART_RIGHT,1,screenScrollMode,path,null);
		    	    	node2 = createNode(item.getC_id(),url,true,j*2+2, PictureBoxItem.SHOWPART_LEFT,0,screenScrollMode,path,null);
		    	    	node1.setBrother(node2);
		    	    }
		        }
		        
				if(direction){
					MSLog.d("SimplePlayerActivity","--addPicInNet--direction--1");
					arrMSItemBundle.add(node1);
					arrMSItemBundle.add(node2);
				}else{
					MSLog.d("SimplePlayerActivity","--addPicInNet--direction--2");
					// node2 goes in before node1, so after both inserts at index 0 node1 ends up
					// ahead of node2.
					arrMSItemBundle.add(0,node2);
					arrMSItemBundle.add(0,node1);
				}
				
			}
			else if (PictureBoxItem.picType == PictureBoxItem.SINGLE)
			{
		    	// Whole-picture mode builds one bundle per picture at position j+1 showing the
		    	// globally configured part.
		    	node1 = createNode(item.getC_id(),url,true,j+1, PictureBoxItem.showPart,0,screenScrollMode,path,null);
				if(direction){
					MSLog.d("SimplePlayerActivity","--addPicInNet--direction--3");
					arrMSItemBundle.add(node1);
				}else{
					MSLog.d("SimplePlayerActivity","--addPicInNet--direction--4");
					arrMSItemBundle.add(0,node1);
				}
			}
		}
		
		item.setStart(start);
		item.setEnd(end);
		// After a prepend every earlier bundle moved down by the number of new ones, so
		// firstVisibleItemPos is shifted to keep the same page on screen and setStart2End moves
		// the other chapters' ranges by the same count. With 12 new bundles, position 5 becomes
		// 17.
		if(!direction){
			firstVisibleItemPos += end - start + 1;
			setStart2End(item);
		}
	}

	/**
	 * 下载的MOSC数据放PictureBox列阵
	 */
	public void addPicInMOSC(MSUnMOSCTools.MOSC mMOSC,String moscpath,MSContItem item,boolean direction)
	{
		MSLog.d("SimplePlayerActivity","--addPicInMOSC--");
		if (item == null)
			return;
		if (arrMSItemBundle == null)
			return;
		if (mMOSC == null)
			return;
		
		// An item without a content id takes its ids and names from the mosc header. A mosc file
		// type also switches to opus type 2 and hides the chapter buttons.
		if(item.getC_id() <= 0){
	        item.setC_id(mMOSC.getContId());
	        item.setC_name(mMOSC.getContName());
	        o_id = mMOSC.getOpusId();
	        o_name = mMOSC.getOpusName();
	        if("mosc".equals(mMOSC.getFileType())){
	        	opus_type = 2;
	        }
	        pkg_type = 3;
	         if(opus_type == 2){//mosc隐藏切换作品按钮
	    		 top_last_h.setVisibility(View.INVISIBLE);
	    		 top_next_h.setVisibility(View.INVISIBLE);
	    		 top_last_v.setVisibility(View.INVISIBLE);
	    		 top_next_v.setVisibility(View.INVISIBLE);
	    	}
		}
		int start = 0;
		if(direction){//向下滚动
			start = arrMSItemBundle.size();
		}else{
			start = 0;
		}
		
		int end = 0;
		// Same range arithmetic as addPicInNet, with the number of files in the mosc header as the
		// picture count.
		if (PictureBoxItem.picType == PictureBoxItem.DOUBLE)
		{
			end = mMOSC.getFileTotalNum() * 2 + start - 1;
		}else if (PictureBoxItem.picType == PictureBoxItem.SINGLE){
			end = mMOSC.getFileTotalNum() + start - 1;
		}
		
		int i = direction?0:(mMOSC.getFileTotalNum()-1);
		for (int j = i; direction?j < mMOSC.getFileTotalNum():j >= 0; j = direction?(j+1):(j-1))
		{
			MSItemBundle node1 = null;// 第一个
			MSItemBundle node2 = null;// 第二个
			if (PictureBoxItem.picType == PictureBoxItem.DOUBLE)
			{
		        if(screenScrollMode == 1){//垂直滚动
		    	    if(PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2){//左右模式1,2左右
		            	MSLog.d("SimplePlayerActivity","--addPicInMOSC--1--");
			        	// Each mosc bundle records its entry's offset, length and static header,
			        	// so the image can be read from inside the package; zipOrMosc 1 marks this
			        	// source.
			        	node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node1.setContid(item.getC_id());
			        	node1.setMoscPos(mMOSC.getFilePos(j));
			        	node1.setMoscLen(mMOSC.getFileLength(j));
			        	node1.setZipOrMosc(1);
			        	node1.setHead(mMOSC.getStaticHead(j));
			        	
			        	node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node2.setContid(item.getC_id());
			        	node2.setMoscPos(mMOSC.getFilePos(j));
			        	node2.setMoscLen(mMOSC.getFileLength(j));
			        	node2.setZipOrMosc(1);
			        	node2.setHead(mMOSC.getStaticHead(j));
			        	node2.setBrother(node1);
			        	node2.setBrother(node1);
		    	    }else{
		    	      	MSLog.d("SimplePlayerActivity","--addPicInMOSC--2--");
			        	node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node1.setContid(item.getC_id());
			        	node1.setMoscPos(mMOSC.getFilePos(j));
			        	node1.setMoscLen(mMOSC.getFileLength(j));
			        	node1.setZipOrMosc(1);
			        	node1.setHead(mMOSC.getStaticHead(j));
			        	
			        	node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node2.setContid(item.getC_id());
			        	node2.setMoscPos(mMOSC.getFilePos(j));
			        	node2.setMoscLen(mMOSC.getFileLength(j));
			        	node2.setZipOrMosc(1);
			        	node2.setHead(mMOSC.getStaticHead(j));
			        	node2.setBrother(node1);
			        	node2.setBrother(node1);
		    	    }
		        }else{//水平翻页
		    	    if(PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2){//左右模式1,2左右
		              	MSLog.d("SimplePlayerActivity","--addPicInMOSC--3--");
			        	node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node1.setContid(item.getC_id());
			        	node1.setMoscPos(mMOSC.getFilePos(j));
			        	node1.setMoscLen(mMOSC.getFileLength(j));
			        	node1.setZipOrMosc(1);
			        	node1.setHead(mMOSC.getStaticHead(j));
			        	
			        	node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node2.setContid(item.getC_id());
			        	node2.setMoscPos(mMOSC.getFilePos(j));
			        	node2.setMoscLen(mMOSC.getFileLength(j));
			        	node2.setHead(mMOSC.getStaticHead(j));
			        	node2.setZipOrMosc(1);
			        	node1.setBrother(node2);
		    	    }else{
		    	      	MSLog.d("SimplePlayerActivity","--addPicInMOSC--4--");
			        	node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node1.setContid(item.getC_id());
			        	node1.setMoscPos(mMOSC.getFilePos(j));
			        	node1.setMoscLen(mMOSC.getFileLength(j));
			        	node1.setZipOrMosc(1);
			        	node1.setHead(mMOSC.getStaticHead(j));
			        	
			        	node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,moscpath,mMOSC.getFileName(j));
			        	node2.setContid(item.getC_id());
			        	node2.setMoscPos(mMOSC.getFilePos(j));
			        	node2.setMoscLen(mMOSC.getFileLength(j));
			        	node2.setHead(mMOSC.getStaticHead(j));
			        	node2.setZipOrMosc(1);
			        	node1.setBrother(node2);
		    	    }
		        }
				
				if(direction){
					arrMSItemBundle.add(node1);
					arrMSItemBundle.add(node2);
				}else{
					arrMSItemBundle.add(0,node2);
					arrMSItemBundle.add(0,node1);
				}
			}
			else if (PictureBoxItem.picType == PictureBoxItem.SINGLE)
			{
				node1 = createNode(item.getC_id(), null, false, j+1,PictureBoxItem.showPart, 0, screenScrollMode,moscpath,mMOSC.getFileName(j));
				node1.setContid(item.getC_id());
				node1.setMoscPos(mMOSC.getFilePos(j));
	        	node1.setMoscLen(mMOSC.getFileLength(j));
	        	node1.setZipOrMosc(1);
	        	node1.setHead(mMOSC.getStaticHead(j));
	        	
				if(direction){
					arrMSItemBundle.add(node1);
				}else{
					arrMSItemBundle.add(0,node1);
				}
			}
		}
		
		item.setStart(start);
		item.setEnd(end);
		if(!direction){
			firstVisibleItemPos += end - start + 1;
			setStart2End(item);
		}
		// Header data is released only after every bundle has copied what it needs from it.
		mMOSC.release();
	}

	/**
	 * 本地加入数据,到PictureBox列阵
	 */
	public void addPicInNative(String[] list,String zippath,MSContItem item,boolean direction)
	{
		MSLog.d("SimplePlayerActivity","--addPicInNative--");
		if (arrMSItemBundle == null)
			return;
		if (list == null || list.length <= 0)
			return;
		
		// Same layout and range arithmetic as addPicInNet, but each bundle points at the zip path
		// and the entry name inside it instead of a download URL.
		int start = 0;
		if(direction){//向下滚动
			start = arrMSItemBundle.size();
		}else{
			start = 0;
		}
		int end = 0;
		if (PictureBoxItem.picType == PictureBoxItem.DOUBLE)
		{
			end = list.length * 2 + start - 1;
		}else if (PictureBoxItem.picType == PictureBoxItem.SINGLE){
			end = list.length + start - 1;
		}
		int i = direction?0:(list.length-1);
		for (int j = i; direction?j < list.length:j >= 0; j = direction?(j+1):(j-1))
		{
			MSItemBundle node1 = null;// 第一个
			MSItemBundle node2 = null;// 第二个
			String filename = list[j];
			if (PictureBoxItem.picType == PictureBoxItem.DOUBLE)
			{
		        if(screenScrollMode == 1){//垂直滚动
		    	    if(PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2){//左右模式1,2左右
		    	    	MSLog.d("SimplePlayerActivity","--addPicInNative--1--");
			    	    node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,zippath,filename);
			    	    node1.setContid(item.getC_id());
			    	    
			    	    node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,zippath,filename);
			    	    node2.setContid(item.getC_id());
			        	node2.setBrother(node1);
		    	    }else{
		    	    	MSLog.d("SimplePlayerActivity","--addPicInNative--2--");
			    	    node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,zippath,filename);
			    	    node1.setContid(item.getC_id());
			    	    
			    	    node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,zippath,filename);
			    	    node2.setContid(item.getC_id());
			        	node2.setBrother(node1);
		    	    }
		        }else{//水平翻页
		    	    if(PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2){//左右模式1,2左右
		    	    	MSLog.d("SimplePlayerActivity","--addPicInNative--3--");
			    	    node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,zippath,filename);
			    	    node1.setContid(item.getC_id());
			    	    
			    	    node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,zippath,filename);
			    	    node2.setContid(item.getC_id());
			        	node1.setBrother(node2);
		    	    }else{
		    	    	MSLog.d("SimplePlayerActivity","--addPicInNative--4--");
			    	    node1 = createNode(item.getC_id(), null, false, j*2+1,PictureBoxItem.SHOWPART_RIGHT, 1, screenScrollMode,zippath,filename);
			    	    node1.setContid(item.getC_id());
			    	    
			    	    node2 = createNode(item.getC_id(), null, false, j*2+2,PictureBoxItem.SHOWPART_LEFT, 0, screenScrollMode,zippath,filename);
			    	    node2.setContid(item.getC_id());
			        	node1.setBrother(node2);
		    	    }
		        }
				if(direction){
					arrMSItemBundle.add(node1);
					arrMSItemBundle.add(node2);
				}else{
					arrMSItemBundle.add(0,node2);
					arrMSItemBundle.add(0,node1);
				}
			}
			else if (PictureBoxItem.picType == PictureBoxItem.SINGLE)
			{
				node1 = createNode(item.getC_id(), null, false, j+1, PictureBoxItem.showPart,0,screenScrollMode,zippath,filename);
				if(direction){
					arrMSItemBundle.add(node1);
				}else{
					arrMSItemBundle.add(0,node1);
				}
			}
		}
		
		item.setStart(start);
		item.setEnd(end);
		if(!direction){
			firstVisibleItemPos += end - start + 1;
			setStart2End(item);
		}
	}

	// 向RAR添加漫画图片项，
	public void addPicInRar(String[] list, String rarfile, MSContItem item,
			boolean tipFlag) {
		MSLog.d("SimplePlayerActivity", "--addPicInRar--");
		if (arrMSItemBundle == null || list == null || list.length <= 0)
			return;

		// tipFlag plays the role of direction in the other addPicIn methods: true appends to the
		// end, false inserts at the front.
		int start = 0, end = 0;// 切换过去添加的，插入前的位置，首尾
		int nn = 0;

		if (tipFlag)
			start = arrMSItemBundle.size(); // 尾部
		else
			start = 0;

		// Both tipFlag branches give the same end; with 4 entries in cut mode and start 0, end is
		// 7.
		if (PictureBoxItem.picType == PictureBoxItem.DOUBLE) {
			if (tipFlag)
				end = start + (list.length * 2) - 1;
			else
				end = start + list.length * 2 - 1;
		} else if (PictureBoxItem.picType == PictureBoxItem.SINGLE) {
			if (tipFlag)
				end = start + list.length - 1;
			else
				end = start + list.length - 1;
		}
		// nn walks the entries upward when appending and downward when prepending, while i only
		// counts the iterations.
		if (tipFlag)
			nn = 0;
		else
			nn = list.length - 1;
		for (int i = 0; i < list.length; i++) {
			// tipFlag为true时添加到尾部，否则添加到头部
			String filepath = list[nn];
			if (PictureBoxItem.picType == PictureBoxItem.DOUBLE) {
				MSItemBundle b1, b2;
				if (screenScrollMode == 1) {
					if (PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2) {// 默认1、2
						MSLog.d("SimplePlayerActivity", "--addPicInRar--1--");
						b1 = createNode(item.getC_id(), null, false, nn * 2 + 1,
								PictureBoxItem.SHOWPART_LEFT, 0,
								screenScrollMode, rarfile, filepath);
						// zipOrMosc 2 marks bundles read from a rar package.
						b1.setZipOrMosc(2);
						b1.setContid(item.getC_id());
						b2 = createNode(item.getC_id(), null, false, nn * 2 + 2,
								PictureBoxItem.SHOWPART_RIGHT, 1,
								screenScrollMode, rarfile, filepath);
						b2.setZipOrMosc(2);
						b2.setContid(item.getC_id());
						b2.setBrother(b1);
					} else {
						MSLog.d("SimplePlayerActivity", "--addPicInRar--2--");
						b1 = createNode(item.getC_id(), null, false, nn * 2 + 1,
								PictureBoxItem.SHOWPART_RIGHT, 1,
								screenScrollMode, rarfile, filepath);
						b1.setZipOrMosc(2);
						b1.setContid(item.getC_id());
						b2 = createNode(item.getC_id(), null, false, nn * 2 + 2,
								PictureBoxItem.SHOWPART_LEFT, 0,
								screenScrollMode, rarfile, filepath);
						b2.setZipOrMosc(2);
						b2.setContid(item.getC_id());
						b2.setBrother(b1);
					}
				} else {
					if (PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2) {// 默认1、2
						MSLog.d("SimplePlayerActivity", "--addPicInRar--3--");
						b1 = createNode(item.getC_id(), null, false, nn * 2 + 1,
								PictureBoxItem.SHOWPART_LEFT, 0,
								screenScrollMode, rarfile, filepath);
						b1.setZipOrMosc(2);
						b1.setContid(item.getC_id());
						b2 = createNode(item.getC_id(), null, false, nn * 2 + 2,
								PictureBoxItem.SHOWPART_RIGHT, 1,
								screenScrollMode, rarfile, filepath);
						b2.setZipOrMosc(2);
						b2.setContid(item.getC_id());
						b1.setBrother(b2);
					} else {
						MSLog.d("SimplePlayerActivity", "--addPicInRar--4--");
						b1 = createNode(item.getC_id(), null, false, nn * 2 + 1,
								PictureBoxItem.SHOWPART_RIGHT, 1,
								screenScrollMode, rarfile, filepath);
						b1.setZipOrMosc(2);
						b1.setContid(item.getC_id());
						b2 = createNode(item.getC_id(), null, false, nn * 2 + 2,
								PictureBoxItem.SHOWPART_LEFT, 0,
								screenScrollMode, rarfile, filepath);
						b2.setZipOrMosc(2);
						b2.setContid(item.getC_id());
						b1.setBrother(b2);
					}
				}
				if (tipFlag) {
					arrMSItemBundle.add(b1);
					arrMSItemBundle.add(b2);
				} else {
					arrMSItemBundle.add(0, b2);
					arrMSItemBundle.add(0, b1);

				}

			} else if (PictureBoxItem.picType == PictureBoxItem.SINGLE) {
				// Whole-picture rar bundles take the chapter item's picture type as their show
				// part.
				MSItemBundle b = createNode(item.getC_id(), null, false,
						nn + 1, item.getPictype(), 0, screenScrollMode, rarfile,
						filepath);
				b.setZipOrMosc(2);
				if (tipFlag)
					arrMSItemBundle.add(b);
				else
					arrMSItemBundle.add(0, b);
			}
			if (tipFlag)
				nn++; // 升序
			else
				nn--;// 降序
		}

		item.setStart(start);
		item.setEnd(end);

		if (!tipFlag) {
			firstVisibleItemPos += end - start + 1;

			// 更新contset中之后所有章节，每个start end增加 (end-start+1)
			setStart2End(item);
		}

	}

	private void setStart2End(MSContItem item) {
		// Shifts every chapter from index 1 onward by the size of item's range, which assumes item
		// is the chapter just inserted at index 0. With item covering 0..11, a chapter at 0..19
		// moves to 12..31.
		int countnum = item.getEnd() - item.getStart() + 1;
		for (int i = 1; contset != null && i < contset.size(); i++) {
			MSContItem mm = indexPos(i);
			if (mm != null) {
				mm.setStart(mm.getStart() + countnum);
				mm.setEnd(mm.getEnd() + countnum);
			}
		}
	}

	public void addContToLast(int c_id, String c_name, int c_order, int isFree,
			int picType, int start, int end, String filePath, boolean isOnline) {
		if (contset == null)
			contset = new ArrayList<MSContItem>();

		// Offline chapters with valid ids are also registered with the offline-read manager when
		// one exists.
		if (o_id > 0 && c_id > 0 && !isOnline) {//在續閱數據中將  componentID緩存起來,
			if (mglMainActivity.mMSOfflineReadManager != null)
				mglMainActivity.mMSOfflineReadManager.addComponent(o_id + "", c_id + "", "" + 1);
		}
		contset.add(new MSContItem(c_id, c_name, c_order, isFree, picType,
				start, end, filePath, isOnline));
	}

	// 在列表头部插入章节，当前章节索引随之后移
	public void addContToFirst(int c_id, String c_name, int c_order, int isFree,
			int picType, int start, int end, String filePath, boolean isOnline) {
		if (contset == null)
			contset = new ArrayList<MSContItem>();

		if (o_id > 0 && c_id > 0 && !isOnline) {
			if (mglMainActivity.mMSOfflineReadManager != null)
				mglMainActivity.mMSOfflineReadManager.addComponent(o_id + "", c_id + "", "" + 1);
		}
		contset.add(0, new MSContItem(c_id, c_name, c_order, isFree, picType,
				start, end, filePath, isOnline));
		// Keeps curContIndex on the same chapter now that it has moved one slot down.
		curContIndex++;
	}

	public MSContItem indexPos(int index) {
		// Returns null for any index outside contset, so callers can pass curContIndex plus or
		// minus one without checking first.
		if ((contset != null) && index >= 0 && index < contset.size()) {
			return contset.get(index);
		}
		return null;
	}

	public void removePos(int index) {
		if (contset != null) {
			if (index >= 0 && index < contset.size()) {
				contset.remove(index);
			}
		}
	}

	public void setCurContIndex() {
		if (contset != null) {
			// Picks the first chapter whose inclusive range holds firstVisibleItemPos. If none
			// does, curContIndex is left unchanged; chapters still at -1..-1 never match a valid
			// position.
			for (int index = 0; index < contset.size(); index++) {
				MSContItem mMSContItem = indexPos(index);
				if (mMSContItem != null)
					if (firstVisibleItemPos >= mMSContItem.getStart()
							&& firstVisibleItemPos <= mMSContItem.getEnd()) {
						curContIndex = index;
						break;
					}
			}
		}
	}

	public void showInPortrait() {
		 
		// Binds the bundle at firstVisibleItemPos to the picture view. Error, timeout, queued and
		// processing states show an empty picture and post message 9999, which calls this method
		// again, so the view polls until the bundle is done. A finished bundle is read back from
		// its cached file and drawn with its half.
		if (firstVisibleItemPos >= 0)
			if (arrMSItemBundle != null && firstVisibleItemPos < arrMSItemBundle.size()) {
				resetInPortrait();
				
				MSItemBundle b = arrMSItemBundle.get(firstVisibleItemPos);//得到當前要顯示的圖片

				if (b != null && mMSPictureView != null) {
					mMSPictureView.setBackgroundColor(currColor);//背景色
					mMSPictureView.setFrontColor(getFrontColor());//前景色
					mMSPictureView.setBackgroundMode(MSViewItem.BACKGROUND_TYPE_COLOR);
					mMSPictureView.setLoadingHint(b.getPosition() + "");
					
					switch (b.getStatus()) {
					case 0:// 错误
					case 3:// 超时
						MSLog.e("TASK","ORRER AND TIME OUT");
						mMSPictureView.setForeimage(null);
						b.setDisplay(mMSPictureView);

						// Error and timeout put the bundle back in the queue above every current
						// priority.
						MSBOperate.addOne(b, MSBOperate.getMaxPriority() + 1);
						mHandler.sendEmptyMessage(9999);
						break;
					case 1:// 入队
						MSLog.e("TASK","QUEUE IN");
						mMSPictureView.setForeimage(null);
						b.setDisplay(mMSPictureView);

						// A queued bundle makes the download plan restart from this position for
						// the rest of the chapter.
						resetPortrait(firstVisibleItemPos);

						mHandler.sendEmptyMessage(9999);
						break;
					case 2:// 正在处理
						MSLog.e("TASK","QUEUE ING");
						mMSPictureView.setForeimage(null);
						b.setDisplay(mMSPictureView);

						mHandler.sendEmptyMessage(9999);
						break;
					case 4:// 下载完成
						MSLog.e("TASK","OVER");
						Bitmap lastB = null;
						// Online bundles are read from their download path. Offline ones are read
						// from the temp folder as contentId_name, where slashes in the entry name
						// become underscores to match the flat file name.
						if (b.isOnline()) {

							// 在线
							MSLog.e("SimplePlayerActivity","showInPortrait--图片地址 1= "+b.getPath());
							lastB = MSBOperate.getBitmapSDcard(b.getPath());
							
						} else {
							// 离线获取本地图片 文件名，优先路径
							String temp = b.getFilename();
							
							// 组织文件名称
							lastB = MSBOperate
									.getBitmapSDcard(MSFileManager
											.getConttempFolderPath()
											+ b.getContid()
											+ "_"
											+ temp.replaceAll("/", "_"));
									MSLog.e("SimplePlayerActivity","showInPortrait--图片地址 2= "+MSFileManager
										.getConttempFolderPath()
										+ b.getContid()
										+ "_"
										+ temp.replaceAll("/", "_"));
						}

						if (lastB != null) {
							MSLog.e("TASK","lastB != null"+ b.getPath());
							mMSPictureView.setForeimage(lastB);// 设置前景
							mMSPictureView.setShowPart(b.getPicType());
						} else {
							mMSPictureView.setForeimage(null);
							
							MSLog.e("TASK","图片没有下载下来");
						}
						break;
					}
				}else{
					if (mMSPictureView != null)
						mMSPictureView.setForeimage(null);
				}

				postInvalidate();

				//保证图片一次调整进行居中和占满屏幕，即解决加载完毕图片右移和上移问题
				if (mMSPictureView.getActualRect() != null)
					MSRectUtil.cutTop(mMSPictureView.getActualRect(),
							-mMSPictureView.getActualRect().top);//保證單向滾動的時候，上邊界不會缩进去screen.top=0	

				mMSPictureView.layout(mMSPictureView.getActualRect());
				mMSPictureView.toCorrect();

				// Remembered so the next call can detach this bundle from the view first.
				lastPosInScreenV = firstVisibleItemPos;
				
				
				setCurContIndex();
				mHandler.sendEmptyMessage(SHOW_PAGE_ONHINT);
			}
	}

	private void resetInPortrait() {
		// Clears the display reference of the previously shown bundle, so only the bundle bound
		// next holds the picture view.
		if (lastPosInScreenV >= 0 && lastPosInScreenV < arrMSItemBundle.size()) {
			MSItemBundle b = arrMSItemBundle.get(lastPosInScreenV);   
			MSLog.d("SimplePlayerActivity", "b ---"+b.getContid());
			MSLog.d("SimplePlayerActivity", "lastPosInScreenV ---"+lastPosInScreenV);
			if (b != null) {
				b.setDisplay(null);
				
			}
		}
	}

	/*
	 * 清除下载队列，从startIndex开始重新安排当前章节中的图片下载
	 */
	public void resetPortrait(int startIndex) {
		// 看是否处于当前章节，如果是就重新安排下没下载的图片
		boolean isReset = false;
		// Replans only when startIndex lies inside the current chapter; then the queue is cleared
		// and every bundle from startIndex to the chapter end is queued again.
		MSContItem item = indexPos(curContIndex);
		if (item != null) {
			if (arrMSItemBundle != null
					&& (startIndex <= item.getEnd() && startIndex >= item
							.getStart())) {
				isReset = true;
			}
		}

		if (isReset) {
			MSBOperate.clear();
			MSBOperate.addBats(arrMSItemBundle, mMSPictureView,

			startIndex, item.getEnd(), true);

		}
	}
	
	// 延迟2.5秒隐藏加载层
	public void hindLoading() {
		// Posted on handler with the shared runnable instance, which JumpToRecommendActivity can
		// remove.
		handler.postDelayed(hindloadRunnable, 2500);
	}

	// Runs the task on the UI thread and blocks the calling worker thread until it has finished.
	private void runOnUiThreadAndWait(final Runnable task) {
		// Must be called from a worker thread: on the UI thread, await would block the very thread
		// that has to run the task. An interrupt stops the wait early and restores the interrupt
		// flag.
		final CountDownLatch latch = new CountDownLatch(1);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					latch.countDown();
				}
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Loads content for the given command in a background task and updates
	 * the view when done.
	 * @param cmd
	 *            : 0: from the network, 1: from a local package, 2/4: next
	 *            content, 3/5: previous content.
	 * @param uri
	 *            : the url or path of the resource.
	 * @param visible
	 *            : whether the loading view is shown.
	 * @param msContInfo
	 *            : content info used when loading from the network.
	 */
	private void getResource(final int cmd, final String uri,
			final boolean visible, final MSContInfo msContInfo) {

		MSLog.d("SimplePlayerActivity", "getResource--uri = " + uri);

		// Recorded before the task starts, so mCmd always names the latest requested load.
		mCmd = cmd;

		MSLog.d("SimplePlayerActivity", "cmd == " + cmd);

		// The background part reads files or the network and fills arrMSItemBundle; onPostExecute
		// positions the view for the command and clears obtainResing and isFinish on success and
		// on failure alike.
		AsyncTask<String, Integer, Boolean> downTask = new AsyncTask<String, Integer, Boolean>() {

			private boolean result = false;

			@Override
			protected void onPreExecute() {
				result = false;

				// Set before any work, so the scroll and page handlers stop rewriting the chapter
				// index.
				obtainResing = true;

				// Visible loads show the loading layer through message 3; invisible ones only
				// change the header and footer text.
				if (visible) {
					Message message = new Message();
					message.what = 3;
					message.arg1 = cmd;
					mHandler.sendMessage(message);
				} else {
					if (headview != null) {
						if (MSCommunityCache.getUser_type() == 1) {
							headview.setFontText("VIP会员 无广告加载中 请稍候");
						} else {
							headview.setFontText("加载中,请稍候");
						}
					}
					if (footview != null) {
						if (MSCommunityCache.getUser_type() == 1) {
							footview.setFontText("VIP会员 无广告加载中 请稍候");
						} else {
							footview.setFontText("加载中,请稍候");
						}
					}
				}

				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(String... params) {
				result = false;

				switch (cmd) {
				case CMD_FIRSTLOADONLINE:

					// getHttpData retries and follows redirects. A null result means the page list
					// could not be fetched, and the screen offers to exit.
					String content = getHttpData(mglSimplePlayerActivity.this,
							uri);
					if (content != null) {
						MSDomParser dp = new MSDomParser(
								MSStringUtil.String2InputStream(content));
						dp.setPL(new MSDomParser.ParseListener() {

							@Override
							public void error(String error) {

								MSLog.e("SimplePlayerActivity", "解析出错");

							}

							@Override
							public void parseOver(MSParseLogicInterface PLI) {
								MSLog.e("SimplePlayerActivity", "解析完成-1-");

								if (PLI != null
										&& PLI instanceof MSResListData) {
									// Page URLs are rewritten before use: the first 10 characters,
									// then "picture", then the rest, then "@.webp", so
									// "abcdefghij/p1.jpg" becomes
									// "abcdefghijpicture/p1.jpg@.webp". The raw list is stored in
									// imgUrlMap for page sharing.
									final Vector<String> poo = ((MSResListData) PLI).pools;

									imgUrlV = poo;
									final Vector<String> vector = new Vector<String>();
									for (int i = 0; i < poo.size(); i++) {
										vector.add(poo.get(i).substring(0, 10)
												+ "picture"
												+ poo.get(i).substring(10)
												+ "@.webp");

										MSLog.d("SimplePlayerActivity", "页的下载地址-1-："
												+ poo.get(i));

									}
									// 加载图片
									// Bundles are added on the UI thread, which also reads them, and
									// the worker waits until they are in place.
									runOnUiThreadAndWait(new Runnable() {
									@Override
									public void run() {
									if (vector != null) {
										MSContItem mm = indexPos(curContIndex);
										if (mm != null) {

											addPicInNet(vector, mm, true);
											imgUrlMap.put(mm.getC_id(), poo);
											// 竖屏
											if (screenmode == 1) {
												// Only views that show one page at a time queue
												// downloads here; the multi-page scroll view loads
												// through its adapter.
												MSBOperate.addBats(
														arrMSItemBundle,
														mMSPictureView,
														mm.getStart(),
														mm.getEnd(), false);
											}
											// 横屏
											else {
												if (screen_h_mode == 0) {
													MSBOperate.addBats(
															arrMSItemBundle,
															mMSPictureView,
															mm.getStart(),
															mm.getEnd(), false);
												}
											}
										}
									}
									}
									});
								}
								// result becomes true only if parseOver has run by the time
								// doParse returns, and then even when the parsed object was not a
								// page list.
								result = true;
							}
						});
						dp.setPLI(new MSResListData());
						dp.doParse();
					} else {
						mHandler.sendEmptyMessage(SHOW_ALERTDIALOG);
					}
					break;
				case CMD_FIRSTLOADNATIVE:

					switch (pkg_type) {
					case 2:
						try {
							// When the file is missing, the exit alert is posted to the UI thread
							// and the task reports failure.
							if (!MSFileManager.isFileExist(uri)) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										popAlertInCreate(
												mglSimplePlayerActivity.this,
												"文件不存在，确定退出", "确定", true);
									}
								});
								return false;
							}

							// Entry names come from the zip's directory; each bundle points at the
							// zip path and its entry name.
							MSUnZipTools mMSUnZipTools = new MSUnZipTools(uri,
									MSFileManager.getConttempFolderPath());
							String[] fileNamesURLArr = mMSUnZipTools
									.getFileNameArray();
							if (fileNamesURLArr != null
									&& fileNamesURLArr.length > 0) {
								MSContItem mm = indexPos(curContIndex);
								if (mm != null) {
									addPicInNative(fileNamesURLArr, uri, mm,
											true);

									// 竖屏
									if (screenmode == 1) {
										MSBOperate.addBats(arrMSItemBundle,
												mMSPictureView, mm.getStart(),
												mm.getEnd(), false);
									}
									// 横屏
									else {
										if (screen_h_mode == 0) {
											MSBOperate.addBats(arrMSItemBundle,
													mMSPictureView,
													mm.getStart(), mm.getEnd(),
													false);
										}
									}

									result = true;
								}
							}

						} catch (ZipException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;

					case 3:
						if (!MSFileManager.isFileExist(uri)) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									popAlertInCreate(mglSimplePlayerActivity.this,
											"文件不存在，确定退出", "确定", true);
								}
							});
							return false;
						}
						// parse MOSC header information
						MSUnMOSCTools.MOSC mMOSC = MSUnMOSCTools.toParseHead(uri);

						// A null header means the file could not be parsed, and the load reports
						// failure.
						if (mMOSC != null) {
							MSContItem mm = indexPos(curContIndex);
							if (mm != null) {

								addPicInMOSC(mMOSC, uri, mm, true);
								// 竖屏
								if (screenmode == 1) {
									MSBOperate.addBats(arrMSItemBundle,
											mMSPictureView, mm.getStart(),
											mm.getEnd(), false);
								}
								// 横屏
								else {
									if (screen_h_mode == 0) {
										MSBOperate.addBats(arrMSItemBundle,
												mMSPictureView, mm.getStart(),
												mm.getEnd(), false);
									}
								}
								result = true;
							}
						}
						break;
					case 4:

						try {
							if (!MSFileManager.isFileExist(uri)) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										popAlertInCreate(
												mglSimplePlayerActivity.this,
												"文件不存在，确定退出", "确定", true);
									}
								});
								return false;
							}
							MSLog.e("SimplePlayerActivity", "uri : " + uri);

							// Kept in the field, so onDestroy can call clean on it.
							msUnRarTools = new MSUnRarTools1(uri,
									MSFileManager.getConttempFolderPath());
							msUnRarTools.initFileNameStrings();
							// rar
							String[] fileNamesURLArr = msUnRarTools
									.getFileNameArray();
							if (fileNamesURLArr != null
									&& fileNamesURLArr.length > 0) {
								MSContItem mm = indexPos(curContIndex);
								if (mm != null) {
									addPicInRar(fileNamesURLArr, uri, mm, true);

									// 竖屏
									if (screenmode == 1) {
										MSBOperate.addBats(arrMSItemBundle,
												mMSPictureView, mm.getStart(),
												mm.getEnd(), false);
									}
									// 横屏
									else {
										if (screen_h_mode == 0) {
											MSBOperate.addBats(arrMSItemBundle,
													mMSPictureView,
													mm.getStart(), mm.getEnd(),
													false);
										}
									}

									result = true;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					default:
						break;
					}

					break;

				case CMD_OBTAINNEXTCONT:
				case CMD_OBTAINNEXTPAGE:
					//When add the next contents, use the next contents directly.
					//If it is not cached, load the next contents from DBManager.
					//If it does not exist in DBManager, send it to the service.
					MSLog.d("SimplePlayerActivity", "--CMD_OBTAINNEXTPAGE--");

					// the current content item
					MSContItem mm = indexPos(curContIndex);
					if (mm != null) {
						// If the next chapter is already in the list, nothing is loaded and
						// onPostExecute just moves to it; isCachedNextCont also drops a next entry
						// whose pages are not loaded, so it is created again below. Otherwise a
						// local package found by opus, orderid and ordertype is preferred over the
						// network.
						if (isCachedNextCont()) {
							result = true;
							MSLog.d("SimplePlayerActivity", "已缓冲过下一话！");
						} else {
							MSLog.d("SimplePlayerActivity", "本地已存在！");
							MSLog.d("SimplePlayerActivity", "orderid = " + orderid);
							//Judge whether the resource packet exists.
							if (mMSDBManager.isExistCont(o_id, orderid,
									ordertype)) {
								MSLog.d("SimplePlayerActivity", "本地已存在1！");
								result = preOrNextInNative(cmd, orderid,
										ordertype);
							} else {
								// In portrait the download queue is cleared before a new chapter
								// is fetched from the network.
								if (screenmode == 1) {
									MSBOperate.clear();
								}
								MSLog.d("SimplePlayerActivity", "本地已存在2！");
								result = preOrNextInNet(cmd, msContInfo);
							}

						}
					}
					break;
				case CMD_OBTAINPRECONT:
				case CMD_OBTAINPREPAGE:

					MSLog.d("SimplePlayerActivity", "--CMD_OBTAINPREPAGE--");

					MSContItem mMSContItem = indexPos(curContIndex);
					if (mMSContItem != null) {

						// The preceding chapter is looked up by the current chapter's order id
						// minus one, with the same order type.
						int nextOrderid = mMSContItem.getOrderid() - 1;
						int nextOrdertype = mMSContItem.getOrdertype();

						if (isCachedPreCont()) {
							MSLog.d("SimplePlayerActivity", "--CMD_OBTAINPREPAGE---1---");
							result = true;
						} else {
							if (mMSDBManager.isExistCont(o_id, nextOrderid,
									nextOrdertype)) {
								MSLog.d("SimplePlayerActivity", "--CMD_OBTAINPREPAGE---2---");
								result = preOrNextInNative(cmd, nextOrderid,
										nextOrdertype);
							} else {
								if (screenmode == 1) {
									MSLog.d("SimplePlayerActivity",
											"--CMD_OBTAINPREPAGE---3---");
									MSBOperate.clear();
								}
								MSLog.d("SimplePlayerActivity", "--CMD_OBTAINPREPAGE---4---");
								result = preOrNextInNet(cmd, msContInfo);
							}

						}
					}

					break;
				default:
					break;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// A first online load keeps the layer up here; the delayed hide that follows
					// the page hint removes it.
					if (visible && cmd != CMD_FIRSTLOADONLINE) {
						Loading_bg.setVisibility(View.GONE);
						Loading.setVisibility(View.INVISIBLE);
						LoadingError.setVisibility(View.INVISIBLE);
					}

					switch (cmd) {
					case CMD_FIRSTLOADONLINE:

					case CMD_FIRSTLOADNATIVE:

						MSContItem item = indexPos(curContIndex);
						if (item != null) {
							// Page text for the opening page: accessPageNo 4 in a chapter at 0..19
							// gives 5/20.
							String page = accessPageNo - item.getStart() + 1
									+ "/" + (item.getEnd() - item.getStart() + 1);
							c_id = item.getC_id();

							MSLog.d("SimplePlayerActivity", "1当前的内容Id = " + c_id);

							mCurrImgUrlIndex = accessPageNo - item.getStart() + 1;
							setPageInfo(o_name, item.getC_name(), page);

							MSLog.d("SimplePlayerActivity", "screenmode = "
									+ screenmode);
							if (screenmode != 0) {
								if (mMSPictureView != null) {
									mMSPictureView.setLoadingStr("LOADING...");
								}
								firstVisibleItemPos = accessPageNo;
								showInPortrait();
							} else {
								switch (screen_h_mode) {
								case 0:

									if (mMSPictureView != null) {
										mMSPictureView
												.setLoadingStr("LOADING...");
									}
									firstVisibleItemPos = accessPageNo;

									showInPortrait();

									break;
								case 1:
									if (opus_type == 2) {
										if (cmd == CMD_FIRSTLOADONLINE) {
											setHeadView("往后看吧，前面没有了:)",
													currColor, 0xFF363636);
											setFootView("更多精彩内容请购买后阅读！",
													currColor, 0xFF363636);
										} else {
											setHeadView("往后看吧，前面没有了:)",
													currColor, 0xFF363636);
											setFootView("您已经看完了", currColor,
													0xFF363636);
										}
									}

									MSLog.d("SimplePlayerActivity", "--加载--");

									// After a cut change the adapter already holds this list, so
									// it is only refreshed; otherwise setAdapter opens the list at
									// accessPageNo.
									if (isCut) {
										mMSArrayAdapter.notifyDataChanged();
										startAnim();

										hindLoading();

									} else {
										mMSScrollView.setAdapter(
												mMSArrayAdapter, accessPageNo);
									}

									break;
								default:
									break;
								}
							}
						}

						break;
					case CMD_OBTAINNEXTCONT:
						// The appended chapter is at curContIndex + 1, and the view jumps to its
						// first bundle.
						MSContItem cItem = indexPos(curContIndex + 1);
						if (cItem != null) {
							if (screenmode != 0) {
								if (arrMSItemBundle != null) {
									firstVisibleItemPos = cItem.getStart();

									showInPortrait();
								} else {
									MSUIUtil.displayToast(
											mglSimplePlayerActivity.this,
											"没有找到下一话");
								}
							} else {
								switch (screen_h_mode) {
								case 0:
									if (arrMSItemBundle != null) {
										firstVisibleItemPos = cItem.getStart();

										showInPortrait();

									} else {
										MSUIUtil.displayToast(
												mglSimplePlayerActivity.this,
												"没有找到下一话");
									}
									break;
								case 1:
									firstVisibleItemPos = cItem.getStart();
									mMSScrollView
											.setSelection(firstVisibleItemPos);
									String page2 = firstVisibleItemPos
											- cItem.getStart() + 1
											+ "/"
											+ (cItem.getEnd()
													- cItem.getStart() + 1);
									c_id = cItem.getC_id();
									MSLog.d("SimplePlayerActivity", "2当前的内容Id = " + c_id);
									mCurrImgUrlIndex = firstVisibleItemPos
											- cItem.getStart() + 1;
									setPageInfo(o_name, cItem.getC_name(),
											page2);
									setCurContIndex();
									break;
								default:
									break;
								}
							}
						}
						break;
					case CMD_OBTAINPRECONT:
						// After a prepend curContIndex has moved down one, so the new chapter is
						// at curContIndex - 1; the view jumps to its first bundle.
						MSContItem prepItem = indexPos(curContIndex - 1);
						if (prepItem != null) {
							if (screenmode != 0) {
								if (arrMSItemBundle != null) {
									firstVisibleItemPos = prepItem.getStart();
									showInPortrait();
								} else {
									MSUIUtil.displayToast(
											mglSimplePlayerActivity.this,
											"没有找到上一话");
								}
							} else {
								switch (screen_h_mode) {
								case 0:
									if (arrMSItemBundle != null) {
										firstVisibleItemPos = prepItem
												.getStart();

										showInPortrait();

									} else {
										MSUIUtil.displayToast(
												mglSimplePlayerActivity.this,
												"没有找到上一话");
									}
									break;
								case 1:
									firstVisibleItemPos = prepItem.getStart();
									mMSScrollView
											.setSelection(firstVisibleItemPos);
									String page3 = firstVisibleItemPos
											- prepItem.getStart() + 1
											+ "/"
											+ (prepItem.getEnd()
													- prepItem.getStart() + 1);
									c_id = prepItem.getC_id();
									MSLog.d("SimplePlayerActivity", "3当前的内容Id = " + c_id);
									mCurrImgUrlIndex = firstVisibleItemPos
											- prepItem.getStart() + 1;
									setPageInfo(o_name, prepItem.getC_name(),
											page3);
									setCurContIndex();
									break;
								default:
									break;
								}
							}
						}
						break;
					case CMD_OBTAINNEXTPAGE:
						MSContItem nextitem = indexPos(curContIndex + 1);
						if (nextitem != null) {
							if (screenmode != 0) {
								if (arrMSItemBundle != null
										&& (firstVisibleItemPos + 1) < arrMSItemBundle
												.size()) {
									showInPortrait();
								}
								else {
									MSUIUtil.displayToast(
											mglSimplePlayerActivity.this,
											"没有找到下一话");
								}
							} else {
								switch (screen_h_mode) {
								case 0:
									if (arrMSItemBundle != null
											&& (firstVisibleItemPos + 1) < arrMSItemBundle
													.size()) {
										showInPortrait();
									}
									else {
										MSUIUtil.displayToast(mglSimplePlayerActivity.this,
												"没有找到下一话");
									}
									break;
								case 1:
									// The multi-page view is told how many bundles were added; the
									// first argument is 2 for an appended chapter and 1 for a
									// prepended one.
									mMSArrayAdapter.notifyDataAddChanged(2,nextitem.getEnd() - nextitem.getStart() + 1);
									break;
								default:
									break;
								}
							}
						}
						break;
					case CMD_OBTAINPREPAGE:

						MSContItem prePageItem = indexPos(curContIndex - 1);
						if (prePageItem != null) {
							if (screenmode != 0) {
								if(arrMSItemBundle != null){
									showInPortrait();
								}
								else {
									MSUIUtil.displayToast(
											mglSimplePlayerActivity.this,
											"没有找到上一话");
								}
							} else {
								switch (screen_h_mode) {
								case 0:
									if(arrMSItemBundle != null){
										showInPortrait();
									}
									else {
										MSUIUtil.displayToast(mglSimplePlayerActivity.this,
												"没有找到上一话");
									}
									break;
								case 1:

									mMSArrayAdapter.notifyDataAddChanged(1,prePageItem.getEnd()
											- prePageItem.getStart() + 1);
									break;
								default:
									break;
								}
							}
						}
						break;
					default:
						break;
					}

				} else {
					switch (cmd) {
					case CMD_OBTAINNEXTCONT:
					case CMD_OBTAINNEXTPAGE:

						if (screenmode == 1) {
							Loading.setVisibility(View.INVISIBLE);
							LoadingError.setVisibility(View.INVISIBLE);

							MSUIUtil.displayToast(mglSimplePlayerActivity.this,
									"没有找到下一话");
						} else {
							switch (screen_h_mode) {
							case 0:
								Loading.setVisibility(View.INVISIBLE);
								LoadingError.setVisibility(View.INVISIBLE);

								MSUIUtil.displayToast(
										mglSimplePlayerActivity.this,
										"没有找到下一话");
								break;
							case 1:
								if (visible) {
									Loading.setVisibility(View.INVISIBLE);
									LoadingError.setVisibility(View.INVISIBLE);

									MSUIUtil.displayToast(
											mglSimplePlayerActivity.this,
											"没有找到下一话");

								} else {
									// A failed invisible load at the bottom of the multi-page view
									// sets the footer to the finished message and schedules the
									// recommend screen.
									if (footview != null) {
										footview.setFontText("您已经看完了");

										mMSArrayAdapter.notifyDataChanged();

										JumpToRecommendActivity();
									}
								}
								break;
							default:
								break;
							}
						}
						break;
					case CMD_OBTAINPRECONT:
					case CMD_OBTAINPREPAGE:
						MSLog.e("SimplePlayerActivity", "--------CMD_OBTAINPREPAGE------");
						if (screenmode == 1) {
							Loading.setVisibility(View.INVISIBLE);
							LoadingError.setVisibility(View.INVISIBLE);

							MSUIUtil.displayToast(mglSimplePlayerActivity.this,
									"没有找到上一话");
						} else {
							switch (screen_h_mode) {
							case 0:
								Loading.setVisibility(View.INVISIBLE);
								LoadingError.setVisibility(View.INVISIBLE);

								MSUIUtil.displayToast(
										mglSimplePlayerActivity.this,
										"没有找到上一话");
								break;
							case 1:
								if (visible) {
									Loading.setVisibility(View.INVISIBLE);
									LoadingError.setVisibility(View.INVISIBLE);
									MSUIUtil.displayToast(
											mglSimplePlayerActivity.this,
											"没有找到上一话");

								} else {
									if (headview != null) {
										headview.setFontText("往后看吧，前面没有了:)");
									}
								}
								break;
							default:
								break;
							}
						}
						break;
					default:
						break;
					}
				}
				// Cleared on every outcome, so edges and chapter buttons work again.
				obtainResing = false;
				isFinish = true;
				super.onPostExecute(result);
			}

		};
		downTask.execute();
	}
	
    /**
     * 得到并设置原图数据包
     * cmd 为 2 或 4 时加到列表末尾，否则加到列表开头
     */
	private boolean preOrNextInNative(int cmd,int orderid,int ordertype){
		MSLog.d("SimplePlayerActivity", "--preOrNextInNative--");
		// 如果操作不成功，返回false
		boolean b = false;
		
		// createContInfo returns content id, name, picture type and package path in that order. A
		// short or non-numeric list throws, and the method then returns false.
		try {
			//生成一个新的content
			ArrayList<String> arrlist = mMSDBManager.createContInfo(o_id, orderid, ordertype);
			//参数封装
			int contid = Integer.parseInt(arrlist.get(0)) ;
			String contname = arrlist.get(1) ;
			int pictype = Integer.parseInt(arrlist.get(2)) ;
			String uris = arrlist.get(3) ;
			//添加到列表里面
			if(cmd == CMD_OBTAINNEXTCONT || cmd == CMD_OBTAINNEXTPAGE){
				addContToLast(contid,contname,ordertype,orderid,pictype,-1,-1,uris,false);
			}else{
				addContToFirst(contid,contname,ordertype,orderid,pictype,-1,-1,uris,false);
			}
			// Next commands appended the chapter and previous ones prepended it. After a prepend
			// curContIndex has moved, so the new chapter is at curContIndex - 1, while an appended
			// one is looked up at curContIndex + 1. The package kind follows the path's ending:
			// mosc, zip or rar.
			MSContItem mitem = null ;
			//判断类型加载数据
			if(uris.endsWith("mosc")){
				//解析表头文件信息
				MSUnMOSCTools.MOSC mMOSC = MSUnMOSCTools.toParseHead(uris);
				if(mMOSC != null ){
					//将照片加入到数组里面
					if(cmd == CMD_OBTAINNEXTCONT || cmd == CMD_OBTAINNEXTPAGE){
						mitem =  indexPos(curContIndex+1);
					}else{
						mitem =  indexPos(curContIndex-1);
					}
					if(mitem != null)
						addPicInMOSC(mMOSC,uris,mitem,(cmd == CMD_OBTAINNEXTCONT || cmd == CMD_OBTAINNEXTPAGE));
				}
				
			}else if(uris.endsWith("zip")){
				MSUnZipTools mMSUnZipTools = new MSUnZipTools(uris, MSFileManager.getConttempFolderPath()); 
				String[] list = mMSUnZipTools.getFileNameArray();
				if(list != null && list.length >0 ){
					if(cmd == CMD_OBTAINNEXTCONT || cmd == CMD_OBTAINNEXTPAGE){
						mitem =  indexPos(curContIndex+1);
					}else{
						mitem =  indexPos(curContIndex-1);
					}
					if(mitem != null)
						addPicInNative(list,uris,mitem,(cmd == CMD_OBTAINNEXTCONT || cmd == CMD_OBTAINNEXTPAGE));
				}
			}else if(uris.endsWith("rar")){
				MSUnRarTools1 rarTools = new MSUnRarTools1(uris, MSFileManager.getConttempFolderPath());
				rarTools.initFileNameStrings();
				String[] list = rarTools.getFileNameArray();
				if(list != null && list.length >0 ){
					if(cmd == CMD_OBTAINNEXTCONT || cmd == CMD_OBTAINNEXTPAGE){
						mitem =  indexPos(curContIndex+1);
					}else{
						mitem =  indexPos(curContIndex-1);
					}
					if(mitem != null)
						addPicInRar(list,uris,mitem,(cmd == CMD_OBTAINNEXTCONT || cmd == CMD_OBTAINNEXTPAGE));
				}
			}
			//更新显示的数据
			if(null != mitem){
				// The view position is clamped into the new chapter and its downloads are queued
				// from there; with a new range of 40..59, position 39 becomes 40. Multi-page
				// landscape skips this because its adapter loads the pages.
				if(screenmode == 1){
					if(firstVisibleItemPos < mitem.getStart())
						firstVisibleItemPos = mitem.getStart();
					if(firstVisibleItemPos > mitem.getEnd())
						firstVisibleItemPos = mitem.getEnd();
					//更新数据 
					MSBOperate.addBats(arrMSItemBundle, mMSPictureView,  firstVisibleItemPos,mitem.getEnd(),true);
				}else{
					if(screen_h_mode == 0)
					{
						if(firstVisibleItemPos < mitem.getStart())
							firstVisibleItemPos = mitem.getStart();
						if(firstVisibleItemPos > mitem.getEnd())
							firstVisibleItemPos = mitem.getEnd();
						//更新数据 
						MSBOperate.addBats(arrMSItemBundle, mMSPictureView,  firstVisibleItemPos,mitem.getEnd(),true);
					}
				}
				// Success means the new chapter item was found and given its pages.
				b = true ;
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 联网状态下
	 * 网络上查询到页图列表后，将页图地址加入到播放列表中
	 * 页图地址为原地址前10个字符后插入 "picture"，末尾加上 "@.webp"
	 */
	private boolean preOrNextInNet(int cmd,MSContInfo msContInfo){
		// bb is this method's result; it becomes true only inside parseOver.
		bb = false;
		//解析全部页图的list
		try {
			// A negative content id means the server has no neighbour in that direction. The
			// current chapter is then marked as cached that way, so the scroll listener's edge
			// checks stop asking.
			if (msContInfo.getContid() > -1 ) {
				// The chapter URL is the API base joined with the relative URL from the viewComic
				// reply.
				String url = MSUriUtil.makeURL(MSNetCache.getApi_base_url(), msContInfo.getUrl());
				//添加Obj到列表里面
				if(cmd == CMD_OBTAINNEXTCONT || cmd == CMD_OBTAINNEXTPAGE){
					addContToLast(msContInfo.getContid(), msContInfo.getContname(), ordertype, orderid, msContInfo.getPage_att(), -1, -1, url, true);
				}else{
					addContToFirst(msContInfo.getContid(), msContInfo.getContname(), ordertype, orderid, msContInfo.getPage_att(), -1, -1, url, true);
				}
				String content = getHttpData(this, url);
				if(content != null){
					MSDomParser dp = new MSDomParser(MSStringUtil.String2InputStream(content));
					dp.setPL(new MSDomParser.ParseListener() {
						
						@Override
						public void parseOver(MSParseLogicInterface PLI) {
							MSLog.e("SimplePlayerActivity", "\u89e3\u6790\u5b8c\u6210-2-");
							if(PLI != null && PLI instanceof MSResListData){
								Vector<String> poo = ((MSResListData)PLI).pools;
								 imgUrlV = poo;
								 // Raw URLs are stored by content id, so page sharing can find a
								 // page's image later.
								 imgUrlMap.put(msContInfo.getContid(), poo);
								 Vector<String> vector = new Vector<String>();
								for (int i = 0; i < poo.size(); i++) {
									vector.add(poo.get(i).substring(0, 10) + "picture"
											+ poo.get(i).substring(10) + "@.webp");
									MSLog.d("SimplePlayerActivity", "\u9875\u7684\u4e0b\u8f7d\u5730\u5740-2-\uff1a"+poo.get(i));
								}
								// Same clamping and queueing as preOrNextInNative once the new
								// chapter's bundles are in place.
								if(vector != null){
									MSContItem mitem = null ;
									if(cmd == CMD_OBTAINNEXTCONT || cmd == CMD_OBTAINNEXTPAGE){
										mitem =  indexPos(curContIndex+1);
									}else{
										mitem =  indexPos(curContIndex-1);
									}
									if(mitem != null){
										addPicInNet(vector, mitem,(cmd == CMD_OBTAINNEXTCONT || cmd == CMD_OBTAINNEXTPAGE));
										if(screenmode == 1){
											if(firstVisibleItemPos < mitem.getStart())
												firstVisibleItemPos = mitem.getStart();
											if(firstVisibleItemPos > mitem.getEnd())
												firstVisibleItemPos = mitem.getEnd();
											MSBOperate.addBats(arrMSItemBundle, mMSPictureView,  firstVisibleItemPos,mitem.getEnd(),true);
										}else{
											if(screen_h_mode == 0){
												if(firstVisibleItemPos < mitem.getStart())
													firstVisibleItemPos = mitem.getStart();
												if(firstVisibleItemPos > mitem.getEnd())
													firstVisibleItemPos = mitem.getEnd();
												MSBOperate.addBats(arrMSItemBundle, mMSPictureView,  firstVisibleItemPos,mitem.getEnd(),true);
											}
										}
										MSLog.d("SimplePlayerActivity", "parseOver--" +
												"firstVisibleItemPos == " + firstVisibleItemPos );
									}
								}
							}
							bb = true ;
						}
						
						@Override
						public void error(String error) {
							MSLog.e("SimplePlayerActivity", "\u89e3\u6790\u51fa\u9519");
							
						}
					});
					dp.setPLI(new MSResListData());
					dp.doParse();
				}
				
			}else{
				MSContItem mmm = indexPos(curContIndex);
				if(mmm != null){
					if(cmd == CMD_OBTAINNEXTCONT || cmd == CMD_OBTAINNEXTPAGE){
						mmm.setCachedNext(true);
					}else{
						mmm.setCachedPre(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bb;
	}
	
	private String getHttpData(Context context,String url){
		int count = 0, responsecode;
		// Fetches a URL as text: 200 returns the body, 302 follows the Location header without
		// using an attempt, codes -1, -3, -4 and 999 use one of three attempts, and any other code
		// returns null at once.
		String s = MSUriUtil.replaceUri(url, this);
		MSXNet net = new MSXNet(context, s);
		net.setHttpMethod("GET");
		while (count < 3) {
			net.doConnect();
			responsecode = net.getResponseCode();
			if (responsecode == 200) {
				return net.getHttpEntityContent();
			} else if (responsecode == 302)
				net.setUrl(net.getLocationUrl());
			else if (responsecode == -1 || responsecode == -3
					|| responsecode == -4 || responsecode == 999)// 网络出错3次后退出
				count++;
			else
				return null;
		}
		return null;
	}

	public void initRect(){
		// Zones on a 720 x 1280 screen: lefttop is the whole top band 0..720 x 0..426; leftbottom
		// the left column 0..240 x 426..852; righttop the right column 480..720 x 426..1280;
		// rightbottom the bottom band 0..480 x 852..1280; midarea the centre 240..480 x 426..852.
		// With midarea tested first, the top band and the left middle page backward, while the
		// right column and the bottom band page forward.
		if(null == lefttop)
			lefttop = new RectF(0, 0, screenwidth, screenheight / 3);
		else{
			lefttop.left = 0;
			lefttop.top = 0;
			lefttop.right = screenwidth; 
			lefttop.bottom = screenheight / 3;
		}
		if(null == leftbottom)
			leftbottom = new RectF(0, screenheight / 3, screenwidth / 3, screenheight / 3 * 2);
		else{
			leftbottom.left = 0 ;
			leftbottom.top = screenheight / 3;
			leftbottom.right = screenwidth / 3 ;
			leftbottom.bottom =  screenheight / 3 * 2 ;
		}
		if(null == righttop)
			righttop = new RectF(screenwidth / 3 * 2, screenheight / 3, screenwidth, screenheight);
		else{
			righttop.left = screenwidth / 3 * 2 ;
			righttop.top = screenheight / 3 ;
			righttop.right = screenwidth ;
			righttop.bottom = screenheight ;	
		}
		if(null == rightbottom)
			rightbottom = new RectF(0, screenheight / 3 * 2, screenwidth / 3 * 2, screenheight);
		else{
			rightbottom.left = 0 ;
			rightbottom.top = screenheight / 3 * 2 ;
			rightbottom.right = screenwidth /3 * 2 ;
			rightbottom.bottom = screenheight ;
		}
		if(null == midarea)
			midarea = new RectF(screenwidth / 3, screenheight / 3, screenwidth / 3 * 2, screenheight / 3 * 2);
		else{
			midarea.left = screenwidth / 3 ;
			midarea.top = screenheight / 3 ;
			midarea.right = screenwidth / 3 * 2 ;
			midarea.bottom = screenheight / 3 * 2 ;
		}
	}
	
	private void onPopMenuLightEvent(){
		isLightPopMenu = !isLightPopMenu;
		if(isLightPopMenu){
			// Opening the panel sets the slider to the saved brightness, or to the current screen
			// brightness raised to at least 10 when nothing has been saved.
			int brightness = MSNormalUtil.getScreenBrightness(activity);
			if(brightness<10) brightness = 10 ;
			brightness = MSNormalUtil.ReadSharedPreferencesInt(activity, "BRIGHTNESS", "bright", brightness);
			lightseekBar.setProgress(brightness);
			lightdealarea.setVisibility(View.VISIBLE);
		}else{
			lightdealarea.setVisibility(View.INVISIBLE);
		}
	}
	
	private void onChangeCutTypeEvent(){
		isCutPage = !isCutPage;
		// Shows or hides the three cut-mode buttons.
		if(isCutPage){
			cutPageArea.setVisibility(View.VISIBLE);
		}else{
			cutPageArea.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 切换菜单的显示与隐藏
	 */
	public void onKeyMenuEvent(){
		// Toggles the menus with 300 ms slide animations sized from the measured bar heights.
		// Before showing, each seek bar is set from the position inside the current chapter: with
		// chapter 10..29, position 15 and max 19, the progress is 19 * 5 / 19 = 5. Positions
		// before the start count as 0 and positions past the range as the maximum.
		isNaviMenuVisible = !isNaviMenuVisible;
		// 拿小工具条高度
		int height1 = 0, height2 = 0, widthright = 0;
		if(screenmode == 0){//横竖屏适配
			height1 = ((LinearLayout)findViewById(R.id.inner_top_root_h)).getMeasuredHeight();
			height2 = ((LinearLayout)findViewById(R.id.inner_bottom_root_h)).getMeasuredHeight();
		}else if(screenmode == 1){
			height1 = ((LinearLayout)findViewById(R.id.inner_top_root_v)).getMeasuredHeight();
			height2 = ((LinearLayout)findViewById(R.id.inner_bottom_root_v)).getMeasuredHeight();
			widthright = ((LinearLayout)findViewById(R.id.right_root_v)).getMeasuredWidth() ;
		}
		// 如果不是显示则显示
		if (isNaviMenuVisible) {
			//更新滑动条
			MSContItem mMSContItem = indexPos(curContIndex);
			int pp = 0 ;
			
			if(null != seekBar_h){
				if(firstVisibleItemPos < mMSContItem.getStart()){
					pp = 0 ;
				}else{
					pp = firstVisibleItemPos   - mMSContItem.getStart() ;
				}
				if(pp > (mMSContItem.getEnd() -mMSContItem.getStart() )){
					seekBar_h.setProgress(seekBar_h.getMax());
				}else{
					// A one-page chapter has no span to divide by, so the product is used
					// directly; its only page gives 0.
					if(mMSContItem.getEnd() -mMSContItem.getStart() == 0 ){
						int progress = pp * seekBar_h.getMax() ;
						seekBar_h.setProgress(progress);
					}else{
						int progress = seekBar_h.getMax() * pp / (mMSContItem.getEnd() -mMSContItem.getStart()) ;
						seekBar_h.setProgress(progress);
					}
				}
			}
			if(seekBar_v != null){
				if(firstVisibleItemPos < mMSContItem.getStart()){
					pp = 0 ;
				}else{
					pp = firstVisibleItemPos   - mMSContItem.getStart() ;
				}
				if(pp > (mMSContItem.getEnd() -mMSContItem.getStart() )){
					seekBar_v.setProgress(seekBar_v.getMax());
				}else{
					if(mMSContItem.getEnd() -mMSContItem.getStart() == 0 ){
						int progress = pp * seekBar_v.getMax();
						seekBar_v.setProgress(progress);
					}else{
						int progress = seekBar_v.getMax() * pp / (mMSContItem.getEnd() -mMSContItem.getStart() );
						seekBar_v.setProgress(progress);
					}
				}
			}
			setMenuVisible(true);
			// 出现动画
			animation1 = new TranslateAnimation(0, 0, -height1, 0);
			animation2 = new TranslateAnimation(0, 0, height2, 0);
			
			// The right panel slides in from its own width beyond the screen's right edge and
			// slides back out the same way.
			animationleftv = new TranslateAnimation(MSNormalUtil.getScreenWidth(getApplicationContext()) + widthright
					, MSNormalUtil.getScreenWidth(getApplicationContext()), 0, 0);
			
			animation1.setDuration(300);				
			animation2.setDuration(300);
			
			animationleftv.setDuration(300);
			if(screenmode == 0){
				
				topmenuh.setAnimation(animation1);
				bottommenuh.setAnimation(animation2);
				rightv.setAnimation(animationleftv);
			}else if (screenmode == 1){
				topmenuv.setAnimation(animation1);
				bottommenuv.setAnimation(animation2);
				rightv.setAnimation(animationleftv);
			}
		} else {
			//消失动画
			animation1 = new TranslateAnimation(0, 0, 0, -height1);
			animation2 = new TranslateAnimation(0, 0, 0, height2);
			
			animationleftv = new TranslateAnimation(MSNormalUtil.getScreenWidth(getApplicationContext()) , MSNormalUtil.getScreenWidth(getApplicationContext()) + widthright, 0, 0);
			
			animation1.setDuration(300);				
			animation2.setDuration(300);
			
			animationleftv.setDuration(300);
			
			if(screenmode == 0){
				topmenuh.setAnimation(animation1);
				bottommenuh.setAnimation(animation2);
				rightv.setAnimation(animationleftv);
			}else if (screenmode == 1){
				topmenuv.setAnimation(animation1);
				bottommenuv.setAnimation(animation2);
				rightv.setAnimation(animationleftv);
			}
			
			// 消失
			setMenuVisible(false);
		}
	}

	/**
	 * 设置菜单的可见性
	 * @param v
	 */
	@SuppressLint("NewApi")
	public void setMenuVisible(boolean v){
		// Showing the menus also toggles the brightness panel through onPopMenuLightEvent and
		// moves it to half a screen width left of its place plus 60 px, where translation exists.
		// Hiding closes every bar and the brightness panel.
		isNaviMenuVisible = v;
		if(v){
		    	if(screenmode == 0){
					topmenuh.setVisibility(View.VISIBLE);
					bottommenuh.setVisibility(View.VISIBLE);
					rightv.setVisibility(View.VISIBLE);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						lightdealarea.setTranslationX(-(MSNormalUtil.getScreenWidth(getApplicationContext()) / 2) + 60);
					}
					onPopMenuLightEvent() ;
					topmenuv.setVisibility(View.INVISIBLE);
					bottommenuv.setVisibility(View.INVISIBLE);
				}else if(screenmode == 1){
					topmenuh.setVisibility(View.INVISIBLE);
					bottommenuh.setVisibility(View.INVISIBLE);
					rightv.setVisibility(View.VISIBLE);
					topmenuv.setVisibility(View.VISIBLE);
					bottommenuv.setVisibility(View.VISIBLE);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						lightdealarea.setTranslationX(-(MSNormalUtil.getScreenWidth(getApplicationContext()) / 2)+ 60);
					}
					onPopMenuLightEvent();
				}
		}else{
			topmenuh.setVisibility(View.INVISIBLE);
			bottommenuh.setVisibility(View.INVISIBLE);
			rightv.setVisibility(View.INVISIBLE);
			topmenuv.setVisibility(View.INVISIBLE);
			bottommenuv.setVisibility(View.INVISIBLE);
			lightdealarea.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置pageshow
	 * @param b
	 */
	public void setPageSH(boolean b){
		
		// Swaps the show and hide buttons for both orientations; showing also refreshes the hint
		// at once.
		setPageHintShow(b);
		
		if(b){
			((Button)findViewById(R.id.bottom_showpage_h)).setVisibility(View.GONE);
			((Button)findViewById(R.id.bottom_hidpage_h)).setVisibility(View.VISIBLE);
			
			((Button)findViewById(R.id.bottom_showpage_v)).setVisibility(View.GONE);
			((Button)findViewById(R.id.bottom_hidpage_v)).setVisibility(View.VISIBLE);
			
			pageshowarea.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(SHOW_PAGE_ONHINT);
		}else{
			((Button)findViewById(R.id.bottom_hidpage_h)).setVisibility(View.GONE);
			((Button)findViewById(R.id.bottom_showpage_h)).setVisibility(View.VISIBLE);
			
			((Button)findViewById(R.id.bottom_hidpage_v)).setVisibility(View.GONE);
			((Button)findViewById(R.id.bottom_showpage_v)).setVisibility(View.VISIBLE);
			
			pageshowarea.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置翻页模式
	 */
	public void setTurnPageMode(boolean turnpageflag)
	{
		// The touch bar is shown only in circle mode; the two page-mode buttons stay hidden in
		// both cases.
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
		// True when the chapter after the current one exists and its whole range lies inside the
		// list. An entry that exists but is not loaded is removed, so the loader can add it again;
		// vis stays false.
		boolean vis = false;
		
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
		// Mirror of isCachedNextCont for the chapter before the current one.
		boolean vis = false;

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
		// Every exit path, from the back key or the back buttons, goes through confirmExitPlayer.
		confirmExitPlayer();
	}
	
	/**
	* @Title: confirmExitPlayer
	* @Description: 退出播放器并保存设置与阅读记录
	*/
	private void confirmExitPlayer()
	{
		// Settings and position are saved before release. The temp folder of extracted pages is
		// emptied on a separate thread, and finish runs even if saving throws.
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
		finish();
		
	}
	
	public void release()
	{
		// Destroys the main window and recycles both page views, then releases the shared cache
		// manager and clears the static field.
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
			// The time includes the server delta from CommonCache. The stored page is 1-based in
			// the chapter: start 10 and position 14 give page 5 of totalNum pages.
			long current_time = System.currentTimeMillis() + CommonCache.getDeltaTime();
			String contenttime = MSNormalUtil.getStringTime(String.valueOf(current_time));
			int totalNum = item.getEnd() - item.getStart() + 1;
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
				// The shelf entry, if present, records the chapter just read and the time.
				mMSDBManager.updateComicOpus(o_id, item.getC_id(), item.getC_name(), contenttime);
			}
			
			//插入到历史
			if(mMSDBManager.isExistHistory(MSNetCache.getUser_id(), o_id))
			{
				// An existing history row for this opus is updated; otherwise a new one is
				// inserted.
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
				// History is capped at 50 entries per user: at 50 or more, the eldest is deleted
				// before the new opus is inserted.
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
				// The history sync time becomes this read time; if the user has no sync row yet,
				// the table is cleared and one is inserted.
				mMSDBManager.updateSyncHistoryTime(current_time,MSNetCache.getUser_id());
			}
			else
			{
				mMSDBManager.clearSyncTime();
				mMSDBManager.insertSyncHistoryTime(current_time,MSNetCache.getUser_id());
			}	
			// After the local writes, a background sync uploads favourites and history and reloads
			// them from the reply.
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
				// The menu key first closes any brightness or cut panel, then sets the seek bar
				// maximums and toggles the menus; it is ignored while loading.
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
						seekBar_h.setMax(item.getEnd()-item.getStart());
						seekBar_v.setMax(item.getEnd()-item.getStart());
					}
					onKeyMenuEvent();
				}
				return true;
				
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (!isLoading() &&!isLoadingError()){
					// Restores the volume muted on key down, so the volume keys only turn pages.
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
				// Back closes the innermost open element first: the menus, then the brightness
				// panel, then the cut panel, and only then exits.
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
					
					// The volume keys mute the sound and page instead: up scrolls backward and
					// down forward. Landscape uses the scroll view and portrait the picture view.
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
		    				if(mMSScrollView != null)
		    				{
		    					mMSScrollView.singleTapScroll(true);
		    				}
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
		// The slider runs 0..245. Values below 10 are not applied while dragging and are saved as
		// 10 on release.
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
		// While dragging, progress maps linearly onto the chapter: position = (end - start) *
		// progress / max + start, clamped to the range. With chapter 10..29 and max 19, progress 7
		// gives 17. Releasing selects the position in the scroll view or redraws the single page.
		seekBar_h = (SeekBar)findViewById(R.id.seekBar_h);
		seekBar_h.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mglSimplePlayerActivity.dragstart = false;
				mShowCurrSeekPage.setVisibility(View.GONE);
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
					firstVisibleItemPos = (ranges.getEnd()-ranges.getStart())*progress/(seekBar.getMax())+ranges.getStart();
					if (firstVisibleItemPos < ranges.getStart())
						firstVisibleItemPos = ranges.getStart();
					else if (firstVisibleItemPos > ranges.getEnd())
						firstVisibleItemPos =ranges.getEnd();
					mHandler.sendEmptyMessage(SHOW_PAGE_ONHINT);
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
					// The portrait bar refreshes the hint during the drag only when the hint is
					// shown.
					if (isPageHintShow) {
						mHandler.sendEmptyMessage(SHOW_PAGE_ONHINT);
					} 
				}
			}
		});
	}
	
	private void configChange() {
		// Rebuilds the main view after an orientation or landscape-mode switch. It recomputes the
		// screen rects, empties the download queue, recycles both views and builds the view for
		// the current mode with the old content rect, then queues downloads from the current
		// position or re-attaches the adapter at it.
		getScreen();
		Rect rr=getLastRect();
		switch (screenmode) {
			case 0://横屏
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
	                    mMSPictureView.setBackgroundMode(MSViewItem.BACKGROUND_TYPE_COLOR);
		                if(mainRect != null) {
							mMSPictureView.setMinRectWidth(mainRect.width() / 2);
						}
						mMSPictureView.setmMSOnPageListener(mMSOnPageListener);
						mMSPictureView.setmMSOnFlingListener(mMSOnFlingListener);
						
						// Single-page landscape queues the rest of the current chapter from the
						// visible position before redrawing.
						MSContItem mm = indexPos(curContIndex);
			    		if(mm != null) {
		    				MSLog.d("SimplePlayerActivity", "curContIndex = " + curContIndex);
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
							mMSScrollView.setMinRectWidth(mainRect.width() / 2);
						}
						mMSScrollView.setOnScrollListener(msListener);
						
						
						// Opus type 2 gets end messages in header and footer depending on whether
						// the chapter is online; other types get the loading text, with a separate
						// variant for members.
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
						
						// The new scroll view opens at the same list position the old view showed.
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
					mMSPictureView.setMinRectWidth(mainRect.width() / 2);
				}
				
                mMSPictureView.setBackgroundColor(currColor);
                mMSPictureView.setFrontColor(getFrontColor());
                mMSPictureView.setBackgroundMode(MSViewItem.BACKGROUND_TYPE_COLOR);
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
	
	private Rect getLastRect() {
		// Copies the actual content rect of whichever view exists; if both exist, the picture
		// view's rect wins.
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
		// Ignored while loading. The middle zone opens the menus; the left zones page backward and
		// the right zones forward, unless the menus are open or circle page-turning is on.
		if(isLoading() || isLoadingError()) {
			return true;
		}
		if(midarea.contains(e.getX(), e.getY())){
			MSContItem item = indexPos(curContIndex);
    		if(item!=null){
    			seekBar_h.setMax(item.getEnd()-item.getStart());
    			seekBar_v.setMax(item.getEnd()-item.getStart());
    		}			
			onKeyMenuEvent();
		}else if(lefttop.contains(e.getX(), e.getY())||leftbottom.contains(e.getX(), e.getY())){
			if(isNaviMenuVisible||isCircleTurnPage){
				return false;
			}
				
			switch (screenmode) {
				case 0://横屏
					switch (screen_h_mode){
						case 0:
							if(mMSPictureView != null) {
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
		// A double tap toggles automatic zoom centred on the tap in whichever view is active.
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
		
		// Start point for the drag deltas that the following onSingleScroll calls use.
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
		
		// Landscape views move by the offset since the previous event; portrait goes through
		// singleScroll, which can also turn pages. The start point moves on every event, so each
		// delta is incremental.
		switch (screenmode) {
		case 0://横屏
			switch (screen_h_mode){
				case 0:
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
			
		firstX = e.getX();
		firstY = e.getY();
		return false;
		
	}
	
	private void singleScroll(MultiMotionEvent e){
		// When the picture is no wider than the screen, a mostly horizontal drag turns the page:
		// leftward for next, rightward for previous. At the top edge a downward pull, and at the
		// bottom edge an upward pull, turns the page only on the second try, tracked by isSecond.
		// Other drags just move the picture.
		Rect r1 = mMSPictureView.getActualRect();
		Rect r2 = mMSPictureView.getDisplayRect();
		if(r1.width() <= r2.width() && isTouchTurn(firstX, firstY, e)){
			if(e.getX() < firstX){
				turnNextPage();
			}else{
				turnPrePage();
			}
			// Ends the current gesture, so one drag turns at most one page.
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
		// Reads the active view's scale. Pinches are ignored below 0.7, and spreading further is
		// ignored above 7.5.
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
			
		

		if(s < 0.7f) {
			return true;
		}
		// The scale step is the ratio to the previous spacing: from 200 px to 220 px gives 1.1,
		// applied around the midpoint fixed when the pinch began.
		float dis = spacing(e1, e2);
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
		// Stored so the next step scales relative to this one.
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
		// A fling hands the release point and velocity to the active view.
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
		
		// Initial finger spacing and the fixed pinch centre.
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
					// A view left below scale 1 after the pinch snaps back through automatic zoom
					// around the pinch centre.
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
		
		// -1 marks that no drag is in progress.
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
			// A touch first closes an open brightness or cut panel and ends the gesture; otherwise
			// it stops any running fling.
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
		// Straight-line distance between the two fingers; offsets of 3 and 4 give 5.
		float x = event1.getX() - event2.getX();
		float y = event1.getY() - event2.getY();
		return FloatMath.sqrt(x * x + y * y);
	}
	
	private boolean isTouchTurn(float x1, float y1, MultiMotionEvent event2) {
		if(event2 != null) {
			float dx = (event2.getX() - x1);
			float dy = (event2.getY() - y1);
			
			// Horizontal when the x offset is larger than the y offset; equal offsets and a null
			// event count as vertical.
			if(Math.abs(dx) > Math.abs(dy)) { 
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.previous:
			if(isLoading() || isLoadingError()){
				return;
			}
			
			// The previous and next buttons scroll the active view one step, and are ignored while
			// loading.
			switch (screenmode) {
			case 0://横屏

				if(screen_h_mode == 1){
					mMSScrollView.singleTapScroll(false);
				}else{
					
					mMSPictureView.singleTapScroll(false);
				}
				
				break;

			case 1://竖屏
				mMSPictureView.singleTapScroll(false);
				break;
			}
			break;

		case R.id.next:
			
			if(isLoading() || isLoadingError()){
				return;
			}
			
			
			switch (screenmode) {
			case 0://横屏

				if(screen_h_mode == 1){
					mMSScrollView.singleTapScroll(true);
				}else{
					
					mMSPictureView.singleTapScroll(true);
				}
				
				break;

			case 1://竖屏
				mMSPictureView.singleTapScroll(true);
				break;
			}
			break;
		// Each cut choice stores the mode in preferences and in the static PictureBoxItem
		// settings, clears the list and reloads the current chapter from its source, since every
		// bundle depends on the mode. isCut makes that reload refresh the adapter instead of
		// resetting it.
		case R.id.cutpage_normal://正常
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION26, "normal" );
			cutType = cutType_normal;
			cutpage_normaltxt.setBackgroundResource(R.drawable.cut_normal2);
			cutpage_cut_12txt.setBackgroundResource(R.drawable.cut_12_1);
			cutpage_cut_21txt.setBackgroundResource(R.drawable.cut_21_1);
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.this, "cutpage", "cutpage",0);
			PictureBoxItem.picType = PictureBoxItem.SINGLE;
			isCut = true;
			arrMSItemBundle.clear();
			MSContItem mMSContItem = indexPos(curContIndex);
			if(mMSContItem == null)
			{
				popAlertInCreate(mglSimplePlayerActivity.this, "参数错误，确定退出", "确定", true);
				return;
			}
			if( mMSContItem.isOnline()){
				getResource(CMD_FIRSTLOADONLINE, mMSContItem.getUri(), true, null);
			}
			else
			{
				getResource(CMD_FIRSTLOADNATIVE, mMSContItem.getUri(), true, null);
			}
			
			if(screenmode == 0 && mMSScrollView != null)
			{
				mMSScrollView.layout(mMSScrollView.getActualRect());
			}
			
			break;
			
		case R.id.cutpage_cut_12://1_2
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION26, "1_2" );
			cutType = cutType_12;
			cutpage_normaltxt.setBackgroundResource(R.drawable.cut_normal1);
			cutpage_cut_12txt.setBackgroundResource(R.drawable.cut_12_2);
			cutpage_cut_21txt.setBackgroundResource(R.drawable.cut_21_1);
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.this, "cutpage", "cutpage",12);
			PictureBoxItem.picType = PictureBoxItem.DOUBLE;
			PictureBoxItem.orderType = PictureBoxItem.ORDERTYPE_1_2;
			isCut = true;
			arrMSItemBundle.clear();
			MSContItem mMSContItem2 = indexPos(curContIndex);
			if(mMSContItem2 == null)
			{
				popAlertInCreate(mglSimplePlayerActivity.this, "参数错误，确定退出", "确定", true);
				return;
			}
			if( mMSContItem2.isOnline()){
				getResource(CMD_FIRSTLOADONLINE, mMSContItem2.getUri(), true, null);
			}
			else
			{
				getResource(CMD_FIRSTLOADNATIVE, mMSContItem2.getUri(), true, null);
			}
			
			if(screenmode == 0 && mMSScrollView != null)
			{
				mMSScrollView.layout(mMSScrollView.getActualRect());
			}
			
			break;
			
		case R.id.cutpage_cut_21://2_1
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION26, "2_1" );
			cutType = cutType_21;
			cutpage_normaltxt.setBackgroundResource(R.drawable.cut_normal1);
			cutpage_cut_12txt.setBackgroundResource(R.drawable.cut_12_1);
			cutpage_cut_21txt.setBackgroundResource(R.drawable.cut_21_2);
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.this, "cutpage", "cutpage",21);
			PictureBoxItem.picType = PictureBoxItem.DOUBLE;
			PictureBoxItem.orderType = PictureBoxItem.ORDERTYPE_2_1;
			isCut = true;
			arrMSItemBundle.clear();
			MSContItem mMSContItem1 = indexPos(curContIndex);
			if(mMSContItem1 == null)
			{
				popAlertInCreate(mglSimplePlayerActivity.this, "参数错误，确定退出", "确定", true);
				return;
			}
			if( mMSContItem1.isOnline()){
				getResource(CMD_FIRSTLOADONLINE, mMSContItem1.getUri(), true, null);
			}else{
				getResource(CMD_FIRSTLOADNATIVE, mMSContItem1.getUri(), true, null);
			}
			
			if(screenmode == 0 && mMSScrollView != null)
			{
				mMSScrollView.layout(mMSScrollView.getActualRect());
			}
			
			break;
			
		case R.id.top_back_h:
		case R.id.top_back_v:
			onKeyMenuEvent();
			ExitPlayer();
			break;
		case R.id.right_light_h_bendi://本地图片
		case R.id.right_light_v_bendi:
			// Opus type 2 cannot save pictures.
			if(opus_type == 2)
			{
				MSUIUtil.displayToast(this, "杂志内容不能保存图片");
				return;
			}
			onKeyMenuEvent();
			MSContItem item = indexPos(curContIndex); //第i话的对象
			if (item != null && firstVisibleItemPos >= 0 && firstVisibleItemPos < arrMSItemBundle.size())
			{
				//第j页对象 j = firstVisibleItemPos-item.getStart()
				MSItemBundle b = arrMSItemBundle.get(firstVisibleItemPos);
				
				// The page index is clamped below at 0 and then used 1-based in the file name.
				int nowIndex = firstVisibleItemPos-item.getStart();
 				
 				if(nowIndex < 0)
 				{
 					nowIndex = 0;
 				}
 				else if(nowIndex > item.getEnd())
 				{
 					nowIndex = item.getEnd();
 				}
 				
 				// The file name is opus name, chapter name, chapter id and the 1-based page,
 				// joined with underscores.
 				String saveWallPaperName = o_name+"_"+item.getC_name()+"_"+item.getC_id()+"_"+"第"+(nowIndex+1)+"页";
 				
 				// Online pages are saved from their download path, offline ones from the temp
 				// folder's contentId_filename.
 				if( b.isOnline() ){
 					MSFileManager.saveWallPaper(activity, b.getPath(),saveWallPaperName);
 				}else
 				{
 					
 					MSFileManager.saveWallPaper(activity, MSFileManager.getConttempFolderPath() + item.getC_id() + "_" + b.getFilename(),saveWallPaperName);
 				}
			}
			break;

		case R.id.right_light_h_share:
		case R.id.right_light_v_share:
			onKeyMenuEvent();
			selectShareContent();
			break;
			
		case R.id.top_help_h:
			onKeyMenuEvent();
			setMenuVisible(false);
			// Flips landscape between single and multi-page, updates the button label, rebuilds
			// the view and saves the choice.
			screen_h_mode = screen_h_mode == 1 ? 0 : 1;
			if(screen_h_mode == 1){
				top_help_h.setText("单页模式");
			}else{
				top_help_h.setText("多页模式");
			}
			configChange();//设置
			MSNormalUtil.WriteSharedPreferences(this, "zipplayer", "zipplayer_screenhmode", screen_h_mode);//保存
			break;
		case R.id.top_last_h:
		case R.id.top_last_v:
			
			MSLog.d("SimplePlayerActivity", "上一话");
			
			onKeyMenuEvent();
			
			// Previous chapter by position in contentInfos, loaded with command 3; an unknown c_id
			// leaves index 0, so the first-chapter message shows.
			int index = 0;
			if(contentInfos != null && contentInfos.size() > 0 )
			{
				for(int i = 0; i < contentInfos.size();i++)
				{
					if(c_id == contentInfos.get(i).getId())
					{
						index = i;
						break;
					}
					
				}
				if(index-1 >= 0)
				{
					MSLog.d("SimplePlayerActivity", "上一话" +"--1---");
					readComic(contentInfos.get(index-1),3);
					c_id =  contentInfos.get(index-1).getId();
				}
				else
				{
					MSNormalUtil.displayToast(this, "往后看吧，前面没有了:)");
	            	
				}
			}
			else
			{
				MSNormalUtil.displayToast(this, "往后看吧，前面没有了:)");
			}
			break;
		case R.id.top_next_h:
		case R.id.top_next_v:
			onKeyMenuEvent();
			int index1 =0;
			if(contentInfos != null && contentInfos.size() > 0 )
			{
				for(int i = 0; i < contentInfos.size();i++)
				{
					if(c_id == contentInfos.get(i).getId())
					{
						index1 = i;
						MSLog.d("SimplePlayerActivity", "index1 = "+index1);
						MSLog.d("SimplePlayerActivity", "c_id = "+c_id);
						break;
					}
				}
				// Next chapter by position in contentInfos, loaded with command 2; past the last
				// one the recommend screen is scheduled.
				if(index1 + 1 >= 0 && index1+1 < contentInfos.size())
				{
				
					MSLog.d("SimplePlayerActivity", "下一话" +"--1---");
					readComic(contentInfos.get(index1+1),2);
					c_id =  contentInfos.get(index1+1).getId();
					MSLog.d("SimplePlayerActivity", "index1 = "+index1);
					MSLog.d("SimplePlayerActivity", "c_id = "+c_id);
				}
				else
				{
					JumpToRecommendActivity();
				}
			}
			else
			{
				JumpToRecommendActivity();
			}
			break;
			
		case R.id.bottom_hidpage_h://隐藏页码
		case R.id.bottom_hidpage_v:
			// Hiding or showing the page hint also logs an analytics event and closes the menus.
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION23, null);
			onKeyMenuEvent();
			setPageSH(false);
			break;
		case R.id.bottom_showpage_h://显示页码
		case R.id.bottom_showpage_v:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION23, null);
			onKeyMenuEvent();
			setPageSH(true);
			break;
		case R.id.bottom_vmode_h://竖屏
			onKeyMenuEvent();
			// Switches to portrait: saves the mode and hint setting, requests portrait
			// orientation, rebuilds the views and shows the portrait guide image, which a tap
			// hides.
			screenmode = 1;
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.activity, "zipplayer", "zipplayer_hv", mglSimplePlayerActivity.screenmode);
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.activity, "zipplayer", "zipplayer_hspage", isPageHintShow);
			setMenuVisible(false);
			MSLog.d("SimplePlayerActivity", "--竖屏--");
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			configChange();
			playerLoadingPic.setBackgroundResource(R.drawable.new_v);
			playerLoadingPic.setVisibility(View.VISIBLE);
			break;
		case R.id.bottom_touch_h://点击翻页
		case R.id.bottom_touch_v:
			onKeyMenuEvent();
			// Stores tap paging as turnpagemode 1 in the settings preferences and hides the touch
			// bar.
			MSNormalUtil.WriteSharedPreferences(this, "settings", "turnpagemode", 1);
			setTurnPageMode(false);
			break;
		case R.id.bottom_circle_h://滑动翻页
		case R.id.bottom_circle_v:
			onKeyMenuEvent();
			MSNormalUtil.WriteSharedPreferences(this, "settings", "turnpagemode", 0);
			// Stores turnpagemode 0 and then applies whatever CommonCache.isCercle reports.
			setTurnPageMode(CommonCache.isCercle());
			break;
		case R.id.bottom_light_h://亮度
		case R.id.bottom_light_v:
			onKeyMenuEvent();
			onPopMenuLightEvent();
			break;
		case R.id.bottom_note_h://书签
		case R.id.bottom_note_v:
			onKeyMenuEvent();
			// Offers to bookmark the current chapter and page, or to open the bookmark list for
			// this opus.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setTitle("书签");
			CharSequence[] items = { "添加到书签", "已加入书签"};
			dialogBuilder.setItems(items, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
					case 0:
						MSContItem mitem = indexPos(curContIndex);
						if (mitem != null)
						{
							// A bookmark counts as existing when one matches user, chapter name
							// and page; only a new one is inserted.
							boolean isExists = mMSDBManager.isExistNote( MSNetCache.getUser_id(), mitem.getC_name(), mCurrImgUrlIndex);
							if (!(isExists))
							{
								long time = System.currentTimeMillis() + CommonCache.getDeltaTime();
								String last_read_time = MSNormalUtil.getStringTime(String.valueOf(time));
								int total = mitem.getEnd() - mitem.getStart() + 1;
								mMSDBManager.insertNote(
										MSNetCache.getUser_id(), 
										o_id, 
										mitem.getC_id(), 
										o_name, 
										cover_url, 
										mitem.getC_name(), 
										last_read_time, 
										"" + total, 
										"" + mCurrImgUrlIndex,
										2, 
										mitem.getPictype(), 
										screenScrollMode, 
										opus_type, 
										orderid,
										ordertype,
										MSConfigInfo.getPlatform() 
										);
								MSNormalUtil.displayToast(mglSimplePlayerActivity.this, "添加书签成功!");
							}
							else
							{
								MSNormalUtil.displayToast(mglSimplePlayerActivity.this, "书签已经添加了!");
							}
						}
						JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION29, o_name+"_"+mitem.getC_name());
						break;
					case 1:
						// Opens the bookmark screen filtered by this opus id.
						Intent intent = new Intent(mglSimplePlayerActivity.this, NoteActivity.class);
						intent.putExtra("opusid", o_id);
						startActivity(intent);
						JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION29, null);
						break;
					}
				}
			});
			dialogBuilder.create().show();
			break;
		case R.id.bottom_tucao_h:
		case R.id.bottom_tucao_v:
			onKeyMenuEvent();
			isNaviMenuVisible = false;
			setMenuVisible(false);
			break;
		case R.id.bottom_share_h:
		case R.id.bottom_share_v:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION27, null);
			onKeyMenuEvent();
			selectShareContent();
			break;
		case R.id.bottom_cutpage_h:
		case R.id.bottom_cutpage_v:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION26, null);
			onKeyMenuEvent();
			onChangeCutTypeEvent();
			MSLog.d("SimplePlayerActivity", "切页");
			break;
		case R.id.bottom_submiterror_h:
		case R.id.bottom_submiterror_v:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION25, null);
			onKeyMenuEvent();
			msPlayerSubmitErrorView.reset();
			msPlayerSubmitErrorView.setScreenMode(screenmode);
			mSubmitErrorDialog.show();
			break;
		case R.id.right_light_v_yejian:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION30, null);
			
			findViewById(R.id.right_light_v_yejian).setVisibility(View.GONE);
			findViewById(R.id.right_light_v_baitian).setVisibility(View.VISIBLE);
			curIsHuyan = false;
			// Night, day and eye-protection modes change the text colour through changeColor and
			// store the mode name. Night also sets lastIsNight, so switching eye protection off
			// returns to night.
			changeColor(getResources().getColor(R.color.grey_l));
			MSNormalUtil.WriteSharedPreferences(this, "value", "value", "yejian");
			lastIsNight = true;
			
			//记录是否已经是夜间
			lastIsNight = true;
			break;
		case R.id.right_light_v_baitian:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION30, null);
			
			findViewById(R.id.right_light_v_yejian).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_v_baitian).setVisibility(View.GONE);
			changeColor(getResources().getColor(R.color.normal));
			MSNormalUtil.WriteSharedPreferences(this, "value", "value", "baitian");
			curIsHuyan = false;
			lastIsNight = false;
			break;
		case R.id.right_light_huyan:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION30, null);
			
			// Eye protection toggles: turning it on selects the green colour; turning it off
			// returns to night or day depending on lastIsNight. Both eye-protection buttons behave
			// the same and swap their visibility.
			if(!curIsHuyan){
				changeColor(getResources().getColor(R.color.green_l));
				MSNormalUtil.WriteSharedPreferences(this, "value", "value", "huyan");
				curIsHuyan = true;
			}
			else{
				if(lastIsNight)
				{
					changeColor(getResources().getColor(R.color.grey_l));
					MSNormalUtil.WriteSharedPreferences(this, "value", "value", "yejian");
					curIsHuyan = false;
					lastIsNight = true;
				}
				else
				{
					changeColor(getResources().getColor(R.color.normal));
					MSNormalUtil.WriteSharedPreferences(this, "value", "value", "baitian");
					curIsHuyan = false;
				}
			}
			
			
			findViewById(R.id.right_light_huyan_no).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_huyan).setVisibility(View.GONE);
			break;
			
		case R.id.right_light_huyan_no:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION30, null);
			
			if(!curIsHuyan){
				changeColor(getResources().getColor(R.color.green_l));
				MSNormalUtil.WriteSharedPreferences(this, "value", "value", "huyan");
				curIsHuyan = true;
			}
			else{
				if(lastIsNight)
				{
					changeColor(getResources().getColor(R.color.grey_l));
					MSNormalUtil.WriteSharedPreferences(this, "value", "value", "yejian");
					curIsHuyan = false;
					lastIsNight = true;
				}
				else
				{
					changeColor(getResources().getColor(R.color.normal));
					MSNormalUtil.WriteSharedPreferences(this, "value", "value", "baitian");
					curIsHuyan = false;
				}
			}
			
			
			findViewById(R.id.right_light_huyan_no).setVisibility(View.GONE);
			findViewById(R.id.right_light_huyan).setVisibility(View.VISIBLE);
			break;
			
			
		case R.id.right_light_v_xuanji:
			List<String> listGrid = new ArrayList<String>();
			if(contentInfoHua != null && contentInfoHua.size() > 0)
			{
				for(int i = 0; i < contentInfoHua.size(); i++)
				{
					listGrid.add(contentInfoHua.get(i).getName());
				}
			}
			// Opens the chapter picker popup anchored to the picker button.
			XuanJiPWindow xuanJiPWindow = new XuanJiPWindow(this);
			xuanJiPWindow.showPopupWindow(findViewById(R.id.right_light_v_xuanji));
			break;
			
		case R.id.bottom_hmode_v://横屏
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION24, null);
			onKeyMenuEvent();
			// Switches to landscape in the same way the portrait button switches to portrait, with
			// the landscape guide image.
			screenmode = 0;
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.activity, "zipplayer", "zipplayer_hv", mglSimplePlayerActivity.screenmode);
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.activity, "zipplayer", "zipplayer_hspage", isPageHintShow);
			setMenuVisible(false);
			MSLog.d("SimplePlayerActivity", "--横屏--");
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			configChange();
			playerLoadingPic.setBackgroundResource(R.drawable.new_h);
			playerLoadingPic.setVisibility(View.VISIBLE);
			break;
		}
	}	

	private void changeColor(int desColor) {
		// Stores the colour, applies it to every picture box and redraws the portrait view or, in
		// landscape, the adapter's item for curContIndex.
		if (screenmode == 1) {
			setFrontColor(desColor);
			MSNormalUtil.WriteSharedPreferences(this, "color", "color",
					getFrontColor());
			MSPictureBox.setColor(getFrontColor());
			mMSPictureView.updateView();
		} else {
			setFrontColor(desColor);
			MSNormalUtil.WriteSharedPreferences(this, "color", "color",
					getFrontColor());
			MSPictureBox.setColor(getFrontColor());
			mMSArrayAdapter.setFrontColor(getFrontColor());
			if (mMSScrollView != null) {
				mMSArrayAdapter.updateView(curContIndex,
						mMSScrollView.getViewItem(curContIndex), null);
			}
		}
	}

	public boolean isNaviMenuVisible() {
		return isNaviMenuVisible;
	}

	public void setNaviMenuVisible(boolean isNaviMenuVisible) {
		this.isNaviMenuVisible = isNaviMenuVisible;
	}

	public boolean isLightPopMenu() {
		return isLightPopMenu;
	}

	public void setLightPopMenu(boolean isLightPopMenu) {
		this.isLightPopMenu = isLightPopMenu;
	}

	public boolean isPageHintShow() {
		return isPageHintShow;
	}

	public void setPageHintShow(boolean isPageHintShow) {
		this.isPageHintShow = isPageHintShow;
	}

	public int getScreen_h_mode() {
		return screen_h_mode;
	}

	public void setScreen_h_mode(int screen_h_mode) {
		this.screen_h_mode = screen_h_mode;
	}

	/** 选集窗口里点的第position话（只列“话”），像下一话一样接着读 */
	@Override
	public void doAction(int position) {
		// position indexes contentInfoHua. The picked chapter becomes the current ids and loads
		// like a next chapter with command 2.
		ContentInfo picked = contentInfoHua.get(position);
		c_id = picked.getId();
		orderid = picked.getOrderid();
		ordertype = picked.getOrder_type();
		readComic(picked, 2);
	}

	private void JumpToRecommendActivity() {

		// Cancels any pending hide, shows the end message on the loading layer and schedules the
		// hide again. One second later it opens the recommend screen with the opus and class ids,
		// once per isJump arming, unless there is no network.
		handler.removeCallbacks(hindloadRunnable);
		mAnimImage.setVisibility(View.GONE);
		player_loading_hint.setText("读完啦，看看别的吧。");
		Loading_bg.setVisibility(View.VISIBLE);
		player_loading_hint.setVisibility(View.VISIBLE);
		Loading.setVisibility(View.VISIBLE);
		hindLoading();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!MSNetUtil.CheckNet(mglSimplePlayerActivity.this)) {
					MSNormalUtil.displayToast(mglSimplePlayerActivity.this,
							"您已经看完了");
					return;
				}
				if (isJump) {
					MSLog.d("SimplePlayerActivity", "class id = " + classid);
					isJump = false;
					Intent intent = new Intent(
							mglSimplePlayerActivity.this, RecommendActivity.class);
					intent.putExtra(RecommendActivity.OPUS_ID, o_id);
					intent
							.putExtra(RecommendActivity.CLASS_ID, classid);
					startActivity(intent);
				}
			}
		}, 1000);

	}

	private void shareContentInit(String shareContetWithUrl, String imgUrl) {

		// Text used where the share target takes no link.
		String shareWithoutUrl = "我正在用示例应用看《" + o_name
				+ "》,推荐你也安装这款手机软件，进入官网或在各类应用商店中都可免费下载";
		shareMethod.initSocialSDK(shareContetWithUrl, shareWithoutUrl, imgUrl);
	}

	private String shareContentEdit(int typeIndex) {

		String shareContetWithUrl = null;
		switch (typeIndex) {
		case 0:

			// Uses curContIndex + 1 as the chapter number and mCurrImgUrlIndex as the page in the
			// shared text.
			int chapter = curContIndex + 1;
			shareContetWithUrl = "#示例应用#" + "我正在用示例应用看《" + o_name
					+ "》,我已经看到第" + chapter + "话,第" + mCurrImgUrlIndex
					+ "页啦,推荐你也安装这款手机软件，进入 http://comic.example 或在各类应用商店中都可免费下载";
			break;
		case 1:
			shareContetWithUrl = "我正在用示例应用看《" + o_name + "》,推荐你也安装这款手机软件，进入 http://comic.example 或在各类应用商店中都可免费下载";
			break;

		}
		return shareContetWithUrl;
	}

	public void selectShareContent() {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

		dialogBuilder.setTitle("选择分享内容");

		CharSequence[] items = { "分享此页", "分享这部漫画" };

		dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					MSLog.d("SimplePlayerActivity", "分享：当前页："
							+ mCurrImgUrlIndex);
					String curPageUrl;
					MSContItem shareItem = indexPos(curContIndex);
					// Page image URLs exist in imgUrlMap only for online chapters, so local
					// chapters share the fixed address.
					Vector<String> pageUrls = shareItem != null ? imgUrlMap.get(shareItem.getC_id()) : null;
					// In double cut mode each picture shows as two pages, so pages 1 and 2 both
					// map to picture 0.
					int urlIndex = PictureBoxItem.picType == PictureBoxItem.DOUBLE ? (mCurrImgUrlIndex - 1) / 2 : mCurrImgUrlIndex - 1;
					if (pageUrls != null && urlIndex >= 0 && urlIndex < pageUrls.size()) {
						// mCurrImgUrlIndex is taken as a 1-based page number of the current
						// chapter. When that chapter has no image path for the page, the fixed
						// site address is shared instead.
						curPageUrl = pageUrls.get(urlIndex);
					} else {
						curPageUrl = "http://comic.example";
					}
					shareContentInit(shareContentEdit(0), curPageUrl);
					shareMethod.showCustomUI(false, 1, o_name,
							mglSimplePlayerActivity.this);

					break;
				case 1:

					// Sharing the whole comic uses the cover image.
					shareContentInit(shareContentEdit(1), cover_url);
					shareMethod.showCustomUI(true, 1, o_name,
							mglSimplePlayerActivity.this);
					break;
				}

			}
		});

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();

	}

	public int getCurrColor() {
		return currColor;
	}

	public void setCurrColor(int currColor) {
		this.currColor = currColor;
	}

	public int getFrontColor() {
		return frontColor;
	}

	public void setFrontColor(int frontColor) {
		this.frontColor = frontColor;
	}

	private void startAnim() {

		// Starts only when not already running, so repeated page hints do not restart the frames.
		if (!mAnimationDrawable.isRunning()) {
			mAnimImage.setVisibility(View.VISIBLE);
			mAnimationDrawable.start();
		}
	}

	private void stopAnim() {

		// Stops only a running animation and hides its image.
		if (mAnimationDrawable.isRunning()) {
			mAnimImage.setVisibility(View.GONE);
			mAnimationDrawable.stop();
		}
	}
	
	private void buyOpus(final ContentInfo cInfo, final int cmd) {

		jpPayDialog = new JPPayDialog(this, opusInfo, cInfo,
				new JPPayDialog.BuyOpus() {
					// The balance is read once, when the dialog is built. The whole-opus option
					// compares it with the opus's remaining total and the single option with the
					// content price; too little opens the recharge screen instead of a purchase
					// thread. Results come back to handler as 8890x codes.
					int mobi = AccountCache.getAccountInfo().getMobi();

					@Override
					public void doPayOpus() {
						if (mobi >= (mglCartoonDetailActivity.totalMobi
								.get(opusInfo.getOpus_id()))) {
							new BuyOpusThread(mglSimplePlayerActivity.this, cmd,
									opusInfo, cInfo, handler).start();
						} else {
							Intent intent = new Intent(
									mglSimplePlayerActivity.this,
									ChargeTypeSelectActivity.class);
							startActivity(intent);
						}

					}

					@Override
					public void doPayCont(ContentInfo cInfo) {
						if (mobi >= cInfo.getPay_money()) {
							new BuyContThread(mglSimplePlayerActivity.this, cmd,
									opusInfo, cInfo, handler).start();
						} else {
							Intent intent = new Intent(
									mglSimplePlayerActivity.this,
									ChargeTypeSelectActivity.class);
							startActivity(intent);
						}
					}
				});

		jpPayDialog.show();
	};

	private class ComicRsyncThread extends BaseNetworkRequesThread {
		public ComicRsyncThread(Context mContext) {
			// Requests the comicRsync endpoint through the base network thread.
			super(mContext, "/comicRsync");

		}

		@Override
		public void handleResult(String result) throws JSONException {

			ComicRsyncProtocol comicRsyncProtocol = new ComicRsyncProtocol(
					result);
			comicRsyncProtocol.parse();
			MSLog.d("SimplePlayerActivity", "同步收藏和阅读历史：" + result);

			// On status ok the shelf cache is cleared and the favourite sync time saved; if the
			// user has no sync row, the table is cleared and one is inserted.
			if ("ok".equals(comicRsyncProtocol.getStatus())) {
				MSOPUSCache.clearShelf();
				MSLog.d("SimplePlayerActivity",
						"同步收藏和阅读历史 时间："
								+ comicRsyncProtocol.getCollecting()
										.getFavor_timestamp());
				if (mMSDBManager.isExistSyncTime(MSNetCache.getUser_id())) {
					mMSDBManager
							.updateSyncCollectTime(comicRsyncProtocol
									.getCollecting().getFavor_timestamp(),
									MSNetCache.getUser_id());
				} else {
					mMSDBManager.clearSyncTime();
					mMSDBManager.insertSyncCollectTime(
							comicRsyncProtocol.getCollecting()
									.getFavor_timestamp(),
							MSNetCache.getUser_id());
				}
				List<OpusInfo> infos = comicRsyncProtocol.getCollecting()
						.getAdd_opus_list();
				if (infos != null && infos.size() > 0) {
					for (int i = 0; i < infos.size(); i++) {
						OpusInfo opusInfo = infos.get(i);
						// Each new favourite gets a folder, and its two cover images are moved
						// from the temp image folder; names are OC_ or OL_, the opus id and the
						// URL path at sizes 117x140 and 80x96.
						File folder = new File(MSFileManager.getContFolderPath()
								+ opusInfo.getOpus_id());
						if (!folder.exists()) {
							folder.mkdirs();
						}

						String url = opusInfo.getCover_url();

						// 把临时目录中的封面图片移到作品目录
						String srcpath = MSFileManager.getImgtempFolderPath()
								+ "OC_" + opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(url, "117x140");
						String destpath = MSFileManager.getContFolderPath()
								+ opusInfo.getOpus_id() + File.separator + "OC_"
								+ opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(url, "117x140");
						MSFileManager.moveFile(srcpath, destpath);

						srcpath = MSFileManager.getImgtempFolderPath() + "OL_"
								+ opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(url, "80x96");
						destpath = MSFileManager.getContFolderPath()
								+ opusInfo.getOpus_id() + File.separator + "OL_"
								+ opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(url, "80x96");
						MSFileManager.moveFile(srcpath, destpath);

						mMSDBManager.insertComicOpus(opusInfo);

						mMSDBManager.insertOpusClass(opusInfo.getOpus_id(),
								opusInfo.getClass_id());
						MSOPUSCache.appendShelf(opusInfo.getOpus_id());

						// A favourite that also has reading history gets its shelf entry updated
						// from that history.
						if (mMSDBManager.isExistHistory(MSNetCache.getUser_id(),
								opusInfo.getOpus_id())) {
							MSShelfHistoryLayerData getReadHistory = mMSDBManager
									.getReadHistory(MSNetCache.getUser_id(),
											opusInfo.getOpus_id());
							mMSDBManager.updateComicOpus(
									getReadHistory.getOpusid(),
									getReadHistory.getContid(),
									getReadHistory.getContname(),
									getReadHistory.getLast_read_time());
						}
					}
				}

				// Local history is replaced by the server list; the newest last_read_time becomes
				// the history sync time.
				mMSDBManager.clearHistory();
				List<ReadHistory> histories = comicRsyncProtocol
						.getHistories();
				MSLog.d("SimplePlayerActivity","------------------同步收藏和阅读历史：------------------");
				if (histories != null && histories.size() > 0) {
					long time = 0;

					for (int i = 0; i < histories.size(); i++) {
						ReadHistory history = histories.get(i);
						OpusInfo info = history.getOpusInfo();
						// Server entries are stored with picture type 1, scroll mode 1 and zero
						// order id and order type.
						mMSDBManager.insertHistory(MSNetCache.getUser_id(),
								info.getOpus_id(), history.getCont_id(),
								info.getOpus_name(), info.getCover_url(),
								history.getCont_name(),
								MSNormalUtil.getStringTime(String
										.valueOf(history.getLast_read_time())),
								history.getTotal_page_nums() + "",
								history.getRead_page_nums() + "",
								2,
								1,
								1,
								info.getOpus_type(), 0, 0,
								history.getRead_plat(), history.getCuttype());

						if (time < history.getLast_read_time()) {
							time = history.getLast_read_time();
						}
						MSLog.d("SimplePlayerActivity",
								"同步收藏和阅读历史：--------add history----------");
					}
					if (mMSDBManager.isExistSyncTime(MSNetCache.getUser_id())) {
						mMSDBManager.updateSyncHistoryTime(time,
								MSNetCache.getUser_id());

					} else {
						mMSDBManager.clearSyncTime();
						mMSDBManager.insertSyncHistoryTime(time,
								MSNetCache.getUser_id());
					}
				}

				MSLog.e("SimplePlayerActivity", "同步成功");
			} else {
				MSLog.e("SimplePlayerActivity", "同步失败");
			}

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {

			// Sends all favourites and all history with their last sync timestamps, 0 when none is
			// stored.
			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("all_favor", MSOperateManager
					.getFavor()));
			MSLog.d("SimplePlayerActivity", "Δtime = "
					+ CommonCache.getDeltaTime());
			long time = 0;
			if (mMSDBManager.getSyncCollectTime(MSNetCache.getUser_id()) > 0) {
				time = mMSDBManager.getSyncCollectTime(MSNetCache.getUser_id());
			}
			params.add(new BasicNameValuePair("last_favor_timestamp", String
					.valueOf(time)));
			params.add(new BasicNameValuePair("all_history", MSOperateManager
					.getHistory()));

			if (mMSDBManager.getSyncHistoryTime(MSNetCache.getUser_id()) > 0) {
				time = mMSDBManager.getSyncHistoryTime(MSNetCache.getUser_id());
			} else {
				time = 0;
			}
			params.add(new BasicNameValuePair("last_history_timestamp", String
					.valueOf(time)));

		}

	}
	private class GetViewComicThread extends BaseNetworkRequesThread {

		private ContentInfo contentInfo;
		private int type;

		public GetViewComicThread(Context mContext, ContentInfo contentInfo, int type) {
			// Requests the viewComic endpoint for one content id; type is the load command the
			// reply is used for.
			super(mContext, "/viewComic");
			this.contentInfo = contentInfo;
			this.type = type;
		}

		@Override
		public void handleResult(String result) throws JSONException {

			ViewComicProtocol viewComicProtocol = new ViewComicProtocol(result);
			viewComicProtocol.parse();
			MSLog.d("SimplePlayerActivity", "result ==== "+result);
			// A reply without status ok is dropped, and isFinish stays as it was.
			if (result != null && "ok".equals(viewComicProtocol.getStatus())) {

				// Only the first returned comic is used; it is also kept in comic, with the
				// content and type in mContentInfo and mCmd.
				ViewComic viewComic = viewComicProtocol.getViewComics().get(0);
				
				comic = viewComic;
				
				mContentInfo = contentInfo;
				mCmd         = type;
				
			    MSLog.d("SimplePlayerActivity", "type == "+type);
				
				String cont_url = viewComicProtocol.getViewComics().get(0).getUrl();

				MSLog.d("SimplePlayerActivity", "url ==== "+cont_url);

				Message message = new Message();

				message.obj = contentInfo;

				Bundle data = new Bundle();
				
				// 传递contentInfo
				data.putSerializable("contentInfo", contentInfo);
				// 传递viewComic
				data.putSerializable("viewComic", viewComic);
				
				message.setData(data);
				
				// Types map to handler codes: 2 next chapter (1), 5 previous page (2), 3 previous
				// chapter (3). Any other type leaves what at 0, which the handler ignores.
				if (type == 2) {
					message.what = 1;
				} else if (type == 5) {
					message.what = 2;
				} else if(type == 3) {
					message.what = 3;
				}
				handler.sendMessage(message);
				
				// Raised here from the request thread once the load message has been sent.
				isFinish = true;
			}

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Asks for this one content id with type 1.
			params.add(new BasicNameValuePair("cont_ids", String
					.valueOf(contentInfo.getId())));
			params.add(new BasicNameValuePair("type", "1"));
		}
	}
}
