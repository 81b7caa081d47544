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

@SuppressLint({ "HandlerLeak", "NewApi" })
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements
		View.OnClickListener, MSMultiTouchGestureDetector.MultiTouchGestureListener {
	public static final String LOGTAG = "SimplePlayerActivity";
	private static ProgressDialog progressDialog;

	public static final int REQUEST_CODE = 999;
	private static final int SHARE_TAG = 1;

	protected int screenScrollMode = 1;

	public static MSResCacheManager mMSResCacheManager = null;
	public static mglSimplePlayerActivity activity = null;

	public static final int SHOW_PAGE_ONHINT = 0;

	public static final int SHOW_ALERTDIALOG = 1;

	public static final int CMD_FIRSTLOADONLINE = 0;
	public static final int CMD_FIRSTLOADNATIVE = 1;
	public static final int CMD_OBTAINNEXTCONT = 2;
	public static final int CMD_OBTAINPRECONT = 3;
	public static final int CMD_OBTAINNEXTPAGE = 4;
	public static final int CMD_OBTAINPREPAGE = 5;
	public static final int CMD_EXIT = 6;
	int mCmd;
	ContentInfo mContentInfo;

	public static final String ZIP_RECORD_SHAREDNAME = "zipplayer";
	public static final String ZIP_RECORD_KEY_HV = "zipplayer_hv";
	public static final String ZIP_RECORD_KEY_SCREENHMODE = "zipplayer_screenhmode";
	public static final String ZIP_RECORD_KEY_HSPAGE = "zipplayer_hspage";

	public static int screenmode = 0;
	public static int screenwidth = 0;
	public static int screenheight = 0;
	public static int curPriority = 0;

	boolean isScroll;

	private boolean isJump;
	private boolean isCut;
	static boolean bb = false;
	static boolean dragstart = false;
	static int nowindex = 0;
	private RelativeLayout fanye;
	
	LinearLayout rightv;

	private int o_id;
	private int c_id;
	private String cover_url;
	private int classid[];
	private int orderid;
	private int buyType;
	private int ordertype;
	private OpusInfo opusInfo;
	private List<ContentInfo> contentInfos;
	private List<ContentInfo> contentInfoHua;
	private CustomSimpleXuanJi xuanJiDialog;
	private JPPayDialog jpPayDialog;
	public MSUnRarTools1 msUnRarTools;
	ViewComic comic;

	Vector<String> imgUrlV;
	private ImageView mAnimImage;
	private AnimationDrawable mAnimationDrawable;
	private float firstX = 0;
	private float firstY = 0;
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

	SeekBar seekBar_h = null;
	SeekBar seekBar_v = null;
	SeekBar lightseekBar;

	ProgressBar battery = null;

	Animation animation = null;
	Rect mainRect = null;

	MSScrollView mMSScrollView = null;
	MSPictureView mMSPictureView = null;

	MSArrayAdapter mMSArrayAdapter = null;
	ArrayList<MSContItem> contset = null;

	private int curContIndex = 0;
	private int mCurrImgUrlIndex;

	ArrayList<MSItemBundle> arrMSItemBundle = null;

	private MSTextBox headview = null;
	private MSTextBox footview = null;

	private LinearLayout Loading_bg = null;
	private LinearLayout Loading = null;
	private LinearLayout LoadingError = null;

	private MSContentDes mBookDes = null;

	private int opus_type = 1;
	private int pkg_type = 2;

	private String o_name = null;

	private int curRingVolume = 5;

	boolean isNaviMenuVisible = false;
	boolean isLightPopMenu = false;
	private boolean isCutPage = false;

	boolean isPageHintShow = true;

	boolean isCircleTurnPage = false;

	boolean isAddedFavor = false;

	private boolean isSavePage = true;

	private int screen_h_mode = 1;

	private DBManager mMSDBManager = null;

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
	private String color = "baitian";

	private LinearLayout cutPageArea = null;

	Button top_help_h = null;

	Button top_last_h = null;
	Button top_next_h = null;

	Button top_last_v = null;
	Button top_next_v = null;

	private View playerLoadingPic = null;

	private View adsPic = null;

	private Animation animation1 = null;
	private Animation animation2 = null;
	private Animation animationleftv = null;

	private int lastVisibleItemPos = -1;
	private int firstVisibleItemPos = 0;
	private int lastItemVisibleCount = -1;
	private int itemVisibleCount = 0;

	private int lastPosInScreenV = 0;
	public int accessPageNo = 0;

	private int cutType = 1;
	private int cutType_normal = 1;
	private int cutType_aotu = 2;
	private int cutType_12 = 12;
	private int cutType_21 = 21;
	private TextView cutpage_normaltxt, cutpage_cut_12txt, cutpage_cut_21txt;

	private MSOnScrollListener msListener = null;
	private MSOnPageListener mMSOnPageListener = null;
	private MSOnFlingListener mMSOnFlingListener = null;

	private boolean obtainResing = false;

	private MSMultiTouchGestureDetector mMSMultiTouchGestureDetector = null;

	boolean isSecond = false;

	private int[] onlineadsarr = null;

	private int showsecond = 0;

	private boolean curIsHuyan;
	private boolean lastIsNight;

	private boolean isFirstConditionBuild = false;

	private BatteryBroadcastReceiver mBatteryBroadcastReceiver = null;

	private TextView player_loading_hint = null;

	private String[] hint_arr = null;

	public boolean showloading = true;

	private boolean isAutoBrightnessOpen = false;

	private HindloadRunnable hindloadRunnable = new HindloadRunnable();

	private Dialog mSubmitErrorDialog = null;
	private MSPlayerSubmitErrorView msPlayerSubmitErrorView = null;

	private ShareMethod shareMethod;// 友盟分享类

	UMSocialService mController = UMServiceFactory
			.getUMSocialService("myshare");
	Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<String, SHARE_MEDIA>();

	boolean isFinish = true;

	class BatteryBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				// Integer percentage of the charge: level 45 with scale 50 gives 90. A missing
				// scale extra defaults to 100, so a bare level reads as a percentage already; a
				// scale of 0 would throw.
				int curPower = level * 100 / scale;
				// Broadcasts can arrive before the battery bar is bound, so a null bar is skipped
				// rather than updated.
				if (battery != null) {
					battery.setProgress(curPower);
				}
			}

		}
	}

	class HindloadRunnable implements Runnable {

		@Override
		public void run() {
			MSLog.e(LOGTAG, "隐藏Loading ");
			// Only the background is removed from layout; the spinner and error panes keep their
			// space, so the page does not shift when they reappear.
			Loading_bg.setVisibility(View.GONE);
			Loading.setVisibility(View.INVISIBLE);
			LoadingError.setVisibility(View.INVISIBLE);
			stopAnim();
		}

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PAGE_ONHINT: {// 显示当前话内的页码
				MSContItem item = indexPos(curContIndex);
				if (item != null) {
					String ss;
					// The first visible row lies before the chapter's first page (for example a
					// head row), so the counter is pinned to page 1 instead of going to zero or
					// below.
					if (firstVisibleItemPos < item.getStart()) {
						ss = "1/" + (item.getEnd() - item.getStart() + 1);
						mCurrImgUrlIndex = 1;
					} else {
						// Pages are counted from 1 within the current chapter: start 10, end 29
						// and first visible row 14 give "5/20".
						ss = (firstVisibleItemPos - item.getStart() + 1) + "/"
								+ (item.getEnd() - item.getStart() + 1);
						mCurrImgUrlIndex = firstVisibleItemPos - item.getStart() + 1;
					}
					mShowCurrPage.setText("" + mCurrImgUrlIndex);
					// The maximum is end minus start, so seek progress runs 0..19 for a 20-page
					// chapter, one less than the displayed page number.
					seekBar_h.setMax(item.getEnd() - item.getStart());
					seekBar_v.setMax(item.getEnd() - item.getStart());
					// The chapter id follows whatever chapter the visible row belongs to, so later
					// purchase and load steps act on that chapter.
					c_id = item.getC_id();
					MSLog.d(LOGTAG, "4当前的内容Id = " + c_id);
					startAnim();
					hindLoading();
					setPageInfo(o_name, item.getC_name(), ss);
				}
				break;
			}
			case SHOW_ALERTDIALOG:
				if (mglSimplePlayerActivity.this != null) {
					// Not cancelable, so the only way out is the button, which always closes the
					// player.
					new AlertDialog.Builder(mglSimplePlayerActivity.this)
							.setTitle(R.string.app_name)
							.setMessage("加载失败")
							.setPositiveButton(R.string.btn_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											// Finishes through the static activity reference, not
											// the instance that posted the message.
											activity.finish();
										}
									}).setCancelable(false).show();
				}
				break;
			case 3: {// 显示加载中
				int cmd = msg.arg1;
				Loading.setVisibility(View.VISIBLE);
				// Only the two first-load commands show the full background and a loading hint;
				// loads within an open chapter show the spinner alone.
				if (cmd != CMD_FIRSTLOADONLINE && cmd != CMD_FIRSTLOADNATIVE) {
					Loading_bg.setVisibility(View.GONE);
					player_loading_hint.setVisibility(View.GONE);
				} else {
					Loading_bg.setVisibility(View.VISIBLE);
					// An absent or empty hint list hides the hint line instead of indexing into
					// it.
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
			case 9999:
				showInPortrait();
				break;
			default:
				break;
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {// 下一话
				// The sender must put "contentInfo" and "viewComic" in the bundle; a missing entry
				// throws here when its getter is called.
				ContentInfo contentInfo2 = (ContentInfo) msg.getData().get("contentInfo");
				ViewComic viewComic2 = (ViewComic) msg.getData().get("viewComic");
				MSContInfo msContInfo2 = new MSContInfo();
				String url2 = viewComic2.getUrl();
				msContInfo2.setContid(viewComic2.getCont_id());
				msContInfo2.setContname(contentInfo2.getName());
				msContInfo2.setUrl(url2);
				// Every chapter fetched through this handler is built the same way, with page_att
				// 1.
				msContInfo2.setPage_att(1);
				MSLog.e(LOGTAG, "url is " + url2);
				// Case 1 loads the next chapter, case 2 uses CMD_OBTAINPREPAGE and case 3 the
				// previous chapter; the command decides where the new pages are placed.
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
				// End of the series: the foot text is shown before leaving for recommendations,
				// and isFinish is reset so later turns are not blocked.
				setFootView("您已经看完了", currColor, -13224394);
				JumpToRecommendActivity();
				MSLog.d(LOGTAG, "没有下一话 了");
				// Reset after either boundary so another page turn can be requested.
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
				// Billing finished: obj carries the chapter and arg1 the load command, which are
				// passed on unchanged to the fetch thread.
				ContentInfo contentInfo3 = (ContentInfo) msg.obj;
				int type = msg.arg1;
				new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo3, type).start();
				break;
			}
			case 7: {
				String text = (String) msg.obj;
				MSNormalUtil.displayToast(mglSimplePlayerActivity.this, text);
				break;
			}
			case 88903: {// 整部作品购买成功
				// A whole-work purchase: arg1 holds the remaining balance, arg2 the load command
				// and obj the chapter that was opened.
				opusInfo.setIs_pay(0);
				int reMobi = msg.arg1;
				// The balance is written to both cached account objects and the database so every
				// screen reading either copy agrees.
				AccountCache.getAccountInfo().getUser_info().setMobi(reMobi);
				AccountCache.getAccountInfo().setMobi(reMobi);
				mMSDBManager.updateUserMobi(reMobi, MSNetCache.getUser_id());
				// Every chapter of the work is marked as bought in the database, not just the one
				// being opened.
				mMSDBManager.updateAllContInfoBuy(0, opusInfo.getOpus_id());
				int cmd = msg.arg2;
				ContentInfo cInfo = (ContentInfo) msg.obj;
				// The chapter is fetched only after the balance and purchase flags are stored, so
				// the reload sees the bought state.
				new GetViewComicThread(mglSimplePlayerActivity.this, cInfo, cmd).start();
				// Records the whole work as bought in the detail screen's shared map.
				mglCartoonDetailActivity.puyMapYYQ.put(opusInfo.getOpus_id(), true);
				break;
			}
			case 88904:
				MSNormalUtil.displayToast(mglSimplePlayerActivity.this, "购买失败");
				break;
			case 88905: {// 单话购买成功
				// A single-chapter purchase uses the same message layout as the whole-work case:
				// balance, command, chapter.
				int regMobi = msg.arg1;
				AccountCache.getAccountInfo().getUser_info().setMobi(regMobi);
				AccountCache.getAccountInfo().setMobi(regMobi);
				mMSDBManager.updateUserMobi(regMobi, MSNetCache.getUser_id());
				int cmd2 = msg.arg2;
				ContentInfo cInfo2 = (ContentInfo) msg.obj;
				// The detail screen's bought list gains this chapter id; a repeat purchase would
				// add it twice.
				mglCartoonDetailActivity.puyIdListYYQ.add(Integer.valueOf(cInfo2.getId()));
				mMSDBManager.updateContentInfoBuy(0, cInfo2.getId());
				int cont_mobi = cInfo2.getPay_money();
				// The work must already have an entry in totalMobi; a missing entry fails on
				// unboxing.
				int opus_mobi = mglCartoonDetailActivity.totalMobi.get(opusInfo.getOpus_id())
						.intValue();
				// The remaining price of the whole work drops by this chapter's price: 300 minus
				// 20 leaves 280.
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

}
