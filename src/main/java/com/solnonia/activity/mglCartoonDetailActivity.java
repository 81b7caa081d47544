/*
 * Shows one comic's detail page and lets the user read, buy, collect, share or batch-download its
 * chapters. Opus data comes from the launching intent, the local database and a /getComic request.
 * The handler's message 1 then sorts the contents into trial, hua, juan, pian and other lists,
 * each shown by its own grid adapter, and later messages open the player, apply purchases or show
 * recommendations. Grid clicks go through clickGridItem, which opens a chapter in "read" mode and
 * edits the download selection (selectPool, downloadSize, downloadSelect) in "download" mode.
 * Downloaded chapters are tracked as grid positions in five DownloadOverMap fields, which are
 * rebuilt whenever list order or contents change; purchase state lives partly in static
 * collections and is reapplied in onRestart.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.View.JPPayDialog;
import com.PRIRINO.View.MyGridView;
import com.PRIRINO.View.MyListView;
import com.PRIRINO.adapter.CarrtoonDetailRecommendAdapter;
import com.PRIRINO.adapter.CartoonDownloadAdapter;
import com.PRIRINO.manager.DBManager;
import com.BradaLio.wxapi.ShareMethod;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.adapter.RelativeListAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import java.io.Serializable;
import java.util.Collections;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.CollectOpusThread;
import android.os.Bundle;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.util.CloseActivity;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.cache.MSOPUSCache;
import java.util.Random;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Parcel;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NetProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ViewComicProtocol;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MyActivityManager;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSUIUtil;
import org.apache.http.NameValuePair;
import android.widget.CompoundButton;
import com.PRIRINO.View.MSHintDialog;
import android.content.BroadcastReceiver;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.OpusRecommendprotocol;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.BuyContThread;
import com.PRIRINO.thread.BuyOpusThread;
import com.umeng.socialize.sso.UMSsoHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;


/**
 * The activity is its own click listener: init registers this for most views, and onClick picks a
 * branch by comparing the clicked view with the fields.
 */
@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class mglCartoonDetailActivity extends MSBaseActivity  {

	public static final String DATA = "data";
	private static final String DOWNLOAD = "download";
	public static final int FREE_OPUS = 0;
	public static final String FROM = "from";
	public static final int GOOD_OPUS = 2;
	private static final String HUA_TAG = "hua_tag";
    // Static and overwritten by each onCreate and onResume, so it holds the detail page most
    // recently in front.
    private static mglCartoonDetailActivity Instance = null;
	private static final String JUAN_TAG = "juan_tag";
	private static final String OUTHER_TAG = "outher_tag";
	private static final String PIAN_TAG = "pian_tag";
	private static final String READ = "read";
	private static final int SHARE_TAG = 1;
	private static final String SHIDU_TAG = "shidu_tag";
	public static final int VIP_OPUS = 1;
	// Ids of single contents the user has bought, consulted by every grid click and by
	// continue-reading. The list is static, so it is shared by every detail page and outlives this
	// one. The loops compare an Integer element with an int id, which unboxes, so values are
	// compared and not references.
	public static List<Integer> puyIdList = new ArrayList<Integer>();
	// Per-opus flag meaning that a non-VIP user has the whole of a VIP opus unlocked. onCreate
	// puts false for the opened opus, so the unboxing lookups in the grid clicks and in onRestart
	// find an entry.
	public static Map<Integer, Boolean> puyMap = new HashMap<Integer, Boolean>();
	// Bought-content ids for opuses sold for coins (isBuyOpus); onRestart walks it to mark those
	// contents free.
	public static List<Integer> puyIdListYYQ = new ArrayList<Integer>();
    // Whole-opus flag for opuses sold for coins; onCreate seeds it with false for the opened opus,
    // and onRestart unboxes it when isBuyOpus is set.
    public static Map<Integer, Boolean> puyMapYYQ = new HashMap<Integer, Boolean>();
    // Price of the whole opus by opus id. It is set from getTotal_money when /getComic succeeds
    // and lowered by each single-content purchase in message 88905, so the whole-opus price then
    // covers only what is left. Example: a total of 120 and a 30-coin chapter bought leaves 90,
    // and doPayOpus compares the balance against 90.
    public static Map<Integer, Integer> totalMobi = new HashMap<Integer, Integer>();

	// State of the select-all toggle in download mode; the select-all press flips it and
	// clickOnLine resets it to false.
	private boolean isAll;
	// Layout params shared by the content area. clickDownLoad sets their bottom margin to the
	// bottom menu height so the download bar does not cover the grids, and clickOnLine sets the
	// margin back to 0.
	private RelativeLayout.LayoutParams contentParams;
	// Height of the chapter area: download_item_height while collapsed, and the parent's height
	// after the read-more toggle expands it.
	private LinearLayout.LayoutParams readTotalParams;
	
	private RelativeLayout loadingProgressbarLayout;
	private RelativeLayout mCartoonDetailLayout;
	private ImageView coverImg;
	private TextView mTitleTxt;
	private LinearLayout mBackLayout;
	private LinearLayout mShareImg;
	private TextView mAuthorTxt;
	private TextView mCollectTxt;
	private TextView mOrderTxt;
	private ImageView mOrderImg;
	private TextView mDetailTxt;
	private TextView mReadTxt;
	// Container of the related-topics list; message 1 hides it when there are no subject infos.
	private LinearLayout mRelativeLayout;

	// 简介布局
	private LinearLayout cartoondetail_contentlayout;
	private ImageView cartoondetail_nextlayout;

	private TextView typeTxt;
	private TextView school_txt;
	private TextView statusTxt;
	private TextView mOpusStatusTxt;
	private TextView mLastUpdateTime;
	private TextView mOpusUpLoad;// 上传者
	private TextView uploadTxt;
	private TextView authorTxt;// 作者
	private TextView subjectTxt;// 特征
	private TextView mRemindTxt;
	
	private LinearLayout mDownLayout;
	private TextView huaTxt;
	private TextView juanTxt;
	private TextView pianTxt;
	private TextView otherTxt;

	private LinearLayout mOnlineLayout;
	private TextView mOnlineTxt;
	private LinearLayout mDownloadLayout;
	private TextView mDownloadTxt;

    private LinearLayout mReadShiDuLayout, mReadHuaLayout, mReadJuanLayout, mReadPianLayout, mReadOtherLayout, mStarLayout;
	private TextView mChatCount;
	private LinearLayout mChatLayout;
	
	private RelativeLayout mTitleLayout;
	private RelativeLayout cartoondetail_recommendlayout;
	
	private LinearLayout mDetailLayout;
	private LinearLayout mOrderLayout;
	private LinearLayout mCollectLayout;

	private TextView recommendTxt;

    private TextView mSelectTxt;
	
	private TextView mSelectAllTxt;
	private LinearLayout mSelectAllLayout;

	private TextView mDownTxt;
	private LinearLayout mReadLayout;
	private LinearLayout mReadTotalLayout;

	private MyGridView mReadHuaGrid;
	private MyGridView mReadJuanGrid;
	private MyGridView mReadPianGrid;
	private MyGridView mReadShiDuGrid;
	private MyGridView mReadOtherGrid;
	private CartoonDownloadAdapter mReadHuaAdapter;
	private CartoonDownloadAdapter mReadJuanAdapter;
	private CartoonDownloadAdapter mReadPianAdapter;
	private CartoonDownloadAdapter mReadShiDuAdapter;
    private CartoonDownloadAdapter mReadOtherAdapter;

	private RelativeLayout mBottomLayout2;

	private ListView mRecommendList;
	private ImageView mMoreImg;
	private ScrollView mScrollView;

	private MyListView mRelativeSubjectList;

	// Latest comic detail, either parsed from /getComic or built in onCreate from database
	// contents. Message 1 reads its OpusInfo, and both player intents read its content list.
	private ComicInfo comicInfo;
	// Class ids last passed to setOpusType; both player intents forward them as the class_id
	// extra.
	private int[] class_ids;
	
	// The opus on show. It starts as the intent's data extra, and each successful /getComic
	// replaces it with the copy inside the result.
	private OpusInfo opusInfo;
	// Playback entries from the last successful /viewComic request; message 2 uses only the first
	// entry.
	private List<ViewComic> viewComics;

	private CarrtoonDetailRecommendAdapter mRecommendAdapter;
	private ShareMethod shareMethod;
    // huaList, juanList, pianList and otherList hold the non-trial contents of order types 1, 2, 3
    // and 4, shiDuList holds every trial content, and allContentInfos holds all of them. Each
    // category list is handed to its grid adapter. The code later reverses these lists and changes
    // is_pay in them in place, then calls notifyDataSetChanged.
    private List<ContentInfo> huaList, juanList, pianList, otherList, shiDuList, allContentInfos;

	private ProgressDialog progressDialog;
	private Button cutReadButton;
	// Recommendations parsed by GetOpusRecommend; message 5 copies them into allOpusInfos, the
	// list the recommendation adapter was built with.
	private List<OpusInfo> opusInfos;
	// 所有单品信息
	private List<OpusInfo> allOpusInfos;
	// 所有专题信息
	private List<SubjectInfo> subjectInfos;

	private LinearLayout linearLayoutUploadAuthor, schoolLayout;
	private TextView textSchool;
	private LinearLayout cartondetail_continfoLayout;
	private LinearLayout cartondetail_read_morelayout;
	private ImageView cartondetail_read_more;
	
	// Opus name as shown in message 1, used for analytics page labels and handed to the
	// recommendation adapter.
	private String oName;
	
	private ImageView back2top_img;

	private ImageView scroll2bottom_img;
	private LinearLayout opus_type_layout;
	
	// Created in onCreate, registered in every onResume and unregistered in every onPause, so
	// download broadcasts update this page only while it is in front.
	private DownloadingReceiver mReceiver = null;
	// Set when /getComic reports is_vip == 1. Chapter clicks on a VIP opus then require a login
	// and either VIP user type, a whole-opus unlock or a bought content.
	private boolean isVipOpus = false;
	// Set when /getComic reports is_pay == 1, meaning paid chapters open the coin purchase dialog.
	// Message 88903 clears it after the whole opus is bought.
	private boolean isBuyOpus = false;
	// Scroll offset saved when scrolling stops after a touch; the order toggle scrolls back to it
	// after reversing the lists.
	private int scrollY = 0;
	// True while the description is collapsed to two lines.
	private boolean isOpen = true;
	// True while the chapter area is collapsed to one item height.
	private boolean isReadMore = true;
	// Drives only the label and icon of the order toggle; the lists themselves are reversed on
	// every press whatever this value is.
	private boolean isOrder = true;
	// Whether the opus is on the shelf. It drives the collect button text, and when it is true
	// message 1 writes every content to the database.
	private boolean isStore = false;
	// Log tag; the label differs from the class name.
	private String LOGTAG = "CartoonDetailActivity";
	// Launch source from the intent's from extra; onCreate's branches for 1 to 5 decide where the
	// first data comes from and whether the score is drawn early.
	private int from = 0;
	// Mode of the chapter grids. It is only ever set to the literals "read" and "download", and
	// the mode checks compare it with ==, so any new assignment must use the same literals.
	private String TYPE = "read";
	// Sum of getSize() over the chapters currently in selectPool, shown as MB with two decimals
	// and checked against free space in down().
	private long downloadSize = 0L;
	// Number of chapters currently selected for download, shown as "已选择N话".
	private int downloadSelect = 0;
	private DBManager mDBManager = null;
	// Contents picked for download, in the order they were picked. batDownload sorts it, and the
	// download task reads it again to build the queue records.
	private ArrayList<ContentInfo> selectPool = null;
	// Id of the last-read content, read from the database or the shelf history in onResume; 0
	// means none was found.
	private int last_read_cid = 0;
	// The ContentInfo with id last_read_cid, taken from allContentInfos so that contains and
	// indexOf on the category lists find it and its grid cell can be highlighted.
	private ContentInfo lastReadCont = null;
	// Ids of this opus's downloaded contents as returned by the database, read in onResume and
	// again by the download receiver.
	private List<Integer> getDownloadOverContId = null;
	// ContentInfo objects whose ids appear in getDownloadOverContId; the setDownOverWith methods
	// turn them into grid positions.
	private List<ContentInfo> DownloadOverConts = null;

	
	// One map per grid that stores each downloaded chapter's position as both key and value, so a
	// position counts as downloaded when map.get(i) equals i. The positions go stale when a list
	// is reversed or refilled, which is why setDownOverPosition runs after those changes.
	private Map<Integer, Integer> DownloadOverMap_shidu = new HashMap<Integer, Integer>(),DownloadOverMap_hua = new HashMap<Integer, Integer>(),DownloadOverMap_juan = new HashMap<Integer, Integer>(),DownloadOverMap_pian = new HashMap<Integer, Integer>(),DownloadOverMap_other = new HashMap<Integer, Integer>();
	// Set by onRestart so that the next onResume clears the grid marks and applies them again.
	private boolean isRestart = false;
	// User setting read in onCreate; when it is true, startRead checks the network type before
	// fetching a chapter online.
	private boolean is_wifi = false;
	// Status text from a failed request; message 4 shows it in the remind view after a failed
	// /getComic.
	private String requestInfo = null;
	// Makes saveOpusContList write the content list at most once. Uncollecting resets it to false,
	// so the next save runs again.
	private boolean isSaveInDB = false;
	// Social share service created with the key "myshare"; onActivityResult forwards single
	// sign-on results to it.
	UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	
	// Label choices for the uploader row, loaded in init.
	private String[] uploadArray;
	
	private JPPayDialog jpPayDialog;
	
	// Set per launch source in onCreate: true for sources 1, 2 and 4 and false otherwise. Message
	// 1 clears and redraws the score stars only when it is false.
	private boolean Exisit;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private Bitmap headBmp;
	
	// Reader choice stored under "NEWREADER"/"new_reader"; init reads it with a default of true,
	// and the switch button flips and saves it.
	private boolean oldReader = true;
	// True when the page was opened from a push; back and the back button then start the main
	// activity first if it is not running.
	private boolean isPush  = false;
	private boolean is_night = false;
	// Set when any class label shown by setOpusType contains "条漫"; both player intents pass it as
	// isTiaoman.
	private boolean isTiaoMan = false;

    // Main-thread dispatcher for worker results. Message 1 renders the detail and grids, 2 opens
    // the online player, 3 and 4 report request failures and 5 shows recommendations. The 889xx
    // codes report binding and purchase results from the purchase threads that are given this
    // handler.
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The recommendation request at the end of this case starts even when no detail
				// has arrived, so the recommendation section can fill independently.
				if (comicInfo != null) {
					setVisibleBy(true);
					// Read again from comicInfo, since /getComic may have replaced the opus that
					// the intent carried.
					opusInfo = comicInfo.getOpusInfo();
				    //标题
					mTitleTxt.setText(opusInfo.getOpus_name());
					oName = opusInfo.getOpus_name();
                    if (mRecommendAdapter != null){
                        mRecommendAdapter.setOname(oName);
                    }
					//描述
					mDetailTxt.setText(comicInfo.getOpus_des());
                    //作者
					mAuthorTxt.setText(opusInfo.getAuthor_name());
					//大学
					String school_name = opusInfo.getSchool_name();
					// A missing school name shows "无" instead of an empty field.
					if (school_name != null){
						textSchool.setText(opusInfo.getSchool_name());
					}else {
						textSchool.setText("无");
					}
                    //聊吧
					if (comicInfo.getPubCount() != 0) {
						// A non-zero post count replaces the default "聊吧" label with the number.
						mChatCount.setText(comicInfo.getPubCount() + "");
					} else {
						mChatCount.setText("聊吧");
					}
                    //上传者
					if (opusInfo.getOpus_type() >= 3 && opusInfo.getOpus_type() <= 10){
						// Opus types 3 through 10 swap the uploader row for the school row; init
						// applies the same rule before any data arrives.
						linearLayoutUploadAuthor.setVisibility(View.GONE);
						schoolLayout.setVisibility(View.VISIBLE);
					}
                    //图片
					setImg(coverImg, opusInfo.getCover_url());
                    //类型
					setOpusType(opusInfo.getClass_id());
					//状态
					mOpusStatusTxt.setText(MSActivityConstant.ATTR_SERI_ID.get(opusInfo.getAttr_seri()));
					// When onCreate already drew the stars (Exisit true), they are not redrawn
					// here, which avoids a second row of stars.
					if(!Exisit){
						mStarLayout.removeAllViews();
						MSNormalUtil.AddScore(mStarLayout, opusInfo.getMark(), Instance);
					}
					mLastUpdateTime.setText("最后更新：" + opusInfo.getLast_reg_time());//最后更新时间
					MSLog.d(LOGTAG, "内容总数 = " + allContentInfos.size());
					MSLog.d(LOGTAG, "内容总数 = " + subjectInfos.size());
					// No related subjects hides the whole related-topics block; otherwise its list
					// gets a fresh adapter and opens TopicActivity with the tapped subject and
					// from 1.
					if (subjectInfos.size() == 0){
						mRelativeLayout.setVisibility(View.GONE);// 没有相关主题时隐藏
					}else{
                        mRelativeLayout.setVisibility(View.VISIBLE);
						mRelativeSubjectList.setAdapter(new RelativeListAdapter(Instance, subjectInfos));
						mRelativeSubjectList.setSelector(R.drawable.click_list_selector);
						mRelativeSubjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent(Instance, TopicActivity.class);
								intent.putExtra("data", (Serializable) subjectInfos.get(position));
								intent.putExtra("from", 1);
								startActivity(intent);
							}
						});
					}
					  // Places each content in one category list: order types 1 to 4 map to hua,
					  // juan, pian and other, except that any content with is_try == 1 goes to the
					  // trial list whatever its type, and other order types go into no list.
					  // Example: order type 3 with is_try 0 lands in pianList, and with is_try 1
					  // in shiDuList. The lists were cleared by the /getComic runnable before this
					  // message was sent.
					  int size = allContentInfos.size(); // 内容总数
				        ContentInfo temp = null;
				        for (int i = 0; i < size; i++) {
				            temp = allContentInfos.get(i);
				            
	                        // 按内容类型分类，试读内容单独归类
	                        if (temp.getOrder_type() == 1){
	                            if (temp.getIs_try() == 1) {
	                            	shiDuList.add(temp);
	                            }else{
	                                huaList.add(temp);
	                            }
	                        }else if (temp.getOrder_type() == 2){
	                            if (temp.getIs_try() == 1) {
	                                shiDuList.add(temp);
	                            }else{
	                                juanList.add(temp);
	                            }
	                        }else if (temp.getOrder_type() == 3){
	                            if (temp.getIs_try() == 1) {
	                                shiDuList.add(temp);
	                            }else{
	                                pianList.add(temp);
	                            }
	                        }else if (temp.getOrder_type() == 4){
	                            if (temp.getIs_try() == 1) {
	                                shiDuList.add(temp);
	                            }else{
	                                otherList.add(temp);
	                            }
	                        }
	                        // Matched by id against the value onResume found, so the highlight
	                        // refers to an object that is actually in one of the lists.
	                        if (temp.getId() == last_read_cid) {
	                            lastReadCont = temp;
	                            MSLog.e(LOGTAG, "--------1---------");
	                        }
				            
	                        // Turns the downloaded ids read in onResume into ContentInfo objects
	                        // for the position maps built at the end of this case.
	                        if (getDownloadOverContId != null && getDownloadOverContId.size() > 0) {
	                            for (int j = 0; j < getDownloadOverContId.size(); j++) {
	                                if (temp.getId() == getDownloadOverContId.get(j)) {
	                                	DownloadOverConts.add(temp);
	                                }
	                            }
	                        }
				        }//for

                    // Each non-empty category is sorted by ContentInfo's natural order, shown, and
                    // given a new adapter and click listener; an empty category only has its
                    // section hidden.
                    if (shiDuList.size() > 0){// 是否有试读
                        Collections.sort(shiDuList);
                        mReadShiDuLayout.setVisibility(View.VISIBLE);
                        mReadShiDuAdapter = new CartoonDownloadAdapter(Instance, shiDuList, opusInfo);
                        mReadShiDuGrid.setAdapter(mReadShiDuAdapter);
                        mReadShiDuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Trial chapters skip the VIP and purchase rules and need only a
                                // signed-in account; without one the login page opens.
                                if (AccountCache.getAccount() != null) {                                   
                                        clickGridItem(DownloadOverMap_shidu, position, shiDuList, mReadShiDuAdapter, "shidu_tag");
                         
                                } else {
                                    Intent intent = new Intent(Instance, LoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }else{
                        mReadShiDuLayout.setVisibility(View.GONE);
                    }
                    
                    // 如果有话
                    if (huaList.size() > 0) {                
                        
                        // Hua clicks follow three rules. On a VIP opus a signed-in VIP user, or a
                        // user with the whole opus unlocked, reads anything, while other users
                        // read free chapters and paid chapters listed in puyIdList, and any other
                        // paid chapter opens CartoonVipActivity. On a coin-sold opus paid chapters
                        // open the purchase dialog. Everything else reads directly.
                        Collections.sort(huaList);
                        mReadHuaLayout.setVisibility(View.VISIBLE);
                        mReadHuaAdapter = new CartoonDownloadAdapter(Instance, huaList, opusInfo);
                        mReadHuaGrid.setAdapter(mReadHuaAdapter);
                        mReadHuaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Not signed in on a VIP opus always leads to the login page,
                                // whatever the chapter costs.
                                if (isVipOpus) {// VIP作品
                                    if (AccountCache.getAccount() != null) {// 如果已经登录
                                        UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
                                        if (userInfo.getUser_type() == 1) {// VIP
                                            clickGridItem(DownloadOverMap_hua, position, huaList, mReadHuaAdapter, "hua_tag");
                                        } else {// USUAL
                                            // Unboxes the whole-opus flag; onCreate put an entry
                                            // for this opus, so the lookup is not empty.
                                            if (puyMap.get(opusInfo.getOpus_id())) {
                                                clickGridItem(DownloadOverMap_hua, position, huaList, mReadHuaAdapter, "hua_tag");
                                            } else {// 普通用户
                                                ContentInfo cInfo = huaList.get(position);
                                                if (cInfo.getIs_pay() == 1) {// 内容 为VIP
                                                    boolean b = false;
                                                    // Linear scan of the bought ids; an empty list
                                                    // leaves b false, so the chapter counts as not
                                                    // bought.
                                                    if (puyIdList.size() > 0) {
                                                        for (int i = 0; i < puyIdList.size(); i++) {
                                                            if (puyIdList.get(i) == cInfo.getId()) {
                                                                b = true;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    if (b) {//内容已购买
                                                        clickGridItem(DownloadOverMap_hua, position, huaList, mReadHuaAdapter, "hua_tag");
                                                    } else {
                                                        // Unbought paid chapter: the VIP screen gets both
                                                        // the opus and the chapter so it can offer either.
                                                        Intent intent = new Intent(Instance, CartoonVipActivity.class);
                                                        intent.putExtra("opus_info", opusInfo);
                                                        intent.putExtra("content_info", cInfo);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    clickGridItem(DownloadOverMap_hua, position, huaList, mReadHuaAdapter, "hua_tag");
                                                }
                                            }
                                        }
                                    } else {// 如果没有登录 那么跳转登录页面
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else if (isBuyOpus) {// 作品需要购买
                                    if (AccountCache.getAccount() != null) {
                                        ContentInfo cInfo = huaList.get(position);
                                        if (cInfo.getIs_pay() == 1) {// 付费内容
                                            buyOpus(cInfo);
                                        } else {// 单文件阅读
                                            clickGridItem(DownloadOverMap_hua, position, huaList, mReadHuaAdapter, "hua_tag");
                                        }
                                    } else {
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {// 免费阅读，或者其他无任何权限
                                    clickGridItem(DownloadOverMap_hua, position, huaList, mReadHuaAdapter, "hua_tag");
                                }
                            }
                        });
                    }else{
                        mReadHuaLayout.setVisibility(View.GONE);
                    }
                    
                    // 卷
                    if (juanList.size() > 0) {
                        
                        
                        // Juan grid: the same access rules as the hua grid, applied with the juan
                        // map, list, adapter and tag.
                        Collections.sort(juanList);
                        mReadJuanLayout.setVisibility(View.VISIBLE);
                        mReadJuanAdapter = new CartoonDownloadAdapter(Instance, juanList, opusInfo);
                        mReadJuanGrid.setAdapter(mReadJuanAdapter);
                        mReadJuanGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (isVipOpus) {// VIP作品
                                    if (AccountCache.getAccount() != null) {// 如果已经登录
                                        UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
                                        if (userInfo.getUser_type() == 1) {// VIP
                                            clickGridItem(DownloadOverMap_juan, position, juanList, mReadJuanAdapter, "juan_tag");
                                        } else {// USUAL
                                            if (puyMap.get(opusInfo.getOpus_id())) {
                                                clickGridItem(DownloadOverMap_juan, position, juanList, mReadJuanAdapter, "juan_tag");
                                            } else {// 普通用户
                                                ContentInfo cInfo = juanList.get(position);
                                                if (cInfo.getIs_pay() == 1) {// 内容 为VIP
                                                    boolean b = false;
                                                    if (puyIdList.size() > 0) {
                                                        for (int i = 0; i < puyIdList.size(); i++) {
                                                            if (puyIdList.get(i) == cInfo.getId()) {
                                                                b = true;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    if (b) {//内容已购买
                                                        clickGridItem(DownloadOverMap_juan, position, juanList, mReadJuanAdapter, "juan_tag");
                                                    } else {
                                                        Intent intent = new Intent(Instance, CartoonVipActivity.class);
                                                        intent.putExtra("opus_info", opusInfo);
                                                        intent.putExtra("content_info", cInfo);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    clickGridItem(DownloadOverMap_juan, position, juanList, mReadJuanAdapter, "juan_tag");
                                                }
                                            }
                                        }
                                    } else {// 如果没有登录 那么跳转登录页面
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else if (isBuyOpus) {// 作品需要购买
                                    if (AccountCache.getAccount() != null) {
                                        ContentInfo cInfo = juanList.get(position);
                                        if (cInfo.getIs_pay() == 1) {// 付费内容
                                            buyOpus(cInfo);
                                        } else {
                                            clickGridItem(DownloadOverMap_juan, position, juanList, mReadJuanAdapter, "juan_tag");
                                        }
                                    } else {
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {// 免费阅读，或者其他无任何权限
                                    clickGridItem(DownloadOverMap_juan, position, juanList, mReadJuanAdapter, "juan_tag");
                                }
                            }
                        });
                    }else{
                        mReadJuanLayout.setVisibility(View.GONE);
                    }
                    // 篇
                    if (pianList.size() > 0) {
                        
                        
                        // Pian grid: the same access rules as the hua grid, applied with the pian
                        // map, list, adapter and tag.
                        Collections.sort(pianList);
                        mReadPianLayout.setVisibility(View.VISIBLE);
                        mReadPianAdapter = new CartoonDownloadAdapter(Instance, pianList, opusInfo);
                        mReadPianGrid.setAdapter(mReadPianAdapter);
                        mReadPianGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (isVipOpus) {// VIP作品
                                    if (AccountCache.getAccount() != null) {// 如果已经登录
                                        UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
                                        if (userInfo.getUser_type() == 1) {// VIP
                                            clickGridItem(DownloadOverMap_pian, position, pianList, mReadPianAdapter, "pian_tag");
                                        } else {// USUAL
                                            if (puyMap.get(opusInfo.getOpus_id())) {
                                                clickGridItem(DownloadOverMap_pian, position, pianList, mReadPianAdapter, "pian_tag");
                                            } else {// 普通用户
                                                ContentInfo cInfo = pianList.get(position);
                                                if (cInfo.getIs_pay() == 1) {// 内容 为VIP
                                                    boolean b = false;
                                                    if (puyIdList.size() > 0) {
                                                        for (int i = 0; i < puyIdList.size(); i++) {
                                                            if (puyIdList.get(i) == cInfo.getId()) {
                                                                b = true;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    if (b) {//内容已购买
                                                        clickGridItem(DownloadOverMap_pian, position, pianList, mReadPianAdapter, "pian_tag");
                                                    } else {
                                                        Intent intent = new Intent(Instance, CartoonVipActivity.class);
                                                        intent.putExtra("opus_info", opusInfo);
                                                        intent.putExtra("content_info", cInfo);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    clickGridItem(DownloadOverMap_pian, position, pianList, mReadPianAdapter, "pian_tag");
                                                }
                                            }
                                        }
                                    } else {// 如果没有登录 那么跳转登录页面
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else if (isBuyOpus) {// 作品需要购买
                                    if (AccountCache.getAccount() != null) {
                                        ContentInfo cInfo = pianList.get(position);
                                        if (cInfo.getIs_pay() == 1) {// 付费内容
                                            buyOpus(cInfo);
                                        } else {
                                            clickGridItem(DownloadOverMap_pian, position, pianList, mReadPianAdapter, "pian_tag");
                                        }
                                    } else {
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {// 免费阅读，或者其他无任何权限
                                    clickGridItem(DownloadOverMap_pian, position, pianList, mReadPianAdapter, "pian_tag");
                                }
                            }
                        });
                    }else{
                        mReadPianLayout.setVisibility(View.GONE);
                    }
                    // 其他
                    if (otherList.size() > 0) {                        
                        
                        // Other grid: the same access rules, with the tag "outher_tag", which must
                        // match the string that clickReadContnt checks.
                        Collections.sort(otherList);
                        mReadOtherLayout.setVisibility(View.VISIBLE);
                        mReadOtherAdapter = new CartoonDownloadAdapter(Instance, otherList, opusInfo);
                        mReadOtherGrid.setAdapter(mReadOtherAdapter);
                        mReadOtherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (isVipOpus) {// VIP作品
                                    if (AccountCache.getAccount() != null) {// 如果已经登录
                                        UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
                                        if (userInfo.getUser_type() == 1) {// VIP
                                            clickGridItem(DownloadOverMap_other, position, otherList, mReadOtherAdapter, "outher_tag");
                                        } else {// USUAL
                                            if (puyMap.get(opusInfo.getOpus_id())) {
                                                clickGridItem(DownloadOverMap_other, position, otherList, mReadOtherAdapter, "outher_tag");
                                            } else {// 普通用户
                                                ContentInfo cInfo = otherList.get(position);
                                                if (cInfo.getIs_pay() == 1) {// 内容 为VIP
                                                    boolean b = false;
                                                    if (puyIdList.size() > 0) {
                                                        for (int i = 0; i < puyIdList.size(); i++) {
                                                            if (puyIdList.get(i) == cInfo.getId()) {
                                                                b = true;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    if (b) {//内容已购买
                                                        clickGridItem(DownloadOverMap_other, position, otherList, mReadOtherAdapter, "outher_tag");
                                                    } else {
                                                        Intent intent = new Intent(Instance, CartoonVipActivity.class);
                                                        intent.putExtra("opus_info", opusInfo);
                                                        intent.putExtra("content_info", cInfo);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    clickGridItem(DownloadOverMap_other, position, otherList, mReadOtherAdapter, "outher_tag");
                                                }
                                            }
                                        }
                                    } else {// 如果没有登录 那么跳转登录页面
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else if (isBuyOpus) {// 作品需要购买
                                    if (AccountCache.getAccount() != null) {
                                        ContentInfo cInfo = otherList.get(position);
                                        if (cInfo.getIs_pay() == 1) {// 付费内容
                                            buyOpus(cInfo);
                                        } else {
                                            clickGridItem(DownloadOverMap_other, position, otherList, mReadOtherAdapter, "outher_tag");
                                        }
                                    } else {
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {// 免费阅读，或者其他无任何权限
                                    clickGridItem(DownloadOverMap_other, position, otherList, mReadOtherAdapter, "outher_tag");
                                }
                            }
                        });
                    }else{
                        mReadOtherLayout.setVisibility(View.GONE);
                    }
                    // Highlight and downloaded marks are applied only after every adapter exists,
                    // because both look up positions in the freshly sorted lists.
                    setReadPosition();
                    setDownOverPosition();
                    // 如果存储到数据库
                    if (isStore) {
                        // A collected opus keeps every content in the local database; ids already
                        // stored are skipped, so repeated renders do not insert duplicates.
                        for (int i = 0; i < allContentInfos.size(); i++) {
                            ContentInfo requestCont = allContentInfos.get(i);
                            if (mDBManager == null){
                            	mDBManager = new DBManager(Instance);
                            }
                            if (requestCont == null){
                                return;
                            }
                            if (!mDBManager.isExistComicCont(requestCont.getId())) {
                            	mDBManager.insertComicCont(requestCont, opusInfo.getOpus_id());
                            }
                        }
                    }
				}
                //get the opus recommend info
                new GetOpusRecommend(Instance).start();
			    break;
			case 2:
				// msg.obj is the chapter the user tapped. The URL and ids come from the first
				// /viewComic entry, while the chapter name and order come from the tapped content.
				ContentInfo cInfo = (ContentInfo) msg.obj;
				MSContentDes contDes = new MSContentDes();
				contDes.addContentToMap("contid", viewComics.get(0).getCont_id() + "");
				contDes.addContentToMap("opusid", viewComics.get(0).getOpus_id() + "");
				contDes.addContentToMap("opusname", opusInfo.getOpus_name() + "");
				contDes.addContentToMap("cover_url",
						opusInfo.getCover_url() + "");
				// Joins the API base URL with the entry's relative URL and passes the result
				// through replaceUri, the same call batDownload uses on its {ver} and {mcode}
				// template.
				contDes.addContentToMap("onlineurl",
						MSUriUtil.replaceUri(MSUriUtil
								.makeURL(MSNetCache.getApi_base_url(), viewComics.get(0).getUrl()), Instance)
						+ "");
				contDes.addContentToMap("contname", cInfo.getName());
					contDes.addContentToMap("orderid", cInfo.getOrderid() + "");
				contDes.addContentToMap("ordertype", cInfo.getOrder_type() + "");
				contDes.addContentToMap("opustype", opusInfo.getOpus_type() + "");
					
					// Resume page for the player; a negative value, for example -1, is sent as
					// page 0.
					int pageno = MSOperateManager.getContLastReadPage(viewComics.get(0).getCont_id());
					if (pageno < 0) {
						pageno = 0;
					}
				Intent intent1 = new Intent(Instance, mglNewSimplePlayerActivity.class);
				intent1.putExtra("content_des", contDes);
				intent1.putExtra("class_id", class_ids);
				intent1.putExtra("online_mode", true);
				intent1.putExtra("isTiaoman", isTiaoMan);
                // The player gets the whole content list after it is sorted and then reversed in
                // place, the same order readComic passes for downloaded chapters.
                if (comicInfo != null && comicInfo.getContentInfos() != null) {
                    Collections.sort(comicInfo.getContentInfos());
                    Collections.reverse(comicInfo.getContentInfos());
                    intent1.putExtra("cont_list", (Serializable) comicInfo.getContentInfos());
                }
				intent1.putExtra("opus_info", opusInfo);
                	intent1.putExtra("params", pageno+"");
                	intent1.putExtra("isSavePage", true);
				startActivity(intent1);
				break;
			case 3:
				// Shared failure path for /viewComic and /opusRecommend: closes a progress dialog
				// if one is showing and shows a fixed toast.
				cancelDialog();
				MSNormalUtil.displayToast(Instance, "本作品暂时不能观看，敬请谅解...");
				break;
			case 4:
				// /getComic answered with a non-ok status, and that status text is shown to the
				// user.
				mRemindTxt.setText(requestInfo);
				break;
			case 88889:
				MSNormalUtil.displayToast(Instance, "绑定失败，请重试！！！");
				break;
			case 88903:
				// Whole-opus purchase succeeded, with arg1 taken as the user's new coin balance.
				// Every content is then marked free in each list and in the database, and
				// isBuyOpus is cleared, so later clicks read directly.
				int reMobi = msg.arg1;
				opusInfo.setIs_pay(0);
				isBuyOpus = false;//购买成功后，此作品全不收费了
				setOpusPuyFinish(huaList);
				setOpusPuyFinish(juanList);
				setOpusPuyFinish(pianList);
				setOpusPuyFinish(otherList);
				setOpusPuyFinish(allContentInfos);
				mDBManager.updateAllContInfoBuy(0, opusInfo.getOpus_id());
				// The new balance goes to both account-cache fields and to the database, keeping
				// all three the same.
				AccountCache.getAccountInfo().getUser_info().setMobi(reMobi);// 修改USER USER的MOBI
				AccountCache.getAccountInfo().setMobi(reMobi);
				mDBManager.updateUserMobi(reMobi, MSNetCache.getUser_id());
				// A grid that was never built has no adapter, hence the null checks before
				// redrawing.
				if (mReadHuaAdapter != null){
					mReadHuaAdapter.notifyDataSetChanged();
				}
				if (mReadJuanAdapter != null){
					mReadJuanAdapter.notifyDataSetChanged();
				}
				if (mReadPianAdapter != null){
					mReadPianAdapter.notifyDataSetChanged();
				}
				if (mReadOtherAdapter != null){
					mReadOtherAdapter.notifyDataSetChanged();
				}
				MSNormalUtil.displayToast(Instance, "购买成功");
				break;
			case 88904:
				MSNormalUtil.displayToast(Instance, "购买失败");
				break;
			case 88905:
				// Single-content purchase succeeded: msg.obj is the content bought and arg1 the
				// new balance.
				int reCMobi = msg.arg1;
				ContentInfo cInfo2 = (ContentInfo) msg.obj;
				AccountCache.getAccountInfo().getUser_info().setMobi(reCMobi);
				AccountCache.getAccountInfo().setMobi(reCMobi);
				mDBManager.updateContentInfoBuy(0, cInfo2.getId());
				mDBManager.updateUserMobi(reCMobi, MSNetCache.getUser_id());
				boolean b = false;
				int cont_mobi = cInfo2.getPay_money();
				// Unboxing needs a totalMobi entry for this opus. /getComic puts one when it sets
				// isBuyOpus, and purchases can only start while that flag is set.
				int opus_mobi = totalMobi.get(opusInfo.getOpus_id()).intValue();
					// Lowers the remaining whole-opus price by the chapter's price, for example
					// 120 - 30 = 90.
					totalMobi.put(opusInfo.getOpus_id(), opus_mobi - cont_mobi);
				// setContPuyFinish reports whether the id was in that list, and only a list that
				// changed is redrawn. A list that contained the id is non-empty, so message 1 gave
				// it an adapter.
				b = setContPuyFinish(huaList, cInfo2.getId());
				if (b){
					mReadHuaAdapter.notifyDataSetChanged();
				}
				b = setContPuyFinish(juanList, cInfo2.getId());
				if (b){
					mReadJuanAdapter.notifyDataSetChanged();
				}
				b = setContPuyFinish(pianList, cInfo2.getId());
				if (b){
					mReadPianAdapter.notifyDataSetChanged();
				}
				b = setContPuyFinish(otherList, cInfo2.getId());
				if (b){
					mReadOtherAdapter.notifyDataSetChanged();
				}
				
				// allContentInfos is updated too, so continue-reading sees the chapter as free.
				setContPuyFinish(allContentInfos, cInfo2.getId());
				MSNormalUtil.displayToast(Instance, "购买成功");
				break;
				
			case 88906:
				MSNormalUtil.displayToast(Instance, "购买失败");
				break;
            case 5:
                // Copies the parsed recommendations into the adapter's own list and redraws it;
                // the section is shown only when at least one opus came back.
                allOpusInfos.clear();
                allOpusInfos.addAll(opusInfos);
                mRecommendAdapter.notifyDataSetChanged();
                if (allOpusInfos.size() > 0){
                    cartoondetail_recommendlayout.setVisibility(View.VISIBLE);
                }
                break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Switches the stored reader choice and its button label; only the preference changes
		// here.
		if(v == cutReadButton){
			if(oldReader){
				oldReader = false;
				cutReadButton.setText("切换旧阅读器");
			}else{
				oldReader = true;
				cutReadButton.setText("切换新阅读器");
			}
			MSNormalUtil.WriteSharedPreferences(Instance, "NEWREADER", "new_reader", oldReader);
		}else if(v == mDetailLayout){
			// The description toggles between 2 and 18 visible lines, with a matching arrow icon.
			if(isOpen){
				mDetailTxt.setMaxLines(18);
				mMoreImg.setImageResource(R.drawable.cartondetail_more1);
				isOpen = false;
			}else{
				mDetailTxt.setMaxLines(2);
				mMoreImg.setImageResource(R.drawable.cartondetail_more);
				isOpen = true;
			}
		}else if(v == mAuthorTxt){
			// Opens the author page with the author's id and name, using the custom slide
			// animation.
			Intent intent = new Intent(Instance,AuthorActivity.class);
			intent.putExtra("author_id", opusInfo.getAuthor_id());
			intent.putExtra("name",opusInfo.getAuthor_name());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
		}else if(v == mOrderLayout){
			
			// Order toggle: only the label and icon depend on isOrder, and every adapter-backed
			// list is reversed on each press.
			MSLog.d(LOGTAG, "切换顺序 scrollY = " + scrollY);
			
			
			if(isOrder){
				isOrder = false;
				mOrderTxt.setText("正序");
				mOrderImg.setImageResource(R.drawable.carton_detail_up);
			}else{
				isOrder = true;
				mOrderTxt.setText("倒序");
				mOrderImg.setImageResource(R.drawable.carton_detail_down);
			}
			
			// Each grid reverses its list in place and then marks cells at their new positions: in
			// read mode the last-read chapter, in download mode every selectPool item after
			// clearing all marks. Example: in a 10-item list the chapter at position 2 moves to
			// position 7.
			if(mReadShiDuAdapter != null){
				Collections.reverse(shiDuList);
				// TYPE holds one of the two literal mode strings, so == tells the modes apart.
				if(TYPE == "read"){
					MSLog.d(LOGTAG, "在线模式");
					if(shiDuList.contains(lastReadCont)){
						int location = shiDuList.indexOf(lastReadCont);
						if (location > -1) {
							mReadShiDuAdapter.changeState(location);
						}
					}
				}else{
					MSLog.d(LOGTAG, "下载模式");
					mReadShiDuAdapter.selectAll(false, null);
					// changeState is called once per selected item at its new index, restoring the
					// selection that selectAll(false) just cleared.
					for(int i = 0;i<selectPool.size();i++){
						if(shiDuList.contains(selectPool.get(i))){
							int location = shiDuList.indexOf(selectPool.get(i));
							MSLog.e(LOGTAG, "shidu--location = " + location);
							if (location > -1) {
								mReadShiDuAdapter.changeState(location);
							}
						}
					}
				}
				mReadShiDuAdapter.notifyDataSetChanged();
			}
			if(mReadHuaAdapter != null){
				Collections.reverse(huaList);
				if(TYPE == "read"){
					MSLog.d(LOGTAG, "在线模式");
					if(huaList.contains(lastReadCont)){
						int location = huaList.indexOf(lastReadCont);
						if (location > -1) {
							mReadHuaAdapter.changeState(location);
						}
					}
				}else{
					MSLog.d(LOGTAG, "下载模式");
					mReadHuaAdapter.selectAll(false, null);
					for(int i = 0;i<selectPool.size();i++){
						if(huaList.contains(selectPool.get(i))){
							int location = huaList.indexOf(selectPool.get(i));
							MSLog.e(LOGTAG, "hua--location = " + location);
							if (location > -1) {
								mReadHuaAdapter.changeState(location);
							}
						}
					}
				}
				mReadHuaAdapter.notifyDataSetChanged();
			}
			if(mReadJuanAdapter != null){
				Collections.reverse(juanList);
				if(TYPE == "read"){
					if(juanList.contains(lastReadCont)){
						int location = juanList.indexOf(lastReadCont);
						if (location > -1) {
							mReadJuanAdapter.changeState(location);
						}
					}
				}else{
					mReadJuanAdapter.selectAll(false, null);
					for(int i = 0;i<selectPool.size();i++){
						if(juanList.contains(selectPool.get(i))){
							int location = juanList.indexOf(selectPool.get(i));
							MSLog.e(LOGTAG, "juan--location = " + location);
							if (location > -1) {
								mReadJuanAdapter.changeState(location);
							}
						}
					}
				}
				mReadJuanAdapter.notifyDataSetChanged();
			}
			if(mReadPianAdapter != null){
				Collections.reverse(pianList);
				if(TYPE == "read"){
					if(pianList.contains(lastReadCont)){
						int location = pianList.indexOf(lastReadCont);
						if (location > -1) {
							mReadPianAdapter.changeState(location);
						}
					}
				}else{
					mReadPianAdapter.selectAll(false, null);
					for(int i = 0;i<selectPool.size();i++){
						if(pianList.contains(selectPool.get(i))){
							int location = pianList.indexOf(selectPool.get(i));
							MSLog.e(LOGTAG, "pian--location = " + location);
							if (location > -1) {
								mReadPianAdapter.changeState(location);
							}
						}
					}
				}
				mReadPianAdapter.notifyDataSetChanged();
			}
			if(mReadOtherAdapter != null){
				Collections.reverse(otherList);
				if(TYPE == "read"){
					if(otherList.contains(lastReadCont)){
						int location = otherList.indexOf(lastReadCont);
						if (location > -1) {
							mReadOtherAdapter.changeState(location);
						}
					}
				}else{
					mReadOtherAdapter.selectAll(false, null);
					for(int i = 0;i<selectPool.size();i++){
						if(otherList.contains(selectPool.get(i))){
							int location = otherList.indexOf(selectPool.get(i));
							MSLog.e(LOGTAG, "other--location = " + location);
							if (location > -1) {
								mReadOtherAdapter.changeState(location);
							}
						}
					}
				}
				mReadOtherAdapter.notifyDataSetChanged();
			}
			
			// Reversing moved the downloaded chapters, so the position maps are rebuilt from
			// DownloadOverConts.
			setDownOverPosition();
			
			
			// Returns to the offset saved when scrolling last stopped, so the grid stays where the
			// user was after redrawing.
			mScrollView.smoothScrollTo(0, scrollY);
			
		}else if(v == mBackLayout){
			// Opened from a push with no main activity alive: start it first so leaving this page
			// does not close the app.
			if(isPush && mglMainActivity.Instance == null){
				Intent intent = new Intent(Instance,mglMainActivity.class);
				startActivity(intent);
			}
			finish();
		}
		/**
		 * 继续阅读
		 */
		else if(v == mReadLayout){
			// Continue reading on a VIP opus. A VIP user continues at once. Otherwise the target
			// is the history's content, or the last item of allContentInfos when there is no
			// history, and a paid target is read only if its id is in puyIdList.
			if(isVipOpus){
				if(AccountCache.getAccount() != null){
					if(AccountCache.getAccountInfo().getUser_info().getUser_type() == 1){
						continueReader();
					}else{
						ContentInfo cInfo = null;
						MSShelfHistoryLayerData historyLayerData = mDBManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
						if(historyLayerData != null){
							for(int i=0;i<allContentInfos.size();i++){
								if(allContentInfos.get(i).getId() == historyLayerData.getContid()){
									cInfo = allContentInfos.get(i);
									break;
								}
							}
						}else{
							// allContentInfos is created in onCreate and never set to null, so in
							// practice this catches an empty list.
							if(allContentInfos == null || allContentInfos.size() <=0){
								MSNormalUtil.displayToast(Instance, "该作品没有内容可看");
								return;
							}
							cInfo = allContentInfos.get(allContentInfos.size() - 1);
						}
						// History can name a content that is not in the loaded list, which leaves
						// cInfo null.
						if(cInfo == null){
							MSNormalUtil.displayToast(Instance, "内容加载不全,请退出重新加载...");
							return;
						}
						if(cInfo.getIs_pay() == 1){
							boolean b = false;
							for(int i=0;i<puyIdList.size();i++){
								if(cInfo.getId() == puyIdList.get(i)){
									b = true;
									break;
								}
							}
							if(b){
								continueReader();
							}else{
								Intent intent = new Intent(Instance,CartoonVipActivity.class);
								intent.putExtra("opus_info", opusInfo);
								intent.putExtra("content_info", cInfo);
								startActivity(intent);
							}
						}else{
							continueReader();
						}
					}
				}else{
					Intent intent = new Intent(Instance,LoginActivity.class);
					startActivity(intent);
				}
			}else if(isBuyOpus){
				// Coin-sold opus: the same target lookup, but an unbought paid target opens the
				// purchase dialog instead of the VIP screen.
				if(AccountCache.getAccount() != null){
					ContentInfo cInfo = null;
					MSShelfHistoryLayerData historyLayerData = mDBManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
					if(historyLayerData != null){
						for(int i=0;i<allContentInfos.size();i++){
							if(allContentInfos.get(i).getId() == historyLayerData.getContid()){
								cInfo = allContentInfos.get(i);
								break;
							}
						}
					}else{
						if(allContentInfos == null || allContentInfos.size() <=0){
							MSNormalUtil.displayToast(Instance, "该作品没有内容可看");
							return;
						}
						cInfo = allContentInfos.get(allContentInfos.size() - 1);
					}
					if(cInfo == null){
						MSNormalUtil.displayToast(Instance, "内容加载不全,请退出重新加载...");
						return;
					}
					if(cInfo.getIs_pay() == 1){
						boolean b = false;
						for(int i=0;i<puyIdList.size();i++){
							if(cInfo.getId() == puyIdList.get(i)){
								b = true;
								break;
							}
						}
						if(b){
							continueReader();
						}else{
							buyOpus(cInfo);
						}
					}else{
						continueReader();
					}
				}else{
					Intent intent = new Intent(Instance,LoginActivity.class);
					startActivity(intent);
				}
			}else{
				// Free opus: continue with no access checks.
				continueReader();
			}
		}else if(v == mShareImg){
			// Opens the custom share panel prepared in onCreate.
			shareMethod.showCustomUI(false, 1, null, Instance);
		}else if(v == mCollectLayout){
			if(!isStore){
				// Collect: the shelf entry and label change at once, and database and server work
				// follow on other threads.
				JhManager.getInstance().jhAction(Instance, JhConstant.ACTION22,opusInfo.getOpus_name());
				mCollectTxt.setText("已收藏");
				MSNormalUtil.displayToast(this, "已添加收藏！");
				MSOperateManager.addOpus2Shelf(opusInfo.getOpus_id());
				// Runs on its own thread after a one-second pause. It copies an existing
				// read-history record's content id, name and read time into the opus row, then
				// saves the content list once through saveOpusContList.
				new Thread(new Runnable() {
					@Override
					public void run() {
						 try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(mDBManager.isExistHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id())){
							MSShelfHistoryLayerData getReadHistory = mDBManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());	
							mDBManager.updateComicOpus(getReadHistory.getOpusid(), getReadHistory.getContid(), getReadHistory.getContname(), getReadHistory.getLast_read_time());
						}
						if(allContentInfos != null && allContentInfos.size() > 0){
							saveOpusContList(allContentInfos, opusInfo.getOpus_id());
						}
					}
				}).start();
				// CollectOpusThread gets 0 from the collect branch and 1 from the uncollect
				// branch, with the handler for its replies.
				new CollectOpusThread(Instance, handler, 0, opusInfo.getOpus_id()).start();
				isStore = true;
			}else{
				MSNormalUtil.displayToast(this, "取消收藏！");
				isStore = false;
				// Clearing isSaveInDB lets the next collect or download write the content list
				// again.
				isSaveInDB = false;
				mCollectTxt.setText("收藏");
				MSOperateManager.removeOpus2Shelf(opusInfo.getOpus_id());
				new CollectOpusThread(Instance, handler, 1, opusInfo.getOpus_id()).start();
			}
			// Both collect and uncollect record a sync time: the current time plus CommonCache's
			// delta. The user's row is updated, or when there is none the table is cleared and one
			// row is inserted.
			new Thread(new Runnable() {
				@Override
				public void run() {
					long cTime = System.currentTimeMillis() + CommonCache.getDeltaTime();
					if(mDBManager.isExistSyncTime(MSNetCache.getUser_id())){
						mDBManager.updateSyncCollectTime(cTime, MSNetCache.getUser_id());
					}else{
						mDBManager.clearSyncTime();
						mDBManager.insertSyncCollectTime(cTime, MSNetCache.getUser_id());
					}
				}
			}).start();
		}else if(v == mOnlineLayout){
			// Switches the grids back to single-chapter reading.
			clickOnLine();
		}else if(v == mDownLayout){
			// Switches the grids to multi-select download mode.
			clickDownLoad();
		}else if(v == mChatLayout){
			// Logs the page view, then opens the opus's chat with its name and id as the pub id.
			JhManager.getInstance().jhPage(Instance, "lb_"+oName, "mh_"+oName, null, null);
			Intent intent = new Intent(Instance,ChatActivity.class);
			intent.putExtra("name", opusInfo.getOpus_name());
			intent.putExtra("pub_id", opusInfo.getOpus_id());
			startActivity(intent);
		}else if(v == mSelectAllLayout){
			// Every press first empties the pool and zeroes both counters, so the totals are
			// rebuilt from scratch either way.
			downloadSize = 0;
			downloadSelect = 0;
			selectPool.clear();
			// Second press: clears every grid's marks and resets the labels to zero.
			if(isAll){
				if(mReadShiDuAdapter != null){
					mReadShiDuAdapter.selectAll(false, null);
				}
				if(mReadHuaAdapter != null){
					mReadHuaAdapter.selectAll(false, null);
				}
				if(mReadJuanAdapter != null){
					mReadJuanAdapter.selectAll(false, null);
				}
				if(mReadPianAdapter != null){
					mReadPianAdapter.selectAll(false, null);
				}
				if(mReadOtherAdapter != null){
					mReadOtherAdapter.selectAll(false, null);
				}
				mSelectTxt.setText("已选择0话");
				mDownloadTxt.setText("共0MB");
				isAll = false;
				mSelectAllTxt.setText("全选");
			}else{
				// First press: selects every chapter that is neither downloaded nor paid. Example:
				// in a 4-item list where position 1 is downloaded and position 3 has is_pay 1,
				// positions 0 and 2 are selected and the count grows by 2.
				if(mReadShiDuAdapter != null){
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0;i<mReadShiDuAdapter.getCount();i++) {
						// Downloaded positions map to themselves, so get(i) == i marks a cell to
						// skip.
						if(DownloadOverMap_shidu != null && DownloadOverMap_shidu.get(i) != null && DownloadOverMap_shidu.get(i) == i){
							continue;
						}else{
							// Paid chapters are never bulk-selected.
							if(shiDuList.get(i).getIs_pay() != 1){
								downloadSize += shiDuList.get(i).getSize();
								downloadSelect++;
								selectPool.add(shiDuList.get(i));
								list.add(i);
							}
						}
					}
					mReadShiDuAdapter.selectAll(true,list);
				}
				
				if(mReadHuaAdapter != null){
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0;i<mReadHuaAdapter.getCount();i++) {
						if(DownloadOverMap_hua != null && DownloadOverMap_hua.get(i) != null && DownloadOverMap_hua.get(i) == i){
							continue;
						}else{
							if(huaList.get(i).getIs_pay() != 1){
								downloadSize += huaList.get(i).getSize();
								downloadSelect++;
								selectPool.add(huaList.get(i));
								list.add(i);
							}
						}
					}
					mReadHuaAdapter.selectAll(true,list);
				}
				
				if(mReadJuanAdapter != null){
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0;i<mReadJuanAdapter.getCount();i++) {
						if(DownloadOverMap_juan != null && DownloadOverMap_juan.get(i) != null && DownloadOverMap_juan.get(i) == i){
							continue;
						}else{
							if(juanList.get(i).getIs_pay() != 1){
								downloadSize += juanList.get(i).getSize();
								downloadSelect++;
								selectPool.add(juanList.get(i));
								list.add(i);
							}
						}
					}
					mReadJuanAdapter.selectAll(true,list);
				}
				
				if(mReadPianAdapter != null){
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0;i<mReadPianAdapter.getCount();i++) {
						if(DownloadOverMap_pian != null && DownloadOverMap_pian.get(i) != null && DownloadOverMap_pian.get(i) == i){
							continue;
						}else{
							if(pianList.get(i).getIs_pay() != 1){
								downloadSize += pianList.get(i).getSize();
								downloadSelect++;
								selectPool.add(pianList.get(i));
								list.add(i);
							}
						}
					}
					mReadPianAdapter.selectAll(true,list);
				}
				
				if(mReadOtherAdapter != null){
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0;i<mReadOtherAdapter.getCount();i++) {
						if(DownloadOverMap_other != null && DownloadOverMap_other.get(i) != null && DownloadOverMap_other.get(i) == i){
							continue;
						}else{
							if(otherList.get(i).getIs_pay() != 1){
								downloadSize += otherList.get(i).getSize();
								downloadSelect++;
								selectPool.add(otherList.get(i));
								list.add(i);
							}
						}
					}
					mReadOtherAdapter.selectAll(true,list);
				}
				
				mSelectTxt.setText("已选择"+downloadSelect+"话");
				// b2m turns the byte total into MB with two decimals for the label.
				mDownloadTxt.setText("共"+MSNormalUtil.b2m(downloadSize, 2)+"MB");
				isAll = true;
				mSelectAllTxt.setText("取消");
			}
		}else if(v == mDownloadLayout){
			// Analytics remark: chapter names joined by "_" with the trailing "_" cut and the opus
			// name in front. Example: names A and B in opus X give "X_A_B".
			String remark = "";
			if(selectPool != null && selectPool.size() >0){
				for(int i=0;i<selectPool.size();i++){
					remark = remark + selectPool.get(i).getName() + "_";
				}
			}
			if(remark.length()>0){
				remark = remark.substring(0, remark.length() - 1);
				remark = opusInfo.getOpus_name() + "_" + remark;
				JhManager.getInstance().jhAction(Instance, JhConstant.ACTION21,remark);
			}
			// An empty selection does nothing. "无网络" offers the system wireless settings, any type
			// other than "WIFI" asks before using mobile data, and WiFi downloads straight away.
			if(selectPool.size() > 0){
				String nettype = MSNormalUtil.getNetTypeSimple(this);
				if(nettype.equals("无网络")){
					new AlertDialog.Builder(this).setIcon(R.drawable.icon)
					.setMessage("网络错误，请检查网络设置！")
					.setPositiveButton("网络设置", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
							startActivity(intent);
						}	
					})
					.setNegativeButton("取消", null)
					.show();
				}else if(!nettype.equals("WIFI")){
					new AlertDialog.Builder(this).setIcon(R.drawable.icon)
					.setMessage("您正在使用" + nettype + "网络，请注意手机套餐和流量。")
					.setPositiveButton("继续", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which) {
							down();
						}	
					})
					.setNegativeButton("暂不使用", null)
					.show();
				}else{
					down();
					}
				}
		}else if(v == cartondetail_read_morelayout){
			// Expands the chapter area to the parent's height; the jump buttons appear only when
			// the five lists hold more than 21 chapters together, for example 22.
			if(isReadMore){
				isReadMore = false;
				cartondetail_read_more.setImageResource(R.drawable.cartondetail_more1);
				readTotalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				mReadTotalLayout.setLayoutParams(readTotalParams);
				if(((shiDuList.size() + huaList.size() + juanList.size() + pianList.size() + otherList.size())) > 21){
					back2top_img.setVisibility(View.VISIBLE);
					scroll2bottom_img.setVisibility(View.VISIBLE);
				}else{
					back2top_img.setVisibility(View.GONE);
					scroll2bottom_img.setVisibility(View.GONE);
				}
			}else{
				isReadMore = true;
				cartondetail_read_more.setImageResource(R.drawable.cartondetail_more);
				// Collapsing restores the one-item height and always hides the jump buttons.
				readTotalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) this.getResources().getDimension(R.dimen.download_item_height));
				mReadTotalLayout.setLayoutParams(readTotalParams);
				back2top_img.setVisibility(View.GONE);
				scroll2bottom_img.setVisibility(View.GONE);
			}
		}else if(v == cartoondetail_nextlayout){
			// Logs the action and fetches a fresh set of recommendations.
			JhManager.getInstance().jhAction(Instance, JhConstant.ACTION20, null);
			new GetOpusRecommend(Instance).start();
		}else if(v == mStarLayout){
			// Opens the rating page for this opus by name and id.
			Intent intent = new Intent(Instance,GradeActivity.class);
			intent.putExtra("name", opusInfo.getOpus_name());
			intent.putExtra("opus_id", opusInfo.getOpus_id());
			startActivity(intent);
		}else if(v == back2top_img){
			// Jumps to the top of the page.
			mScrollView.smoothScrollTo(0, 0);
		}else if(v == scroll2bottom_img){
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
			// Scrolls by the summed heights of the five grids, which roughly reaches the end of
			// the chapter area.
			mScrollView.smoothScrollTo(0, mReadShiDuGrid.getHeight() + mReadHuaGrid.getHeight() + mReadJuanGrid.getHeight() + mReadPianGrid.getHeight() + mReadOtherGrid.getHeight());
		}
	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Builds the page in a fixed order: register the instance, load the intent's opus, prepare
    	// collections and views, draw what is known locally per launch source, then request
    	// /getComic when a network exists.
    	long time_begain = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Instance must be set before init, since init and the handlers use it as the context.
        Instance = this;
        // Registered for group closing; onDestroy removes it again.
        CloseActivity.add(Instance);
        MSLog.d(LOGTAG, "漫画详情页");
        MSLog.d(LOGTAG, "--onCreate--");
        setContentView(R.layout.cartondetail);
        // The database is opened before any lookup below and stays open for the page's lifetime.
        mDBManager = new DBManager(this);
        MSOperateManager.runOperateManager(this);
        Intent intent = getIntent();
    	//先判断是否push进来的，如果是就走jhutil
        isPush = intent.getBooleanExtra("push", false);
        // The data extra must be an OpusInfo. Its id seeds puyMap and puyMapYYQ with false, so the
        // unboxing lookups in clicks and onRestart have entries.
        if (intent.getExtras() != null) {
			opusInfo = (OpusInfo) intent.getSerializableExtra("data");
            puyMap.put(opusInfo.getOpus_id(), false);
            puyMapYYQ.put(opusInfo.getOpus_id(), false);

	        from = intent.getIntExtra("from", 0);
	        // For every source except 2 and 5, the class ids come from the database and replace
	        // the ones in the intent.
	        if (from!=2 && from!=5) {
	   	     opusInfo.setClass_id(mDBManager.getOpusClassid(opusInfo.getOpus_id()));
	        }
		}

        if (isPush) {
			MyApplication.setPush(isPush);
			String title_push = intent.getStringExtra("title_push");
			JhManager.getInstance().jhOpenpush(Instance,title_push);
		}

        // Reads the WiFi-only reading setting, default false.
        is_wifi = MSNormalUtil.ReadSharedPreferencesBoolean(Instance, "settings", "preferencesname_is_wifi", false);
        // These collections must exist before message 1 runs, since it adds to them directly.
        DownloadOverConts = new ArrayList<ContentInfo>();
        selectPool = new ArrayList<ContentInfo>();
        allContentInfos = new ArrayList<ContentInfo>();
        subjectInfos = new ArrayList<SubjectInfo>();
        init();
        // Shows the spinner and hides the action rows until message 1 calls setVisibleBy(true).
        setVisibleBy(false);
        shiDuList = new ArrayList<ContentInfo>();
        huaList = new ArrayList<ContentInfo>();
        juanList = new ArrayList<ContentInfo>();
        pianList = new ArrayList<ContentInfo>();
        otherList = new ArrayList<ContentInfo>();

        if (opusInfo != null) {
        	mTitleTxt.setText(opusInfo.getOpus_name());
		 // Source 2 draws the type, author, school, cover, status and score straight from the
		 // intent's opus.
		 if (from == 2) {
			setOpusType(opusInfo.getClass_id());
			Exisit = true;
			mAuthorTxt.setText(opusInfo.getAuthor_name());
			String school_name = opusInfo.getSchool_name();
			if (school_name != null) {
				textSchool.setText(opusInfo.getSchool_name());
			}else {
				textSchool.setText("无");
			}

			setImg(coverImg, opusInfo.getCover_url());
			mOpusStatusTxt.setText(MSActivityConstant.ATTR_SERI_ID.get(opusInfo.getAttr_seri()));
			MSNormalUtil.AddScore(mStarLayout, opusInfo.getMark(), Instance);
		}
		else if (from == 1) {
				// Sources 1, 3 and 4 draw from the database first. When stored contents exist, a
				// ComicInfo wrapping allContentInfos is built and message 1 is posted, so the
				// grids show before the network answer. Source 1 also draws the score and sets the
				// class ids again from the database.
				int[] class_ids = mDBManager.getOpusClassid(opusInfo.getOpus_id());
		        setOpusType(class_ids);
				Exisit = true;
				mAuthorTxt.setText(opusInfo.getAuthor_name());
				String school_name = opusInfo.getSchool_name();
				if (school_name != null) {
					textSchool.setText(opusInfo.getSchool_name());
				}else {
					textSchool.setText("无");
				}
				setImg(coverImg, opusInfo.getCover_url());
				mOpusStatusTxt.setText(MSActivityConstant.ATTR_SERI_ID.get(opusInfo.getAttr_seri()));
				MSNormalUtil.AddScore(mStarLayout, opusInfo.getMark(), Instance);
				comicInfo = new ComicInfo();
				allContentInfos.clear();
				List<ContentInfo> contFromDb = mDBManager.getOpusAllContList(opusInfo.getOpus_id());
				if (contFromDb != null && contFromDb.size() > 0) {
					MSLog.d(LOGTAG, "contFromDb.size = " + contFromDb.size());
					allContentInfos.addAll(contFromDb);
				}
				if (allContentInfos != null && allContentInfos.size() > 0) {
					comicInfo.setOpusInfo(opusInfo);
					comicInfo.setContentInfos(allContentInfos);
					handler.sendEmptyMessage(1);
				}
		}else if (from == 3) {
				// Source 3 leaves Exisit false, so message 1 draws the score.
				Exisit = false;
				mAuthorTxt.setText(opusInfo.getAuthor_name());
				String school_name = opusInfo.getSchool_name();
				if (school_name != null) {
					textSchool.setText(opusInfo.getSchool_name());
				}else {
					textSchool.setText("无");
				}
				setImg(coverImg, opusInfo.getCover_url());
				mOpusStatusTxt.setText(MSActivityConstant.ATTR_SERI_ID.get(opusInfo.getAttr_seri()));
				comicInfo = new ComicInfo();
				allContentInfos.clear();
				List<ContentInfo> contFromDb = mDBManager.getOpusAllContList(opusInfo.getOpus_id());
				if (contFromDb != null && contFromDb.size() > 0) {
					allContentInfos.addAll(contFromDb);
				}
				if (allContentInfos != null && allContentInfos.size() > 0) {
					comicInfo.setOpusInfo(opusInfo);
					comicInfo.setContentInfos(allContentInfos);
					handler.sendEmptyMessage(1);
				}

		}else if (from == 4) {
				Exisit = true;
				mAuthorTxt.setText(opusInfo.getAuthor_name());
				String school_name = opusInfo.getSchool_name();
				if (school_name != null) {
					textSchool.setText(opusInfo.getSchool_name());
				}else {
					textSchool.setText("无");
				}
				setImg(coverImg, opusInfo.getCover_url());
				mOpusStatusTxt.setText(MSActivityConstant.ATTR_SERI_ID.get(opusInfo.getAttr_seri()));
				comicInfo = new ComicInfo();
				allContentInfos.clear();
				List<ContentInfo> contFromDb = mDBManager.getOpusAllContList(opusInfo.getOpus_id());
				if (contFromDb != null && contFromDb.size() > 0) {
					allContentInfos.addAll(contFromDb);
				}
				if (allContentInfos != null && allContentInfos.size() > 0) {
					comicInfo.setOpusInfo(opusInfo);
					comicInfo.setContentInfos(allContentInfos);
					handler.sendEmptyMessage(1);
				}

		}else if (from==5) {
			// Source 5 draws nothing early; everything comes from /getComic.
			Exisit = false;

		}

			// With no network only database data can appear, and then only for sources 1, 3 and 4
			// when contents were stored.
			if(MSNormalUtil.getNetTypeSimple(this).equals("无网络")){
				MSLog.d(LOGTAG, "没有网络，只能显示本地数据库信息了！");

			}else {
				MSLog.d(LOGTAG, "有网络，联网请求最新作品信息");
				new GetComicThread(Instance).start();
			}
		}

        // Both share texts embed the opus name; ShareMethod receives them along with the cover
        // URL.
        String shareText = "我正在用漫画魔屏看《" + opusInfo.getOpus_name() + "》,推荐你也安装这款手机软件，进入 http://wap.comicapp.example 或在各类应用商店中都可免费下载";
        String shareText2 = "我正在用漫画魔屏看《" + opusInfo.getOpus_name() + "》,推荐你也安装这款手机软件，进入官网或在各类应用商店中都可免费下载";
        //初始化手机友盟分享的sdk
        shareMethod = new ShareMethod(Instance,mController);
        shareMethod.initSocialSDK(shareText,shareText2,opusInfo.getCover_url());
		// Created here but only registered in onResume.
		mReceiver = new DownloadingReceiver();
		long time_end = System.currentTimeMillis();
		long time_splash_screen = time_end - time_begain;
        MSLog.e("onCreate --- ", " time --onCreate--" + time_splash_screen);
		}
	
	// Finds and wires the views. It must run after setContentView and after Instance and opusInfo
	// are set, since it reads opusInfo for the uploader label, collect state and school row.
	private void init() {
		
		// With nothing stored, the old reader is assumed.
		oldReader = MSNormalUtil.ReadSharedPreferencesBoolean(mglCartoonDetailActivity.Instance, "NEWREADER", "new_reader", true);
		cutReadButton = (Button) findViewById(R.id.carton_cut_read);
		if (oldReader) {
			cutReadButton.setText("切换新阅读器");
		} else {
			cutReadButton.setText("切换旧阅读器");
		}
		cutReadButton.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.cartondetail_title);
		// Title width is three quarters of the screen, for example 810 px on a 1080 px wide
		// screen, centred in its bar.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(MSNormalUtil.getScreenWidth(this) * 3 / 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTitleTxt.setLayoutParams(param);
		mDetailTxt = (TextView) findViewById(R.id.cartondetail_detailtxt);
		mDetailLayout = (LinearLayout) findViewById(R.id.cartondetail_detaillayout);
		mDetailLayout.setOnClickListener(this);
		mMoreImg = (ImageView) findViewById(R.id.cartondetail_more);
		mAuthorTxt = (TextView) findViewById(R.id.cartondetail_author);
		mAuthorTxt.setOnClickListener(this);
		mChatCount = (TextView) findViewById(R.id.chatcount);
		mLastUpdateTime = (TextView) findViewById(R.id.carondetail_last_time);
		LinearLayout imgLayout = (LinearLayout) findViewById(R.id.carton_imglayout);
		// The cover view is created in code at the fixed cartoondetail cover size and stretched
		// with FIT_XY.
		coverImg = new ImageView(this);
		LinearLayout.LayoutParams coverImgParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.cartoondetail_cover_width), (int)getResources().getDimension(R.dimen.cartoondetail_cover_height));
		coverImg.setScaleType(ImageView.ScaleType.FIT_XY);
		imgLayout.addView(coverImg, coverImgParams);
		opus_type_layout = (LinearLayout) findViewById(R.id.opus_type_layout);
		mOpusStatusTxt = (TextView) findViewById(R.id.opus_status);
		mOpusUpLoad = (TextView) findViewById(R.id.opus_upload);
		
		// Opus open type 2 shows a fixed uploader label; other types show a randomly chosen entry
		// of upload_opus.
		uploadArray = getResources().getStringArray(R.array.upload_opus);
		Random random = new Random();
		int r = random.nextInt(uploadArray.length - 1);
		if(opusInfo.getOpen_type() == 2){
			mOpusUpLoad.setText("咪咕动漫");
		}else{
			mOpusUpLoad.setText(uploadArray[r]);
		}
		mScrollView = (ScrollView) findViewById(R.id.cartoondetail_scrollview);
		mScrollView.fling(0);
		// Polls the scroll position after a touch ends until scrolling has stopped
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			// Scroll offset seen on the previous poll.
			private int lastY = 0;
			// Tags this listener's own messages; any other what value is ignored.
			private int touchEventId = -9983761;
			Handler ihandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// Two equal readings in a row mean scrolling has stopped, and scrollY
						// takes that offset. Example: readings 300, 340, 340 store 340 on the
						// third poll, 5 ms after the second.
						if (lastY == scroller.getScrollY()) {
							scrollY = lastY;
							handleStop(scroller);
							MSLog.d(LOGTAG, "滚动停止 ");
						} else {
							ihandler.sendMessageDelayed(ihandler.obtainMessage(
									touchEventId, scroller), 5);
							lastY = scroller.getScrollY();
							MSLog.d(LOGTAG, "lastY = " + lastY);
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only lifting the finger starts polling; returning false lets the ScrollView
				// handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ihandler.sendMessageDelayed(
							ihandler.obtainMessage(touchEventId, v), 5);
				}
				return false;
			}

			private void handleStop(Object view) {
			}
		});
		mBackLayout = (LinearLayout) findViewById(R.id.cartondetail_back);
		mBackLayout.setOnClickListener(this);
		cartondetail_continfoLayout = (LinearLayout) findViewById(R.id.cartondetail_continfoLayout);
		loadingProgressbarLayout = (RelativeLayout) findViewById(R.id.loadingProgressbarLayout);
		mRemindTxt = (TextView) findViewById(R.id.cartoondetail_remindtxt);
		mStarLayout = (LinearLayout) findViewById(R.id.cartondetail_star_layout);
		mStarLayout.setOnClickListener(this);
		mReadLayout = (LinearLayout) findViewById(R.id.cartoondetail_read);
		mReadLayout.setOnClickListener(this);
		mCollectTxt = (TextView) findViewById(R.id.cartoondetail_collecttxt);
		mCollectLayout = (LinearLayout) findViewById(R.id.cartoondetail_collect);
		// Initial collect state comes from the shelf cache. A shelved opus also counts as already
		// saved in the database, so saveOpusContList skips it.
		if (opusInfo != null) {
			if(MSOPUSCache.isHasOpusInShelf(opusInfo.getOpus_id())){
				mCollectTxt.setText("已收藏");
				isStore = true;
				isSaveInDB = true;
			}else{
				mCollectTxt.setText("收藏");
				isStore = false;
			}
		}
		mCollectLayout.setOnClickListener(this);
		mReadTxt = (TextView) findViewById(R.id.cartoondetail_readtxt);
		mShareImg = (LinearLayout) findViewById(R.id.cartondetail_share);
		mShareImg.setOnClickListener(this);
		mOnlineLayout = (LinearLayout) findViewById(R.id.cartondetail_online);
		mOnlineLayout.setOnClickListener(this);
		mDownLayout = (LinearLayout) findViewById(R.id.cartondetail_down);
		mDownLayout.setOnClickListener(this);
		mOnlineTxt = (TextView) findViewById(R.id.cartondetail_onlinetxt);
		mDownTxt = (TextView) findViewById(R.id.cartondetail_downtxt);
		mChatLayout = (LinearLayout) findViewById(R.id.cartoondetail_chatlayout);
		mChatLayout.setOnClickListener(this);
		mBottomLayout2 = (RelativeLayout) findViewById(R.id.bottom2);
		linearLayoutUploadAuthor = (LinearLayout) findViewById(R.id.opus_upload_linearlayout);
		schoolLayout = (LinearLayout) findViewById(R.id.school_linearlayout);
		textSchool = (TextView)findViewById(R.id.carton_school);

		
		if(opusInfo != null){
			if(opusInfo.getOpus_type()>=3 && opusInfo.getOpus_type()<=10){
				linearLayoutUploadAuthor.setVisibility(View.GONE);
				schoolLayout.setVisibility(View.VISIBLE);
			}
		}
		
		
		mSelectAllLayout = (LinearLayout) findViewById(R.id.cartoondetail_selectall_layout);
		mSelectAllLayout.setOnClickListener(this);
		mSelectAllTxt = (TextView) findViewById(R.id.bottom2_selectall);
		mDownloadLayout = (LinearLayout) findViewById(R.id.cartoondetail_download_layout);
		mDownloadLayout.setOnClickListener(this);
		mSelectTxt = (TextView) findViewById(R.id.cartoondetail_select_txt);
		mDownloadTxt = (TextView) findViewById(R.id.cartoondetail_download_txt);
		cartoondetail_contentlayout = (LinearLayout) findViewById(R.id.cartoondetail_contentlayout);
		// Starts with no bottom margin, matching read mode.
		contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentParams.bottomMargin = 0;
		cartoondetail_contentlayout.setLayoutParams(contentParams);
		mOrderLayout = (LinearLayout) findViewById(R.id.cartondetail_orderlayout);
		mOrderLayout.setOnClickListener(this);
		mOrderTxt = (TextView) findViewById(R.id.cartondetail_ordertxt);
		mOrderImg = (ImageView) findViewById(R.id.cartondetail_orderimg);
		cartoondetail_nextlayout = (ImageView) findViewById(R.id.cartondetail_refrash);
		cartoondetail_nextlayout.setOnClickListener(this);
		cartoondetail_recommendlayout = (RelativeLayout) findViewById(R.id.cartoondetail_recommendlayout);
		cartoondetail_recommendlayout.setVisibility(View.GONE);
		cartondetail_read_morelayout = (LinearLayout) findViewById(R.id.cartondetail_read_morelayout);
		cartondetail_read_morelayout.setOnClickListener(this);
		cartondetail_read_more = (ImageView) findViewById(R.id.cartondetail_read_more);
		mReadTotalLayout = (LinearLayout) findViewById(R.id.cartondetail_read_layout);
		// The chapter area starts collapsed to one item height.
		readTotalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.download_item_height));
		mReadTotalLayout.setLayoutParams(readTotalParams);
		mReadShiDuLayout = (LinearLayout) findViewById(R.id.cartondetail_read_free_layout);
		mReadHuaLayout = (LinearLayout) findViewById(R.id.cartondetail_read_hualayout);
		mReadJuanLayout = (LinearLayout) findViewById(R.id.cartondetail_read_juanlayout);
		mReadPianLayout = (LinearLayout) findViewById(R.id.cartondetail_read_pianlayout);
		mReadOtherLayout = (LinearLayout) findViewById(R.id.cartondetail_read_otherlayout);
		mReadShiDuGrid = (MyGridView) findViewById(R.id.cartondetail_read_free);
		mReadHuaGrid = (MyGridView) findViewById(R.id.cartondetail_read_hua);
		mReadJuanGrid = (MyGridView) findViewById(R.id.cartondetail_read_juan);
		mReadPianGrid = (MyGridView) findViewById(R.id.cartondetail_read_pian);
		mReadOtherGrid = (MyGridView) findViewById(R.id.cartondetail_read_other);
		opusInfos = new ArrayList<OpusInfo>();
		allOpusInfos = new ArrayList<OpusInfo>();
		mRecommendList = (ListView) findViewById(R.id.cartoondetail_recommendlist);
		// The recommendation adapter reads allOpusInfos; GridAdapter lays its items out in rows of
		// 4 inside the list view.
		mRecommendAdapter = new CarrtoonDetailRecommendAdapter(Instance, allOpusInfos, 1);
		GridAdapter<BaseAdapter> adapter = new GridAdapter<BaseAdapter>(Instance, mRecommendAdapter);
		adapter.setNumColumns(4);

		adapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

			@Override
			public void onItemClick(int position, int index) {
				// index is the position in allOpusInfos; the analytics call records the move from
				// this opus to the recommended one.
				JhManager.getInstance().jhPage(Instance, "mh_"+allOpusInfos.get(index).getOpus_name(), "nr_"+opusInfo.getOpus_name(), JhConstant.T8, null);
				
				// Open types 0 and 2 open another detail page for the recommended opus, type 1
				// opens its open_url with ACTION_VIEW, and other types do nothing.
				if(allOpusInfos.get(index).getOpen_type() == 0 || allOpusInfos.get(index).getOpen_type() == 2){
					Intent intent = new Intent(Instance,mglCartoonDetailActivity.class);
					intent.putExtra("data", (Serializable) allOpusInfos.get(index));
					MSLog.d(LOGTAG, "name = " + allOpusInfos.get(index).getOpus_name());
					startActivity(intent);
				}else if(allOpusInfos.get(index).getOpen_type() == 1){
					Uri uri=Uri.parse(allOpusInfos.get(index).getOpen_url());
					Intent it=new Intent(Intent.ACTION_VIEW,uri);
					startActivity(it);
					return;
				}
			}

		});
		adapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {

			@Override
			public void onLongItemClick(int position, int index) {
			}
		});

		mRecommendList.setAdapter(adapter);
		
		mRelativeLayout = (LinearLayout) findViewById(R.id.relativelayout);
		mRelativeSubjectList = (MyListView) findViewById(R.id.relativesubjectlist);

		mCartoonDetailLayout = (RelativeLayout) findViewById(R.id.cartoondetail_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.cartoondetail_title_layout);
		authorTxt = (TextView) findViewById(R.id.opus_item_name);
		typeTxt = (TextView) findViewById(R.id.type_txt);
		statusTxt = (TextView) findViewById(R.id.status_txt);
		uploadTxt = (TextView) findViewById(R.id.upload_txt);
		huaTxt = (TextView) findViewById(R.id.read_hua_txt);
		juanTxt = (TextView) findViewById(R.id.read_juan_txt);
		pianTxt = (TextView) findViewById(R.id.read_pian_txt);
		otherTxt = (TextView) findViewById(R.id.read_other_txt);
		recommendTxt = (TextView) findViewById(R.id.similar_recommend_txt);
		subjectTxt = (TextView) findViewById(R.id.similar_subject_txt);
		school_txt = (TextView)findViewById(R.id.school_txt);

		back2top_img = (ImageView) findViewById(R.id.back2top_img);
		scroll2bottom_img = (ImageView) findViewById(R.id.scroll2bottom_img);
		back2top_img.setOnClickListener(this);
		scroll2bottom_img.setOnClickListener(this);
	}
	
	// Toggles the chat, collect, continue-reading and content rows against the loading spinner:
	// true shows the rows and hides the spinner.
	private void setVisibleBy(boolean b) {
		if (b) {
			mChatLayout.setVisibility(View.VISIBLE);
			mCollectLayout.setVisibility(View.VISIBLE);
			mReadLayout.setVisibility(View.VISIBLE);
			cartondetail_continfoLayout.setVisibility(View.VISIBLE);
			loadingProgressbarLayout.setVisibility(View.GONE);
		} else {
			mChatLayout.setVisibility(View.GONE);
			mCollectLayout.setVisibility(View.GONE);
			mReadLayout.setVisibility(View.GONE);
			cartondetail_continfoLayout.setVisibility(View.GONE);
			loadingProgressbarLayout.setVisibility(View.VISIBLE);
		}
	}
	
	// Enters download mode. The margin is set on every call, but the adapters switch to
	// multi-select and clear their marks only when not already in download mode.
	private void clickDownLoad(){
		contentParams.bottomMargin = (int)getResources().getDimension(R.dimen.bottom_menu_height);
		cartoondetail_contentlayout.setLayoutParams(contentParams);
		MSLog.d(LOGTAG, "切换到下载模式");
		// Guards against redoing the switch, which would clear marks the user has just made.
		if (TYPE != "download") {
			if (mReadShiDuAdapter != null) {
				mReadShiDuAdapter.setMultiChoose(true);
				mReadShiDuAdapter.selectAll(false,null);
			}
			if (mReadHuaAdapter != null) {
				mReadHuaAdapter.setMultiChoose(true);
				mReadHuaAdapter.selectAll(false,null);
			}
			if (mReadJuanAdapter != null) {
				mReadJuanAdapter.setMultiChoose(true);
				mReadJuanAdapter.selectAll(false,null);
			}
			if (mReadPianAdapter != null) {
				mReadPianAdapter.setMultiChoose(true);
				mReadPianAdapter.selectAll(false,null);
			}
			if (mReadOtherAdapter != null) {
				mReadOtherAdapter.setMultiChoose(true);
				mReadOtherAdapter.selectAll(false,null);
			}
			TYPE = "download";
			mOnlineLayout.setBackgroundResource(R.drawable.cartoondetail_gray1);
			mDownLayout.setBackgroundResource(R.drawable.cartoondetail_orenge2);
			mOnlineTxt.setTextColor(getResources().getColor(R.color.black));
			mDownTxt.setTextColor(getResources().getColor(R.color.white));
			mBottomLayout2.setVisibility(View.VISIBLE);
			// Downloaded marks are reapplied so downloaded chapters show as such in multi-select.
			setDownOverPosition();
		}
	}; // 其他
	
	// Returns to read mode. The selection pool, counters and select-all state are reset, and the
	// last-read chapter is highlighted again.
	private void clickOnLine() {
		contentParams.bottomMargin = 0;
		cartoondetail_contentlayout.setLayoutParams(contentParams);
		
		MSLog.d(LOGTAG, "切换到在线模式");
		if (mReadShiDuAdapter != null) {
			mReadShiDuAdapter.setMultiChoose(false);
			mReadShiDuAdapter.selectAll(false, null);
		}

		if (mReadHuaAdapter != null) {
			mReadHuaAdapter.setMultiChoose(false);
			mReadHuaAdapter.selectAll(false, null);
		}

		if (mReadJuanAdapter != null) {
			mReadJuanAdapter.setMultiChoose(false);
			mReadJuanAdapter.selectAll(false, null);
		}

		if (mReadPianAdapter != null) {
			mReadPianAdapter.setMultiChoose(false);
			mReadPianAdapter.selectAll(false, null);
		}

		if (mReadOtherAdapter != null) {
			mReadOtherAdapter.setMultiChoose(false);
			mReadOtherAdapter.selectAll(false, null);
		}
		downloadSize = 0;
		downloadSelect = 0;
		mSelectTxt.setText("已选择" + downloadSelect + "话");
		mDownloadTxt.setText("共" + MSNormalUtil.b2m(downloadSize, 2) + "MB");
		selectPool.clear();
		isAll = false;
		mSelectAllTxt.setText("全选");
		// Re-highlights the last-read chapter after selectAll(false) cleared every mark.
		setReadPosition();
		TYPE = "read";

		mOnlineLayout.setBackgroundResource(R.drawable.cartoondetail_orenge1);
		mDownLayout.setBackgroundResource(R.drawable.cartoondetail_gray2);
		mOnlineTxt.setTextColor(getResources().getColor(R.color.white));
		mDownTxt.setTextColor(getResources().getColor(R.color.black));
		mBottomLayout2.setVisibility(View.GONE);
	}
	
	/**
	 * 保存内容信息到数据库
	 */
	private synchronized void saveOpusContList(List<ContentInfo> contentInfos, int opusId) {
		// 判断是否第一次下载，第一次下载保存内容信息到数据库，后面不用
		MSLog.d(LOGTAG, "saveOpusContList");
		// Synchronized because it runs both on the collect worker thread and on the main thread.
		// After the first successful pass isSaveInDB makes later calls return at once.
		if (!isSaveInDB) {
			MSLog.d(LOGTAG, "saveOpusContList----1");
			List<ContentInfo> tempContList = mDBManager.getOpusAllContList(opusId);
			// A null result means nothing is stored, so the whole list is inserted; otherwise only
			// ids not already stored are added.
			if (tempContList == null) {
				mDBManager.insertComicContList(contentInfos, opusId);
			} else {
				for (int i = 0; i < contentInfos.size(); i++) {
					ContentInfo requestCont = contentInfos.get(i);
					if (!mDBManager.isExistComicCont(requestCont.getId())) {
						mDBManager.insertComicCont(requestCont, opusId);
					}
				}
			}
			// Flags the opus as having its contents saved.
			mDBManager.updateOpusSaveState(opusId, 1);
			isSaveInDB = true;
		}
	}
	
	// Makes sure the opus has a download row: it is inserted from MSOPUSCache when
	// getCollectStatus is 0, otherwise its download status is set to 1. The contents are saved,
	// and the batch starts only if free space allows.
	public void down(){
		MSLog.d(LOGTAG, "---down()---");
		if(mDBManager.getCollectStatus(opusInfo.getOpus_id())==0){
			mDBManager.insertComicOpusForDownload(
					MSOPUSCache.mMSOpusInfoPool.get(opusInfo.getOpus_id()));
			mDBManager.insertOpusClass(opusInfo.getOpus_id(),
					MSOPUSCache.mMSOpusInfoPool.get(opusInfo.getOpus_id()).getClass_id());
			MSLog.d(LOGTAG, "down()----1");
		}else{
			mDBManager.updateDownloadStatus(opusInfo.getOpus_id(), 1);
			MSLog.d(LOGTAG, "down()----2");
		}
		saveOpusContList(allContentInfos, opusInfo.getOpus_id());
			
		// Needs more free space than the selection plus 10,485,760 (1024*1024*10). Example: a
		// selection of 20,000,000 needs more than 30,485,760 free.
		long totalmemory= MSFileManager.getAvailaleSize(MSFileManager.getDownloadFolderPath());
		if(totalmemory>downloadSize+1024*1024*10){
			batDownload(Instance, selectPool);
		}else{
			MSUIUtil.displayAlert(Instance, "存储空间不足，请及时清理。");
		}	
	}
	
	// Builds one /viewComic request for the whole selection. The pool is sorted by ContentInfo's
	// natural order and reversed in place, then each id is appended with a comma and the last
	// comma is cut. Example: ids 12, 15 and 18 in that order give "...cont_ids=12,15,18".
	private void batDownload(Context context, ArrayList<ContentInfo> datas){
		if(datas!=null&&datas.size()>0){
			Collections.sort(datas);
			Collections.reverse(datas);
			String url = "/viewComic?ver={ver}&mcode={mcode}&type=2&cont_ids=";
			for(ContentInfo msContInfo : datas){
				url+=msContInfo.getId()+",";
			}
			if(url.lastIndexOf(",")>-1){
				url = url.substring(0, url.length()-1);
			}
			url = MSUriUtil.replaceUri(url, Instance);
			// When isExcuteProtocol is true, status "1" and the full URL skip the login step.
			// Otherwise status "0" passes the login URL and the relative URL so the task logs in
			// first.
			if (MSNetCache.isExcuteProtocol()) {
				http2viewComic(context, "1",
						MSNetCache.getApi_base_url()+url);
				return;
			}
			// 登陆接口地址
			http2viewComic(context, "0",MSConfigInfo.getLoginurl(),url);
		}
	}
	
	// 大量下载
	@SuppressLint("Recycle")
	public void http2viewComic(final Context context, final String... args) {
		// The dialog opens before the background work and closes afterwards. Success needs login,
		// the URL lookup and queueing all to succeed.
		AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>() {
			@Override
			protected void onPreExecute() {		
				showDialog();
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				cancelDialog();
				if(result){					
					MSUIUtil.displayToast(Instance, "已加入下载列表");
				}else{
					MSUIUtil.displayToast(Instance, "处理失败");
				}
				clickOnLine();
				super.onPostExecute(result);
			}
			
			@Override
			protected Boolean doInBackground(String... params) {
				// Argument layout: "0" means [status, login URL, relative view URL], and any other
				// value means [status, view URL] with login skipped.
				String status = params[0];
				Boolean result;
				if (status == null) {
					result = false;
				} else {
					String loginUrl = null;
					String viewComicUri = null;
					boolean loginOk = false;
					boolean viewOk = false;
					boolean queued = false;
					if (status.equals("0")) {
						loginUrl = params[1];
						viewComicUri = params[2];					
					} else {
						viewComicUri = params[1];
						loginOk = true;
					}

					// 用户登录
					int count = 0;
					String url;
					MSXNet net;
					if (status.equals("0")) {
						url = MSUriUtil.replaceUri(loginUrl, Instance);
						ArrayList<NameValuePair> Nameparams = new ArrayList<NameValuePair>();
						url = MSNormalUtil.getVerifyUrl(url, Nameparams, "UTF-8");
						net = new MSXNet(Instance, url);
						net.setHttpMethod("GET");
						// At most one try: 200 parses the reply and stops, 302 follows the
						// redirect without counting, the listed failure codes count as the one
						// try, and anything else stops.
						while (count < 1) {
							net.doConnect();
							int responsecode = net.getResponseCode();
							if(responsecode == 200){
								try {
									NetProtocol mMSNetProtocol = new NetProtocol(net.getHttpEntityContent(), context);
									mMSNetProtocol.parse();
									if("ok".equals(mMSNetProtocol.getStatus())){
										loginOk = true;
									}									
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}else if(responsecode == 302){
								net.setUrl(net.getLocationUrl());
							}else if(responsecode == -1||responsecode == -3
									||responsecode == -4||responsecode== 999){
								++count;
							}else{
								break;
							}
						}							
					}
					// The view request runs only after a successful or skipped login.
					if(loginOk){
						// 获取json串
						count = 0;
						try {
							url = MSUriUtil.makeURL(MSNetCache.getApi_base_url(), viewComicUri);
							url = MSUriUtil.replaceUri(url, Instance);
							ArrayList<NameValuePair> Nameparams = new ArrayList<NameValuePair>();
							url = MSNormalUtil.getVerifyUrl(url, Nameparams,
									"UTF-8");
							net = new MSXNet(Instance, url);
							net.setHttpMethod("GET");
							// Maps each content id to its download URL from the /viewComic reply.
							HashMap<Integer, String> contentMap = new HashMap<Integer, String>();
							while (count < 1) {
								net.doConnect();
								int responsecode = net.getResponseCode();
								if(responsecode == 200){
									try {
										ViewComicProtocol mMSViewComicProtocol = new ViewComicProtocol(
												net.getHttpEntityContent());
										mMSViewComicProtocol.parse();
										if("ok".equals(mMSViewComicProtocol.getStatus())){
											List<ViewComic> viewComics = mMSViewComicProtocol.getViewComics();
											if(viewComics!=null&&viewComics.size()>0){
												for(int i=0;i<viewComics.size();i++){
													ViewComic comic = viewComics.get(i);
													contentMap.put(comic.getCont_id(), comic.getUrl());
												}
											}
											viewOk =true;
										}										
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								}else if(responsecode == 302){
									net.setUrl(net.getLocationUrl());
								}else if(responsecode == -1||responsecode == -3
										||responsecode == -4||responsecode== 999){
									++count;
								}else{
									break;
								}
							}
							if(viewOk){
								// Reads the same selectPool the main thread built; clickOnLine in
								// onPostExecute clears it only after this has finished.
								ArrayList<ContentInfo> tempSelectPool = selectPool;
								if(tempSelectPool!=null&&tempSelectPool.size()>0){
									ArrayList<String> arrpool = new ArrayList<String>();
									String opusname = mDBManager
											.getOpusname(opusInfo.getOpus_id());
									for (ContentInfo data : tempSelectPool) {
										if(data != null)
										{
											// Each queued chapter gets status 0 and its download
											// URL in the database before it is handed to the
											// download manager.
											mDBManager.updateComicContStatus(data.getId(), 0);
											mDBManager.updateComicContURL(data.getId(), contentMap.get(data.getId()));
											// Record format, one field per line: opus id, opus
											// name, content id, content name, URL, size. Example:
											// "5\nX\n12\nA\nurl\n1024".
											StringBuffer strb = new StringBuffer();
											strb.append(opusInfo.getOpus_id());
											strb.append("\n");
											strb.append(opusname);
											strb.append("\n");
											strb.append(data.getId());
											strb.append("\n");
											strb.append(data.getName());
											strb.append("\n");
											strb.append(contentMap.get(data.getId()));
											MSLog.d(LOGTAG,"downloadUrl = "+contentMap.get(data.getId()));
											strb.append("\n");
											strb.append(data.getSize());
											arrpool.add(strb.toString());											
										}	
										}										
									if(arrpool.size()>0){									
									// All records go in one Parcel as a string list, sent with
									// code 12 through MyActivityManager.
									Parcel send = Parcel.obtain();
									Parcel reply = Parcel.obtain();
									send.writeStringList(arrpool);
									MyActivityManager.sendMessageInResult(12, send,
											reply);
									}
									// Set once a non-empty pool has been processed, even if no
									// record was built.
									queued = true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}															
					}
					// Non-short-circuit AND of the three flags: any false step reports "处理失败".
					result = loginOk&viewOk&queued;
				}
				return result;
			}
		};
		// The varargs array becomes doInBackground's params.
		downTask.execute(args);		
	}
	
	@Override
	protected void onResume() {
		long timeBegain = System.currentTimeMillis();
		// Points Instance back at this page, since another detail page may have taken it while
		// this one was hidden.
		Instance = this;
		// Applies the day or night theme to the main layouts and every section label each time the
		// page returns.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mCartoonDetailLayout);
		MSNormalUtil.themeModel(this, is_night, mTitleLayout);
		MSNormalUtil.themeModel(this, is_night, authorTxt);
		MSNormalUtil.themeModel(this, is_night, typeTxt);
		MSNormalUtil.themeModel(this, is_night, statusTxt);
		MSNormalUtil.themeModel(this, is_night, uploadTxt);
		MSNormalUtil.themeModel(this, is_night, mOrderTxt);
		MSNormalUtil.themeModel(this, is_night, huaTxt);
		MSNormalUtil.themeModel(this, is_night, juanTxt);
		MSNormalUtil.themeModel(this, is_night, pianTxt);
		MSNormalUtil.themeModel(this, is_night, otherTxt);
		MSNormalUtil.themeModel(this, is_night, recommendTxt);
		MSNormalUtil.themeModel(this, is_night, subjectTxt);		
		MSNormalUtil.themeModel(this, is_night, school_txt);
		
		mRecommendAdapter.notifyDataSetChanged();
		int cont_id = 0;
		if(opusInfo != null)
		{
			// The database's last-read content wins; the shelf history is the fallback below.
			cont_id = mDBManager.getLastReadContid(opusInfo.getOpus_id());
			getDownloadOverContId = mDBManager.getDownloadOverCont(opusInfo.getOpus_id());
			if(getDownloadOverContId != null && getDownloadOverContId.size() > 0)
			{
				MSLog.d(LOGTAG, "getDownloadOverContId.size = " + getDownloadOverContId.size());
			}
		}
		if(cont_id>0){
			mReadTxt.setText("继续阅读");
			last_read_cid = cont_id;
			MSLog.d(LOGTAG, "last_read_cid1 == " + last_read_cid);
		}else{
			// Without a database position, the shelf history record supplies the last-read id.
			MSShelfHistoryLayerData historyLayerData = mDBManager.getReadHistory(
					MSNetCache.getUser_id(), opusInfo.getOpus_id());
			if(historyLayerData != null){
				mReadTxt.setText("继续阅读");
				last_read_cid = historyLayerData.getContid();
				MSLog.d(LOGTAG, "last_read_cid2 == " + last_read_cid);
			}
		}
		MSLog.d(LOGTAG, "--onResume--");
		// After a restart, all grid marks are cleared and rebuilt: downloaded positions, then
		// either the last-read highlight or the download selection, depending on the mode.
		if(isRestart){
			if (mReadShiDuAdapter != null) {				
				mReadShiDuAdapter.selectAll(false, null);
			}
			if (mReadHuaAdapter != null) {
				mReadHuaAdapter.selectAll(false, null);
			}
			if (mReadJuanAdapter != null) {
				mReadJuanAdapter.selectAll(false, null);
			}
			if (mReadPianAdapter != null) {
				mReadPianAdapter.selectAll(false, null);
			}
			if (mReadOtherAdapter != null) {
				mReadOtherAdapter.selectAll(false, null);
			}
			setDownOverPosition();
			if(TYPE == "read")
			{
				setReadPosition();
			}else{
				setDownloadSelectPosition();
			}
			isRestart = false;
		}
		
		// Listens for download progress only while the page is in front; onPause unregisters the
		// same receiver.
		IntentFilter filter = new IntentFilter();  
        filter.addAction("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS");
        registerReceiver(mReceiver, filter);  
		super.onResume();
		long timeEnd = System.currentTimeMillis();
		MSLog.e("onResume --- ", " time --onResume--"+ (timeEnd-timeBegain));
	}
	
	@Override
	protected void onPause() {
		long timeBegain = System.currentTimeMillis();
		// Balances the registration in onResume.
		unregisterReceiver(mReceiver);  
		super.onPause();
		long timeEnd = System.currentTimeMillis();
		MSLog.e("onPause --- ", " time --onPause--"+ (timeEnd-timeBegain));
	}
	
	@Override
	protected void onRestart() {
		long timeBegain = System.currentTimeMillis();
		// Runs before onResume, so the purchase changes below are in place when the grids are
		// redrawn.
		isRestart = true;
		MSLog.d(LOGTAG, "--onRestart--");
		
		// Returning to a VIP opus while signed in. A VIP user or a whole-opus unlock marks every
		// content free; otherwise each id in puyIdList is marked free in whichever list holds it.
		if(isVipOpus && AccountCache.getAccount() != null)
		{
			// 全部开通
			if(AccountCache.getAccountInfo().getUser_info().getUser_type() == 1 
					|| puyMap.get(opusInfo.getOpus_id()).booleanValue())
			{
				isVipOpus = false;
				// 全部开通
				setOpusPuyFinish(huaList);
				setOpusPuyFinish(juanList);
				setOpusPuyFinish(pianList);
				setOpusPuyFinish(otherList);
				
				if(mReadHuaAdapter != null)
				{
					mReadHuaAdapter.notifyDataSetChanged();
				}
				if(mReadJuanAdapter != null)
				{
					mReadJuanAdapter.notifyDataSetChanged();
				}
				if(mReadPianAdapter != null)
				{
					mReadPianAdapter.notifyDataSetChanged();
				}
				if(mReadOtherAdapter != null)
				{
					mReadOtherAdapter.notifyDataSetChanged();
				}
			}else {
				// 没有开通
				if(puyIdList.size() > 0)
				{
					// Example: ids [12, 15] where 12 is in huaList and 15 in juanList redraw the
					// hua grid once and the juan grid once.
					for (int i = 0; i < puyIdList.size(); i++) {
						if(setContPuyFinish(huaList, puyIdList.get(i).intValue()))
						{
							mReadHuaAdapter.notifyDataSetChanged();
						}
						if(setContPuyFinish(juanList, puyIdList.get(i).intValue()))
						{
							mReadJuanAdapter.notifyDataSetChanged();
						}
						if(setContPuyFinish(pianList, puyIdList.get(i).intValue()))
						{
							mReadPianAdapter.notifyDataSetChanged();
						}
						if(setContPuyFinish(otherList, puyIdList.get(i).intValue()))
						{
							mReadOtherAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
		
		// Same reapplication for coin-sold opuses, using puyMapYYQ for the whole opus and
		// puyIdListYYQ for single contents.
		if(isBuyOpus)
		{
			// 全部开通
			if(puyMapYYQ.get(opusInfo.getOpus_id()).booleanValue())
			{
				isVipOpus = false;
				// 全部开通
				setOpusPuyFinish(huaList);
				setOpusPuyFinish(juanList);
				setOpusPuyFinish(pianList);
				setOpusPuyFinish(otherList);
				
				if(mReadHuaAdapter != null)
				{
					mReadHuaAdapter.notifyDataSetChanged();
				}
				if(mReadJuanAdapter != null)
				{
					mReadJuanAdapter.notifyDataSetChanged();
				}
				if(mReadPianAdapter != null)
				{
					mReadPianAdapter.notifyDataSetChanged();
				}
				if(mReadOtherAdapter != null)
				{
					mReadOtherAdapter.notifyDataSetChanged();
				}
			}else {
				// 没有开通
				if(puyIdListYYQ.size() > 0)
				{
					for (int i = 0; i < puyIdListYYQ.size(); i++) {
						if(setContPuyFinish(huaList, puyIdListYYQ.get(i).intValue()))
						{
							mReadHuaAdapter.notifyDataSetChanged();
						}
						if(setContPuyFinish(juanList, puyIdListYYQ.get(i).intValue()))
						{
							mReadJuanAdapter.notifyDataSetChanged();
						}
						if(setContPuyFinish(pianList, puyIdListYYQ.get(i).intValue()))
						{
							mReadPianAdapter.notifyDataSetChanged();
						}
						if(setContPuyFinish(otherList, puyIdListYYQ.get(i).intValue()))
						{
							mReadOtherAdapter.notifyDataSetChanged();
						}
					}
				}
			}			
		}
				
		super.onRestart();
		long timeEnd = System.currentTimeMillis();
		MSLog.e("onRestart --- ", " time --onRestart--"+ (timeEnd-timeBegain));
	}

    @Override
    protected void onDestroy() {
        long timeBegin = System.currentTimeMillis();

        // Frees the header bitmap if one was set and not yet recycled.
        if (headBmp != null && !headBmp.isRecycled()) {
            headBmp.recycle();
        }

        // Leaves the group that CloseActivity closes together.
        CloseActivity.remove(this);
        super.onDestroy();

        long timeEnd = System.currentTimeMillis();
        MSLog.e("onDestroy --- ", " time --onDestroy--" + (timeEnd - timeBegin));
    }

    // 付费成功之后将全部的类置为 免费
    private void setOpusPuyFinish(List<ContentInfo> contList) {
        // Marks every content in the list free (is_pay 0); an empty or null list is left alone.
        if (contList != null && contList.size() > 0) {
            for (int i = 0; i < contList.size(); i++) {
                contList.get(i).setIs_pay(0);
            }
        }
    }

    // 将交费完毕的内容设置为免费
    private boolean setContPuyFinish(List<ContentInfo> contList, int contId) {
        // Marks every content with this id free and reports whether any matched. Example: id 15 in
        // [12, 15, 18] returns true with only the middle item changed.
        boolean b = false;
        if (contList != null && contList.size() > 0) {
            for (int i = 0; i < contList.size(); i++) {
                if (contList.get(i).getId() == contId) {
                    b = true;
                    contList.get(i).setIs_pay(0);
                }
            }
        }
        return b;
    }

    /**
     * 未曾点击操作,或点击之后再点击(初始化)
     *
     */
    private void notClickReadInitAdapter(CartoonDownloadAdapter adapter) {
        // Puts a grid back into single-choice mode and passes -1, a position no cell has, to
        // changeState, then reapplies the juan downloaded marks.
        if (adapter != null) {
            adapter.setMultiChoose(false);

            adapter.changeState(-1);
            setDownOverWithJuan();
        }
    }

    /**
     * 点击章节进行初始化
     *
     * @param adapter
     * @param position
     */
    private void clickReadInitAdapter(List<ContentInfo> contList, CartoonDownloadAdapter adapter, int position) {
        // Marks the tapped chapter and opens it. It records the chapter as last read and saves the
        // content list once.
        if (adapter != null) {
            adapter.setMultiChoose(false);
            adapter.changeState(position);
            readComic(contList.get(position));
            lastReadCont = contList.get(position);
            saveOpusContList(allContentInfos, opusInfo.getOpus_id());
            MSLog.d(LOGTAG, "mReadAdapter" + "----position = " + position);
        }
    }

    // Puts every existing grid into multi-select, then toggles the tapped cell in the given
    // adapter.
    private void initDownLoadAdapter(int position, CartoonDownloadAdapter adapter) {
        if (mReadHuaAdapter != null) {
            mReadHuaAdapter.setMultiChoose(true);
        }
        if (mReadJuanAdapter != null) {
            mReadJuanAdapter.setMultiChoose(true);
        }
        if (mReadPianAdapter != null) {
            mReadPianAdapter.setMultiChoose(true);
        }
        if (mReadOtherAdapter != null) {
            mReadOtherAdapter.setMultiChoose(true);
        }
        if (mReadShiDuAdapter != null) {
            mReadShiDuAdapter.setMultiChoose(true);
        }

        if (adapter != null) {
            adapter.changeState(position);
        }
    }


    // 设置下载时的显示
    private void downLoadComic(Map<Integer, Integer> map, int pos, List<ContentInfo> contList, CartoonDownloadAdapter adapter) {
        // The tap toggles the cell first. A cell that is not marked downloaded then updates the
        // totals by its new state.
        initDownLoadAdapter(pos, adapter);
        // 已下载的章节不计入选择
        if (map == null || map.get(pos) == null || map.get(pos) != pos) {
            // The adapter's item, read as a boolean after the toggle, tells whether this tap added
            // the chapter (size added, pool grows) or removed it (size subtracted, pool shrinks).
            // Example: tapping a 3,145,728 chapter twice returns the size to 0.
            if (Boolean.parseBoolean(adapter.getItem(pos).toString())) {
                MSLog.d(LOGTAG, "--true--");
                downloadSize += contList.get(pos).getSize();

                selectPool.add(contList.get(pos));
                downloadSelect++;
            } else {
                MSLog.d(LOGTAG, "--false--");
                downloadSize -= contList.get(pos).getSize();
                downloadSelect--;
                selectPool.remove(contList.get(pos));

            }
        }

        // Labels are refreshed on every tap, including taps on downloaded cells.
        mSelectTxt.setText("已选择" + downloadSelect + "话");
        mDownloadTxt.setText("共" + (MSNormalUtil.b2m(downloadSize, 2)) + "MB");

    }

    /**
     * 点击章节
     *
     * @param position
     * @param adapter
     */
    private void clickGridItem(Map<Integer, Integer> map, int position, List<ContentInfo> contList, CartoonDownloadAdapter adapter, String clickTag) {
        // Routes a tap by mode: read opens the chapter, download changes the selection.
        if (TYPE == "read") {
            clickReadContnt(contList, position, adapter, clickTag);
        } else {
            downLoadComic(map, position, contList, adapter);
        }
    }

    /**
     * 点击阅读
     *
     * @param position
     * @param adapter
     */
    private void clickReadContnt(List<ContentInfo> contList, int position, CartoonDownloadAdapter adapter, String clickTag) {
        // Marks and opens the tapped chapter. Each of the hua, juan, pian and other grids except
        // the tagged one then loses its mark.
        clickReadInitAdapter(contList, adapter, position);
        if (!("hua_tag".equals(clickTag))) {
            notClickReadInitAdapter(mReadHuaAdapter);
        }
        if (!("juan_tag".equals(clickTag))) {
            notClickReadInitAdapter(mReadJuanAdapter);
        }
        if (!("pian_tag".equals(clickTag))) {
            notClickReadInitAdapter(mReadPianAdapter);
        }
        if (!("outher_tag".equals(clickTag))) {
            notClickReadInitAdapter(mReadOtherAdapter);
        }
    }

    // 漫画类型
    @SuppressWarnings("deprecation")
    private void setOpusType(int[] class_ids) {
        // Stores the class ids for the player and rebuilds the type labels: the first has no
        // prefix and later ones start with "、". Example: two known ids give "A" and "、B". Tapping
        // a label opens that category by the index looked up from its name.
        this.class_ids = class_ids;

        if (class_ids != null && class_ids.length > 0) {
            opus_type_layout.removeAllViews();

            for (int i = 0; i < class_ids.length; i++) {
                if (i == 0) {

                    final int classId = class_ids[i];
                    TextView textView = new TextView(Instance);
                    textView.setTextColor(getResources().getColor(R.color.orange));
                    textView.setTextSize(15);
                    textView.setSingleLine(true);

                    // An unknown id shows an empty first label.
                    if (MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]) != null
                            && MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]).length() > 0) {
                        textView.setText(MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]));
                    } else {
                        textView.setText("");
                    }

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Instance, mglHotCategoryActivity.class);
                            intent.putExtra("classid",
                                    MSActivityConstant.HOT_TYPE_INDEX.get(MSActivityConstant.HOT_TYPE_ID.get(classId)));
                            intent.putExtra("name", MSActivityConstant.HOT_TYPE_ID.get(classId));
                            startActivity(intent);
                        }
                    });

                    // Any label containing "条漫" sets isTiaoMan, which is passed to the player; the
                    // flag is never reset here.
                    if (textView.getText().toString().contains("条漫")) {
                        isTiaoMan = true;
                    }

                    opus_type_layout.addView(textView);
                } else {

                    final int classId = class_ids[i];
                    TextView textView = new TextView(Instance);
                    textView.setTextColor(getResources().getColor(R.color.orange));
                    textView.setTextSize(15);
                    if (MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]) != null
                            && MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]).length() > 0) {
                        textView.setText("、" + MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]));
                    }

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Instance, mglHotCategoryActivity.class);
                            intent.putExtra("classid",
                                    MSActivityConstant.HOT_TYPE_INDEX.get(MSActivityConstant.HOT_TYPE_ID.get(classId)));
                            intent.putExtra("name", MSActivityConstant.HOT_TYPE_ID.get(classId));
                            startActivity(intent);
                        }
                    });

                    if (textView.getText().toString().contains("条漫")) {
                        isTiaoMan = true;
                    }
                    opus_type_layout.addView(textView);
                }
            }

        }
    }

    /**
     * 阅读
     */
    private void readComic(ContentInfo contentInfo) {
        // A downloaded chapter opens offline with its stored description and saved page. Any other
        // chapter goes through startRead for an online fetch. Both paths log the chapter view with
        // a different flag.
        MSLog.d(LOGTAG, "--readComic--");
        if (mDBManager.isExistComicContInDownloaded(contentInfo.getId())) {
            MSContentDes mMSContentDes = mDBManager.createOneMSContentDes(contentInfo.getId());

            mRemindTxt.setText(requestInfo);

            Intent intent = new Intent(Instance, mglNewSimplePlayerActivity.class);

            JhManager.getInstance().jhPage(Instance, "nr_" + opusInfo.getOpus_name() + "_" + contentInfo.getName(),
                    opusInfo.getOpus_name(), null, JhConstant.YN);

            intent.putExtra("content_des", mMSContentDes);
            intent.putExtra("class_id", class_ids);
            intent.putExtra("online_mode", false);
            intent.putExtra("isTiaoman", isTiaoMan);
            // The player gets the content list sorted and then reversed in place, the same order
            // as in online mode.
            Collections.sort(comicInfo.getContentInfos());// 升序
            Collections.reverse(comicInfo.getContentInfos());// 改为降序
            intent.putExtra("cont_list", (Serializable) comicInfo.getContentInfos());

            // The saved page number comes from the stored description's "contpageno" entry.
            intent.putExtra("params", "" + mMSContentDes.getContentFromMap("contpageno"));

            intent.putExtra("isSavePage", true);
            MSLog.d(LOGTAG, "内容已下载");
            startActivity(intent);
        } else {
            MSLog.d(LOGTAG, "内容未下载");
            startRead(contentInfo);
            JhManager.getInstance().jhPage(Instance, "nr_" + opusInfo.getOpus_name() + "_" + contentInfo.getName(),
                    opusInfo.getOpus_name(), null, JhConstant.NO);
        }
    }

    /**
     * 是否仅在wifi下阅读
     *
     * @param contentInfo
     */
    private void startRead(final ContentInfo contentInfo) {
        // With the WiFi-only setting on: "无网络" offers network settings, and WiFi or a saved
        // "never" answer fetches at once. Any other network shows a hint dialog whose checkbox
        // stores "never" or "hint".
        if (is_wifi) {
            MSLog.d(LOGTAG, "--startRead--仅在wifi下阅读");
            String nettype = MSNormalUtil.getNetTypeSimple(this);
            if (nettype.equals("无网络")) {
                new AlertDialog.Builder(this).setIcon(R.drawable.icon).setMessage("网络错误，请检查网络设置！")
                        .setPositiveButton("网络设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                                startActivity(intent);
                            }

                        }).setNegativeButton("取消", null).show();
            } else if (nettype.equals("WIFI") || MSNormalUtil
                    .ReadSharedPreferencesString(Instance, "GPRSTIPS", "GPRSTIPS", "yes").equals("never")) {
                new GetViewComicThread(contentInfo, Instance).start();
            } else {
                final MSHintDialog msHintDialog = new MSHintDialog(Instance, R.style.CustomDialog);
                msHintDialog.show();
                msHintDialog.setHintCancleListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msHintDialog.dismiss();
                    }
                });

                msHintDialog.setHintSubmitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new GetViewComicThread(contentInfo, Instance).start();
                        msHintDialog.dismiss();
                    }
                });
                msHintDialog.setHintCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            MSNormalUtil.WriteSharedPreferences(Instance, "GPRSTIPS", "GPRSTIPS", "never");
                        } else {
                            MSNormalUtil.WriteSharedPreferences(Instance, "GPRSTIPS", "GPRSTIPS", "hint");
                        }
                    }
                });
            }
        } else {
            MSLog.d(LOGTAG, "--startRead--开始阅读--2--");
            // With the setting off, the chapter is fetched on any network.
            new GetViewComicThread(contentInfo, Instance).start();
        }
    }

    // 最后阅读的章节
    private void setReadPosition() {
        // Finds the last-read ContentInfo by id, then marks it in the first list that contains it,
        // checked in the order trial, pian, juan, hua, other.
        for (int i = 0; i < allContentInfos.size(); i++) {
            ContentInfo temp = allContentInfos.get(i);
            if (temp.getId() == last_read_cid) {
                lastReadCont = temp;
            }
        }

        if (shiDuList != null && shiDuList.size() > 0 && shiDuList.contains(lastReadCont)) {
            int location = shiDuList.indexOf(lastReadCont);
            MSLog.e(LOGTAG, "location = " + location);
            if (location > -1) {
                mReadShiDuAdapter.changeState(location);
            }
        } else if (pianList != null && pianList.size() > 0 && pianList.contains(lastReadCont)) {
            int location = pianList.indexOf(lastReadCont);
            MSLog.e(LOGTAG, "location = " + location);
            if (location > -1) {
                mReadPianAdapter.changeState(location);
            }
        } else if (juanList != null && juanList.size() > 0 && juanList.contains(lastReadCont)) {
            int location = juanList.indexOf(lastReadCont);
            MSLog.e(LOGTAG, "location = " + location);
            if (location > -1) {
                mReadJuanAdapter.changeState(location);
            }
        } else if (huaList != null && huaList.size() > 0 && huaList.contains(lastReadCont)) {
            int location = huaList.indexOf(lastReadCont);
            MSLog.e(LOGTAG, "location = " + location);
            if (location > -1) {
                mReadHuaAdapter.changeState(location);
            }
        } else if (otherList != null && otherList.size() > 0 && otherList.contains(lastReadCont)) {
            int location = otherList.indexOf(lastReadCont);
            if (location > -1) {
                mReadOtherAdapter.changeState(location);
            }
        }
    }

    // 已下载过的章节
    private void updateDownOverPosition(int type) {
        // Rebuilds the downloaded marks of one grid, where type 0 is the trial grid and 1 to 4
        // follow the order types used in message 1; any other value, such as -1, changes nothing.
        switch (type) {
            case 0:
                if (DownloadOverMap_shidu != null && DownloadOverMap_shidu.size() > 0) {
                    DownloadOverMap_shidu.clear();
                }
                setDownOverWithShiDu();
                break;
            case 1:
                if (DownloadOverMap_hua != null && DownloadOverMap_hua.size() > 0) {
                    DownloadOverMap_hua.clear();
                }
                setDownOverWithHua();
                break;
            case 2:
                if (DownloadOverMap_juan != null && DownloadOverMap_juan.size() > 0) {
                    DownloadOverMap_juan.clear();
                }
                setDownOverWithJuan();
                break;
            case 3:
                if (DownloadOverMap_pian != null && DownloadOverMap_pian.size() > 0) {
                    DownloadOverMap_pian.clear();
                }
                setDownOverWithPian();
                break;
            case 4:
                if (DownloadOverMap_other != null && DownloadOverMap_other.size() > 0) {
                    DownloadOverMap_other.clear();
                }
                setDownOverWithOther();
                break;

        }
    }

    // 已下载的位置都进行标记,分目标进行
    private void setDownOverPosition() {
        // Clears all five maps, then rebuilds them only when some downloaded contents are known;
        // otherwise every map stays empty.
        MSLog.d(LOGTAG, "----setDownOverPosition---");
        if (DownloadOverMap_shidu != null && DownloadOverMap_shidu.size() > 0) {
            DownloadOverMap_shidu.clear();
        }
        if (DownloadOverMap_hua != null && DownloadOverMap_hua.size() > 0) {
            DownloadOverMap_hua.clear();
        }
        if (DownloadOverMap_juan != null && DownloadOverMap_juan.size() > 0) {
            DownloadOverMap_juan.clear();
        }
        if (DownloadOverMap_pian != null && DownloadOverMap_pian.size() > 0) {
            DownloadOverMap_pian.clear();
        }
        if (DownloadOverMap_other != null && DownloadOverMap_other.size() > 0) {
            DownloadOverMap_other.clear();
        }

        if (DownloadOverConts != null && DownloadOverConts.size() > 0) {

            MSLog.e(LOGTAG, "DownloadOverConts.size = " + DownloadOverConts.size());
            setDownOverWithShiDu();
            setDownOverWithHua();
            setDownOverWithJuan();
            setDownOverWithPian();
            setDownOverWithOther();


        }

    }

    // 试读
    private void setDownOverWithShiDu() {

        // Records the trial-list position of each downloaded content and hands the map to the
        // adapter; contents not in this list are skipped.
        if (shiDuList != null && shiDuList.size() > 0) {

            for (int i = 0; i < DownloadOverConts.size(); i++) {

                int location = shiDuList.indexOf(DownloadOverConts.get(i));

                if (location > -1) {
                    MSLog.e(LOGTAG, "“试读”中下载标记location = " + location);
                    DownloadOverMap_shidu.put(location, location);
                }
            }

            mReadShiDuAdapter.setDownloadOverMap(DownloadOverMap_shidu);
            mReadShiDuAdapter.notifyDataSetChanged();
        }

    }

    // 话
    private void setDownOverWithHua() {
        // Same position marking for the hua list.
        if (huaList != null && huaList.size() > 0) {

            for (int i = 0; i < DownloadOverConts.size(); i++) {
                int location = huaList.indexOf(DownloadOverConts.get(i));
                if (location > -1) {
                    MSLog.e(LOGTAG, "“话”中下载标记location = " + location);

                    DownloadOverMap_hua.put(location, location);
                }
            }

            mReadHuaAdapter.setDownloadOverMap(DownloadOverMap_hua);

            mReadHuaAdapter.notifyDataSetChanged();
        }
    }

    // 卷
    private void setDownOverWithJuan() {
        // Same position marking for the juan list.
        if (juanList != null && juanList.size() > 0) {

            for (int i = 0; i < DownloadOverConts.size(); i++) {
                int location = juanList.indexOf(DownloadOverConts.get(i));
                if (location > -1) {
                    MSLog.e(LOGTAG, "“卷”中下载标记location = " + location);

                    DownloadOverMap_juan.put(location, location);
                }
            }

            mReadJuanAdapter.setDownloadOverMap(DownloadOverMap_juan);

            mReadJuanAdapter.notifyDataSetChanged();
        }
    }

    // 篇
    private void setDownOverWithPian() {
        // Same position marking for the pian list.
        if (pianList != null && pianList.size() > 0) {
            for (int i = 0; i < DownloadOverConts.size(); i++) {
                int location = pianList.indexOf(DownloadOverConts.get(i));
                if (location > -1) {
                    MSLog.e(LOGTAG, "“篇”中下载标记location = " + location);

                    DownloadOverMap_pian.put(location, location);
                }
            }
            mReadPianAdapter.setDownloadOverMap(DownloadOverMap_pian);

            mReadPianAdapter.notifyDataSetChanged();
        }
    }

    // 其他
    private void setDownOverWithOther() {
        if (DownloadOverConts == null
                || DownloadOverConts.size() < 0) {
            return;
        }
        // Same position marking for the other list.
        if (otherList != null && otherList.size() > 0) {
            for (int i = 0; i < DownloadOverConts.size(); i++) {
                int location = otherList.indexOf(DownloadOverConts.get(i));
                if (location > -1) {
                    MSLog.e(LOGTAG, "“其他”中下载标记location = " + location);

                    DownloadOverMap_other.put(location, location);
                }
            }

            mReadOtherAdapter.setDownloadOverMap(DownloadOverMap_other);

            mReadOtherAdapter.notifyDataSetChanged();
        }
    }

    // 在列表中标记已选入下载池的章节
    private void setDownLoadSelectEveryOne(List<ContentInfo> contList, CartoonDownloadAdapter adapter) {
        // Toggles the cell of each pooled chapter found in this list; hua, juan, pian and other
        // use it after a restart.
        if (contList != null && contList.size() > 0) {
            for (int i = 0; i < selectPool.size(); i++) {
                int location = contList.indexOf(selectPool.get(i));
                if (location > -1) {
                    adapter.changeState(location);
                }
            }
        }
    }
 	
 	// A null URL leaves the view unchanged; otherwise Universal Image Loader loads it with the
 	// app's shared display options.
 	private void setImg(ImageView img, String url) {
		MSLog.d(LOGTAG, "setImg--url = " + url);
		if (url != null)
			imageLoader.displayImage(url, img,
					MyApplication.getOptions());
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	long timeBegain = System.currentTimeMillis();
    	super.onActivityResult(requestCode, resultCode, data);
    	// Hands single sign-on results to the share service's handler for this request code, if it
    	// has one.
    	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		long timeEnd = System.currentTimeMillis();
		MSLog.e("onActivityResult --- ", " time --onActivityResult--"+ (timeEnd - timeBegain));
    }

	/**
	 * 设置下载内容的下载状态
	 */
	private void setDownloadSelectPosition() {
		MSLog.d(LOGTAG, "----setDownloadSelectPosition---");
		// With an empty pool there is nothing to re-mark.
		if (selectPool != null && selectPool.size() > 0) {
			MSLog.d(LOGTAG, "selectPool.size = " + selectPool.size());
			setDownLoadSelectEveryOne(huaList, mReadHuaAdapter);
			setDownLoadSelectEveryOne(juanList, mReadJuanAdapter);
			setDownLoadSelectEveryOne(pianList, mReadPianAdapter);
			setDownLoadSelectEveryOne(otherList, mReadOtherAdapter);
		}

	}

    // Creates a new non-cancelable-by-outside-touch spinner each time; cancelDialog closes it.
    private void showDialog() {
        progressDialog = new ProgressDialog(Instance);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage((CharSequence) Instance
                .getString(R.string.D_is_processing));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void cancelDialog() {
        // Safe to call when no dialog exists, since message 3 also calls it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // A push launch with no main activity alive starts it before this page closes.
        if (isPush && mglMainActivity.Instance == null) {
            Intent intent = new Intent(Instance, mglMainActivity.class);
            startActivity(intent);
        }
        finish();
        super.onBackPressed();
    }

    // Opens the payment dialog for a chapter. It offers either the whole opus at its remaining
    // totalMobi price or the single chapter at its pay_money.
    private void buyOpus(final ContentInfo cInfo) {
        jpPayDialog = new JPPayDialog(Instance, opusInfo, cInfo,
                new JPPayDialog.BuyOpus() {
                    // The balance is read when the dialog is created and not read again for either
                    // choice.
                    int mobi = AccountCache.getAccountInfo().getMobi();

                    @Override
                    public void doPayOpus() {
                        // Example: a balance of 100 against a remaining price of 90 starts the
                        // purchase, while 80 opens the recharge page instead.
                        if (mobi >= totalMobi.get(opusInfo.getOpus_id())) {
                            new BuyOpusThread(Instance, -1, opusInfo, cInfo,
                                    handler).start();
                        }else {
                            Intent intent = new Intent(Instance,
                                    ChargeTypeSelectActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void doPayCont(ContentInfo cInfo) {
                        // Example: a balance of 50 buys a 30-coin chapter, while a balance of 20
                        // opens the recharge page.
                        if (mobi >= cInfo.getPay_money()) {
                            new BuyContThread(Instance, -1, opusInfo,
                                    cInfo, handler).start();
                        } else {
                            Intent intent = new Intent(
                                    Instance,
                                    ChargeTypeSelectActivity.class);
                            startActivity(intent);
                        }
                    }
                });
        jpPayDialog.show();
    }

    /**
     * 继续阅读，或者从第一话开始
     */
    private void continueReader() {
        // Builds a minimal ContentInfo with id, name, order id and order type from the read
        // history, or else from the last item of allContentInfos, and opens it through readComic.
        MSShelfHistoryLayerData historyLayerData = mDBManager
                .getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
        ContentInfo contentInfo = new ContentInfo();
        if (historyLayerData != null) {
            MSLog.d(LOGTAG, "historyLayerData is not null.");
            contentInfo.setId(historyLayerData.getContid());
            contentInfo.setName(historyLayerData.getContname());
            contentInfo.setOrderid(historyLayerData
                    .getOrder_id());
            contentInfo.setOrder_type(historyLayerData
                    .getOrder_type());
        } else {
            MSLog.d(LOGTAG, "historyLayerData is null.");
            if (allContentInfos != null && allContentInfos.size() > 0) {
                int allContSize = allContentInfos.size();
                contentInfo.setId(allContentInfos.get(allContSize - 1)
                        .getId());
                contentInfo.setName(allContentInfos
                        .get(allContSize - 1).getName());
                contentInfo.setOrderid(allContentInfos
                        .get(allContSize - 1).getOrderid());
                contentInfo.setOrder_type(allContentInfos
                        .get(allContSize - 1).getOrder_type());
            } else {
                MSNormalUtil.displayToast(Instance,
                        "内容加载不全,请退出重新加载...");
                return;
            }

        }
        MSLog.d(LOGTAG, "wifi = " + is_wifi);
        readComic(contentInfo);
        mReadTxt.setText("继续阅读");

    }

    /*
     * 获取作品详情
     */
    private class GetComicThread extends BaseNetworkRequesThread {

        /**
         * Fetches the opus detail with its contents from /getComic.
         */
        public GetComicThread(Context mContext) {
            super(mContext, "/getComic");
        }

        @Override
        public void handleResult(String result) throws JSONException {
            // On an ok status, the new data is applied on the main thread; any other status shows
            // the status text through message 4.
            ComicProtocol comicProtocol = new ComicProtocol(result);
            comicProtocol.parse();
            MSLog.d(LOGTAG, "获取作品详情：" + result);
            if ("ok".equals(comicProtocol.getStatus())) {
                // The page's fields and lists are replaced on the main thread, after any message 1
                // already queued, so the page never reads them while they change.
                handler.post(new Runnable() {
                    public void run() {
                // Takes the first ComicInfo in the reply, sets the VIP and coin-sale flags from
                // its opus, and records the whole-opus price.
                if (result != null) {
                	comicInfo = null;
                    comicInfo = comicProtocol.getComicInfos().get(0);
                    opusInfo = comicInfo.getOpusInfo();
                    if (opusInfo.getIs_vip() == 1) {
                        isVipOpus = true;
                    }
                    if (opusInfo.getIs_pay() == 1) {
                        isBuyOpus = true;
                    }
                    totalMobi.put(opusInfo.getOpus_id(),
                            opusInfo.getTotal_money());
                }

                // Every list is emptied before message 1 fills them again, so database data shown
                // earlier is not duplicated.
                allContentInfos.clear();

                if (huaList != null && huaList.size() > 0) {
                    huaList.clear();

                }

                if (juanList != null && juanList.size() > 0) {
                    juanList.clear();
                }

                if (pianList != null && pianList.size() > 0) {

                    pianList.clear();

                }

                if (otherList != null && otherList.size() > 0) {

                    otherList.clear();

                }

                if (otherList != null && otherList.size() > 0) {

                    otherList.clear();
                }

                if (shiDuList != null && shiDuList.size() > 0) {
                    shiDuList.clear();
                }

                // Contents are sorted by ContentInfo's natural order before copying, so
                // allContentInfos and last-item fallbacks use that order.
                Collections.sort(comicInfo.getContentInfos());

                allContentInfos.addAll(comicInfo.getContentInfos());
                // Subjects are appended to the existing list.
                subjectInfos.addAll(comicInfo.getSubjectInfos());

                handler.sendEmptyMessage(1);
                    }
                });
            } else {
                // The status text becomes the remind text shown by message 4.
                requestInfo = comicProtocol.getStatus();
                handler.sendEmptyMessage(4);
            }

        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            // Asks for this opus only, with need_cont 1 so the contents come back too.
            params.add(new BasicNameValuePair("opus_ids",
                    String.valueOf(opusInfo.getOpus_id())));
            params.add(new BasicNameValuePair("need_cont", "1"));
        }

    }

    // ---------------请求播放信息------------------
    private class GetViewComicThread extends BaseNetworkRequesThread {
        /**
         * The chapter to fetch; it is sent back with message 2 so the player gets its name and
         * order.
         */
        private ContentInfo contentInfo;

        public GetViewComicThread(ContentInfo contentInfo, Context mContext) {
            super(mContext, "/viewComic");
            this.contentInfo = contentInfo;
        }

        @Override
        public void handleResult(String result) throws JSONException {
            ViewComicProtocol viewComicProtocol = new ViewComicProtocol(result);
            viewComicProtocol.parse();
            MSLog.e(LOGTAG, "获取播放信息：" + result);
            // A null result sends no message, so the user sees nothing.
            if (result != null) {
                if ("ok".equals(viewComicProtocol.getStatus())) {
                    // Kept in the field for message 2, which reads the first entry.
                    viewComics = viewComicProtocol.getViewComics();
                    Message message = new Message();
                    message.obj = contentInfo;
                    message.what = 2;
                    handler.sendMessage(message);
                } else {
                    requestInfo = viewComicProtocol.getStatus();
                    handler.sendEmptyMessage(3);
                }

            }
        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            // One content id with type 1; the batch download uses type 2 instead.
            params.add(new BasicNameValuePair("cont_ids", String
                    .valueOf(contentInfo.getId())));
            params.add(new BasicNameValuePair("type", "1"));
        }

    }

    // -------------------------获取漫画推荐----------------------------
    private class GetOpusRecommend extends BaseNetworkRequesThread {

        /**
         * Fetches opuses similar to this one from /opusRecommend.
         */
        public GetOpusRecommend(Context mContext) {
            super(mContext, "/opusRecommend");
        }

        @Override
        public void handleResult(String result) throws JSONException {
            OpusRecommendprotocol opusRecommendprotocol = new OpusRecommendprotocol(
                    result);
            opusRecommendprotocol.parse();
            MSLog.e(LOGTAG, "获取漫画推荐：" + result);
            if (result != null) {
                if ("ok".equals(opusRecommendprotocol.getStatus())) {

                    MSLog.e(LOGTAG, "获取漫画推荐：" + "size = "
                            + opusRecommendprotocol.getOpusInfos().size());

                    // Fills the worker-side list; message 5 copies it into the adapter's list.
                    opusInfos.clear();

                    opusInfos.addAll(opusRecommendprotocol.getOpusInfos());

                    if (!opusInfos.isEmpty()) {
                        MSLog.e(LOGTAG, "获取漫画推荐：" + "name = "
                                + opusInfos.get(0).getOpus_name());
                    }

                    handler.sendEmptyMessage(5);

                } else {
                    requestInfo = opusRecommendprotocol.getStatus();
                    handler.sendEmptyMessage(3);
                }
            }
        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            // Sends the opus's class ids through list2str, or "1" when it has none, together with
            // the opus id and recommendType 1.
            if (opusInfo.getClass_id() != null
                    && opusInfo.getClass_id().length > 0) {
                params.add(new BasicNameValuePair("class_id", MSNormalUtil
                        .list2str((opusInfo.getClass_id()))));
            } else {
                params.add(new BasicNameValuePair("class_id", "1")); // 默认为1
            }
            params.add(new BasicNameValuePair("opus_id", String
                    .valueOf(opusInfo.getOpus_id())));
            params.add(new BasicNameValuePair("recommendType", "1"));

        }

    }

    /**
     * 下载进度广播接收
     */
    public class DownloadingReceiver extends BroadcastReceiver {

        /**
         * Reacts to download progress broadcasts. Only a broadcast with progress 100 and status 4
         * for a positive content id rebuilds the downloaded marks, and then only for the grid
         * holding that content.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MSLog.d(LOGTAG, "--DownloadingReceiver--");
            if (action
                    .equals("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS")) {
                MSLog.d(LOGTAG, "--1--");
                int contentId = intent.getIntExtra("id",
                        -1);
                if (contentId <= 0) {
                    MSLog.d(LOGTAG, "--2--");
                    return;
                } else {

                    MSLog.d(LOGTAG, "--3--");
                    double progress = intent
                            .getDoubleExtra(
                                    "progress",
                                    -1);

                    int status = intent.getIntExtra(
                            "status", -1);

                    int type = -1;

                    // DownloadOverConts is emptied or created, then refilled from the database's
                    // current downloaded ids.
                    if (progress == 100 && status == 4) {
                        if (DownloadOverConts != null
                                && DownloadOverConts.size() > 0) {
                            DownloadOverConts.clear();
                        } else {
                            DownloadOverConts = new ArrayList<ContentInfo>();
                        }
                        for (int i = 0; i < allContentInfos.size(); i++) {
                            ContentInfo temp = allContentInfos.get(i);

                            if (contentId == temp.getId()) {
                            	// Same grid numbering as updateDownOverPosition: trial contents
                            	// are 0, others use their order type. Example: order type 2 with
                            	// is_try 0 gives 2, which rebuilds the juan map.
                            	type = temp.getOrder_type();
                            	
                            	if(temp.getIs_try() == 1){
                            		type = 0;
                            	}
                                
                            }

                            // Refreshes lastReadCont from the current list while scanning.
                            if (temp.getId() == last_read_cid) {
                                lastReadCont = temp;
                                MSLog.e(LOGTAG, "--------1---------");
                            }

                            getDownloadOverContId = mDBManager
                                    .getDownloadOverCont(opusInfo
                                            .getOpus_id());

                            if (getDownloadOverContId != null
                                    && getDownloadOverContId.size() > 0) {
                                for (int j = 0; j < getDownloadOverContId
                                        .size(); j++) {
                                    if (temp.getId() == getDownloadOverContId
                                            .get(j)) {
                                        DownloadOverConts.add(temp);
                                    }
                                }
                            }
                        }

                        // A content that is not in allContentInfos leaves type at -1, so no grid
                        // is redrawn.
                        updateDownOverPosition(type);
                        
                    } 
                }
            }
        }
    }
}
