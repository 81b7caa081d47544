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

/**
 * UseSparseArrays is silenced for the Integer-keyed HashMap fields below, which stay HashMaps.
 */
@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class mglCartoonDetailActivity extends MSBaseActivity  {

	// Public so other classes can use the same key strings.
	public static final String DATA = "data";
	private static final String DOWNLOAD = "download";
	// FREE_OPUS, VIP_OPUS and GOOD_OPUS are public codes compared by value and must stay distinct.
	public static final int FREE_OPUS = 0;
	public static final String FROM = "from";
	public static final int GOOD_OPUS = 2;
	// Tag strings for the hua, juan, pian, shidu and outher groups, which match the five lists,
	// grids and adapters below.
	private static final String HUA_TAG = "hua_tag";
	private static mglCartoonDetailActivity Instance;
	private static final String JUAN_TAG = "juan_tag";
	private static final String OUTHER_TAG = "outher_tag";
	private static final String PIAN_TAG = "pian_tag";
	private static final String READ = "read";
	private static final int SHARE_TAG = 1;
	private static final String SHIDU_TAG = "shidu_tag";
	public static final int VIP_OPUS = 1;
	// These five collections are static, so every instance of this activity shares them and they
	// keep their contents after an instance is destroyed.
	public static List<Integer> puyIdList = new ArrayList<>();
	public static Map<Integer, Boolean> puyMap = new HashMap<>();
	public static List<Integer> puyIdListYYQ = new ArrayList<>();
	public static Map<Integer, Boolean> puyMapYYQ = new HashMap<>();
	public static Map<Integer, Integer> totalMobi = new HashMap<>();

	private boolean isAll;
	private RelativeLayout.LayoutParams contentParams;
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
	private LinearLayout mStarLayout;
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

	private LinearLayout mReadHuaLayout;
	private LinearLayout mReadJuanLayout;
	private LinearLayout mReadPianLayout;
	private LinearLayout mReadShiDuLayout;
	private LinearLayout mReadOtherLayout;

	private RelativeLayout mBottomLayout2;

	private ListView mRecommendList;
	private ImageView mMoreImg;
	private ScrollView mScrollView;

	private MyListView mRelativeSubjectList;

	private ComicInfo comicInfo;
	private int[] class_ids;
	
	private OpusInfo opusInfo;
	private List<ViewComic> viewComics;

	private CarrtoonDetailRecommendAdapter mRecommendAdapter;
	private ShareMethod shareMethod;

	// 章节list
	private List<ContentInfo> allContentInfos;
	private List<ContentInfo> huaList;
	private List<ContentInfo> juanList;
	private List<ContentInfo> pianList;
	private List<ContentInfo> shiDuList;
	private List<ContentInfo> otherList;

	private ProgressDialog progressDialog;
	private Button cutReadButton;
	private List<OpusInfo> opusInfos;
	// 所有单品信息
	private List<OpusInfo> allOpusInfos;
	// 所有专题信息
	private List<SubjectInfo> subjectInfos;
	private LinearLayout schoolLayout;
	private TextView textSchool;
	private LinearLayout cartondetail_continfoLayout;
	private LinearLayout cartondetail_read_morelayout;
	private ImageView cartondetail_read_more;
	
	private String oName;
	
	private ImageView back2top_img;
	private ImageView scroll2bottom_img;
	private LinearLayout opus_type_layout;
	
	private DownloadingReceiver mReceiver = null;
	private boolean isVipOpus = false;
	private boolean isBuyOpus = false;
	// Starts at 0, the top of the scroll view.
	private int scrollY = 0;
	// isOpen, isReadMore and isOrder all start true, while isStore starts false.
	private boolean isOpen = true;
	private boolean isReadMore = true;
	private boolean isOrder = true;
	private boolean isStore = false;
	private String LOGTAG = "CartoonDetailActivity";
	private int from = 0;
	// Starts equal to READ; DOWNLOAD is the other value declared here, so keep this in sync if
	// those strings change.
	private String TYPE = "read";
	// Kept as long so a total beyond 2,147,483,647 does not overflow.
	private long downloadSize = 0L;
	private int downloadSelect = 0;
	// The following references stay null until assigned.
	private DBManager mDBManager = null;
	private ArrayList<ContentInfo> selectPool = null;
	private int last_read_cid = 0;
	private ContentInfo lastReadCont = null;
	private List<Integer> getDownloadOverContId = null;
	private List<ContentInfo> DownloadOverConts = null;
	// One map per group, matching the five grids.
	private Map<Integer, Integer> DownloadOverMap_shidu = new HashMap<>();
	private Map<Integer, Integer> DownloadOverMap_hua = new HashMap<>();
	private Map<Integer, Integer> DownloadOverMap_juan = new HashMap<>();
	private Map<Integer, Integer> DownloadOverMap_pian = new HashMap<>();
	private Map<Integer, Integer> DownloadOverMap_other = new HashMap<>();
	private boolean isRestart = false;
	private boolean is_wifi = false;
	private String requestInfo = null;
	private boolean isSaveInDB = false;
	// Field initialisers run at construction, so this service exists before any lifecycle callback
	// runs.
	UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	
	private String[] uploadArray;
	private LinearLayout linearLayoutUploadAuthor;
	
	private JPPayDialog jpPayDialog;
	
	private boolean Exisit;
	
	// getInstance only returns the shared loader; it must be configured with init before it can
	// display images.
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private Bitmap headBmp;
	
	private boolean oldReader = true;
	private boolean isPush = false;
	private boolean is_night = false;
	private boolean isTiaoMan = false;
}
