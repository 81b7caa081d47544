/*
 * Hosts the comic image reader: onCreate reads intent extras and the content description map,
 * resolves the content path and package type, restores saved values, and then installs a
 * ComicImageFragment in the comic container. The fragment reports back through Size, currentPage
 * and curPageInfo, and those values drive the seek bar, bookmarks, image saving, sharing and error
 * reports. The top and bottom menu bars hold reader settings (brightness, page number display,
 * scroll or page flip, orientation, image quality), and each setting is kept in shared
 * preferences. The static Instance and flags are shared with the fragment, and many handlers call
 * ComicImageFragment.instance, so the fragment must already exist when they run.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MSPlayerSubmitErrorProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MSSimplePlayItem;
import com.PRIRINO.View.CustomLightDialog;
import com.PRIRINO.View.MSPlayerSubmitErrorView;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.fragment.simple.ComicImageFragment;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.player.util.DownloadReaderImgUtils;
import com.PRIRINO.player.util.NewReaderNativeReadUtils;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSFolderCreat;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.PRIRINO.util.SaveImageUtils;
import com.BradaLio.R;
import com.BradaLio.wxapi.ShareMethod;
import com.solnonia.baseactivity.MSBaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The lint warning is suppressed for mHandler, an anonymous Handler subclass that keeps an
 * implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class mglNewSimplePlayerActivity extends MSBaseActivity implements
		ComicImageFragment.ImageNumberFragmentCallBack,
		ComicImageFragment.ShareCurPageCallBack {
	/**
	 * Passed to shareMethod.showCustomUI when the share panel for the current page is opened.
	 */
	private static final int SHARE_TAG = 1;
	/**
	 * Set in onCreate to the newest instance and used as the Context in dialogs, toasts,
	 * preference calls and the background error report task.
	 */
	public static mglNewSimplePlayerActivity Instance;
	private static String LOGTAG = mglNewSimplePlayerActivity.class
			.getSimpleName();
	/**
	 * Set from the "isTiaoman" extra, it picks the preference file ("tiaomanplayer" or
	 * "zipplayer") for the screen mode and for the scroll setting, and those two files have
	 * different defaults.
	 */
	public static boolean isTiaoMan = false;// 是否是条漫
	/**
	 * Loaded from the "gaoqing" preference in initTopView and flipped and stored again by the
	 * quality button.
	 */
	public static boolean isGaoQing = true;// 是否是高清模式
	private LinearLayout tv_light, tv_pic, h_screen, tv_hint_page, tv_shuqian,
			tv_myerror;
	private LinearLayout hengZongLayout;// 横纵装换布局
	private TextView tv_phone_text, hengZongText;// 竖屏、横屏文字
	private ImageView hengZongImg;// 横纵翻转-图标
	private TextView tv_tip_page;// 底部进度条上的提示
	private SeekBar seekBar_cont;// 底部进度条
	private TextView tv_hint_page_text;
	private RelativeLayout top_view, bottom_view;
	private RelativeLayout new_simple_share_layout;
	private ImageView new_simple_back;
	private LinearLayout huaZhiLayout;// 画质布局
	private TextView huaZhiTxt;// 画质模式
	/**
	 * Stays 0 until the fragment calls Size; both seek bar listeners clamp against it.
	 */
	private int size = 0;// 总页数
	/**
	 * Its parity decides the page number toggle: after an increment, an even value shows the page
	 * number and an odd value hides it; initHintPage seeds 0 or 1 so that the next click flips the
	 * current state.
	 */
	private int click_hint_pae_num = 0;// 点击显示隐藏了几次
	private int[] classid;
	private MSContentDes mBookDes = null;
	private String opus_id;
	private int ordertype;// 购买类型
	private String opus_name;// 作品名称
	private String cont_name;// 章节名称
	private String cover_url;// 展示图
	private String last_page_index;// 最后一页
	private int c_id;
	/**
	 * Starts at 2, is replaced by the "comictype" entry, and in offline mode is replaced again by
	 * the file extension: .zip gives 2, .mosc gives 3, .rar gives 4, and any other extension keeps
	 * the earlier value.
	 */
	private int pkg_type = 2;
	private String path;
	/**
	 * Becomes true only just before the fragment transaction, so the early-exit alert paths in
	 * onCreate never make onPause or onDestroy call ComicImageFragment.instance.
	 */
	private boolean isReaderCreated = false;
	/**
	 * 1 stands for portrait and 0 for landscape, as the tv_phone handler shows; the preference
	 * default is 1, and -1 is treated as 0 when the button is clicked.
	 */
	private int screenmode;
	private boolean isHintPage;
	private boolean isTrans = false;
	private ImageView hintView;// 操作提示图片
	public View ll_right_tip;// 右侧提示布局
	private ImageView tv_tip_right;// 提示按钮
	private OpusInfo opusInfo;
	private List<ContentInfo> contentInfos;
	// 分享相关
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("myshare");
	private ShareMethod shareMethod;
	Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<String, SHARE_MEDIA>();
	/**
	 * Last page item reported by curPageInfo; bookmarks, saving, sharing and error reports all
	 * read it, and it stays null until the fragment reports a page, unless sharing adopts the
	 * fragment's first-page item.
	 */
	private MSSimplePlayItem playItem;
	private DBManager mMSDBManager = null;

	// 提交错误相关
	private Dialog mSubmitErrorDialog = null;
	private MSPlayerSubmitErrorView msPlayerSubmitErrorView = null;

	/**
	 * 处理通信返回的结果
	 * */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String path;
			switch (msg.what) {
			// 保存图片成功
			case 88884:
				path = (String) msg.obj;
				MSNormalUtil.displayToast(Instance, path + "图片保存成功");
				break;
			// 保存图片失败
			case 88885:
				MSNormalUtil.displayToast(Instance, "图片保存失败");
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
		MSLog.e("activity-------", "onPause");
		// The current page is saved each time the activity leaves the foreground, once this
		// activity has added its reader fragment.
		if (isReaderCreated) {
			ComicImageFragment.instance.saveCurPageNo(false);
		}
	}

	/**
	 * Instance is assigned before initLight, init and logic because they use it as the Context,
	 * and screenmode is read before init so the bottom bar labels match it. The views are built
	 * before mBookDes is checked so that the exit alert has a layout to show over. After every
	 * alert path the method returns before the fragment is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MSLog.e(LOGTAG, "oncreate-----");
		Instance = this;
		MSOperateManager.runOperateManager(Instance);
		CloseActivity.add(Instance);
		setContentView(R.layout.new_simple_player_activity);
		Intent intent = getIntent();
		classid = intent.getIntArrayExtra("class_id");
		isTiaoMan = intent.getBooleanExtra("isTiaoman", false);
		if (isTiaoMan) {
			screenmode = MSNormalUtil.ReadSharedPreferencesInt(this,
					"tiaomanplayer", "zipplayer_hv", 1);// 条漫默认竖屏模式
		} else {
			screenmode = MSNormalUtil.ReadSharedPreferencesInt(this,
					"zipplayer", "zipplayer_hv", 1);// 短篇默认竖屏模式
		}
		mMSDBManager = new DBManager(this);
		shareMethod = new ShareMethod(Instance, mController);
		initLight();
		init();
		logic();
		initSubmitError();

		mBookDes = intent.getParcelableExtra("content_des");
		if (mBookDes == null) {
			popAlertInCreate(this, "参数错误，确定退出", "确定", true);
			return;
		}
		// comictype and contid are optional and are parsed only when present; a non-numeric value
		// makes Integer.parseInt throw.
		String pkgtype = mBookDes.getContentFromMap("comictype");
		if (pkgtype != null) {
			pkg_type = Integer.parseInt(pkgtype);
		}
		String contid = mBookDes.getContentFromMap("contid");
		if (contid != null) {
			c_id = Integer.parseInt(contid);
		}
		// Online mode takes the path straight from "onlineurl"; offline mode prefers "downpath"
		// and falls back to the path stored in the database for c_id, so c_id has to be parsed
		// first.
		boolean onlinemode = intent.getBooleanExtra("online_mode", false);
		if (onlinemode) {
			path = mBookDes.getContentFromMap("onlineurl");
		} else {
			String temppath = mBookDes.getContentFromMap("downpath");
			if (temppath == null) {
				path = mMSDBManager.getComicContPath(c_id);
			} else {
				path = temppath;
			}
			if (path == null) {
				popAlertInCreate(this, "参数错误，确定退出", "确定", true);
				return;
			}
			if (path.endsWith(".zip")) {
				pkg_type = 2;
			} else if (path.endsWith(".mosc")) {
				pkg_type = 3;
			} else if (path.endsWith(".rar")) {
				pkg_type = 4;
			}
		}
		opus_id = mBookDes.getContentFromMap("opusid");
		// ordertype has no null check, so the map has to hold a numeric "ordertype" entry.
		ordertype = Integer.parseInt(mBookDes.getContentFromMap("ordertype"));
		// In online mode this is the only check that "onlineurl" was present.
		if (path == null) {
			popAlertInCreate(this, "参数错误，确定退出", "确定", true);
			return;
		}
		// The page to open arrives as a string extra and is passed on to the fragment unchanged
		// unless saved state replaces it.
		String openPageIndex = intent.getStringExtra("params");
		MSLog.e(LOGTAG, "openPageIndex:" + openPageIndex);
		contentInfos = (List<ContentInfo>) intent.getExtras().getSerializable(
				"cont_list");
		opusInfo = (OpusInfo) intent.getExtras().getSerializable("opus_info");

		opus_name = mBookDes.getContentFromMap("opusname");
		cont_name = mBookDes.getContentFromMap("contname");
		cover_url = mBookDes.getContentFromMap("cover_url");
		last_page_index = mBookDes.getContentFromMap("lastpageindex");
		// 防止参数被回收掉
		if (savedInstanceState != null) {
			// Values saved by onSaveInstanceState replace the intent values and are written back
			// into mBookDes, so the fragment gets them through the map as well; the page to open
			// becomes the last read page that MSOperateManager records for the restored c_id.
			setC_id(savedInstanceState.getInt("cont_id"));
			setPath(savedInstanceState.getString("url"));
			setOpusInfo((OpusInfo) savedInstanceState.getSerializable("opus_info"));
			c_id = savedInstanceState.getInt("cont_id");
			path = savedInstanceState.getString("url");
			cont_name = savedInstanceState.getString("cont_name");
			opus_id = savedInstanceState.getString("opus_id");
			cover_url = savedInstanceState.getString("cover_url");
			mBookDes.addContentToMap("contname", cont_name);
			mBookDes.addContentToMap("contid", c_id + "");
			mBookDes.addContentToMap("opusid", opus_id);
			mBookDes.addContentToMap("cover_url", cover_url);
			mBookDes.addContentToMap("ordertype", ordertype + "");
			openPageIndex = MSOperateManager.getContLastReadPage(c_id) + "";
			last_page_index = savedInstanceState.getString("last_page_index");
			mBookDes.addContentToMap("lastpageindex", last_page_index);
			// The saved keys are only logged here.
			Iterator<String> keys = savedInstanceState.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				MSLog.d("AAAAA", key + ":" + savedInstanceState.get(key));
			}
		} else {
			MSLog.d("AAAAA", "savedInstanceState is null!");
		}
		isTrans = intent.getBooleanExtra("isTrans", false);
		// Set before the commit so that every later onPause and onDestroy saves the current page.
		isReaderCreated = true;
		// replace swaps out any fragment already in fl_comic, so only one reader fragment sits in
		// the container.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(
						R.id.fl_comic,
						ComicImageFragment.newInstance(path, pkg_type,
								contentInfos, mBookDes, classid, onlinemode,
								openPageIndex, opusInfo, isTrans,
								last_page_index)).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in the restore branch of onCreate; "ordertype" is
		// written here but that branch does not read it.
		outState.putInt("cont_id", getC_id());
		outState.putString("url", getPath());
		outState.putString("cont_name", getCont_name());
		outState.putString("opus_id", getOpus_id());
		outState.putString("cover_url", cover_url);
		outState.putInt("ordertype", ordertype);
		outState.putSerializable("opus_info", getOpusInfo());
		outState.putString("last_page_index", getLast_page_index());
		Iterator<String> keys = outState.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			MSLog.d("AAAAA", key + ":" + outState.get(key));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Plain accessors used by onSaveInstanceState and by the restore branch of onCreate.
	 */
	public int getC_id() {
		return c_id;
	}

	public void setC_id(int c_id) {
		this.c_id = c_id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public OpusInfo getOpusInfo() {
		return opusInfo;
	}

	public void setOpusInfo(OpusInfo opusInfo) {
		this.opusInfo = opusInfo;
	}

	public String getCont_name() {
		return cont_name;
	}

	public void setCont_name(String cont_name) {
		this.cont_name = cont_name;
	}

	public String getOpus_id() {
		return opus_id;
	}

	public void setOpus_id(String opus_id) {
		this.opus_id = opus_id;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getLast_page_index() {
		return last_page_index;
	}

	public void setLast_page_index(String last_page_index) {
		this.last_page_index = last_page_index;
	}

	void initLight() {
		// The system brightness, raised to at least 10, is only the default; a stored "bright"
		// value wins. For example, system 4 becomes 10 when nothing is stored, while a stored 120
		// gives 120.
		int brightness = MSNormalUtil.getScreenBrightness(Instance);
		if (brightness < 10) {
			brightness = 10;
		}
		// 初始化一次亮度
		brightness = MSNormalUtil.ReadSharedPreferencesInt(Instance, "BRIGHTNESS",
				"bright", brightness);
		MSNormalUtil.setBrightness(Instance, brightness);

	}

	private void init() {
		// 头View
		initTopView();
		// 底View
		initbottomView();
		// 提示相关
		initTipView();
	}

	/**
	 * 提示相关
	 */
	private void initTipView() {
		// The right-side tip overlay starts hidden; the tv_tip_hint handler shows it and hides the
		// menus, and tapping the overlay here hides it and brings the menus back.
		ll_right_tip = findViewById(R.id.ll_right);
		hintView = (ImageView) findViewById(R.id.new_simple_hint_img);
		ll_right_tip.setVisibility(View.GONE);
		ll_right_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_right_tip.setVisibility(View.GONE);
				showMenuView();
			}
		});
	}

	/**
	 * 底部View
	 */
	private void initbottomView() {
		bottom_view = (RelativeLayout) findViewById(R.id.bottom_view);
		tv_tip_right = (ImageView) findViewById(R.id.tv_tip_hint);
		// Every bottom-bar control is routed to this activity's onClick dispatcher.
		tv_tip_right.setOnClickListener(this);
		bottom_view.setVisibility(View.GONE);
		// ---------------------------------------
		tv_light = (LinearLayout) findViewById(R.id.tv_light);
		tv_light.setOnClickListener(this);
		// ---------------------------------------
		tv_pic = (LinearLayout) findViewById(R.id.tv_pic);
		tv_pic.setOnClickListener(this);
		// ---------------------------------------
		h_screen = (LinearLayout) findViewById(R.id.tv_phone);
		h_screen.setOnClickListener(this);
		// 横纵转化
		hengZongLayout = (LinearLayout) findViewById(R.id.tv_hengxiang_zhongxiang);
		hengZongLayout.setOnClickListener(this);
		hengZongText = (TextView) findViewById(R.id.tv_phone_hengzhong);
		hengZongImg = (ImageView) findViewById(R.id.tv_phone_hengzhong_img);
		tv_phone_text = (TextView) findViewById(R.id.tv_phone_text);
		// The label names the mode a click will switch to, so mode 0 (landscape) reads "竖屏" and
		// hides the scroll toggle, while mode 1 (portrait) reads "横屏" and shows it; any other
		// value keeps the layout defaults.
		switch (screenmode) {
		case 0:
			tv_phone_text.setText("竖屏");
			hengZongLayout.setVisibility(View.GONE);
			break;
		case 1:
			tv_phone_text.setText("横屏");
			hengZongLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		boolean isScroll;
		// A scroll comic defaults to scrolling (true) and a short comic to page flipping (false);
		// the same defaults are used again by the toggle handler.
		if (isTiaoMan) {
			// 条漫布局默认为纵屏
			isScroll = MSNormalUtil.ReadSharedPreferencesBoolean(Instance,
					"tiaomanplayer", "isScroll", true);
		} else {
			// 短篇布局默认为横屏
			isScroll = MSNormalUtil.ReadSharedPreferencesBoolean(Instance,
					"zipplayer", "isScroll", false);
		}
		setHengZongText(isScroll);
		// ---------------------------------------
		tv_hint_page = (LinearLayout) findViewById(R.id.tv_hint_page);
		tv_hint_page.setOnClickListener(this);
		tv_hint_page_text = (TextView) findViewById(R.id.tv_hint_page_text);
		// ---------------------------------------
		tv_shuqian = (LinearLayout) findViewById(R.id.tv_shuqian);
		tv_shuqian.setOnClickListener(this);

		// ---------------------------------------
		tv_myerror = (LinearLayout) findViewById(R.id.tv_myerror);
		tv_myerror.setOnClickListener(this);

	}

	/**
	 * 顶部View
	 */
	private void initTopView() {
		top_view = (RelativeLayout) findViewById(R.id.new_simple_topview);
		new_simple_back = (ImageView) findViewById(R.id.new_simple_back);
		new_simple_share_layout = (RelativeLayout) findViewById(R.id.new_simple_share_layout);
		new_simple_back.setOnClickListener(this);
		new_simple_share_layout.setOnClickListener(this);
		top_view.setVisibility(View.GONE);
		huaZhiLayout = (LinearLayout) findViewById(R.id.new_simple_huazhi_layout);
		huaZhiLayout.setOnClickListener(this);
		huaZhiTxt = (TextView) findViewById(R.id.new_simple_huazhi_txt);
		// The quality label is set from the stored flag so that it matches isGaoQing from the
		// start.
		isGaoQing = MSNormalUtil.ReadSharedPreferencesBoolean(Instance,
				"gaoqing", "gaoqing");
		if (isGaoQing) {
			huaZhiTxt.setText("高清");
		} else {
			huaZhiTxt.setText("流畅");
		}
	}

	/**
	 * 在保存当前图片到sd卡上
	 */
	protected void savePicInSdCard() {
		// The menu bars are hidden before the bitmap is taken and shown again afterwards, whether
		// saving succeeds or not; any exception is reported with the out-of-memory toast.
		hideMenuView();
		Bitmap mBitmap = null;
		try {
			mBitmap = SaveImageUtils.getBitmapScreen(Instance);
			File path = SaveImageUtils.saveImageToFile(mBitmap, Instance);
			MSNormalUtil.displayToast(Instance, "保存至" + path);
		} catch (Exception e) {
			MSNormalUtil.displayToast(Instance, "保存失败,内存不足");
			e.printStackTrace();
		}
		showMenuView();
	}

	/**
	 * 保存到图库
	 */
	protected void savePicInGarrery() {
		// Same hide, save, show order as savePicInSdCard, and any exception gets the same toast.
		hideMenuView();
		try {
			SaveImageUtils.saveImageToGallery(Instance, Instance);
			MSNormalUtil.displayToast(Instance, "保存手机图册成功");
		} catch (Exception e) {
			MSNormalUtil.displayToast(Instance, "保存失败,内存不足");
			e.printStackTrace();
		}
		showMenuView();
	}

	/**
	 * 亮度设置
	 */
	protected void showDialogLightSeeting() {
		// The brightness dialog is created anew on each click and is not kept.
		CustomLightDialog lightDialog = new CustomLightDialog(Instance,
				R.style.CustomDialog);
		lightDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnvalue = false;
		// Back is consumed: the activity finishes with the hold/left transition instead of the
		// default one, and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Instance.finish();
			overridePendingTransition(R.anim.hold, R.anim.left);
			returnvalue = true;
		} else {
			returnvalue = super.onKeyDown(keyCode, event);
		}
		return returnvalue;
	}

	/**
	 * 对View的控制的自定义
	 */
	private void logic() {
		// Progress runs from 0 to size+1 (see Size), so both listeners clamp it to the range
		// 1..size. For example, with size 20, dragging to 21 shows and sends 20 and dragging to 0
		// gives 1. With size 0 both give 1, because the lower clamp comes last or first.
		tv_tip_page = (TextView) findViewById(R.id.tv_page_tip);
		seekBar_cont = (SeekBar) findViewById(R.id.seekBar_cont);
		seekBar_cont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 页码指定
				Intent intent = new Intent("seekbar_page");
				int pro = seekBar.getProgress();
				if (pro >= size) {
					pro = size;
				}
				if (pro <= 1) {
					pro = 1;
				}
				intent.putExtra("pro", pro);
				Instance.sendBroadcast(intent);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int pro = progress;
				if (pro <= 1) {
					pro = 1;
				} else if (pro >= size) {
					pro = size;
				}
				tv_tip_page.setText(pro + "/" + size);
			}
		});
		// The start position is 1 before Size has supplied the real maximum.
		seekBar_cont.setProgress(1);
	}

	// 对View的控制进行自定义
	public void hideTopView() {
		// The visibility changes at once; the fade animation runs after it. The null checks only
		// matter if this is called before initTopView or initbottomView.
		if (top_view != null) {
			top_view.setVisibility(View.GONE);
			// 产生头部渐渐消失的动画
			Animation topAnimation = AnimationUtils.loadAnimation(this,
					R.anim.fade_out);
			top_view.startAnimation(topAnimation);
		}
	}

	public void showTopView() {
		if (top_view != null) {
			top_view.setVisibility(View.VISIBLE);
			Animation topAnimation = AnimationUtils.loadAnimation(this,
					R.anim.fade_in);
			top_view.startAnimation(topAnimation);
		}
	}

	public void hideBottomView() {
		if (bottom_view != null) {
			bottom_view.setVisibility(View.GONE);
			// 产生尾部渐渐消失的动画
			Animation bottomAnimation = AnimationUtils.loadAnimation(this,
					R.anim.fade_out_bottom);
			bottom_view.startAnimation(bottomAnimation);
		}
	}

	public void showBottomView() {
		if (bottom_view != null) {
			bottom_view.setVisibility(View.VISIBLE);
			// 产生尾部渐渐显示的动画
			Animation bottomAnimation = AnimationUtils.loadAnimation(this,
					R.anim.fade_in_bottom);
			bottom_view.startAnimation(bottomAnimation);
		}
	}

	/**
	 * 显示菜单
	 */
	public void showMenuView() {
		// Needs ComicImageFragment.instance to be non-null, because the fragment's right-side
		// layout is shown together with the two bars.
		showTopView();
		showBottomView();
		ComicImageFragment.instance.showRightLayout();
	}

	/**
	 * 隐藏菜单
	 */
	public void hideMenuView() {
		// Like showMenuView, this also calls into the fragment, so it needs the fragment to exist.
		hideTopView();
		hideBottomView();
		ComicImageFragment.instance.hintRightLayout();
	}

	@Override
	public void Size(int size) {
		this.size = size;
		seekBar_cont.setMax(size + 1);
		tv_tip_page.setText("1/" + size);
	}

	public int getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	@Override
	public void currentPage(int page) {
		// Pages beyond size are ignored; the label shows the progress the SeekBar actually kept,
		// which it clamps to its own range.
		if (page <= size) {
			seekBar_cont.setProgress(page);
			tv_tip_page.setText(seekBar_cont.getProgress() + "/" + size);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MSLog.e("activity-----", "onDestroy");
		// This saves the page if a reader was opened, then clears the reader image caches, the
		// saved reader image folder and the fragment's first-page item. All of these are static,
		// so the next reader starts empty.
		if (isReaderCreated) {
			ComicImageFragment.instance.saveCurPageNo(false);
		}
		NewReaderNativeReadUtils.delImageChance();
		// 删除详情页图片
		MSFolderCreat.delAllFile(MSFileManager.getSaveReaderImgPath());
		DownloadReaderImgUtils.readerImgPath.clear();
		ComicImageFragment.playItemFrist = null;
	}

	/**
	 * 弹出alert窗口
	 * */
	private void popAlertInCreate(Context context, String hint, String button,
			final boolean isExit) {
		// The alert cannot be cancelled, so the user must press the button; with isExit the press
		// also finishes Instance.
		new AlertDialog.Builder(context)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)
				.setMessage(hint)
				.setPositiveButton(button,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (isExit) {
									Instance.finish();
								}
							}
						}).setCancelable(false).show();

	}

	@Override
	public void onClick(View v) {
		// All menu controls come through here, and most cases also log an analytics action through
		// JhManager before acting.
		switch (v.getId()) {
		/**
		 * 亮度调节
		 */
		case R.id.tv_light:
			JhManager.getInstance().jhAction(Instance, JhConstant.ACTION28,
					null);
			showDialogLightSeeting();
			break;
		/**
		 * 页码显示
		 */
		case R.id.tv_hint_page:
			JhManager.getInstance().jhAction(Instance, JhConstant.ACTION23,
					null);
			// Counter first, parity second. For example, after initHintPage has found the number
			// shown (counter 0), one click makes 1, so the number is hidden and "isShowPage" is
			// stored as false; a second click makes 2 and shows it again.
			click_hint_pae_num++;
			if (click_hint_pae_num % 2 == 0) {
				// 当点击两次中控制按钮的时候，显示相应的提示View。
				ComicImageFragment.instance.showBatteryTip();
				tv_hint_page_text.setText("隐藏页码");
				ComicImageFragment.isBatteryTipShow = true;
				MSNormalUtil.WriteSharedPreferences(Instance, "isShowPage",
						"isShowPage", true);
			} else {// --------------显示 end-----------------隐藏
				ComicImageFragment.instance.hideBatteryTip();
				tv_hint_page_text.setText("显示页码");
				ComicImageFragment.isBatteryTipShow = false;
				MSNormalUtil.WriteSharedPreferences(Instance, "isShowPage",
						"isShowPage", false);
			}// --------------隐藏end-----------------
			break;
		case R.id.tv_hengxiang_zhongxiang:
			// Reads the scroll flag from the preference file of the current comic type, stores the
			// opposite value, updates the label and tells the fragment to rebuild with the new
			// mode.
			if (isTiaoMan) {
				boolean isScroll = MSNormalUtil.ReadSharedPreferencesBoolean(
						Instance, "tiaomanplayer", "isScroll", true);
				// 切换翻页方式
				MSNormalUtil.WriteSharedPreferences(Instance, "tiaomanplayer",
						"isScroll", !isScroll);
				setHengZongText(!isScroll);
				// 需要重新加载代码
				ComicImageFragment.instance.changeScreenPageOrScroll(!isScroll);
			} else {
				boolean isScroll = MSNormalUtil.ReadSharedPreferencesBoolean(
						Instance, "zipplayer", "isScroll", false);
				// 切换翻页方式
				MSNormalUtil.WriteSharedPreferences(Instance, "zipplayer",
						"isScroll", !isScroll);
				setHengZongText(!isScroll);
				// 需要重新加载代码
				ComicImageFragment.instance.changeScreenPageOrScroll(!isScroll);
			}
			break;
		/**
		 * 横竖屏
		 */
		case R.id.tv_phone:
			if (screenmode == -1) {
				screenmode = 0;
			}
			switch (screenmode) {
			// Portrait is requested and 1 is stored for the next launch, then the label and
			// screenmode move on to the other mode; the tip button is shown only after switching
			// to portrait.
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (isTiaoMan) {
					// 竖屏模式
					MSNormalUtil.WriteSharedPreferences(Instance,
							"tiaomanplayer", "zipplayer_hv", 1);
				} else {
					// 竖屏模式
					MSNormalUtil.WriteSharedPreferences(Instance, "zipplayer",
							"zipplayer_hv", 1);
				}
				tv_phone_text.setText("横屏");
				screenmode = 1;
				tv_tip_right.setVisibility(View.VISIBLE);
				break;
			// Landscape is requested and 0 is stored; the tip button is hidden in this mode.
			case 1:
				JhManager.getInstance().jhAction(Instance, JhConstant.ACTION24,
						null);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if (isTiaoMan) {
					// 横屏模式
					MSNormalUtil.WriteSharedPreferences(Instance,
							"tiaomanplayer", "zipplayer_hv", 0);
				} else {
					// 横屏模式
					MSNormalUtil.WriteSharedPreferences(Instance, "zipplayer",
							"zipplayer_hv", 0);
				}
				tv_phone_text.setText("竖屏");
				screenmode = 0;
				tv_tip_right.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			break;
		/**
		 * 图片保存
		 */
		case R.id.tv_pic:
			saveImage();
			break;
		/**
		 * 书签
		 */
		case R.id.tv_shuqian:
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					Instance);
			dialogBuilder.setTitle("书签");

			CharSequence[] items = { "添加到书签", "已加入书签" };
			dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						// Nothing happens until the fragment has reported a page. A duplicate is
						// found by user id, content name and page index, and the stored time is
						// the local clock plus CommonCache's delta.
						MSSimplePlayItem mitem = playItem;
						if (mitem != null) {
							if (!mMSDBManager.isExistNote(
									MSNetCache.getUser_id(),
									mitem.getCont_name(), mitem.getPage_index())) {
								long time = System.currentTimeMillis()
										+ CommonCache.getDeltaTime();
								String last_read_time = MSNormalUtil
										.getStringTime(String.valueOf(time));
								int total = mitem.getPage_num();
								mMSDBManager.insertNote(MSNetCache.getUser_id(),
										Integer.parseInt(opus_id),
										mitem.getCont_id(), opus_name,
										cover_url, mitem.getCont_name(),
										last_read_time, total + "",
										+mitem.getPage_index() + "", 2, 1, 1,
										1, mitem.getOrderid(), ordertype,
										MSConfigInfo.getPlatform());
								MSNormalUtil.displayToast(Instance, "添加书签成功!");
							} else {
								MSNormalUtil.displayToast(Instance, "书签已经添加了!");
							}
							// The action is logged both for a new bookmark and for a duplicate.
							JhManager.getInstance().jhAction(Instance,
									JhConstant.ACTION29,
									opus_name + "_" + mitem.getCont_name());
						}
						break;
					case 1:
						// Opens the bookmark list filtered to this opus, passed as an int.
						Intent intent = new Intent(Instance, NoteActivity.class);
						intent.putExtra("opusid", Integer.parseInt(opus_id));
						startActivity(intent);
						JhManager.getInstance().jhAction(Instance,
								JhConstant.ACTION29, null);
						break;
					default:
						break;
					}
				}
			});
			dialogBuilder.create().show();
			break;
		/**
		 * 提交错误
		 */
		case R.id.tv_myerror:
			JhManager.getInstance().jhAction(Instance, JhConstant.ACTION25,
					null);
			// The dialog view is reset first so that earlier input does not carry over, and it is
			// given the current screenmode before it is shown.
			msPlayerSubmitErrorView.reset();
			msPlayerSubmitErrorView.setScreenMode(screenmode);
			mSubmitErrorDialog.show();
			break;

		/**
		 * Activity 后退
		 */
		case R.id.new_simple_back:
			finish();
			overridePendingTransition(R.anim.hold, R.anim.left);
			break;
		/**
		 * 画质
		 */
		case R.id.new_simple_huazhi_layout:
			// The default hint is for the fast mode and is replaced only when switching to HD; the
			// new flag is stored before the toast.
			String liuChangHint = "您当前的画质为流畅模式，省50%流量";
			if (isGaoQing) {
				isGaoQing = false;
				huaZhiTxt.setText("流畅");
			} else {
				isGaoQing = true;
				huaZhiTxt.setText("高清");
				liuChangHint = "您当前的画质为高清模式，建议您在WIFI下使用";
			}
			MSNormalUtil.WriteSharedPreferences(Instance, "gaoqing", "gaoqing",
					isGaoQing);
			MSNormalUtil.displayToast(Instance, liuChangHint);
			break;
		/**
		 * 提示
		 */
		case R.id.tv_tip_hint:
			// screenmode 0 (landscape) uses the _h hint image, and every other mode uses the _v
			// image.
			if (screenmode == 0) {
				MSNormalUtil.displayResImage(hintView,
						R.drawable.simple_play_hint_h);
			} else {
				MSNormalUtil.displayResImage(hintView,
						R.drawable.simple_play_hint_v);
			}

			ll_right_tip.setVisibility(View.VISIBLE);
			hideMenuView();
			break;
		/**
		 * 分享
		 */
		case R.id.new_simple_share_layout:
			JhManager.getInstance().jhAction(Instance, JhConstant.ACTION27,
					null);
			selectShareContent();
			break;

		default:
			break;
		}
	}

	/**
	 * 设置横竖文字
	 * 
	 * @param isScroll
	 */
	private void setHengZongText(boolean isScroll) {
		// true shows the horizontal-flip label and icon, and false shows the vertical ones.
		if (isScroll) {
			hengZongImg.setImageResource(R.drawable.h_page_scroll);
			hengZongText.setText("横翻");
		} else {
			hengZongText.setText("纵翻");
			hengZongImg.setImageResource(R.drawable.v_page_scroll);
		}
	}

	public void initHintPage() {
		// The preference defaults to shown. The counter is seeded so that its parity matches the
		// state the next click in onClick must leave.
		isHintPage = MSNormalUtil.ReadSharedPreferencesBoolean(Instance,
				"isShowPage", "isShowPage", true);
		if (isHintPage) {
			click_hint_pae_num = 0;
			ComicImageFragment.instance.showBatteryTip();
			tv_hint_page_text.setText("隐藏页码");
			ComicImageFragment.isBatteryTipShow = true;
		} else {
			click_hint_pae_num = 1;
			ComicImageFragment.instance.hideBatteryTip();
			tv_hint_page_text.setText("显示页码");
			ComicImageFragment.isBatteryTipShow = false;
		}
	}

	/**
	 * 选择分享内容
	 */
	public void selectShareContent() {
		// The share URL is the image path up to its first "@"; the path must contain "@", because
		// indexOf gives -1 and substring(0, -1) throws.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Instance);
		dialogBuilder.setTitle("选择分享内容");

		CharSequence[] items = { "分享此页" };
		dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String shareUrl;
				switch (which) {
				case 0:
					if (playItem != null) {
						shareUrl = playItem.getImage_path().substring(0,
								playItem.getImage_path().indexOf("@"));
						shareContentInit(shareContentEdit(0), shareUrl);
					} else if (ComicImageFragment.playItemFrist != null) {
						shareUrl = ComicImageFragment.playItemFrist
								.getImage_path().substring(
										0,
										ComicImageFragment.playItemFrist
												.getImage_path().indexOf("@"));
						playItem = ComicImageFragment.playItemFrist;
						shareContentInit(shareContentEdit(0), shareUrl);
					}
					// The share panel opens even when neither item exists; in that case
					// initSocialSDK was not called for this share.
					shareMethod.showCustomUI(false, SHARE_TAG, opus_name,
							Instance);
					break;
				default:
					break;
				}
			}
		});
		dialogBuilder.create().show();
	}

	private void shareContentInit(String shareContetWithUrl, String imgUrl) {
		// The text without a link is fixed; both texts and the image URL go to initSocialSDK.
		String shareWithoutUrl = "我正在用示例App看《" + opus_name
				+ "》,推荐你也安装这款手机软件，进入官网或在各类应用商店中都可免费下载";
		MSLog.e("分享图片URL", "imgUrl ==== " + imgUrl);
		shareMethod.initSocialSDK(shareContetWithUrl, shareWithoutUrl, imgUrl);
	}

	/**
	 * Only index 0 is used in this class; index 1 gives a text with the site link, and any other
	 * index returns null.
	 */
	private String shareContentEdit(int typeIndex) {
		String shareWithUrl = null;
		switch (typeIndex) {
		case 0:
			// A blank item is created when none exists, so the text can still be built with its
			// default name and id.
			if (playItem == null) {
				playItem = new MSSimplePlayItem();
			}
			// Needs opusInfo to be non-null. A missing description counts as empty, and anything
			// longer than 50 characters is cut and gets "..." appended, so 80 characters become
			// 53.
			String dex = (opusInfo.getOpus_des() == null ? "" : opusInfo
					.getOpus_des());
			if (dex.length() > 50) {
				dex = dex.substring(0, 50) + "...";
			}
			shareWithUrl = "旁友们吃我安利!我正在看《" + opus_name + "》"
					+ playItem.getCont_name() + "。" + dex
					+ "(分享自 @示例App ) http://comic.example/upload/viewComic_share?cont_id="
					+ playItem.getCont_id();
			break;
		case 1:
			shareWithUrl = "我正在用示例App看《" + opus_name
					+ "》,推荐你也安装这款手机软件，进入 http://comic.example 或在各类应用商店中都可免费下载";
			break;
		default:
			break;
		}
		return shareWithUrl;
	}

	@Override
	public void curPageInfo(MSSimplePlayItem item) {
		// Called by the fragment for each page shown; item must not be null because toString is
		// called on it.
		playItem = item;
		MSLog.e("Share Current MSSimplePlayItem", playItem.toString());
	}

	private void saveImage() {
		// Nothing is saved before a page has been reported. A negative page index is recorded as
		// 0, so the name reads like "opus_cont_12_第0页".
		MSSimplePlayItem item = playItem;
		if (item != null) {
			int nowIndex = item.getPage_index();
			if (nowIndex < 0) {
				nowIndex = 0;
			}
			String saveWallPaperName = opus_name + "_" + item.getCont_name()
					+ "_" + item.getCont_id() + "_第" + nowIndex + "页";
			// Online images are saved from their image path, and the result comes back through
			// mHandler's two codes.
			if (item.isOnline()) {
				// 在线浏览用另外一种方法保存
				MSFileManager.newReadSaveImage(Instance, item.getImage_path(),
						saveWallPaperName, mHandler);
			} else {

				// Offline images are read from the content temp folder under the name
				// contId_filename, for example "12_003.jpg" for content 12.
				String imgName = item.getFilename();

				MSFileManager.saveWallPaper(Instance, MSFileManager
						.getConttempFolderPath()
						+ item.getCont_id()
						+ "_"
						+ imgName, saveWallPaperName);
			}

		}
	}

	private void initSubmitError() {
		// One dialog and one view are built here and reused for every report; onClick only resets
		// and shows them.
		mSubmitErrorDialog = new Dialog(Instance, R.style.BradaLioDialogTheme);
		mSubmitErrorDialog.setCancelable(true);
		msPlayerSubmitErrorView = new MSPlayerSubmitErrorView(this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.player_submit_error_submit_v:
						case R.id.player_submit_error_submit_h:
							// 提交
							String subTel = msPlayerSubmitErrorView
									.getSubmitTelError();
							// The contact field must be longer than 5 characters before
							// submitError runs; otherwise only a toast is shown.
							if (subTel != null && subTel.length() > 5) {
								submitError();
							} else {
								MSNormalUtil.displayToast(Instance, "请填写正确QQ号...");
							}
							break;
						case R.id.player_submit_error_cancel_v:
						case R.id.player_submit_error_cancel_h:
							// 取消
							mSubmitErrorDialog.dismiss();
							break;
						default:
							break;
						}
					}
				});
		mSubmitErrorDialog.setContentView(msPlayerSubmitErrorView);
	}

	public void submitError() {
		if (msPlayerSubmitErrorView != null) {
			// An index of 0 means no problem type was chosen. Types 1 and 6 also need a
			// description, and any other type may be sent without one. If the text is missing, the
			// hint is shown and the dialog stays open.
			int type = msPlayerSubmitErrorView.getCheckedIndex();
			String submitStr = msPlayerSubmitErrorView.getSubmitErrorStr();
			String submitTel = msPlayerSubmitErrorView.getSubmitTelError();
			if (type == 0) {
				msPlayerSubmitErrorView.getErrorHint().setText("请选择问题类型！");
				msPlayerSubmitErrorView.getErrorHint().setVisibility(
						View.VISIBLE);
			} else if ((type != 1 && type != 6)
					|| (submitStr != null && submitStr.length() != 0)) {
				// 关闭Dialog
				mSubmitErrorDialog.dismiss();
				// Without a reported page, the report sends cont_id -1 and page 0.
				int cont_id = -1;
				int nowIndex = 0;
				MSSimplePlayItem mitem = playItem;
				if (mitem != null) {
					cont_id = mitem.getCont_id();
					nowIndex = mitem.getPage_index();
				}
				String url = MSUriUtil.replaceUri(
						MSNetCache.getApi_base_url() + "/contErrCommit",
						Instance);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
				params.add(new BasicNameValuePair("feed_type", String
						.valueOf(1)));
				params.add(new BasicNameValuePair("opus_id", opus_id));
				params.add(new BasicNameValuePair("cont_id", String
						.valueOf(cont_id)));
				params.add(new BasicNameValuePair("page_num", String
						.valueOf(nowIndex)));
				params.add(new BasicNameValuePair("err_type", String
						.valueOf(type)));
				params.add(new BasicNameValuePair("error_info", submitStr));
				params.add(new BasicNameValuePair("feed_qq", submitTel));
				// The analytics label adds the description after "_": type 2 with text "blur"
				// gives "看不清字_blur", and unlisted types use their number.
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
				if (submitStr != null && submitStr.length() > 0)
					typeString += "_" + submitStr;
				JhManager.getInstance().jhAction(Instance,
						JhConstant.ACTION25, typeString);
				MSLog.e(LOGTAG, "before url == " + url);
				// The query parameters are attached and encoded as UTF-8 by getVerifyUrl before
				// the GET is sent.
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "after url == " + url);
				http2submiterror(url);
			} else if (msPlayerSubmitErrorView.getErrorHint().getVisibility() != View.VISIBLE) {
				msPlayerSubmitErrorView.getErrorHint().setVisibility(
						View.VISIBLE);
			}
		}
	}

	private void http2submiterror(final String url) {
		// doInBackground runs off the UI thread, and onPostExecute shows the toast on the UI
		// thread; the result is true only for a 200 response whose parsed status is "ok".
		AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>() {

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					MSUIUtil.displayToast(Instance,
							"非常感谢您的反馈,我们会尽快处理,祝您阅读愉快!");
				} else {
					MSUIUtil.displayToast(Instance, "指令失败！换个姿势再来一次。");
				}
				super.onPostExecute(result);
			}

			@Override
			protected Boolean doInBackground(String... params) {
				int count = 0;
				boolean result = false;
				MSLog.d(LOGTAG, "url2 == " + url);
				MSXNet net = new MSXNet(Instance, url);
				net.setHttpMethod("GET");
				while (true) {
					// doConnect runs only while count is 0. A 302 loops with count unchanged and
					// follows the new location, but a connection error code raises count to 1 and
					// the next pass exits. Every other code ends the loop after one attempt.
					if (count < 1) {
						net.doConnect();
					} else
						break;
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							MSPlayerSubmitErrorProtocol msPlayerSubmitErrorProtocol = new MSPlayerSubmitErrorProtocol(
									net.getHttpEntityContent());
							msPlayerSubmitErrorProtocol.parse();
							if ("ok".equals(msPlayerSubmitErrorProtocol
									.getStatus())) {
								result = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					} else if (responsecode == 302) {
						net.setUrl(net.getLocationUrl());
						continue;
					} else if (responsecode == -1
							|| responsecode == -3
							|| responsecode == -4
							|| responsecode == 999) {
						// 连接异常，计数后重试
						count++;
					} else {
						break;
					}
				}
				return result;
			}
		};
		downTask.execute(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
