/*
 * Shows a comic chapter as a run of page images and moves to the neighbouring chapter when the
 * reader reaches either end. Pages come from a parsed network listing or from a local zip, MOSC or
 * rar package, and are gathered into msSimplePlayItems. ComicPagerAdapter (paging) or
 * HComicReaderAdapter (vertical list) shows that list with an extra sentinel row at position 0 and
 * at size+1. Reaching a sentinel runs showPlayer_ad_dialog, then readComic, GetViewComicThread,
 * handler and getResource, which appends or prepends the new pages. The isFinish flag lets one
 * such load run at a time, and saveCurPageNo stores the reading position on pause and destroy.
 */
package com.PRIRINO.fragment.simple;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSContItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.PictureBoxItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSResListData;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnMOSCTools;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnRarTools1;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnZipTools;
import com.PRIRINO.MSCoreLib.MSDomParser.MSDomParser;
import com.PRIRINO.MSCoreLib.MSDomParser.MSParseLogicInterface;
import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ReadHistory;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicRsyncProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MSSimplePlayItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ViewComicProtocol;
import com.PRIRINO.View.ArcProgress;
import com.PRIRINO.View.CustomSimpleXuanJi;
import com.PRIRINO.View.HackyViewPager;
import com.PRIRINO.View.JPPayDialog;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.player.util.DownloadReaderImgUtils;
import com.PRIRINO.player.util.ImageConfigBuilder;
import com.PRIRINO.player.util.NewReaderNativeReadUtils;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.BuyContThread;
import com.PRIRINO.thread.BuyOpusThread;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSRandomUtil;
import com.PRIRINO.util.MSStringUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.activity.CartoonVipActivity;
import com.solnonia.activity.ChargeTypeSelectActivity;
import com.solnonia.activity.RecommendActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.activity.mglNewSimplePlayerActivity;
import com.solnonia.baseactivity.MSBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 
 * @ClassName: ComicImageFragment
 * @Description: 漫画显示
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
@TargetApi(8)
public class ComicImageFragment extends MSBaseFragment implements ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, View.OnClickListener {

    // Preference key for the stored screen mode. onCreate reads it from the ZIP_RECORD_TIAOMANNAME
    // file when mglNewSimplePlayerActivity.isTiaoMan is set, and from the ZIP_RECORD_SHAREDNAME
    // file otherwise, so the two reader kinds keep separate settings.
    public static final String ZIP_RECORD_KEY_HV = "zipplayer_hv";
    public static final String ZIP_RECORD_SHAREDNAME = "zipplayer";
    public static final String ZIP_RECORD_TIAOMANNAME = "tiaomanplayer";

    private static final String LOGTAG = "ComicImageFragment";
    // Command codes handed to getResource, switched on in doInBackground and onPostExecute, and
    // carried by GetViewComicThread. The first two build the list and the adapter from scratch.
    // NEXTCONT appends a chapter's pages to the end of the shared list and PRECONT inserts them at
    // the front.
    public static final int CMD_FIRSTLOADONLINE = 0;
    public static final int CMD_FIRSTLOADNATIVE = 1;
    public static final int CMD_OBTAIN_NEXTCONT = 2; // 获取下一话
    public static final int CMD_OBTAIN_PRECONT = 3; // 获取上一话
    public static final int SHOW_PAGE_ONHINT = 0;
    public static final int SHOW_ALERTDIALOG = 1;

    // Set to the fragment in onCreate. Both adapters call instance.showBatteryTip and
    // hideBatteryTip through this static field rather than through an outer-class reference, so
    // these calls reach the most recently created fragment.
    public static ComicImageFragment instance;
    // Filled after a successful first load with the first page item, whose cont_id and cont_name
    // are then overwritten with the fragment's current cont_id and cont_name.
    public static MSSimplePlayItem playItemFrist;
    // When true, opening the menu in either adapter hides the time and battery bar and closing the
    // menu shows it again. When false, only the menu is toggled.
    public static boolean isBatteryTipShow = true;
    private DBManager mMSDBManager;
    private LinearLayout rightMenuLayout;
    private FrameLayout frameLayout;
    private Button xuanjiBtn, yejianBtn, baitianBtn, huyanYesBtn, huyanNoBtn;
    // Built at the end of onCreate from the argument values. onActivityCreated uses its isOnline
    // flag to choose the online or native first load, and the online first load adds its pages
    // under this item's chapter id and name.
    private MSContItem fristContItem;
    // URI or file path of the chapter being loaded. getResource overwrites it on every call and
    // handler cases 1 and 2 set it before loading, so it follows the latest requested chapter
    // rather than the page on screen.
    String link = null;
    String title = null;
    String opus_name = null;
    // cont_id holds the current chapter id as a decimal string. It is parsed with Integer.parseInt
    // in several places, so a non-numeric value throws. Page selection, scrolling and chapter
    // changes all rewrite it.
    private String cont_id, cont_name, cover_url;
    private String last_page_index;
    // Format of the local package for the native first load: 2 is opened as zip, 3 as MOSC and 4
    // as rar. onCreate overwrites it with the "type" argument, so the starting value of 2 remains
    // only when the fragment has no arguments.
    private int pkg_type = 2;
    // Colour mode read from the "value" preference in onPostExecute after a first load. It takes
    // one of the strings "baitian", "yejian" or "huyan", which onClick writes.
    private String colorMode = "baitian";
    // Page to open after the first load, kept as a string because it comes from the arguments.
    // onPostExecute turns it into a zero-based index in lastPageInt.
    private String lastPage;
    private int lastPageInt;
    // bb is shared by all instances because it is static. preOrNextInNet clears it and its parse
    // callback sets it, so the method reports true only when parseOver has run before doParse
    // returns.
    static boolean bb = false;
    private BatteryBroadcastReceiver batteryBroadcastReceiver;
    private ImageView iv_battery;
    private TextView tv_time;
    // TimeThread loops while this is true. onDestroyView clears it, so the clock thread stops
    // after its current one-second sleep.
    private boolean timeFlag = true;
    private RelativeLayout rl_time_battery, rl_tile;
    private LinearLayout ll_shaonv;
    private TextView tv_title;
    private Shimmer shimmer;
    // Loaded once in onCreate from the player_hint array. Both adapters put one randomly chosen
    // entry into the tip text of every row or page they build.
    private String[] hint_arr;
    ViewComic comic;
    // Page URLs of the chapter most recently parsed from the network. After a previous chapter has
    // been prepended, showInPortrait uses its size as the position of that chapter's last page.
    Vector<String> imgUrlV;
    private ImageView iv_shaonv;
    private AnimationDrawable animationDrawable;
    private int opus_id;
    // Passed with opus_id to RecommendActivity when the reader runs past the last chapter.
    private int classid[];
    // Order values of the current chapter. The database lookups (createContInfo, isExistCont) and
    // the history records use them. showPlayer_ad_dialog advances them when it loads the next
    // chapter, and the xuanji dialog sets orderid to the chosen position plus one.
    private int orderid, ordertype;
    private int opus_type = 1;
    List<ContentInfo> contentInfos;
    private MSContentDes mBookDes;
    // Gate for chapter loads. True means no load is pending, and showPlayer_ad_dialog clears it
    // before it starts one. It is set back to true by onPostExecute, by a successful
    // GetViewComicThread reply, by handler cases 4 and 5, and by readComic when there is no
    // network.
    boolean isFinish = true;
    boolean onlinemode = false;
    // One ordered list of pages across every chapter loaded so far. Both adapters keep this same
    // list object, so adding pages and then calling notifyDataSetChanged updates the view. Adapter
    // position p shows list index p-1, because position 0 is a sentinel.
    public ArrayList<MSSimplePlayItem> msSimplePlayItems = null;
    private ComicPagerAdapter mAdapter;
    public int accessPageNo = 0;
    // Static screen mode shared by all instances: 1 requests portrait and 0 requests landscape. A
    // stored value of -1 is turned into 0 in onCreate. Landscape always uses the ListView.
    public static int screenmode = 0;
    public MSUnRarTools1 msUnRarTools;
    // Adapter position of the page in view, counting the leading sentinel. onScroll sets it from
    // the list and onPageSelected sets it from the pager. Readers subtract 1 to get the list
    // index, for example position 12 means msSimplePlayItems index 11.
    private int firstVisibleItemPos = 0;
    // Set by JumpToRecommendActivity. saveCurPageNo then records the page one before the current
    // one, when there is one.
    private boolean ifFinsh = false;
    // Re-armed in onResume and cleared when RecommendActivity is started. Repeated jump requests
    // therefore start that activity once per resume.
    private boolean isJump;
    private HComicReaderAdapter hAdapter;
    // Portrait only: true shows pages in the ListView, false in the ViewPager. onCreate reads it
    // from preferences with a default of true for the isTiaoMan reader and false otherwise.
    // changeScreenPageOrScroll switches it at run time.
    private boolean isVAndScroll = false;// 是否是上下滚动
    private ListView lv_comic;
    private HackyViewPager vp_comic;
    private ImageNumberFragmentCallBack imageNumberFragmentCallBack;
    private JPPayDialog buyOpusPayDialog;
    private ShareCurPageCallBack shareCurPageCallBack;
    private ContentInfo curContentInfo;
    private CustomSimpleXuanJi dialog;
    // When true, the first load opens the page given in the arguments. Otherwise it opens the last
    // read page stored in the database for this chapter.
    private boolean isTrans = false;
    // Command remembered when a VIP chapter needs a purchase screen. onActivityResult reuses it to
    // decide whether the chapter, once bought, is appended or prepended.
    private int buyType;
    private OpusInfo opusInfo;

    // The host activity must implement this and ImageNumberFragmentCallBack, or onAttach throws.
    // curPageInfo receives the item of every newly selected or scrolled-to page.
    public interface ShareCurPageCallBack {
        public void curPageInfo(MSSimplePlayItem curPageItem);
    }

    // Receives the page count of the current chapter through Size and the 1-based page index
    // through currentPage. setPageInfo calls it each time the visible page changes.
    public interface ImageNumberFragmentCallBack {
        public void Size(int size);

        public void currentPage(int curPage);
    }

    // Packs the arguments under the keys that onCreate reads back. content_list is cast to
    // Serializable, so the list passed in must be a serializable implementation or the cast fails.
    public static ComicImageFragment newInstance(String url, int pkg_type, List<ContentInfo> content_list, MSContentDes mbooks, int[] classId, boolean onlinemode,
                                                 String openPageIndex, OpusInfo oInfo, boolean isTrans, String lastPageIndex) {
        ComicImageFragment fragment = new ComicImageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("type", pkg_type);
        args.putSerializable("content_list", (Serializable) content_list);
        args.putParcelable("mbooks", mbooks);
        args.putBoolean("online_mode", onlinemode);
        args.putIntArray("class_id", classId);
        args.putString("openPageIndex", openPageIndex);
        args.putSerializable("opus_info", oInfo);
        args.putBoolean("isTrans", isTrans);
        args.putString("last_page_index", lastPageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    // Handles the return from CartoonVipActivity, which readComic starts with request code 999. On
    // result 8888 the chapter is fetched again if the whole opus is now marked bought in puyMap,
    // or if the returned chapter id is in puyIdList. Any other code leaves the reader unchanged.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MSLog.e("返回结果：", "requestCode---" + requestCode + "---resultCode---" + resultCode);
        if (requestCode == 999 && resultCode == 8888) {// 界面返回的请求码和结果码
            ContentInfo cInfo = (ContentInfo) data.getExtras().getSerializable("cont_info");
            // A purchased opus also has its VIP flag cleared, so later readComic calls take the
            // direct fetch branch for it.
            if (mglCartoonDetailActivity.puyMap.get(opusInfo.getOpus_id())) {
                MSLog.e("购买全部作品成功", "返回旧阅读器正常加载");
                opusInfo.setIs_vip(0);
                new GetViewComicThread(getActivity(), cInfo, buyType).start();
            } else if (mglCartoonDetailActivity.puyIdList.size() > 0) {
                boolean b = false;
                for (int i = 0; i < mglCartoonDetailActivity.puyIdList.size(); i++) {
                    if (mglCartoonDetailActivity.puyIdList.get(i) == cInfo.getId()) {
                        b = true;
                    }
                }
                if (b) {
                    MSLog.e("购买单话成功", "返回旧阅读器正常加载");
                    new GetViewComicThread(getActivity(), cInfo, buyType).start();
                }
            }
        }
    }

    // Reads the stored display settings, applies the orientation, unpacks the arguments into
    // fields and pushes them to mglNewSimplePlayerActivity.Instance. It then builds fristContItem,
    // measures the screen and registers both broadcast receivers. It must run before onViewCreated
    // and onActivityCreated, which rely on these fields.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSLog.e("fragment------", "onCreate");
        // The isTiaoMan reader keeps its settings in a separate preference file, so the two
        // readers remember screen mode and scroll style independently. Both default to 1,
        // portrait.
        if (mglNewSimplePlayerActivity.isTiaoMan) {
            screenmode = MSNormalUtil.ReadSharedPreferencesInt(getActivity(), ZIP_RECORD_TIAOMANNAME,
                    ZIP_RECORD_KEY_HV, 1);
        } else {
            screenmode = MSNormalUtil.ReadSharedPreferencesInt(getActivity(), ZIP_RECORD_SHAREDNAME,
                    ZIP_RECORD_KEY_HV, 1);
        }
        // A stored -1 is treated as landscape.
        if (screenmode == -1) {
            screenmode = 0;
        }
        // Only 1 and 0 change the activity orientation. Any other stored value leaves the current
        // orientation as it is.
        switch (screenmode) {
            case 1:
                // 竖
                MSLog.e(LOGTAG, "--竖屏-===1===-");
                MSLog.d(LOGTAG, "--竖屏-1-");
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 0:
                // 横
                MSLog.e(LOGTAG, "--横屏-===1====-");
                MSLog.d(LOGTAG, "--横屏-1-");
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }
        MSOperateManager.runOperateManager(getActivity());
        if (mglNewSimplePlayerActivity.isTiaoMan) {
            isVAndScroll = MSNormalUtil.ReadSharedPreferencesBoolean(getActivity(), ZIP_RECORD_TIAOMANNAME, "isScroll", true);
        } else {
            isVAndScroll = MSNormalUtil.ReadSharedPreferencesBoolean(getActivity(), ZIP_RECORD_SHAREDNAME, "isScroll", false);
        }
        hint_arr = getActivity().getResources().getStringArray(R.array.player_hint);
        msSimplePlayItems = new ArrayList<MSSimplePlayItem>();
        mMSDBManager = new DBManager(getActivity());

        instance = this;
        // vp_comic is assigned in onViewCreated, which runs after onCreate, so this lock restore
        // has effect only when the field already holds a pager.
        if (savedInstanceState != null && vp_comic != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            vp_comic.setLocked(isLocked);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            link = bundle.getString("url");
            pkg_type = bundle.getInt("type");
            onlinemode = bundle.getBoolean("online_mode");
            classid = bundle.getIntArray("class_id");
            contentInfos = (List<ContentInfo>) bundle.getSerializable("content_list");
            mBookDes = (MSContentDes) bundle.getParcelable("mbooks");
            // Without the player activity the method returns here. That skips the rest of
            // onCreate, including fristContItem, the screen size and the receiver registration.
            if (mglNewSimplePlayerActivity.Instance == null) {
                return;
            }

            if ("opusid" == null) {
                MSUIUtil.displayToast(getActivity(), "MSContentDesConst.OPUS_ID == null");
                MSLog.e("", "MSContentDesConst.OPUS_ID == null");
            }

            if (mBookDes == null) {
                MSUIUtil.displayToast(getActivity(), "mBookDes == null");
                MSLog.e("", "mBookDes == null");
            }
            // The content map must hold numeric strings for opusid, contid, orderid and ordertype.
            // Integer.parseInt throws NumberFormatException on null or non-digits.
            opus_id = Integer.parseInt(mBookDes.getContentFromMap("opusid"));
            if (mglNewSimplePlayerActivity.Instance == null) {
                MSUIUtil.displayToast(getActivity(), "mglNewSimplePlayerActivity.Instance == null");
                MSLog.e("", "mglNewSimplePlayerActivity.Instance == null");
            }

            if (String.valueOf(opus_id) == null) {
                MSUIUtil.displayToast(getActivity(), "String.valueOf(opus_id) == null");
                MSLog.e("", "String.valueOf(opus_id) == null");
            }
            mglNewSimplePlayerActivity.Instance.setOpus_id(String.valueOf(opus_id));
            opus_name = mBookDes.getContentFromMap("opusname");

            cont_id = mBookDes.getContentFromMap("contid");
            mglNewSimplePlayerActivity.Instance.setC_id(Integer.parseInt(cont_id));
            cont_name = mBookDes.getContentFromMap("contname");
            cover_url = mBookDes.getContentFromMap("cover_url");
            mglNewSimplePlayerActivity.Instance.setCover_url(cover_url);
            orderid = Integer.parseInt(mBookDes.getContentFromMap("orderid"));
            ordertype = Integer.parseInt(mBookDes.getContentFromMap("ordertype"));

            mglNewSimplePlayerActivity.Instance.setOrdertype(ordertype);
            String opustype = mBookDes.getContentFromMap("opustype");
            last_page_index = mBookDes.getContentFromMap("lastpageindex");
            mglNewSimplePlayerActivity.Instance.setLast_page_index(last_page_index);
            // An explicit openPageIndex wins, and last_page_index is used only when it is null or
            // empty.
            lastPage = bundle.getString("openPageIndex");
            if (TextUtils.isEmpty(lastPage)) {
                lastPage = bundle.getString("last_page_index");
            }
            MSLog.e("AAAAA", "last_page_index:" + bundle.getString("last_page_index") + "openPageIndex:" + bundle.getString("openPageIndex"));
            opusInfo = (OpusInfo) bundle.getSerializable("opus_info");
            mglNewSimplePlayerActivity.Instance.setOpusInfo(opusInfo);
            // opus_type keeps its default of 1 when the map has no opustype.
            if (opustype != null) {
                opus_type = Integer.parseInt(opustype);
            }
            // Picks the ContentInfo whose id matches the opening chapter, so purchase checks have
            // the current chapter at hand. It stays null if no entry matches.
            if (contentInfos != null && contentInfos.size() > 0) {
                for (int i = 0; i < contentInfos.size(); i++) {
                    if (Integer.parseInt(cont_id) == contentInfos.get(i).getId()) {
                        curContentInfo = contentInfos.get(i);
                        break;
                    }
                }
            }
            isTrans = bundle.getBoolean("isTrans");
        }

        // Page type 1 and start and end of -1 are fixed here. Only the id, name, order values,
        // link and online flag come from the arguments.
        fristContItem = createContInstance(Integer.parseInt(cont_id), cont_name, ordertype, orderid, 1, -1, -1, link, onlinemode);
        initScreen();
        registerVpReceiver();
        registerBatteryReceiver();

    }

    // Re-arms the single-shot recommend jump each time the fragment returns to the foreground.
    @Override
    public void onResume() {
        super.onResume();
        MSLog.e("fragment------", "onResume");
        isJump = true;
    }


    // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level right
    // after registration and the icon is set before the first change.
    private void registerBatteryReceiver() {
        batteryBroadcastReceiver = new BatteryBroadcastReceiver();
        getActivity().registerReceiver(batteryBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    // 注册监听进度的广播
    private void registerVpReceiver() {
        // Listens for "seekbar_page" broadcasts, whose "pro" extra is a page index within the
        // current chapter. mBroadcastReceiver moves the reader to that page.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("seekbar_page");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // Pixel size of the display, taken once in onCreate. The adapters use it for tap zones, the
    // default row height and the scaled image width.
    private int screenWidth;
    private int screenHeight;

    private void initScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the root of the layout are not
        // applied against the container.
        View v = inflater.inflate(R.layout.fragment_comic_vertical, null);
        return v;
    }

    // Binds the view fields, wires the colour and xuanji buttons, and chooses the widget that
    // shows pages. The ListView is used in landscape or when isVAndScroll is set, and the
    // ViewPager otherwise. The ll_shaonv loading panel with its frame animation and shimmer text
    // stays visible until a load hides it.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        frameLayout = (FrameLayout) view.findViewById(R.id.comic_certical_framelayout);
        xuanjiBtn = (Button) view.findViewById(R.id.right_comic_fragment_xuanji);
        xuanjiBtn.setOnClickListener(this);
        yejianBtn = (Button) view.findViewById(R.id.right_light_yejian);
        yejianBtn.setOnClickListener(this);
        baitianBtn = (Button) view.findViewById(R.id.right_comic_fragment_baitian);
        baitianBtn.setOnClickListener(this);
        huyanNoBtn = (Button) view.findViewById(R.id.right_comic_fragment_huyan_no);
        huyanNoBtn.setOnClickListener(this);
        huyanYesBtn = (Button) view.findViewById(R.id.right_comic_fragment_huyan);
        huyanYesBtn.setOnClickListener(this);

        rightMenuLayout = (LinearLayout) view.findViewById(R.id.right_comic_fragment_layout);
        vp_comic = (HackyViewPager) view.findViewById(R.id.vp_comic);
        vp_comic.setOnPageChangeListener(this);
        lv_comic = (ListView) view.findViewById(R.id.lv_comic);
        lv_comic.setOnScrollListener(this);
        if (screenmode == 0) {
            vp_comic.setVisibility(View.GONE);
            lv_comic.setVisibility(View.VISIBLE);
        } else {
            if (isVAndScroll) {
                vp_comic.setVisibility(View.GONE);
                lv_comic.setVisibility(View.VISIBLE);
            } else {
                vp_comic.setVisibility(View.VISIBLE);
                lv_comic.setVisibility(View.GONE);
            }
        }
        rl_tile = (RelativeLayout) view.findViewById(R.id.rl_title);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        rl_time_battery = (RelativeLayout) view.findViewById(R.id.rl_time_battery);
        iv_battery = (ImageView) view.findViewById(R.id.iv_battery);
        tv_time = (TextView) view.findViewById(R.id.tv_time);

        iv_shaonv = (ImageView) view.findViewById(R.id.imageView_load);
        // The background of imageView_load must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        animationDrawable = (AnimationDrawable) iv_shaonv.getBackground();
        animationDrawable.start();

        ShimmerTextView tv_wait = (ShimmerTextView) view.findViewById(R.id.shimmer_tv);
        // Shimmer is created only on API 11 and later. onDestroyView cancels it under the same
        // check, so it is never cancelled while still null.
        if (checkVersionForShimmerEnable()) {
            shimmer = new Shimmer();
            shimmer.start(tv_wait);
        }

        ll_shaonv = (LinearLayout) view.findViewById(R.id.ll_shaonv);

        mglNewSimplePlayerActivity.Instance.initHintPage();
    }

    private MSContItem createContInstance(int contid, String contname, int ordertype, int orderid, int pictype, int start, int end, String uri, boolean online) {
        MSContItem item = new MSContItem(contid, contname, ordertype, orderid, pictype, start, end, uri, online);
        return item;
    }

    // Starts the first load once the activity and the views exist. A missing cont_id shows an
    // alert that closes the activity. Otherwise the page counter is reset to 0 of 0, the online or
    // native load starts, and the clock thread and the title are set going.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (cont_id != null && cont_id.length() > 0) {
            MSLog.d("ComicImageFragment", "5当前的内容Id = " + cont_id);
            setPageInfo(opus_name, cont_name, 0, 0);

            MSLog.e("ComicImageFragment", "isOnline:" + fristContItem.isOnline());
            // 根据内容是否在线选择加载方式
            if (fristContItem.isOnline()) {
                // visible true makes onPreExecute post message 3, which hides ll_shaonv for both
                // first-load commands.
                getResource(CMD_FIRSTLOADONLINE, link, true, null);
            } else {
                getResource(CMD_FIRSTLOADNATIVE, link, true, null);

            }
            // 开始显示时间和电量条
            new TimeThread().start();
            showTitle(cont_name);
        } else {
            // The true flag makes the alert's button finish the activity. The dialog cannot be
            // cancelled, so the reader cannot stay on a fragment without a chapter.
            popAlertInCreate(getActivity(), "参数错误，确定退出", "确定", true);
        }
    }

    // The title reads opus name, a vertical bar, then chapter name. It is refreshed whenever the
    // visible page moves into another chapter.
    private void showTitle(String cont_name) {
        title = opus_name + "|" + cont_name;
        tv_title.setText(title);
    }

    // Undoes the work of onCreate and onViewCreated: both receivers are unregistered, the frame
    // animation is stopped and timeFlag is cleared so TimeThread ends. Each receiver is
    // unregistered once here, to match the single registration in onCreate.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
        getActivity().unregisterReceiver(batteryBroadcastReceiver);
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                animationDrawable = null;
            }
        }
        timeFlag = false;
        if (checkVersionForShimmerEnable()) {
            shimmer.cancel();
        }
    }

    // Fails fast with IllegalStateException if the host activity lacks either callback interface.
    // Later calls can then cast freely, and the two callback fields are non-null after attach.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof ImageNumberFragmentCallBack)) {
            throw new IllegalStateException("ComicImageFragment所在的Activity必须实现ImageNumberFragmentCallBack接口");
        }
        if (!(activity instanceof ShareCurPageCallBack)) {
            throw new IllegalStateException("ComicImageFragment所在的Activity必须实现ShareCurPageCallBack接口");
        }
        imageNumberFragmentCallBack = (ImageNumberFragmentCallBack) activity;
        shareCurPageCallBack = (ShareCurPageCallBack) activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // Used in ViewPager mode. The first and last positions are the sentinels and request the
    // previous or next chapter. Any other position p shows item p-1. For example, with 10 items
    // getCount is 12, position 11 loads the next chapter and position 5 shows item 4.
    @Override
    public void onPageSelected(int position) {
        MSLog.e("view pager postion", "" + position);
        MSLog.e("msSimplePlayItems.size()", "" + msSimplePlayItems.size());
        MSLog.e("mAdapter.getCount()", "" + mAdapter.getCount());
        if (position == mAdapter.getCount() - 1) {
            showPlayer_ad_dialog(CMD_OBTAIN_NEXTCONT);
        } else if (position == 0) {
            showPlayer_ad_dialog(CMD_OBTAIN_PRECONT);
        } else {
            MSLog.e("onpage selected postion", "" + position);
            // Mirrors the list-mode bookkeeping in onScrollStateChanged. The current page, chapter
            // id and cover are pushed to the player activity so it saves and shares the page on
            // screen.
            firstVisibleItemPos = position;
            MSSimplePlayItem item = msSimplePlayItems.get(firstVisibleItemPos - 1);
            last_page_index = item.getPage_index() + "";
            cont_id = item.getCont_id() + "";
            cover_url = item.getImage_path();
            if (cont_id != null) {
                mglNewSimplePlayerActivity.Instance.setC_id(Integer.parseInt(cont_id));
                mglNewSimplePlayerActivity.Instance.setPath(link);
                mglNewSimplePlayerActivity.Instance.setCont_name(item.getCont_name());
                mglNewSimplePlayerActivity.Instance.setLast_page_index(last_page_index);
                mglNewSimplePlayerActivity.Instance.setCover_url(cover_url);
            }
            MSLog.e("item.getPage_index()", "" + item.getPage_index());
            setPageInfo(opus_name, item.getCont_name(), item.getPage_num(), item.getPage_index());
            showTitle(item.getCont_name());
            if (shareCurPageCallBack != null) {
                shareCurPageCallBack.curPageInfo(item);
            }

            // Sets the sentinel labels from where the page's chapter sits in contentInfos. With
            // three chapters, a page of the first gets hasPre false and hasMore true, and a page
            // of the third gets the opposite.
            if (contentInfos != null && contentInfos.size() > 0) {
                for (int i = 0; i < contentInfos.size(); i++) {
                    if (item.getCont_id() == contentInfos.get(i).getId()) {
                        if (mAdapter != null) {
                            if (i == 0) {
                                mAdapter.hasPre = false;
                            } else {
                                mAdapter.hasPre = true;
                            }
                            if (i == contentInfos.size() - 1) {
                                mAdapter.hasMore = false;
                            } else {
                                mAdapter.hasMore = true;
                            }
                            MSLog.e("hasPre**hasMore", mAdapter.hasPre + "****" + mAdapter.hasMore);
                        }
                    }
                }
            } else {
                mAdapter.hasMore = false;
                mAdapter.hasPre = false;
            }
        }

    }

    // Created in a field initializer, so it is bound to the looper of the thread that constructs
    // the fragment. The background load posts messages 1 and 3 here so that dialogs and visibility
    // changes run on that thread.
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 0 refreshes the page counter from the position shown. Message 1 shows a
            // load failure dialog that closes the activity. Message 3 hides the loading panel
            // after a first load, with arg1 holding the command.
            switch (msg.what) {
                case 0:
                    // Positions count the leading sentinel. The pager's own position is used, since
                    // it moves onto the next chapter's first page without a new selection.
                    int pos = vp_comic.getVisibility() == View.VISIBLE ? vp_comic.getCurrentItem() : firstVisibleItemPos;
                    MSSimplePlayItem item = msSimplePlayItems.get(Math.max(pos - 1, 0));
                    setPageInfo(opus_name, item.getCont_name(), item.getPage_num(), item.getPage_index());
                    break;

                // Sent by the online first load when getHttpData returns null. The dialog cannot
                // be cancelled and its button finishes the activity.
                case 1:
                    if (getActivity() != null) {
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.app_name).setMessage("加载失败").setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }).setCancelable(false).show();
                    }
                    break;
                // arg1 carries the command given to getResource. Only the two first-load commands
                // hide the loading panel, and chapter moves leave it alone.
                case 3:
                    int cmd = msg.arg1;
                    switch (cmd) {
                        case CMD_FIRSTLOADNATIVE:
                            ll_shaonv.setVisibility(View.GONE);
                            break;
                        case CMD_FIRSTLOADONLINE:
                            ll_shaonv.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

    };
    // Turns a page number from the seek bar into an adapter position. It finds the list index of
    // that page within the current chapter and adds 1 for the leading sentinel. If no item
    // matches, note stays 0 and the reader goes to position 1.
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();// 获取意图
            int item = intent.getIntExtra("pro", 0);
            MSLog.e("pro****", "" + item);
            if (action.equals("seekbar_page")) {
                int note = 0;
                // Pages of several chapters share the list, so both the chapter id and the page
                // index must match. For example, if chapter 6 has 15 pages before chapter 7 and
                // "pro" is 3, index 17 matches and position 18 is selected.
                for (int i = 0; i < msSimplePlayItems.size(); i++) {
                    MSSimplePlayItem v_item = msSimplePlayItems.get(i);
                    if (v_item.getCont_id() == Integer.parseInt(cont_id) && item == v_item.getPage_index()) {
                        note = i;
                        break;
                    }
                }
                // Routes the jump to whichever widget is visible: the list in landscape or when
                // isVAndScroll is set, and the pager otherwise. The pager jump is not animated.
                if (screenmode == 0) {
                    lv_comic.setSelection(note + 1);
                } else {
                    if (isVAndScroll) {
                        lv_comic.setSelection(note + 1);
                    } else {
                        vp_comic.setCurrentItem(note + 1, false);
                    }
                }
            }
        }

    };

    /**
     * 注释：当滑动列表停下来的时候判断加载
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next chapter is requested when scrolling comes to rest with the trailing sentinel in
        // view. isBotm comes from onScroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isBotm) {
            showPlayer_ad_dialog(CMD_OBTAIN_NEXTCONT);
        }
        // 对上一话进行处理
        if (firstVisibleItemPos == 0) {
            // This check runs on every scroll state change, not only on rest. Any time the leading
            // sentinel is the first row, the previous chapter is requested, and isFinish keeps
            // repeats from stacking.
            showPlayer_ad_dialog(CMD_OBTAIN_PRECONT);
        }
        // The size check keeps index firstVisibleItemPos-1 inside the list. Rows at the bottom
        // sentinel are skipped, so the state is not moved onto a missing item.
        if (firstVisibleItemPos != 0 && !isBotm && msSimplePlayItems != null && msSimplePlayItems.size() >= firstVisibleItemPos) {
            MSSimplePlayItem item = msSimplePlayItems.get(firstVisibleItemPos - 1);
            MSLog.e("cont_id", cont_id);
            cont_id = item.getCont_id() + "";
            last_page_index = item.getPage_index() + "";
            if (cont_id != null) {
                mglNewSimplePlayerActivity.Instance.setC_id(Integer.parseInt(cont_id));
                mglNewSimplePlayerActivity.Instance.setPath(link);
                mglNewSimplePlayerActivity.Instance.setCont_name(item.getCont_name());
                mglNewSimplePlayerActivity.Instance.setLast_page_index(last_page_index);
                mglNewSimplePlayerActivity.Instance.setCover_url(item.getImage_path());
            }
            MSLog.e("item.getPage_index()", "" + item.getPage_index());
            last_page_index = item.getPage_index() + "";
            setPageInfo(opus_name, item.getCont_name(), item.getPage_num(), item.getPage_index());
            showTitle(item.getCont_name());

            if (shareCurPageCallBack != null) {
                shareCurPageCallBack.curPageInfo(item);
            }

            if (contentInfos != null && contentInfos.size() > 0) {
                for (int i = 0; i < contentInfos.size(); i++) {
                    if (item.getCont_id() == contentInfos.get(i).getId()) {
                        if (hAdapter != null) {
                            if (i == 0) {
                                hAdapter.hasPre = false;
                            } else {
                                hAdapter.hasPre = true;
                            }
                            if (i == contentInfos.size() - 1) {
                                hAdapter.hasMore = false;
                            } else {
                                hAdapter.hasMore = true;
                            }
                            MSLog.e("hasPre**hasMore", hAdapter.hasPre + "****" + hAdapter.hasMore);
                        }
                    }
                }
            } else {
                hAdapter.hasMore = false;
                hAdapter.hasPre = false;
            }
        }
    }

    // True when the last visible row of the list is its final row, which is the trailing sentinel.
    private boolean isBotm;

    /**
     * 注释：滚动时记录第一个可见位置，并判断是否已滚到底部
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with 22 rows, first row 18 and 4 rows visible, 18+4 equals 22 and isBotm
        // becomes true.
        firstVisibleItemPos = firstVisibleItem;
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            isBotm = true;
        } else {
            isBotm = false;
        }
    }

    // Chooses how the next or previous chapter is fetched, and always records it as curContentInfo
    // first. A downloaded chapter goes straight to getResource with its local path. Otherwise,
    // with a network, free chapters are fetched at once and paid ones go through the VIP or
    // purchase checks below. Without a network only isFinish is reset.
    private void readComic(ContentInfo contentInfo, int cmd) {
        curContentInfo = contentInfo;
        // The downloaded path passes the stored download record as msContInfo. The PRECONT branch
        // of getResource reads orderid and ordertype from that record.
        if (mMSDBManager.isExistComicContInDownloaded(contentInfo.getId())) {
            MSContentDes mMSContentDes = mMSDBManager.createOneMSContentDes(contentInfo.getId());
            MSLog.d("ComicImageFragment", "内容已下载");
            getResource(cmd, mMSContentDes.getContentFromMap("downpath"), true, mMSDBManager.getOneDownload(contentInfo.getId()));
        } else {
            MSLog.d("ComicImageFragment", "内容未下载");
            // Without a network nothing is requested. isFinish goes back to true so a later scroll
            // can try again, and a toast is shown.
            if (!MSNormalUtil.getNetTypeSimple(getActivity()).equals("无网络")) {
                int IsPay = contentInfo.getIs_pay();
                if (IsPay == 1) {
                    if (opusInfo != null) {
                        // A paid chapter of an opus flagged neither VIP nor paid is fetched
                        // directly.
                        if (opusInfo.getIs_vip() == 0 && opusInfo.getIs_pay() == 0) {
                            new GetViewComicThread(
                                    getActivity(), contentInfo, cmd)
                                    .start();
                        } else {
                            // VIP opus: a user of type 1, a whole opus marked bought in puyMap, or
                            // this chapter listed in puyIdList all fetch directly. Otherwise
                            // CartoonVipActivity is opened for result 999, and onActivityResult
                            // later fetches the chapter if the purchase shows up.
                            if (opusInfo.getIs_vip() == 1) {
                                buyType = cmd;
                                UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
                                if (userInfo.getUser_type() == 1) {
                                    new GetViewComicThread(getActivity(), contentInfo, cmd).start();
                                } else {
                                    if (mglCartoonDetailActivity.puyMap.get(opusInfo.getOpus_id())) {
                                        new GetViewComicThread(getActivity(), contentInfo, cmd).start();
                                    } else {
                                        if (contentInfo.getIs_pay() != 1) {
                                            new GetViewComicThread(getActivity(), contentInfo, cmd).start();
                                        } else {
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
                                                new GetViewComicThread(getActivity(), contentInfo, cmd).start();
                                            } else {
                                                Intent intent = new Intent(getActivity(), CartoonVipActivity.class);
                                                intent.putExtra("opus_info", opusInfo);
                                                intent.putExtra("content_info", contentInfo);
                                                startActivityForResult(intent, 999);
                                            }
                                        }
                                    }
                                }
                            }
                            // This check is separate from the VIP branch above. A paid opus with a
                            // paid chapter opens the purchase dialog, and a free chapter is
                            // fetched.
                            if (opusInfo.getIs_pay() == 1) {
                                if (contentInfo.getIs_pay() == 1) {
                                    buyOpus(contentInfo, cmd);
                                } else {
                                    new GetViewComicThread(getActivity(), contentInfo, cmd).start();
                                }
                            }
                        }
                    } else {
                        new GetViewComicThread(getActivity(), contentInfo, cmd).start();
                    }
                } else {
                    new GetViewComicThread(getActivity(), contentInfo, cmd).start();
                }
            } else {
                isFinish = true;
                MSNormalUtil.displayToast(getActivity(), "无网络！");
            }
        }
    }

    // Shows the time, battery and title bars with fade-in animations. The null check covers calls
    // made before onViewCreated has bound the views.
    public void showBatteryTip() {
        if (rl_time_battery != null) {
            rl_time_battery.setVisibility(View.VISIBLE);
            rl_tile.setVisibility(View.VISIBLE);
            rl_time_battery.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_time));
            rl_tile.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_title));
        }
    }

    // Hides the time, battery and title bars with fade-out animations, with the same null check
    // before the views exist.
    public void hideBatteryTip() {
        if (rl_time_battery != null) {
            rl_time_battery.setVisibility(View.GONE);
            rl_tile.setVisibility(View.GONE);
            rl_time_battery.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_time));
            rl_tile.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_title));
        }
    }

    // Hides the right-hand menu with a fade-out. It does nothing if the view has not been bound
    // yet.
    public void hintRightLayout() {
        if (rightMenuLayout != null) {
            rightMenuLayout.setVisibility(View.GONE);
            rightMenuLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_time));
        }
    }

    public void showRightLayout() {
        if (rightMenuLayout != null) {
            rightMenuLayout.setVisibility(View.VISIBLE);
            rightMenuLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_time));
        }
    }

    /**
     * @Description: 获得http的数据
     * @param url
     * @param context
     * @return
     */
    private String getHttpData(Context context, String url) {
        // GET request with up to three tries. A 200 returns the body at once. A 302 follows the
        // Location header without using up a try. The codes -1, -3, -4 and 999 use up one try
        // each, and any other code stops at once and returns null.
        MSLog.e("url--------------", url);
        String value = null;
        int count = 0;
        String s = MSUriUtil.replaceUri(url, getActivity());
        MSXNet net = new MSXNet(context, s);
        net.setHttpMethod("GET");
        // For example, -1, -1 and then 200 returns the body on the third try, while three -1 codes
        // in a row end the loop with null.
        while (count < 3) {
            net.doConnect();
            int responsecode = net.getResponseCode();
            if (responsecode == 200) {
                value = net.getHttpEntityContent();
                return value;
            } else if (responsecode == 302) {
                net.setUrl(net.getLocationUrl());
            } else {
                if (responsecode != -1 && responsecode != -3 && responsecode != -4 && responsecode != 999) {
                    break;
                }
                count++;
            }
        }
        return value;
    }

    // Handles the colour buttons and the xuanji button. The colour choice is written to the
    // "value" preference under key "value" and read back by the next first load. curIsHuyan and
    // lastIsNight track the huyan layer and the mode to return to when it is switched off.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // yejian swaps its button for baitian and resets the huyan buttons to their off state.
            // lastIsNight is set so that leaving huyan returns to yejian.
            case R.id.right_light_yejian:
                JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION30, null);
                yejianBtn.setVisibility(View.GONE);
                baitianBtn.setVisibility(View.VISIBLE);
                curIsHuyan = false;
                frameLayout.setForeground(getResources().getDrawable(R.drawable.yejian));
                MSNormalUtil.WriteSharedPreferences(getActivity(), "value", "value", "yejian");
                curIsHuyan = false;
                lastIsNight = true;
                huyanNoBtn.setVisibility(View.GONE);
                huyanYesBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.right_comic_fragment_baitian:
                JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION30, null);
                yejianBtn.setVisibility(View.VISIBLE);
                baitianBtn.setVisibility(View.GONE);
                frameLayout.setForeground(getResources().getDrawable(R.drawable.baitain));
                MSNormalUtil.WriteSharedPreferences(getActivity(), "value", "value", "baitian");
                huyanNoBtn.setVisibility(View.GONE);
                huyanYesBtn.setVisibility(View.VISIBLE);
                curIsHuyan = false;
                lastIsNight = false;
                break;
            // Toggles the huyan foreground. Turning it off restores yejian or baitian according to
            // lastIsNight, and the button pair is swapped each time.
            case R.id.right_comic_fragment_huyan:
                JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION30, null);
                if (!curIsHuyan) {
                    frameLayout.setForeground(getResources().getDrawable(R.drawable.huyan));
                    MSNormalUtil.WriteSharedPreferences(getActivity(), "value", "value", "huyan");
                    curIsHuyan = true;
                } else {
                    if (lastIsNight) {
                        frameLayout.setForeground(getResources().getDrawable(R.drawable.yejian));
                        MSNormalUtil.WriteSharedPreferences(getActivity(), "value", "value", "yejian");
                        curIsHuyan = false;
                        lastIsNight = true;
                    } else {
                        frameLayout.setForeground(getResources().getDrawable(R.drawable.baitain));
                        MSNormalUtil.WriteSharedPreferences(getActivity(), "value", "value", "baitian");
                        curIsHuyan = false;
                    }
                }
                huyanNoBtn.setVisibility(View.VISIBLE);
                huyanYesBtn.setVisibility(View.GONE);
                break;
            // Same toggle as the huyan button, but the button pair is swapped back the other way.
            case R.id.right_comic_fragment_huyan_no:
                JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION30, null);
                if (!curIsHuyan) {
                    frameLayout.setForeground(getResources().getDrawable(R.drawable.huyan));
                    MSNormalUtil.WriteSharedPreferences(getActivity(), "value", "value", "huyan");
                    curIsHuyan = true;
                } else {
                    if (lastIsNight) {
                        frameLayout.setForeground(getResources().getDrawable(R.drawable.yejian));
                        MSNormalUtil.WriteSharedPreferences(getActivity(), "value", "value", "yejian");
                        curIsHuyan = false;
                        lastIsNight = true;
                    } else {
                        frameLayout.setForeground(getResources().getDrawable(R.drawable.baitain));
                        MSNormalUtil.WriteSharedPreferences(getActivity(), "value", "value", "baitian");
                        curIsHuyan = false;
                    }
                }
                huyanNoBtn.setVisibility(View.GONE);
                huyanYesBtn.setVisibility(View.VISIBLE);
                break;
            // Lists every chapter name in a grid dialog. Picking one clears the page list and
            // loads that chapter as a NEXTCONT append into the empty list, with isXuanJi set so
            // showInPortrait moves to its first page.
            case R.id.right_comic_fragment_xuanji:
                List<String> listGrid = new ArrayList<String>();
                if (contentInfos != null && contentInfos.size() > 0) {
                    for (int i = 0; i < contentInfos.size(); i++) {
                        listGrid.add(contentInfos.get(i).getName());
                    }
                }
                dialog = new CustomSimpleXuanJi(listGrid, getActivity(), R.style.CustomDialog, new CustomSimpleXuanJi.SimpleGridCallBack() {
                    @Override
                    public void doAction(int position) {
                        if (contentInfos != null && contentInfos.size() > 0) {
                            cont_id = contentInfos.get(position).getId() + "";
                            int index1 = 0;
                            for (int i = 0; i < contentInfos.size(); i++) {
                                if ((contentInfos.get(i).getId() + "").equals(cont_id)) {
                                    index1 = i;
                                    MSLog.d("ComicImageFragment", "index1 = " + index1);
                                    MSLog.d("ComicImageFragment", "c_id = " + cont_id);
                                    break;
                                }
                            }

                            // The chosen grid position itself is used as the chapter index.
                            // orderid is set to that position plus one instead of the value stored
                            // in the ContentInfo.
                            index1 = position;
                            if (index1 >= 0 && index1 < contentInfos.size()) {
                                msSimplePlayItems.clear();
                                isXuanJi = true;
                                orderid = index1 + 1;
                                readComic(contentInfos.get(index1), CMD_OBTAIN_NEXTCONT);
                                cont_id = contentInfos.get(index1).getId() + "";
                                MSLog.d("ComicImageFragment", "index1 = " + index1);
                                MSLog.d("ComicImageFragment", "c_id = " + cont_id);
                            } else {
                                JumpToRecommendActivity();
                            }
                        } else {
                            JumpToRecommendActivity();
                        }

                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    // lastIsNight remembers whether yejian or baitian was active before huyan was switched on, so
    // turning huyan off can restore it.
    private boolean curIsHuyan;
    private boolean lastIsNight;

    // Shimmer is used only on API 11 (Honeycomb) and above, and onViewCreated and onDestroyView
    // both check through this method.
    public boolean checkVersionForShimmerEnable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 3.0
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param cmd
     * @param uri
     * @param visible
     * @param msContInfo
     * @Description: 获取当前信息后，添加到数组中，渲染解析数组，跳入显示页
     */
    private void getResource(int cmd, final String uri, final boolean visible, final MSContInfo msContInfo) {
        // Runs one load in an AsyncTask. onPreExecute adjusts the loading panel, doInBackground
        // fetches or opens the chapter and adds its pages to msSimplePlayItems, and onPostExecute
        // builds or refreshes the adapter. It must be called on the main thread, and link is
        // updated before the task starts.
        MSLog.e(LOGTAG, "getResource--uri = " + uri);
        link = uri;
        final int method = cmd;
        MSLog.e(LOGTAG, "cmd == " + cmd);
        // result is a field of the task because the parse callbacks set it from inside
        // doInBackground. It is reset in onPreExecute and again at the start of doInBackground.
        AsyncTask<String, Integer, Boolean> downTask = new AsyncTask<String, Integer, Boolean>() {
            private boolean result = false;

            @Override
            protected void onPreExecute() {
                result = false;
                // With visible false the loading panel is shown at once. With visible true message
                // 3 is posted, which hides it for the first-load commands only.
                if (visible) {
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = method;
                    mHandler.sendMessage(message);
                } else {
                    ll_shaonv.setVisibility(View.VISIBLE);
                }
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                result = false;
                // Online first load: the chapter listing is fetched and parsed into MSResListData.
                // Each page URL is rewritten, its images are preloaded in the background, and the
                // pages are appended under fristContItem.
                switch (method) {
                    case CMD_FIRSTLOADONLINE: {
                        String content = getHttpData(getActivity(), uri);
                        if (content != null) {
                            MSDomParser dp = new MSDomParser(MSStringUtil.String2InputStream(content));
                            dp.setPL(new MSDomParser.ParseListener() {

                                @Override
                                public void error(String error) {
                                    MSLog.e(LOGTAG, "解析出错");
                                }

                                @Override
                                public void parseOver(MSParseLogicInterface PLI) {
                                    MSLog.e(LOGTAG, "解析完成-135-");
                                    if (PLI != null && PLI instanceof MSResListData) {
                                        Vector<String> pageUrls = ((MSResListData) PLI).pools;
                                        imgUrlV = pageUrls;
                                        Vector<String> vector = new Vector<String>();
                                        List<String> list = new ArrayList<String>();
                                        String s = null;
                                        for (int i = 0; i < pageUrls.size(); i++) {
                                            String url = pageUrls.get(i);
                                            if (url.endsWith("@")) {
                                                String url1 = url.substring(0, url.length() - 1);
                                                s = url1.substring(0, 10) + "picture" + url1.substring(10) + "@4000h_50q.webp";
                                            } else {
                                                s = url.substring(0, 10) + "picture" + url.substring(10) + "@50q.webp";
                                            }
                                            vector.add(s);
                                            MSLog.d(LOGTAG, "页的下载地址-1-：" + pageUrls.get(i));
                                            list.add(s);
                                        }
                                        // Starts a background download of every rewritten URL. The
                                        // adapters later look each page up in
                                        // DownloadReaderImgUtils.readerImgPath and show the saved
                                        // copy instead of loading it from the network.
                                        new DownloadReaderImgUtils(list, new DownloadReaderImgUtils.DownloadStateListener() {
                                            @Override
                                            public void onFinish(String url) {
                                                MSLog.e("预加载图片成功：", url);
                                            }

                                            @Override
                                            public void onFailed() {
                                            }
                                        }).startDownload();
                                        if (vector != null) {
                                            addPicInNet(vector, fristContItem, true);
                                        }
                                        result = true;
                                    }
                                }
                            });
                            dp.setPLI(new MSResListData());
                            dp.doParse();
                        } else {
                            // A failed fetch posts message 1, whose dialog ends the activity. No
                            // pages are added and result stays false.
                            mHandler.sendEmptyMessage(1);
                        }
                        break;
                    }
                    case CMD_FIRSTLOADNATIVE:
                        // createContInfo returns chapter id, name, page type and path in that
                        // order. When it returns null the item keeps -1 and null values.
                        ArrayList<String> arrlist = mMSDBManager.createContInfo(opus_id, orderid, ordertype);
                        int contid = -1;
                        String contname = null;
                        String uris = null;
                        int pictype = -1;
                        if (arrlist != null) {
                            contid = Integer.parseInt(arrlist.get(0));
                            contname = arrlist.get(1);
                            pictype = Integer.parseInt(arrlist.get(2));
                            uris = arrlist.get(3);
                        }

                        MSContItem item = createContInstance(contid, contname, ordertype, orderid, pictype, -1, -1, uris, false);

                        // Each format first checks that the file exists. If it does not, an alert
                        // that closes the activity is posted to the application handler, because
                        // doInBackground is not on the main thread. result then stays false.
                        switch (pkg_type) {
                            case 2:
                                try {
                                    if (!MSFileManager.isFileExist(uri)) {
                                        MyApplication.getHandler().post(new Runnable() {

                                            @Override
                                            public void run() {
                                                popAlertInCreate(getActivity(), "文件不存在，确定退出", "确定", true);
                                            }
                                        });
                                        // This break leaves the pkg_type switch from inside the
                                        // try block, skipping the package read.
                                        break;
                                    }
                                    String[] list = new MSUnZipTools(uri, MSFileManager.getConttempFolderPath()).getFileNameArray();
                                    if (list != null && list.length > 0) {
                                        // 添加文件图片
                                        addPicInNative(list, uri, item, true);
                                        result = true;
                                    }
                                } catch (ZipException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 3:
                                if (!MSFileManager.isFileExist(uri)) {
                                    MyApplication.getHandler().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            popAlertInCreate(getActivity(), "文件不存在，确定退出", "确定", true);
                                        }
                                    });
                                    break;
                                }
                                // Only the MOSC header is parsed here. addPicInMOSC takes each
                                // page's offset and length from it, and result is true only when
                                // the header parsed.
                                MSUnMOSCTools.MOSC mMOSC = MSUnMOSCTools.toParseHead(uri);
                                if (mMOSC != null) {
                                    addPicInMOSC(mMOSC, uri, item, true);
                                    result = true;
                                }
                                break;
                            case 4:
                                try {
                                    if (!MSFileManager.isFileExist(uri)) {
                                        MyApplication.getHandler().post(new Runnable() {

                                            @Override
                                            public void run() {
                                                popAlertInCreate(getActivity(), "文件不存在，确定退出", "确定", true);
                                            }
                                        });
                                        break;
                                    }
                                    MSLog.e(LOGTAG, "uri : " + uri);
                                    // The rar tool for the opened package is kept in a field.
                                    msUnRarTools = new MSUnRarTools1(uri, MSFileManager.getConttempFolderPath());
                                    msUnRarTools.initFileNameStrings();
                                    String[] list = msUnRarTools.getFileNameArray();
                                    if (list != null && list.length > 0) {
                                        // 添加文件图片
                                        addPicInRar(list, uri, item, true);
                                        result = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                break;
                        }

                        break;
                    // A next chapter already in the database is read from its local package using
                    // the current orderid and ordertype. Otherwise its pages are fetched through
                    // msContInfo's URL.
                    case CMD_OBTAIN_NEXTCONT:
                        MSLog.d(LOGTAG, "--CMD_OBTAINNEXTPAGE--");
                        // 判断下一话是否本地存在
                        if (mMSDBManager.isExistCont(opus_id, orderid, ordertype)) {
                            MSLog.d(LOGTAG, "本地已存在！");
                            result = preOrNextInNative(method, orderid, ordertype);
                        } else {
                            result = preOrNextInNet(method, msContInfo);
                        }

                        break;
                    // The previous chapter's order values come from msContInfo, so this branch
                    // needs a non-null msContInfo. After its work it runs on into default.
                    case CMD_OBTAIN_PRECONT:
                        // 判断上一话是否本地存在
                        int orderid = msContInfo.getOrderid();
                        int ordertype = msContInfo.getOrdertype();
                        if (mMSDBManager.isExistCont(opus_id, orderid, ordertype)) {
                            MSLog.d(LOGTAG, "本地已存在！");
                            result = preOrNextInNative(method, orderid, ordertype);
                        } else {
                            result = preOrNextInNet(method, msContInfo);
                        }

                    default:
                        break;
                }
                return result;
            }

            // On success, a first load applies the saved colour mode, builds the adapter for the
            // current view style, sets the sentinel flags, attaches the adapter and jumps to the
            // opening page. A chapter move only refreshes through showInPortrait. On failure, a
            // toast is shown or the reader goes on to RecommendActivity.
            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    switch (method) {
                        case CMD_FIRSTLOADNATIVE:
                        case CMD_FIRSTLOADONLINE:
                            // Restores the saved colour mode and its button states. A preference
                            // that matches none of the three strings leaves the foreground and
                            // buttons as the layout set them.
                            colorMode = MSNormalUtil.ReadSharedPreferencesString(getActivity(), "value", "value");
                            if ("baitian".equals(colorMode)) {
                                frameLayout.setForeground(getResources().getDrawable(R.drawable.baitain));
                                yejianBtn.setVisibility(View.VISIBLE);
                                baitianBtn.setVisibility(View.GONE);
                                huyanYesBtn.setVisibility(View.VISIBLE);
                                huyanNoBtn.setVisibility(View.GONE);
                                lastIsNight = false;
                                curIsHuyan = false;
                            } else if ("yejian".equals(colorMode)) {
                                frameLayout.setForeground(getResources().getDrawable(R.drawable.yejian));
                                yejianBtn.setVisibility(View.GONE);
                                baitianBtn.setVisibility(View.VISIBLE);
                                huyanYesBtn.setVisibility(View.VISIBLE);
                                huyanNoBtn.setVisibility(View.GONE);
                                lastIsNight = true;
                                curIsHuyan = false;
                            } else if ("huyan".equals(colorMode)) {
                                frameLayout.setForeground(getResources().getDrawable(R.drawable.huyan));
                                yejianBtn.setVisibility(View.VISIBLE);
                                baitianBtn.setVisibility(View.GONE);
                                huyanYesBtn.setVisibility(View.GONE);
                                huyanNoBtn.setVisibility(View.VISIBLE);
                                lastIsNight = false;
                                curIsHuyan = true;

                            }
                            // The first page item takes the fragment's chapter id and name,
                            // because native zip pages are created with an empty chapter name.
                            if (msSimplePlayItems != null && msSimplePlayItems.size() > 0) {
                                playItemFrist = msSimplePlayItems.get(0);
                                playItemFrist.setCont_id(Integer.valueOf(cont_id));
                                playItemFrist.setCont_name(cont_name);
                            }
                            // The landscape reader and the portrait scroll reader both use the
                            // list adapter, and portrait paging uses the pager adapter. Only the
                            // adapter for the visible widget is created.
                            if (screenmode == 0) {
                                hAdapter = new HComicReaderAdapter(getActivity(), msSimplePlayItems, screenWidth, screenHeight, lv_comic);
                            } else {
                                if (isVAndScroll) {
                                    // 需要上下翻动
                                    hAdapter = new HComicReaderAdapter(getActivity(), msSimplePlayItems, screenWidth, screenHeight, lv_comic);
                                } else {
                                    mAdapter = new ComicPagerAdapter(getActivity(), msSimplePlayItems, screenWidth, screenHeight, vp_comic);
                                }
                            }
                            // If the first loaded page belongs to the first chapter in
                            // contentInfos, the leading sentinel shows its no-previous layout.
                            // With no chapter list both sentinels do.
                            if (contentInfos != null && contentInfos.size() > 0) {
                                if (msSimplePlayItems != null && msSimplePlayItems.size() > 0 && msSimplePlayItems.get(0).getCont_id() == contentInfos.get(0).getId()) {
                                    if (screenmode == 0 || isVAndScroll) {
                                        if (hAdapter != null) {
                                            hAdapter.hasPre = false;
                                        }
                                    } else {
                                        if (mAdapter != null) {
                                            mAdapter.hasPre = false;
                                        }
                                    }

                                }
                            } else {
                                if (screenmode == 0 || isVAndScroll) {
                                    if (hAdapter != null) {
                                        hAdapter.hasMore = false;
                                        hAdapter.hasPre = false;
                                    }
                                } else {
                                    if (mAdapter != null) {
                                        mAdapter.hasPre = false;
                                        mAdapter.hasMore = false;
                                    }
                                }

                            }
                            if (screenmode == 0) {
                                lv_comic.setAdapter(hAdapter);
                            } else {
                                if (isVAndScroll) {
                                    // 需要上下翻动
                                    lv_comic.setAdapter(hAdapter);
                                } else {
                                    vp_comic.setAdapter(mAdapter);
                                }
                            }
                            // Both branches turn a 1-based page number into a 0-based index.
                            // isTrans takes the page from the arguments, and then lastPage must be
                            // numeric or Integer.valueOf throws. Otherwise the page comes from the
                            // database, and 0 or less opens the first page.
                            if (isTrans) {
                                lastPage = (Integer.valueOf(lastPage) - 1) + "";
                            } else {
                                MSLog.e("content_id", cont_id);
                                int temppage = mMSDBManager.getContLastReadPage(MSNetCache.getUser_id(), Integer.parseInt(cont_id));
                                if (temppage > 0) {
                                    lastPage = temppage - 1 + "";
                                } else {
                                    lastPage = "0";
                                }
                            }
                            // Any value below 1 becomes 0. For example, a stored last page of 5
                            // gives lastPage "4", and selecting position 4+1 shows item 4, which
                            // is page 5.
                            lastPageInt = Integer.parseInt(lastPage);
                            if (lastPageInt - 1 < 0) {
                                lastPageInt = 0;
                            }

                            // An index beyond the loaded pages is ignored and the view stays at
                            // its default position.
                            if (msSimplePlayItems != null && lastPageInt < msSimplePlayItems.size()) {
                                if (screenmode == 0) {
                                    lv_comic.setSelection(lastPageInt + 1);
                                } else {
                                    if (isVAndScroll) {
                                        // 需要上下翻动
                                        lv_comic.setSelection(lastPageInt + 1);
                                    } else {
                                        vp_comic.setCurrentItem(lastPageInt + 1);
                                    }
                                }
                            }
                            MSLog.d("ComicImageFragment", "screenmode = " + screenmode);
                            break;
                        // Pages were added in doInBackground. This branch only refreshes the view
                        // and moves the reader, then runs on into default.
                        case CMD_OBTAIN_PRECONT:
                        case CMD_OBTAIN_NEXTCONT:
                            if (msSimplePlayItems != null) {
                                showInPortrait(method);
                            } else {
                                if (method == CMD_OBTAIN_NEXTCONT) {
                                    MSUIUtil.displayToast(getActivity(), "没有找到下一话");
                                } else if (method == CMD_OBTAIN_PRECONT) {
                                    MSUIUtil.displayToast(getActivity(), "没有找到上一话");
                                }
                            }
                        default:
                            break;
                    }
                } else {
                    // A failed next load in landscape with visible false goes on to
                    // RecommendActivity after its delay. Every other failure only shows a toast.
                    switch (method) {
                        case CMD_OBTAIN_NEXTCONT:
                            if (screenmode == 1) {
                                MSUIUtil.displayToast(getActivity(), "没有找到下一话");
                            } else {
                                if (visible) {
                                    MSUIUtil.displayToast(getActivity(), "没有找到下一话");
                                } else {
                                    JumpToRecommendActivity();
                                }
                            }
                            break;
                        case CMD_OBTAIN_PRECONT:
                            MSLog.e(LOGTAG, "--------CMD_OBTAINPREPAGE------");
                            if (screenmode == 1) {
                                MSUIUtil.displayToast(getActivity(), "没有找到上一话");
                            } else {
                                if (visible) {
                                    MSUIUtil.displayToast(getActivity(), "没有找到上一话");
                                } else {
                                    MSNormalUtil.displayToast(getActivity(), "往后看吧，前面没有了:)");
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Reopens the isFinish gate after every load, whether it succeeded or failed.
                isFinish = true;
                super.onPostExecute(result);
            }
        };
        // The task takes no parameters, and all its inputs come from the enclosing method's final
        // locals.
        downTask.execute(new String[]{});
    }

    // Only the page count and current page reach the host callback. The opus and chapter names
    // passed in are logged nowhere.
    public void setPageInfo(String oname, String cname, int page, int curPage) {
        MSLog.e("page", page + "");
        MSLog.e("curPage", curPage + "");
        if (imageNumberFragmentCallBack != null) {
            imageNumberFragmentCallBack.Size(page);
            imageNumberFragmentCallBack.currentPage(curPage);
        }
    }

    // Maps the battery percentage to one of five icons by integer division into quarters. For
    // example, level 60 of 100 gives 60/25 = 2 and battery_50. Level 100 gives 4 and battery_100,
    // and level 24 gives 0 and battery_4.
    class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                int curPower = (level * 100 / scale) / 25;
                switch (curPower) {
                    case 0:
                        iv_battery.setImageResource(R.drawable.battery_4);
                        break;
                    case 1:
                        iv_battery.setImageResource(R.drawable.battery_25);
                        break;
                    case 2:
                        iv_battery.setImageResource(R.drawable.battery_50);
                        break;
                    case 3:
                        iv_battery.setImageResource(R.drawable.battery_75);
                        break;
                    case 4:
                        iv_battery.setImageResource(R.drawable.battery_100);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Starts the load of the next or previous chapter from contentInfos, with isFinish letting one
    // load run at a time. With no neighbour chapter, handler message 4 opens the recommendations
    // or message 5 shows a toast, and both reopen the gate.
    public void showPlayer_ad_dialog(int cmd) {
        MSLog.e(LOGTAG, "showPlayer_ad_dialog ----1");
        // 使得isFinish只做一次控制，防止快速滑动页面的时候ListView多次调用
        if (isFinish) {
            isFinish = false;
            switch (cmd) {
                case CMD_OBTAIN_NEXTCONT:
                    MSLog.d("ComicImageFragment", "下一话");
                    if (contentInfos != null && contentInfos.size() > 0) {
                        // If the current id is not found in contentInfos, index1 stays 0 and the
                        // second chapter is loaded as next. For example, with 5 chapters and the
                        // current one at index 4, 4+1 is past the end and message 4 is sent.
                        int index1 = 0;
                        for (int i = 0; i < contentInfos.size(); i++) {
                            if (Integer.parseInt(cont_id) == contentInfos.get(i).getId()) {
                                index1 = i;
                                MSLog.d("ComicImageFragment", "contentInfos.size() = " + contentInfos.size());
                                MSLog.d("ComicImageFragment", "index1 = " + index1);
                                MSLog.d("ComicImageFragment", "c_id = " + cont_id);
                                break;
                            }
                        }
                        MSLog.d("ComicImageFragment", "showPlayer_ad_dialog-----3");
                        // readComic gets the ContentInfo directly, so cont_id, orderid and
                        // ordertype can be advanced after it returns. The next sentinel then looks
                        // up the new chapter.
                        if (index1 + 1 <= contentInfos.size() - 1) {
                            MSLog.d("ComicImageFragment", "下一话--1---");
                            readComic(contentInfos.get(index1 + 1), CMD_OBTAIN_NEXTCONT);
                            cont_id = contentInfos.get(index1 + 1).getId() + "";
                            orderid = contentInfos.get(index1 + 1).getOrderid();
                            ordertype = contentInfos.get(index1 + 1).getOrder_type();
                            MSLog.d("ComicImageFragment", "index1 = " + index1);
                            MSLog.d("ComicImageFragment", "c_id = " + cont_id);
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                    break;
                case CMD_OBTAIN_PRECONT:
                    MSLog.d("ComicImageFragment", "上一话");
                    if (contentInfos != null && contentInfos.size() > 0) {
                        int index = 0;
                        for (int i = 0; i < contentInfos.size(); i++) {
                            if (Integer.parseInt(cont_id) == contentInfos.get(i).getId()) {
                                index = i;
                                break;
                            }
                        }
                        // For example, with the current chapter at index 0, index-1 is -1 and
                        // message 5 shows the "nothing before" toast.
                        if ((index - 1) >= 0 && (index - 1) < contentInfos.size()) {
                            MSLog.d("ComicImageFragment", "上一话--1---");
                            readComic(contentInfos.get(index - 1), CMD_OBTAIN_PRECONT);
                            cont_id = contentInfos.get(index - 1).getId() + "";
                        } else {
                            handler.sendEmptyMessage(5);
                        }
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                    break;
            }
            MSLog.e(LOGTAG, "showPlayer_ad_dialog ----2 ");
        }
    }

    // A dialog that cannot be cancelled, with one button. isExit decides whether that button also
    // finishes the activity.
    private void popAlertInCreate(Context context, String hint, String button, final boolean isExit) {
        new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle(R.string.app_name).setMessage(hint).setPositiveButton(button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isExit) {
                    getActivity().finish();
                }
            }
        }).setCancelable(false).show();
    }

    /**
     * @param cmd
     * @param msContInfo
     * @return
     * @Description : 从网络获取上一话或下一话的图片列表并加入显示
     */
    private boolean preOrNextInNet(final int cmd, MSContInfo msContInfo) {
        // Fetches and parses a neighbouring chapter's listing from the network and adds its pages:
        // appended for NEXTCONT and prepended otherwise. It returns bb, which only the parse
        // callback sets, so a missing chapter id, a null body or an exception returns false.
        bb = false;
        try {
            // A chapter id of -1 or less means the chapter was not resolved, and nothing is
            // fetched.
            if (msContInfo.getContid() > -1) {
                String contUrl = MSUriUtil.makeURL(MSNetCache.getApi_base_url(), msContInfo.getUrl());
                // The item takes the fragment's current orderid and ordertype, and only the id,
                // name, page type and URL come from msContInfo.
                final MSContItem item = createContInstance(msContInfo.getContid(), msContInfo.getContname(), ordertype, orderid, msContInfo.getPage_att(), -1, -1, contUrl, true);
                String content = getHttpData(getActivity(), contUrl);
                if (content != null) {
                    // 获得了当前的内容
                    MSDomParser dp = new MSDomParser(MSStringUtil.String2InputStream(content));
                    dp.setPL(new MSDomParser.ParseListener() {

                        @Override
                        public void error(String error) {
                            MSLog.e(LOGTAG, "解析出错");
                        }

                        @Override
                        public void parseOver(MSParseLogicInterface PLI) {
                            MSLog.e(LOGTAG, "解析完成-2-");
                            if (PLI != null && PLI instanceof MSResListData) {
                                Vector<String> pageUrls = ((MSResListData) PLI).pools;
                                imgUrlV = pageUrls;
                                // 添加图片，选择 true 后面 false 前面
                                Vector<String> vector = new Vector<String>();
                                List<String> list = new ArrayList<String>();
                                String s = null;
                                for (int i = 0; i < pageUrls.size(); i++) {
                                    String url = pageUrls.get(i);
                                    if (url.endsWith("@")) {
                                        String url1 = url.substring(0, url.length() - 1);
                                        s = url1.substring(0, 10) + "picture" + url1.substring(10) + "@4000h_50q.webp";
                                    } else {
                                        s = url.substring(0, 10) + "picture" + url.substring(10) + "@50q.webp";
                                    }
                                    vector.add(s);
                                    MSLog.d(LOGTAG, "页的下载地址-1-：" + pageUrls.get(i));
                                    list.add(s);
                                }
                                new DownloadReaderImgUtils(list, new DownloadReaderImgUtils.DownloadStateListener() {
                                    @Override
                                    public void onFinish(String url) {
                                        MSLog.e("预加载图片成功：", url);
                                    }

                                    @Override
                                    public void onFailed() {
                                    }
                                }).startDownload();
                                if (vector != null) {
                                    addPicInNet(vector, item, cmd == CMD_OBTAIN_NEXTCONT);
                                }
                            }
                            bb = true;
                        }
                    });
                    dp.setPLI(new MSResListData());
                    dp.doParse();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bb;
    }

    /**
     * @param list
     * @param item
     * @param direction
     * @Description : 添加网络图片节点，direction 为 true 时加在后面，否则加在前面
     */
    public void addPicInNet(Vector<String> list, MSContItem item, boolean direction) {
        // Adds one online node per URL, with page index j+1 and the URL count as page total. When
        // prepending, j walks backwards and each node goes in at index 0. For example, pages 3, 2
        // and 1 are inserted in turn and end up at the front in the order 1, 2, 3.
        if (msSimplePlayItems != null) {
            // 添加新数据
            if (list != null && list.size() > 0) {
                int j = direction ? 0 : list.size() - 1;
                for (int i = 0; i < list.size(); i++) {
                    String url = list.elementAt(j);
                    MSSimplePlayItem node1 = createNode(item.getC_id(), url, true, j + 1, 0, item.getUri(), null, list.size(),
                            item.getC_name(), item.getOrderid());
                    if (direction) {
                        MSLog.d(LOGTAG, "--addPicInNet--direction--3");
                        msSimplePlayItems.add(node1);
                        j++;
                    } else {
                        MSLog.d(LOGTAG, "--addPicInNet--direction--4");
                        msSimplePlayItems.add(0, node1);
                        j--;
                    }
                    MSLog.e("msSimplePlayItems.size()++", msSimplePlayItems.size() + "");
                }
            }
        }

    }

    /**
     * @param list
     * @param zippath
     * @param item
     * @param direction
     * @Description : 添加zip包内的图片节点
     */
    public void addPicInNative(String[] list, String zippath, MSContItem item, boolean direction) {
        // Adds zip pages in file-name order, with zipormosc set to PictureBoxItem.showPart and an
        // empty chapter name. Each node's image path comes from NewReaderNativeReadUtils after the
        // node is built. The direction works as in addPicInNet.
        MSLog.d(LOGTAG, "--addPicInNative--");
        String filename = null, uri = null;
        if (msSimplePlayItems != null) {
            if (list != null && list.length > 0) {
                int j = direction ? 0 : list.length - 1;
                for (int i = 0; i < list.length; i++) {
                    filename = list[j];
                    MSSimplePlayItem node1 = createNode(item.getC_id(), null, false, j + 1, PictureBoxItem.showPart, zippath, filename, list.length,
                            "", item.getOrderid());
                    uri = NewReaderNativeReadUtils.getImageItemPath(node1);
                    node1.setImage_path(uri);
                    if (direction) {
                        msSimplePlayItems.add(node1);
                    } else {
                        msSimplePlayItems.add(0, node1);
                    }
                    if (direction) {
                        j++;
                    } else {
                        j--;
                    }
                }

            }
        }

    }

    /**
     * @param list
     * @param rarpath
     * @param item
     * @param direction
     * @Description : 添加rar包内的图片节点
     */
    public void addPicInRar(String[] list, String rarpath, MSContItem item, boolean direction) {
        // Same as addPicInNative for rar entries, except that zipormosc is 2 and each entry's file
        // name is also stored as its chapter name.
        MSLog.d(LOGTAG, "--addPicInRar--");
        String filename = null, uri = null;
        if (msSimplePlayItems != null) {
            if (list != null && list.length > 0) {
                int j = direction ? 0 : list.length - 1;
                for (int i = 0; i < list.length; i++) {
                    filename = list[j];
                    MSSimplePlayItem node1 = createNode(item.getC_id(), null, false, j + 1, 2, rarpath, filename, list.length,
                            filename, item.getOrderid());
                    uri = NewReaderNativeReadUtils.getImageItemPath(node1);
                    node1.setImage_path(uri);
                    if (direction) {
                        msSimplePlayItems.add(node1);
                    } else {
                        msSimplePlayItems.add(0, node1);
                    }
                    if (direction) {
                        j++;
                    } else {
                        j--;
                    }
                }

            }
        }

    }

    /**
     * @param mMOSC
     * @param moscpath
     * @param item
     * @param direction
     * @Description: 添加MOSC包内的图片路径信息
     */
    public void addPicInMOSC(MSUnMOSCTools.MOSC mMOSC, String moscpath, MSContItem item, boolean direction) {

        // Adds one node per file listed in the MOSC header, giving each its byte offset, length
        // and header so the page can be read from the package. An item without a chapter id takes
        // id, name and opus details from the header, and pkg_type becomes 3. The header is
        // released once every node has been built.
        MSLog.d(LOGTAG, "--addPicInMOSC--");
        String uri = null;
        if (item == null) {
            return;
        }

        if (msSimplePlayItems != null) {
            if (mMOSC != null) {
                // An id of 0 or less marks an item built without database data, as in the native
                // first load when createContInfo returned nothing.
                if (item.getC_id() <= 0) {
                    item.setC_id(mMOSC.getContId());
                    item.setC_name(mMOSC.getContName());
                    opus_id = mMOSC.getOpusId();
                    opus_name = mMOSC.getOpusName();
                    if ("mosc".equals(mMOSC.getFileType())) {
                        opus_type = 2;
                    }
                    pkg_type = 3;
                }
                // For prepending, j starts at the last file and counts down, so after the loop the
                // chapter sits at the front in file order.
                int j = direction ? 0 : mMOSC.getFileTotalNum() - 1;
                for (int i1 = 0; i1 < mMOSC.getFileTotalNum(); i1++) {
                    // 根据规则值更新起始位置和长度
                    MSSimplePlayItem node1 = createNode(item.getC_id(), null, false, j + 1, 1, moscpath, mMOSC.getFileName(j),
                            mMOSC.getFileTotalNum(), mMOSC.getContName(), item.getOrderid());
                    node1.setMoscPos(mMOSC.getFilePos(j));
                    node1.setMoscLen(mMOSC.getFileLength(j));
                    node1.setHead(mMOSC.getStaticHead(j));
                    uri = NewReaderNativeReadUtils.getImageItemPath(node1);
                    node1.setImage_path(uri);
                    if (direction) {
                        msSimplePlayItems.add(node1);
                    } else {
                        msSimplePlayItems.add(0, node1);
                    }
                    if (direction) {
                        j++;
                    } else {
                        j--;
                    }
                }
                mMOSC.release();
            }

        }

    }

    /**
     * @param contid
     * @param uri
     * @param online
     * @param position
     * @param zipormosc
     * @param path
     * @param filename
     * @param page_num
     * @param contName
     * @param orderid
     * @return
     * @Description: 创建节点
     */
    private MSSimplePlayItem createNode(int contid, String uri, boolean online, int position, int zipormosc, String path, String filename, int page_num, String contName,
                                        int orderid) {

        // Copies the arguments onto a new play item without any checks. For example, uri stays
        // null for local pages until the caller sets the image path.
        MSSimplePlayItem node = new MSSimplePlayItem();
        node.setCont_id(contid);
        node.setImage_path(uri);
        node.setFilename(filename);
        node.setFile_path(path);
        node.setOnline(online);
        node.setPage_index(position);
        node.setPage_num(page_num);
        node.setZipOrMosc(zipormosc);
        node.setCont_name(contName);
        node.setOrderid(orderid);
        return node;
    }

    /**
     * @param cmd
     * @param orderid
     * @param ordertype
     * @return
     * @Description : 从本地读取上一话或下一话
     */
    private boolean preOrNextInNative(int cmd, int orderid, int ordertype) {

        // Reads a neighbouring chapter from its local package, choosing the reader by the path's
        // ending: "mosc", "zip" or "rar". It returns true once the database row is read, even when
        // the package has no pages or none of the endings match. An exception, including a null
        // row, makes it return false.
        MSLog.d(LOGTAG, "--preOrNextInNative--");
        boolean b = false;
        try {
            ArrayList<String> arrlist = mMSDBManager.createContInfo(opus_id, orderid, ordertype);
            int contid = Integer.parseInt(arrlist.get(0));

            String contname = arrlist.get(1);
            int pictype = Integer.parseInt(arrlist.get(2));
            String uris = arrlist.get(3);

            MSContItem item = createContInstance(contid, contname, ordertype, orderid, pictype, -1, -1, uris, false);

            if (uris.endsWith("mosc")) {
                MSUnMOSCTools.MOSC mMOSC = MSUnMOSCTools.toParseHead(uris);
                if (mMOSC != null) {
                    addPicInMOSC(mMOSC, uris, item, (cmd == CMD_OBTAIN_NEXTCONT));
                }
            } else if (uris.endsWith("zip")) {
                String[] list = new MSUnZipTools(uris, MSFileManager.getConttempFolderPath()).getFileNameArray();
                if (list != null && list.length > 0) {
                    // 添加文件图片
                    addPicInNative(list, uris, item, (cmd == CMD_OBTAIN_NEXTCONT));
                }
            } else if (uris.endsWith("rar")) {
                // Opens this chapter's own rar package to list its file names.
                MSUnRarTools1 rarTools = new MSUnRarTools1(uris, MSFileManager.getConttempFolderPath());
                rarTools.initFileNameStrings();
                String[] list = rarTools.getFileNameArray();
                if (list != null && list.length > 0) {
                    // 添加文件图片
                    addPicInRar(list, uris, item, (cmd == CMD_OBTAIN_NEXTCONT));
                }

            }
            b = true;
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 竖屏时切换翻页方式：isScroll为true时上下滚动（列表），false时左右翻页（ViewPager），
     * 切换后停在切换前看的那一页。横屏总是上下滚动，这里只记下设置，下次竖屏时生效。
     */
    public void changeScreenPageOrScroll(boolean isScroll) {
        // Swaps the adapter and widget at once, keeps the page in view and copies the sentinel
        // flags across. In landscape, or when the style does not change, or before the views
        // exist, only the setting is stored.
        boolean wasScroll = isVAndScroll;
        isVAndScroll = isScroll;
        if (screenmode == 0 || wasScroll == isScroll || lv_comic == null || vp_comic == null) {
            return;
        }
        // 列表和翻页的位置含义相同：0和size+1是前后两个占位，第p页在p+1
        int position = wasScroll ? lv_comic.getFirstVisiblePosition() : vp_comic.getCurrentItem();
        if (msSimplePlayItems != null && msSimplePlayItems.size() > 0) {
            // Clamps onto a real page so a sentinel is never kept. For example, with 10 pages,
            // position 0 becomes 1 and position 11 becomes 10.
            position = Math.max(1, Math.min(position, msSimplePlayItems.size()));
        }
        if (isScroll) {
            hAdapter = new HComicReaderAdapter(getActivity(), msSimplePlayItems, screenWidth, screenHeight, lv_comic);
            if (mAdapter != null) {
                hAdapter.hasPre = mAdapter.hasPre;
                hAdapter.hasMore = mAdapter.hasMore;
            }
            vp_comic.setVisibility(View.GONE);
            lv_comic.setVisibility(View.VISIBLE);
            lv_comic.setAdapter(hAdapter);
            lv_comic.setSelection(position);
        } else {
            mAdapter = new ComicPagerAdapter(getActivity(), msSimplePlayItems, screenWidth, screenHeight, vp_comic);
            if (hAdapter != null) {
                mAdapter.hasPre = hAdapter.hasPre;
                mAdapter.hasMore = hAdapter.hasMore;
            }
            lv_comic.setVisibility(View.GONE);
            vp_comic.setVisibility(View.VISIBLE);
            vp_comic.setAdapter(mAdapter);
            vp_comic.setCurrentItem(position, false);
        }
        firstVisibleItemPos = position;
    }

    // 加载上一话或下一话后刷新显示
    public void showInPortrait(int cmd) {
        // Refreshes the visible adapter after a chapter was added. For a previous chapter it
        // selects position imgUrlV.size(), so with 8 pages prepended it lands on position 8, which
        // is that chapter's last page. For a next chapter it stays put, unless xuanji asked for
        // position 1. Message 0 then updates the page counter.
        if (firstVisibleItemPos >= 0) {
            if (msSimplePlayItems != null) {
                if (screenmode == 0) {
                    if (hAdapter != null) {
                        hAdapter.notifyDataSetChanged();
                        if (cmd == CMD_OBTAIN_PRECONT) {
                            if (imgUrlV != null) {
                                lv_comic.setSelection(imgUrlV.size());
                                MSSimplePlayItem item = msSimplePlayItems.get(imgUrlV.size() - 1);
                                showTitle(item.getCont_name());
                            }
                        } else {
                            // After a xuanji pick the list holds only the chosen chapter, so
                            // position 1 is its first page. firstVisibleItemPos is then set to 0.
                            if (isXuanJi) {
                                lv_comic.setSelection(1);
                                firstVisibleItemPos = 0;
                                isXuanJi = false;
                            }
                            MSSimplePlayItem item = msSimplePlayItems.get(firstVisibleItemPos);
                            showTitle(item.getCont_name());
                        }
                    }
                } else {
                    if (isVAndScroll) {
                        if (hAdapter != null) {
                            hAdapter.notifyDataSetChanged();
                            if (cmd == CMD_OBTAIN_PRECONT) {
                                if (imgUrlV != null) {
                                    lv_comic.setSelection(imgUrlV.size());
                                    MSSimplePlayItem item = msSimplePlayItems.get(imgUrlV.size() - 1);
                                    showTitle(item.getCont_name());
                                }
                            } else {
                                if (isXuanJi) {
                                    lv_comic.setSelection(1);
                                    firstVisibleItemPos = 0;
                                    isXuanJi = false;
                                }
                                MSSimplePlayItem item = msSimplePlayItems.get(firstVisibleItemPos);
                                showTitle(item.getCont_name());
                            }

                        }
                    } else {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                            if (cmd == CMD_OBTAIN_PRECONT) {
                                if (imgUrlV != null) {
                                    vp_comic.setCurrentItem(imgUrlV.size(), false);
                                    MSSimplePlayItem item = msSimplePlayItems.get(imgUrlV.size() - 1);
                                    showTitle(item.getCont_name());

                                }
                            } else {
                                if (isXuanJi) {
                                    vp_comic.setCurrentItem(1, false);
                                    firstVisibleItemPos = 0;
                                    isXuanJi = false;
                                }
                                MSSimplePlayItem item = msSimplePlayItems.get(firstVisibleItemPos);
                                showTitle(item.getCont_name());
                            }
                        }
                    }
                }
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    // Asks the "/viewComic" endpoint for one chapter's URL, sending cont_ids and type 1. On an
    // "ok" reply it takes the first ViewComic and posts it with the ContentInfo to handler. What 1
    // appends and what 2 prepends, following type.
    private class GetViewComicThread extends BaseNetworkRequesThread {
        private ContentInfo contentInfo;
        private int type;

        public GetViewComicThread(Context mContext, ContentInfo contentInfo, int type) {
            super(mContext, "/viewComic");
            this.contentInfo = contentInfo;
            this.type = type;
        }

        @Override
        public void handleResult(String result) throws JSONException {
            // 获得json解析
            ViewComicProtocol viewComicProtocol = new ViewComicProtocol(result);
            viewComicProtocol.parse();
            MSLog.d("ComicImageFragment", "result ==== " + result);
            if (result == null) {
                return;
            } else {
                if ("ok".equals(viewComicProtocol.getStatus())) {
                    ViewComic viewComic = viewComicProtocol.getViewComics().get(0);
                    comic = viewComic;
                    MSLog.d("ComicImageFragment", "type == " + type);
                    String url = viewComicProtocol.getViewComics().get(0).getUrl();
                    MSLog.d("ComicImageFragment", "url ==== " + url);
                    Message message = new Message();
                    message.obj = contentInfo;
                    Bundle data = new Bundle();
                    data.putSerializable("contentInfo", contentInfo);
                    data.putSerializable("viewComic", viewComic);
                    message.setData(data);
                    // A type other than the two chapter commands leaves what at 0, which handler
                    // has no case for.
                    if (type == CMD_OBTAIN_NEXTCONT) {
                        // 播放下一话
                        message.what = 1;
                        MSLog.e("type == CMD_OBTAIN_NEXTCONT", "进入");
                    } else if (type == CMD_OBTAIN_PRECONT) {
                        // 播放上一话
                        message.what = 2;
                        MSLog.e("type == CMD_OBTAIN_PRECONT", "进入");
                    }
                    handler.sendMessage(message);
                    // The gate reopens as soon as the URL arrives, while the page load that
                    // handler starts is still to run.
                    isFinish = true;
                }

            }
        }

        /**
         * The request names the chapter by its id in cont_ids.
         */
        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            params.add(new BasicNameValuePair("cont_ids", String.valueOf(contentInfo.getId())));
            params.add(new BasicNameValuePair("type", "1"));
        }

    }

    // Receives messages from GetViewComicThread, the purchase threads, TimeThread and
    // showPlayer_ad_dialog. It is bound to the looper of the thread that constructs the fragment,
    // so its UI work runs there.
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Cases 1 and 2 copy the chapter id, name and URL into an MSContInfo and load it
                // through getResource with visible true. Case 1 appends and case 2 prepends.
                case 1:
                    // 下一话
                    ContentInfo contentInfo2 = (ContentInfo) msg.getData().get("contentInfo");
                    ViewComic vc2 = (ViewComic) msg.getData().get("viewComic");
                    MSContInfo msContInfo2 = new MSContInfo();
                    // 直接进入异步加载
                    String url2 = vc2.getUrl();
                    msContInfo2.setContid(vc2.getCont_id());
                    msContInfo2.setContname(contentInfo2.getName());
                    msContInfo2.setUrl(url2);
                    MSLog.e(LOGTAG, "url is 获取下一话" + url2);
                    link = url2;
                    getResource(CMD_OBTAIN_NEXTCONT, url2, true, msContInfo2);
                    break;

                case 2:
                    // 上一话
                    ContentInfo contentInfo3 = (ContentInfo) msg.getData().get("contentInfo");
                    ViewComic vc3 = (ViewComic) msg.getData().get("viewComic");
                    MSContInfo msContInfo3 = new MSContInfo();
                    String url3 = vc3.getUrl();
                    msContInfo3.setContid(vc3.getCont_id());
                    msContInfo3.setContname(contentInfo3.getName());
                    msContInfo3.setUrl(url3);
                    MSLog.e(LOGTAG, "url is  获取上一话" + url3);
                    link = url3;
                    // 直接进入异步加载
                    getResource(CMD_OBTAIN_PRECONT, url3, true, msContInfo3);
                    break;
                case 4:
                    // 没有下一话
                    JumpToRecommendActivity();
                    MSLog.d("ComicImageFragment", "没有下一话 了");
                    isFinish = true;
                    break;
                case 5:
                    // 没有上一话
                    MSNormalUtil.displayToast(getActivity(), "往后看吧，前面没有了:)");
                    isFinish = true;
                    break;
                // A whole-opus purchase succeeded. arg1 is the remaining balance, arg2 the load
                // command and obj the ContentInfo to open. The balance is stored, every chapter of
                // the opus is marked bought, and the chapter is requested again.
                case 88903:
                    opusInfo.setIs_pay(0);
                    mglNewSimplePlayerActivity.Instance.setOpusInfo(opusInfo);
                    int reMobi = msg.arg1;
                    AccountCache.getAccountInfo().getUser_info().setMobi(reMobi);
                    AccountCache.getAccountInfo().setMobi(reMobi);
                    mMSDBManager.updateUserMobi(reMobi, MSNetCache.getUser_id());
                    mMSDBManager.updateAllContInfoBuy(0, opusInfo.getOpus_id());
                    int cmd = msg.arg2;
                    ContentInfo cInfo = (ContentInfo) msg.obj;
                    new GetViewComicThread(getActivity(), cInfo, cmd).start();
                    mglCartoonDetailActivity.puyMapYYQ.put(opusInfo.getOpus_id(), true);
                    break;
                case 88904:
                    MSNormalUtil.displayToast(getActivity(), "购买失败");
                    break;
                // A single-chapter purchase succeeded. The balance is stored, the chapter is
                // marked bought and the chapter is requested again.
                case 88905:
                    int regMobi = msg.arg1;
                    AccountCache.getAccountInfo().getUser_info().setMobi(regMobi);
                    AccountCache.getAccountInfo().setMobi(regMobi);
                    mMSDBManager.updateUserMobi(regMobi, MSNetCache.getUser_id());
                    int cmd2 = msg.arg2;
                    ContentInfo cInfo2 = (ContentInfo) msg.obj;
                    mMSDBManager.updateContentInfoBuy(0, cInfo2.getId());
                    // The chapter price comes off the cost of buying the rest of the opus. For
                    // example, an opus total of 300 and a chapter price of 50 leave 250.
                    int cont_mobi = cInfo2.getPay_money();
                    int opus_mobi = mglCartoonDetailActivity.totalMobi.get(opusInfo.getOpus_id());
                    mglCartoonDetailActivity.totalMobi.put(opusInfo.getOpus_id(), opus_mobi - cont_mobi);
                    mglCartoonDetailActivity.puyIdListYYQ.add(cInfo2.getId());
                    new GetViewComicThread(getActivity(), cInfo2, cmd2).start();
                    break;
                case 88906:
                    MSNormalUtil.displayToast(getActivity(), "购买失败");
                    break;
                // Clock text posted by TimeThread once a second.
                case 100:
                    tv_time.setText(String.valueOf(msg.obj));
                    break;
                case 99:
                    MSNormalUtil.displayToast(getActivity(), "该话内容不存在");
                    break;
            }
        }

    };
    private boolean isXuanJi;

    // Opens RecommendActivity after one second, on the application handler. It checks for a
    // network first, and with none it shows a toast instead. ifFinsh is set at once so the saved
    // page steps back one.
    private void JumpToRecommendActivity() {
        ifFinsh = true;
        MyApplication.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (MSNetUtil.CheckNet(getActivity())) {
                    // isJump lets this run once until onResume arms it again, so repeated
                    // end-of-book triggers start the activity once.
                    if (isJump) {
                        MSLog.d(LOGTAG, "class id = " + classid);
                        isJump = false;
                        Intent intent = new Intent(getActivity(), RecommendActivity.class);
                        intent.putExtra(RecommendActivity.OPUS_ID, opus_id);
                        intent.putExtra(RecommendActivity.CLASS_ID, classid);
                        startActivity(intent);
                    }
                } else {
                    MSNormalUtil.displayToast(getActivity(), "您已经看完了");
                }
            }
        }, 1000);
    }

    // Posts the current time as HH:mm to handler message 100 once a second while timeFlag is set.
    // A new formatter is made each round, and an interrupt ends the loop.
    @SuppressLint("SimpleDateFormat")
    public class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                while (timeFlag) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String str = sdf.format(new Date());
                    handler.sendMessage(handler.obtainMessage(100, str));
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // Bundle key for the pager lock state, read back in onCreate.
    private static final String ISLOCKED_ARG = "isLocked";

    // Saves the page in view to the shelf, the reading history, the chapter's read status and the
    // sync time, then optionally syncs with the server. The page comes from firstVisibleItemPos-1.
    // Nothing is saved when the position is a leading sentinel or the list is empty.
    public void saveCurPageNo(boolean syncToServer) { // 记录当前页号
        MSLog.d(LOGTAG, "保存阅读历史！");
        if (msSimplePlayItems != null && firstVisibleItemPos - 1 >= 0 && msSimplePlayItems.size() > 0) {
            MSSimplePlayItem item;
            // After a jump to the recommendations the page one earlier is stored. For example,
            // position 12 normally saves item 11, or item 10 with ifFinsh set.
            if (ifFinsh) {
                if (firstVisibleItemPos - 2 < 0) {
                    item = msSimplePlayItems.get(firstVisibleItemPos - 1);
                } else {
                    item = msSimplePlayItems.get(firstVisibleItemPos - 2);
                }
            } else {
                item = msSimplePlayItems.get(firstVisibleItemPos - 1);
            }
            if (item != null) {
                // Local time corrected by the server offset, used both for the history entry and
                // for the sync timestamp.
                long time = System.currentTimeMillis() + CommonCache.getDeltaTime();
                String last_read_time = MSNormalUtil.getStringTime(String.valueOf(time));
                int total = item.getPage_num();
                // nowIndex is clamped to 0 and stored plus one, so the saved page is at least 1. A
                // page index of 0 is saved as 1.
                int nowIndex = item.getPage_index() - 1;
                if (nowIndex < 0) {
                    nowIndex = 0;
                }
                // 作品在书架中时更新书架信息
                if (mMSDBManager.isExistInShelf(opus_id)) {
                    mMSDBManager.updateComicOpus(opus_id, item.getCont_id(), item.getCont_name(), last_read_time);
                }
                // 更新阅读历史（先判断一下看它存不存在 ）
                if (mMSDBManager.isExistHistory(MSNetCache.getUser_id(), opus_id)) {
                    // 如果阅读记录存在
                    MSLog.e(LOGTAG, "最后阅读页1：" + (nowIndex + 1));
                    MSLog.d(LOGTAG, "保存阅读历史！---1---");
                    mMSDBManager.updateHistory(MSNetCache.getUser_id(), opus_id, item.getCont_id(), item.getCont_name(), last_read_time, total, nowIndex + 1, orderid, ordertype,
                            MSConfigInfo.getPlatform(), 1);
                } else {
                    MSLog.d(LOGTAG, "保存阅读历史！---2---");
                    MSLog.d(LOGTAG, "cutType = 1");
                    MSLog.e(LOGTAG, "最后阅读页2：" + (nowIndex + 1));
                    int num = mMSDBManager.getAllHistoryNum(MSNetCache.getUser_id());
                    // Keeps the per-user history at 50 entries at most. At 50 the eldest entry is
                    // deleted before the new one is inserted.
                    if (num >= 50) {
                        // 大于50条删除一条后保存（保持最大50条记录数）
                        MSLog.d(LOGTAG, "保存阅读历史！---3---");
                        int opusid = mMSDBManager.getEldestHistory(MSNetCache.getUser_id());
                        mMSDBManager.deleteOneHistory(MSNetCache.getUser_id(), opusid);

                    }
                    MSLog.d(LOGTAG, "保存阅读历史！---4---");

                    mMSDBManager.insertHistory(MSNetCache.getUser_id(), opus_id, item.getCont_id(), opus_name, cover_url, item.getCont_name(), last_read_time, "" + total, ""
                            + (nowIndex + 1), 2, 1, 1, opus_type, orderid, ordertype, MSConfigInfo.getPlatform(), 1);

                }

                // 再更新状态记录
                if (mMSDBManager.isExistComicCont(item.getCont_id())) {
                    MSLog.d(LOGTAG, "更新状态！---5---");
                    mMSDBManager.updateComicContReadStatus(item.getCont_id(), nowIndex + 1);
                }

                // Records the time of this change as the history sync time. When there is no row
                // for this user, the table is cleared and one row is inserted.
                if (mMSDBManager.isExistSyncTime(MSNetCache.getUser_id())) {
                    mMSDBManager.updateSyncHistoryTime(time, MSNetCache.getUser_id());
                } else {
                    mMSDBManager.clearSyncTime();
                    mMSDBManager.insertSyncHistoryTime(time, MSNetCache.getUser_id());
                }
                // onDestroy passes true and onPause passes false, so the server sync runs only
                // when the fragment is destroyed.
                if (syncToServer) {
                    new ComicRsyncThread(getActivity()).start();
                }
            } else {
                MSLog.e("保存记录----", "item == null");
            }
        }
    }

    /**
     * 同步收藏和阅读历史
     *
     */
    private class ComicRsyncThread extends BaseNetworkRequesThread {

        /**
         * Posts to "/comicRsync". On "ok" it replaces the local shelf and reading history with the
         * server's copy: the favourite timestamp is stored, new opuses are inserted and their
         * cached cover images moved into each opus folder, then every history entry is cleared and
         * reinserted. The newest server read time becomes the history sync time.
         */
        public ComicRsyncThread(Context mContext) {
            super(mContext, "/comicRsync");
        }

        @Override
        public void handleResult(String result) throws JSONException {
            // 获得json解析
            ComicRsyncProtocol comicRsyncProtocol = new ComicRsyncProtocol(result);
            comicRsyncProtocol.parse();

            MSLog.d(LOGTAG, "同步收藏和阅读历史：" + result);
            if ("ok".equals(comicRsyncProtocol.getStatus())) {
                // 1、清除原有的收藏数据并更新收藏同步时间
                MSOPUSCache.clearShelf();
                MSLog.d(LOGTAG, "同步收藏和阅读历史 时间：" + comicRsyncProtocol.getCollecting().getFavor_timestamp());
                // A missing sync row for this user clears the table before inserting, so only one
                // user's sync row is kept.
                if (mMSDBManager.isExistSyncTime(MSNetCache.getUser_id())) {
                    mMSDBManager.updateSyncCollectTime(comicRsyncProtocol.getCollecting().getFavor_timestamp(), MSNetCache.getUser_id());
                } else {
                    mMSDBManager.clearSyncTime();
                    mMSDBManager.insertSyncCollectTime(comicRsyncProtocol.getCollecting().getFavor_timestamp(), MSNetCache.getUser_id());
                }
                // 2、插入新的收藏数据
                List<OpusInfo> infos = comicRsyncProtocol.getCollecting().getAdd_opus_list();
                if (infos != null && infos.size() > 0) {
                    OpusInfo opusInfo;
                    for (int i = 0; i < infos.size(); i++) {
                        opusInfo = infos.get(i);
                        // 创建容器文件夹
                        File folder = new File(MSFileManager.getContFolderPath() + opusInfo.getOpus_id());
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                        String cover_url = opusInfo.getCover_url();
                        // Covers are cached under an "OC_" or "OL_" prefix plus the opus id, one
                        // per cover size. Each one is moved from the image temp folder into the
                        // opus folder.
                        String srcpath = MSFileManager.getImgtempFolderPath() + "OC_" + opusInfo.getOpus_id() + "_" + MSStringUtil.url2path(cover_url, "117x140");
                        String destpath = MSFileManager.getContFolderPath() + opusInfo.getOpus_id() + File.separator + "OC_" + opusInfo.getOpus_id() + "_" + MSStringUtil.url2path(cover_url, "117x140");
                        MSFileManager.moveFile(srcpath, destpath);
                        srcpath = MSFileManager.getImgtempFolderPath() + "OL_" + opusInfo.getOpus_id() + "_" + MSStringUtil.url2path(cover_url, "80x96");
                        destpath = MSFileManager.getContFolderPath() + opusInfo.getOpus_id() + File.separator + "OL_" + opusInfo.getOpus_id() + "_" + MSStringUtil.url2path(cover_url, "80x96");
                        MSFileManager.moveFile(srcpath, destpath);
                        mMSDBManager.insertComicOpus(opusInfo);
                        mMSDBManager.insertOpusClass(opusInfo.getOpus_id(), opusInfo.getClass_id());
                        MSOPUSCache.appendShelf(opusInfo.getOpus_id());
                        // An opus that already has a history entry has its shelf row updated with
                        // the chapter and time from that entry.
                        if (mMSDBManager.isExistHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id())) {// 该作品在历史记录中存在，更新其冗余数据
                            MSShelfHistoryLayerData readHistory = mMSDBManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
                            mMSDBManager.updateComicOpus(readHistory.getOpusid(), readHistory.getContid(), readHistory.getContname(), readHistory.getLast_read_time());
                        }
                    }
                }
                // 以本地书架补回收藏缓存
                mMSDBManager.getShelfAllOpus();
                // 3、清除原有阅读历史
                mMSDBManager.clearHistory();
                // 4、保存阅读历史
                List<ReadHistory> histories = comicRsyncProtocol.getHistories();
                MSLog.d(LOGTAG, "------------------同步收藏和阅读历史：------------------");
                if (histories != null && histories.size() > 0) {
                    ReadHistory history;
                    // The history sync time is the largest last_read_time received. It is written
                    // only when the server sent at least one entry.
                    long maxHistoryTime = 0;
                    for (int i = 0; i < histories.size(); i++) {
                        history = histories.get(i);
                        OpusInfo info = history.getOpusInfo();
                        mMSDBManager.insertHistory(MSNetCache.getUser_id(), info.getOpus_id(), history.getCont_id(), info.getOpus_name(), info.getCover_url(), history.getCont_name(),
                                MSNormalUtil.getStringTime(String.valueOf(history.getLast_read_time())), history.getTotal_page_nums() + "", history.getRead_page_nums() + "", 2, 1, 1,
                                info.getOpus_type(), 0, 0, history.getRead_plat(), history.getCuttype());
                        if (maxHistoryTime < history.getLast_read_time()) {
                            maxHistoryTime = history.getLast_read_time();
                        }
                        MSLog.d(LOGTAG, "同步收藏和阅读历史：--------add history----------");
                    }
                    if (mMSDBManager.isExistSyncTime(MSNetCache.getUser_id())) {
                        mMSDBManager.updateSyncHistoryTime(maxHistoryTime, MSNetCache.getUser_id());
                    } else {
                        mMSDBManager.clearSyncTime();
                        mMSDBManager.insertSyncHistoryTime(maxHistoryTime, MSNetCache.getUser_id());
                    }
                }
                MSLog.e(LOGTAG, "同步成功");
            } else {
                MSLog.e(LOGTAG, "同步失败");
            }
        }

        /**
         * Sends every favourite and history entry together with the last sync timestamps, and 0
         * stands for "never synced".
         */
        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            params.add(new BasicNameValuePair("type", "1"));
            params.add(new BasicNameValuePair("all_favor", MSOperateManager.getFavor()));
            MSLog.d(LOGTAG, "Δtime = " + CommonCache.getDeltaTime());
            long time = 0;
            if (mMSDBManager.getSyncCollectTime(MSNetCache.getUser_id()) > 0) {
                time = mMSDBManager.getSyncCollectTime(MSNetCache.getUser_id());
            }
            params.add(new BasicNameValuePair("last_favor_timestamp", String.valueOf(time)));
            params.add(new BasicNameValuePair("all_history", MSOperateManager.getHistory()));

            if (mMSDBManager.getSyncHistoryTime(MSNetCache.getUser_id()) > 0) {
                time = mMSDBManager.getSyncHistoryTime(MSNetCache.getUser_id());
            } else {
                time = 0;
            }
            params.add(new BasicNameValuePair("last_history_timestamp", String.valueOf(time)));
        }

    }

    // Saves the page and then syncs with the server.
    @Override
    public void onDestroy() {
        super.onDestroy();
        saveCurPageNo(true);
        MSLog.e("fragment---", "onDestroy");

    }

    // Saves the page locally without contacting the server.
    @Override
    public void onPause() {
        super.onPause();
        saveCurPageNo(false);
        MSLog.e("fragment---", "onPause");

    }

    // Opens the purchase dialog for an opus or for one chapter. Each choice compares the balance
    // with the price and starts BuyOpusThread or BuyContThread, which get handler. A short balance
    // opens ChargeTypeSelectActivity instead.
    private void buyOpus(final ContentInfo cInfo, final int cmd) {
        buyOpusPayDialog = new JPPayDialog(getActivity(), opusInfo, cInfo, new JPPayDialog.BuyOpus() {
            // The balance is read once, when the dialog's callback is created, and not again when
            // the user presses a button.
            int mobi = AccountCache.getAccountInfo().getMobi();

            @Override
            public void doPayOpus() {
                // Buying the whole opus compares the balance with the remaining total stored in
                // totalMobi for this opus.
                if (mobi >= mglCartoonDetailActivity.totalMobi.get(opusInfo.getOpus_id())) {
                    new BuyOpusThread(getActivity(), cmd, opusInfo, cInfo, handler).start();
                } else {
                    Intent intent = new Intent(getActivity(), ChargeTypeSelectActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void doPayCont(ContentInfo cInfo) {
                if (mobi >= cInfo.getPay_money()) {
                    new BuyContThread(getActivity(), cmd, opusInfo, cInfo, handler).start();
                } else {
                    Intent intent = new Intent(getActivity(), ChargeTypeSelectActivity.class);
                    startActivity(intent);
                }
            }
        });
        buyOpusPayDialog.show();
    }

    // Pager adapter over the shared page list, with a sentinel page at each end. getCount is
    // size+2, and pager position p shows item p-1. Taps on a page either move to the neighbouring
    // page or toggle the player menu.
    class ComicPagerAdapter extends PagerAdapter {
        ArrayList<MSSimplePlayItem> msSimplePlayItems1 = null;
        private boolean isMenuShow = false;
        private int w;

        private int h;
        private int index_now = 0;
        TextView tv_number;
        private Context context;
        private ViewPager vp;
        private boolean hasMore = true;
        private boolean hasPre = true;

        /**
         * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged. Prepending
         * pages shifts positions, so without this rebuild old pages would be shown in the wrong
         * place.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public ComicPagerAdapter(Context context, ArrayList<MSSimplePlayItem> msSimplePlayItems1, int w, int h, ViewPager vp) {
            this.msSimplePlayItems1 = msSimplePlayItems1;
            this.context = context;
            this.w = w;
            this.h = h;
            this.vp = vp;
        }

        @Override
        public int getCount() {
            if (msSimplePlayItems1 == null) {
                return 0;
            }
            return msSimplePlayItems1.size() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        /**
         * Builds one page view. A sentinel shows a loading layout, or the no-previous or no-more
         * layout when hasPre or hasMore is false. A real page shows its number and an image from
         * the preloaded copy, the image loader or a local file.
         */
        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            String url = "";
            if (position >= msSimplePlayItems1.size() + 1) {
                url = "http://images.example/placeholder/loading.jpg";
            } else if (position <= 0) {
                url = "http://images.example/placeholder/loading.jpg";
            } else {
                // Unless isGaoQing is set, the URL's size suffix is replaced by a smaller one. 15
                // and 9 are the lengths of the two suffixes that getResource and preOrNextInNet
                // append.
                if (mglNewSimplePlayerActivity.isGaoQing) {
                    url = msSimplePlayItems1.get(position - 1).getImage_path();
                } else {
                    String curUrl = msSimplePlayItems1.get(position - 1).getImage_path();
                    if (curUrl.endsWith("@4000h_50q.webp")) {
                        url = curUrl.substring(0, curUrl.length() - 15) + "@50p_50q_4000p.webp";
                    } else {
                        url = curUrl.substring(0, curUrl.length() - 9) + "@50p_50q.webp";
                    }
                }
            }
            View v = LayoutInflater.from(context).inflate(R.layout.comic_image_view, null);
            PhotoView photoView = (PhotoView) v.findViewById(R.id.iv_photo);
            final View ll_view = (View) v.findViewById(R.id.ll_loading);
            final LinearLayout loadingLayout = (LinearLayout) v.findViewById(R.id.comic_fragment_loading);
            final LinearLayout notMoreLayout = (LinearLayout) v.findViewById(R.id.comic_fragment_notmore);
            TextView tv_tip = (TextView) v.findViewById(R.id.tv_tip);
            if (hint_arr != null && hint_arr.length > 0) {
                String hint = hint_arr[MSRandomUtil.getRandomInt(0, hint_arr.length)];
                tv_tip.setText(hint);
            }

            final LinearLayout notPreLayout = (LinearLayout) v.findViewById(R.id.comic_fragment_notpre);
            final ArcProgress arcProgress = (ArcProgress) v.findViewById(R.id.arc_progress);
            final TextView tv_page = (TextView) v.findViewById(R.id.tv_page);
            // Each page view is freshly inflated, so the no-previous and no-more layouts start in
            // the layout's default state.
            if (position <= 0) {
                ll_view.setVisibility(View.GONE);
                if (hasPre) {
                    loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingLayout.setVisibility(View.GONE);

                    notPreLayout.setVisibility(View.VISIBLE);
                }
            } else if (position >= msSimplePlayItems1.size() + 1) {
                ll_view.setVisibility(View.GONE);
                if (hasMore) {
                    loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    notMoreLayout.setVisibility(View.VISIBLE);
                }
            } else {
                loadingLayout.setVisibility(View.GONE);
                tv_page.setText(String.valueOf(msSimplePlayItems1.get(position - 1).getPage_index()));
                // Records the last page built. The pager also builds neighbouring pages, so
                // ViewTapListener reads the current item before it moves.
                index_now = position - 1;
                MSLog.e("image path", url);
                if (msSimplePlayItems1.get(position - 1).isOnline()) {
                    // A page already saved by DownloadReaderImgUtils is shown from the reader
                    // image folder. A page not saved yet is loaded with a progress arc, where
                    // current and total bytes give a percentage, such as 256 of 1024 giving 25.
                    if (DownloadReaderImgUtils.readerImgPath.contains(MSNormalUtil.subUrl(url))) {
                        MSLog.e("ViewPage阅读器加载预加载图片", MSNormalUtil.subUrl(url));
                        MSLog.e("ViewPage阅读器加载url:", url);
                        ll_view.setVisibility(View.GONE);
                        MSNormalUtil.displayPictureNative(photoView, MSFileManager.getSaveReaderImgPath() + MSNormalUtil.subUrl(url), true);

                    } else {
                        ImageLoader.getInstance().displayImage(url, photoView, ImageConfigBuilder.ORIGINAL_OPTIONS, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        ll_view.setVisibility(View.VISIBLE);
                                        arcProgress.setProgress(0);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        MSNormalUtil.displayToast(context, "加载失败");
                                        ll_view.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        ll_view.setVisibility(View.GONE);
                                        int h = bitmap.getHeight();
                                        int w = bitmap.getWidth();
                                        MSLog.e("漫画图片尺寸：", "height = " + h + "---width = " + w);

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                }

                                , new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        arcProgress.setProgress(Math.round(100.0f * current / total));

                                    }
                                });
                    }
                } else {
                    MSNormalUtil.displayPictureNative(photoView, url, true);
                }
            }
            container.addView(v);
            // The tap listener goes on the PhotoView's attacher because PhotoView handles the
            // touches itself.
            photoView.mAttacher.setOnViewTapListener(new ViewTapListener());
            return v;
        }

        /**
         * Splits the screen into tap zones. The left third goes back a page. The right third, the
         * top sixth and the bottom sixth go forward. The middle toggles the menu. For example,
         * with w 1080, x below 360 goes back and x above 720 goes forward.
         */
        private class ViewTapListener implements PhotoViewAttacher.OnViewTapListener {

            @Override
            public void onViewTap(View view, float x, float y) {
                index_now = vp.getCurrentItem();
                if (x < w / 3) {
                    showPrePage();
                } else if (x > (w / 3 * 2)) {
                    showNextPage();
                } else if (y < h / 6) {
                    showNextPage();
                } else if (y > (h / 6 * 5)) {
                    showNextPage();
                } else {
                    showOrHideMenu();
                }
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Shows or hides the player menu and, when isBatteryTipShow is set, does the opposite to
         * the time and battery bar. isMenuShow tracks the state per adapter, so a new adapter
         * starts with the menu counted as hidden.
         */
        public void showOrHideMenu() {
            if (isBatteryTipShow) {
                if (isMenuShow) {
                    mglNewSimplePlayerActivity.Instance.hideMenuView();
                    instance.showBatteryTip();
                    isMenuShow = false;
                } else {
                    mglNewSimplePlayerActivity.Instance.showMenuView();
                    instance.hideBatteryTip();
                    isMenuShow = true;
                }
            } else {
                if (isMenuShow) {
                    mglNewSimplePlayerActivity.Instance.hideMenuView();
                    isMenuShow = false;
                } else {
                    mglNewSimplePlayerActivity.Instance.showMenuView();
                    isMenuShow = true;
                }
            }
        }

        /**
         * Hides the menu only if this adapter shows it, and brings the battery bar back when
         * isBatteryTipShow is set.
         */
        public void hideMenu() {
            if (isBatteryTipShow) {
                if (isMenuShow) {
                    mglNewSimplePlayerActivity.Instance.hideMenuView();
                    instance.showBatteryTip();
                    isMenuShow = false;
                }
            } else {
                if (isMenuShow) {
                    mglNewSimplePlayerActivity.Instance.hideMenuView();
                    isMenuShow = false;
                }
            }
        }

        public void toastMsg(String msg) {
            MSNormalUtil.displayToast(context, msg);
        }

        /**
         * index_now is a pager position here, set from the current item by the tap listener. At 0
         * the reader is on the leading sentinel, so a toast is shown instead of moving.
         */
        public void showPrePage() {
            if (index_now == 0) {
                toastMsg("当前是第一页");
            } else {
                vp.setCurrentItem(index_now - 1);
            }
        }

        /**
         * At position size with no further chapter, the reader is on the last page and a toast is
         * shown. Otherwise the pager moves on, and a move onto the trailing sentinel triggers the
         * next chapter through onPageSelected.
         */
        public void showNextPage() {
            if (index_now == msSimplePlayItems1.size() && !hasMore) {
                toastMsg("当前是最后一页");
            } else {
                vp.setCurrentItem(index_now + 1);
            }
        }
    }

    // List adapter over the shared page list, with a sentinel row at each end like the pager
    // adapter. Rows are sized from the screen: a real page starts at screen height and takes the
    // scaled image height once loaded. It also handles taps on the list itself, scrolling by a
    // fixed distance or toggling the menu.
    class HComicReaderAdapter extends BaseAdapter implements View.OnTouchListener {
        private boolean isScroll = false;
        ArrayList<MSSimplePlayItem> msSimplePlayItems1 = null;
        private boolean isMenuShow = false;
        private int w;

        private int h;
        private int index_now = 0;
        TextView tv_number;
        private Context context;
        private boolean hasMore = true; // 记录当前的页后还有没有其他元素
        private boolean hasPre = true; // 记录当前的页首还有没有其他元素
        private ListView lv;
        /**
         * imageStat is set by each getView call, so it reflects the row built most recently, not
         * necessarily the row that was tapped.
         */
        private int imageStat = 0; // 0-正常加载 1-显示后面加载 2显示前面加载

        /**
         * Touch coordinates at press (xd, yd) and release (xu, yu), compared in onTouch to tell a
         * tap from a drag.
         */
        int xd = 0;
        int yd = 0;
        int xu = 0;
        int yu = 0;

        /**
         * Registers itself as the list's touch listener, replacing any listener set earlier.
         */
        public HComicReaderAdapter(Context context, ArrayList<MSSimplePlayItem> msSimplePlayItems1, int w, int h, ListView lv) {
            this.msSimplePlayItems1 = msSimplePlayItems1;
            this.context = context;
            this.w = w;
            this.lv = lv;
            this.h = h;
            lv.setOnTouchListener(this);
        }

        @Override
        public int getCount() {
            if (msSimplePlayItems1 == null) {
                return 0;
            }
            return msSimplePlayItems1.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return msSimplePlayItems1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new row for every call instead of reusing convertView. Sentinel rows show the
         * loading, no-previous or no-more layout. Real rows load their image the same way as the
         * pager adapter.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String url = "";
            if (position >= msSimplePlayItems1.size() + 1) {
                url = "http://images.example/placeholder/loading.jpg";
                imageStat = 1;
            } else if (position <= 0) {
                url = "http://images.example/placeholder/loading.jpg";
                imageStat = 2;
            } else {
                if (mglNewSimplePlayerActivity.isGaoQing) {
                    url = msSimplePlayItems1.get(position - 1).getImage_path();
                } else {
                    String curUrl = msSimplePlayItems1.get(position - 1).getImage_path();
                    if (curUrl.endsWith("@4000h_50q.webp")) {
                        url = curUrl.substring(0, curUrl.length() - 15) + "@50p_50q_4000p.webp";
                    } else {
                        url = curUrl.substring(0, curUrl.length() - 9) + "@50p_50q.webp";
                    }
                }
                imageStat = 0;
            }
            View v = LayoutInflater.from(context).inflate(R.layout.comic_image_view_h, null);
            ImageView photoView = (ImageView) v.findViewById(R.id.comic_lv_photo);
            // Only real page rows get the screen height before loading, so the list has a sensible
            // row height while the image is still arriving.
            if (imageStat == 0) {
                ViewGroup.LayoutParams params = photoView.getLayoutParams();
                params.height = h;
                photoView.setLayoutParams(params);
            }
            final View ll_view = (View) v.findViewById(R.id.ll_loading_h);
            final LinearLayout loadingLayout = (LinearLayout) v.findViewById(R.id.comic_fragment_loading_h);
            final LinearLayout notMoreLayout = (LinearLayout) v.findViewById(R.id.comic_fragment_notmore_h);
            TextView tv_tip = (TextView) v.findViewById(R.id.tv_tip_h);
            if (hint_arr != null && hint_arr.length > 0) {
                String hint = hint_arr[MSRandomUtil.getRandomInt(0, hint_arr.length)];
                tv_tip.setText(hint);
            }

            final LinearLayout notPreLayout = (LinearLayout) v.findViewById(R.id.comic_fragment_notpre_h);
            final ArcProgress arcProgress = (ArcProgress) v.findViewById(R.id.arc_progress_h);
            final TextView tv_page = (TextView) v.findViewById(R.id.tv_page_h);
            if (position <= 0) {
                ll_view.setVisibility(View.GONE);
                if (hasPre) {
                    loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingLayout.setVisibility(View.GONE);

                    notPreLayout.setVisibility(View.VISIBLE);
                }
            } else if (position >= msSimplePlayItems1.size() + 1) {
                ll_view.setVisibility(View.GONE);
                if (hasMore) {
                    loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    notMoreLayout.setVisibility(View.VISIBLE);
                }
            } else {
                loadingLayout.setVisibility(View.GONE);
                tv_page.setText(String.valueOf(msSimplePlayItems1.get(position - 1).getPage_index()));
                index_now = position - 1;
                MSLog.e("image path", url);
                if (msSimplePlayItems1.get(position - 1).isOnline()) {
                    if (DownloadReaderImgUtils.readerImgPath.contains(MSNormalUtil.subUrl(url))) {
                        ll_view.setVisibility(View.GONE);
                        MSLog.e("ListView阅读器加载预加载图片:", MSNormalUtil.subUrl(url));
                        MSNormalUtil.displayPictureNative(photoView, MSFileManager.getSaveReaderImgPath() + MSNormalUtil.subUrl(url),
                                false);
                    } else {
                        ImageLoader.getInstance().displayImage(url, photoView, ImageConfigBuilder.ORIGINAL_OPTIONS, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        ll_view.setVisibility(View.VISIBLE);
                                        arcProgress.setProgress(0);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        MSNormalUtil.displayToast(context, "加载失败");
                                        ll_view.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        ll_view.setVisibility(View.GONE);
                                        if (null != loadedImage && null != view) {
                                            if (view instanceof ImageView) {
                                                ImageView photoView = (ImageView) view;
                                                int wid = loadedImage.getWidth();
                                                int hei = loadedImage.getHeight();

                                                // 按屏幕宽度等比缩放图片高度
                                                ViewGroup.LayoutParams params = photoView.getLayoutParams();
                                                // The loaded image is scaled to the screen width
                                                // with its aspect ratio kept. For example, with w
                                                // 1080 and an 800 by 2400 bitmap, the height becomes
                                                // 1080*2400/800 = 3240.
                                                if (params != null) {
                                                    params.width = w;
                                                    params.height = params.width * hei / wid;
                                                    photoView.setLayoutParams(params);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                }

                                , new ImageLoadingProgressListener() {

                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        arcProgress.setProgress(Math.round(100.0f * current / total));
                                    }
                                });
                    }
                } else {
                    MSNormalUtil.displayPictureNative(photoView, url, false);
                }

            }
            return v;
        }

        /**
         * Selects the row before the last row built, and index_now is 0 on the first page. Because
         * getView runs for every visible row, index_now can lag the row on screen.
         */
        public void showPrePage() {
            if (index_now == 0) {
                toastMsg("当前是第一页");
            } else {
                lv.setSelection(index_now - 1);
            }
        }

        /**
         * The check matches the last page of the last chapter. Otherwise the list selects the next
         * row.
         */
        public void showNextPage() {
            if (index_now == msSimplePlayItems1.size() && !hasMore) {
                toastMsg("当前是最后一页");
            } else {
                lv.setSelection(index_now + 1);
            }
        }

        public void showOrHideMenu() {
            if (isBatteryTipShow) {
                if (isMenuShow) {
                    mglNewSimplePlayerActivity.Instance.hideMenuView();
                    instance.showBatteryTip();
                    isMenuShow = false;
                } else {
                    mglNewSimplePlayerActivity.Instance.showMenuView();
                    instance.hideBatteryTip();
                    isMenuShow = true;
                }
            } else {
                if (isMenuShow) {
                    mglNewSimplePlayerActivity.Instance.hideMenuView();
                    isMenuShow = false;
                } else {
                    mglNewSimplePlayerActivity.Instance.showMenuView();
                    isMenuShow = true;
                }
            }
        }

        public void hideMenu() {
            if (isBatteryTipShow) {
                if (isMenuShow) {
                    mglNewSimplePlayerActivity.Instance.hideMenuView();
                    instance.showBatteryTip();
                    isMenuShow = false;
                }
            } else {
                if (isMenuShow) {
                    mglNewSimplePlayerActivity.Instance.hideMenuView();
                    isMenuShow = false;
                }
            }
        }

        public void toastMsg(String msg) {
            MSNormalUtil.displayToast(context, msg);
        }

        /**
         * A release within 20 pixels of the press on both axes counts as a tap. A tap in the left
         * third or top sixth scrolls up, in the right third or bottom sixth scrolls down, and in
         * the middle toggles the menu. The scroll takes 1200 ms and is 700 pixels, or -10 when the
         * last row built was a sentinel.
         */
        @SuppressLint("NewApi")
        @TargetApi(8)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int scrollLength = 700;
            if (imageStat != 0) {
                scrollLength = -10;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                MSLog.e("横屏触发事件OnTouch()", "ACTION_DOWN");
                isScroll = false;
                xd = (int) event.getX();
                yd = (int) event.getY();
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                isScroll = true;
                MSLog.e("横屏触发事件OnTouch()", "ACTION_MOVE");
            }
            // A cancelled gesture is handled like a release, so a cancel without movement also
            // counts as a tap.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                xu = (int) event.getX();
                yu = (int) event.getY();
                // 移动距离很小时视为点击
                if ((xu - xd <= 20 && xu - xd >= -20) && (yu - yd <= 20 && yu - yd >= -20)) {
                    isScroll = false;
                }
                MSLog.e("横屏触发事件OnTouch()", "ACTION_UPxu-" + xu + "-yu" + yu + "-xd" + xd + "-yd" + yd);
                MSLog.e("横屏触发事件OnTouch()", "ACTION_UP" + isScroll);
                MSLog.e("横屏触发事件OnTouch()", "ACTION_UP--(xu-xd)" + (xu - xd) + "--(yu-yd)" + (yu - yd));
                if (!isScroll) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if (x < w / 3) {
                        lv.smoothScrollBy(-(scrollLength), 1200);
                    } else if (x > (w / 3 * 2)) {
                        lv.smoothScrollBy(+scrollLength, 1200);
                    } else if (y < h / 6) {
                        lv.smoothScrollBy(-(scrollLength), 1200);
                    } else if (y > (h / 6 * 5)) {
                        lv.smoothScrollBy(+scrollLength, 1200);
                    } else {
                        showOrHideMenu();
                    }
                    MSLog.e("横屏触发事件OnTouch()", "actionx" + x + "--y" + y + "--h" + h + "--w" + w);
                }
            }
            MSLog.e("横屏触发事件OnTouch()", "action");
            // Returning false lets the ListView handle every event as usual, so dragging still
            // scrolls the list alongside these taps.
            return false;
        }

    }

}
