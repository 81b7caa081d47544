package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.BradaLio.wxapi.ShareMethod;
import com.solnonia.baseactivity.MSBaseActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"HandlerLeak","UseSparseArrays"})
public class mglCartoonDetailActivity extends MSBaseActivity{
    // Static, so these flags are shared by every instance and outlive this activity. onCreate
    // resets the entry for the opened opus id to false.
    public static Map<Integer, Boolean> puyMap = new HashMap<Integer, Boolean>();
    public static Map<Integer, Boolean> puyMapYYQ = new HashMap<Integer, Boolean>();

    private TextView mTitleTxt;
    private TextView mOpusStatusTxt;
    private TextView mAuthorTxt;
    private LinearLayout mStarLayout;
    private TextView textSchool;
    private ImageView coverImg;
    private boolean Exisit;
    private int[] class_ids;
    // Static and overwritten by each onCreate, so it holds the most recently created detail page.
    private static mglCartoonDetailActivity Instance = null;

    private List<SubjectInfo> subjectInfos;
    private OpusInfo opusInfo;
    private ComicInfo comicInfo;
    private List<ContentInfo> shiDuList;
    private List<ContentInfo> juanList;
    private List<ContentInfo> pianList;
    private List<ContentInfo> huaList;
    private List<ContentInfo> otherList;
    private List<ContentInfo> allContentInfos;
    private DownloadingReceiver mReceiver = null;

    private String LOGTAG = "CartoonDetailActivity";

    private int from = 0;
    private DBManager mDBManager = null;

    private ArrayList<ContentInfo> selectPool = null;
    private List<ContentInfo> DownloadOverConts = null;

    private boolean is_wifi = false;

	//初始化友盟分享控件
    UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	private ShareMethod shareMethod;
	private boolean isPush  = false;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	long time_begain = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        Instance = this;
        CloseActivity.add(Instance);
        MSLog.d(LOGTAG, "漫画详情页");
        MSLog.d(LOGTAG, "--onCreate--");
        setContentView(R.layout.cartondetail);
        mDBManager = new DBManager(this);
        MSOperateManager.runOperateManager(this);
        Intent intent = getIntent();
    	//先判断是否push进来的，如果是就走jhutil
        isPush = intent.getBooleanExtra("push", false);
        // Precondition: when any extras exist, "data" holds an OpusInfo. Its opus id is read
        // straight away.
        if (intent.getExtras() != null) {
			opusInfo = (OpusInfo) intent.getSerializableExtra("data");
            puyMap.put(opusInfo.getOpus_id(), false);
            puyMapYYQ.put(opusInfo.getOpus_id(), false);

	        from = intent.getIntExtra("from", 0);
	        // Sources 2 and 5 keep the class ids carried in the intent. Every other source
	        // replaces them with the ones stored in the local database.
	        if (from!=2 && from!=5) {
	   	     opusInfo.setClass_id(mDBManager.getOpusClassid(opusInfo.getOpus_id()));
	        }
		}

        // A push launch marks the application as push-started and passes the push title to
        // JhManager.
        if (isPush) {
			MyApplication.setPush(isPush);
			String title_push = intent.getStringExtra("title_push");
			JhManager.getInstance().jhOpenpush(Instance,title_push);
		}

        is_wifi = MSNormalUtil.ReadSharedPreferencesBoolean(Instance, "settings", "preferencesname_is_wifi", false);
        DownloadOverConts = new ArrayList<ContentInfo>();
        selectPool = new ArrayList<ContentInfo>();
        allContentInfos = new ArrayList<ContentInfo>();
        subjectInfos = new ArrayList<SubjectInfo>();
        init();
        setVisibleBy(false);
        shiDuList = new ArrayList<ContentInfo>();
        huaList = new ArrayList<ContentInfo>();
        juanList = new ArrayList<ContentInfo>();
        pianList = new ArrayList<ContentInfo>();
        otherList = new ArrayList<ContentInfo>();

        // Each launch source decides how much of the passed OpusInfo is shown and whether locally
        // stored contents are loaded. Exisit is true for sources 1, 2 and 4 and false for 3 and 5.
        if (opusInfo != null) {
        	mTitleTxt.setText(opusInfo.getOpus_name());
		 // Source 2 shows opus details only and loads no stored contents.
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
				// This is a local array, so the class_ids field is not assigned here.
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
				// Message 1 is sent only when the database returned at least one content. With
				// none, no message is sent and comicInfo gets neither opus nor contents.
				if (allContentInfos != null && allContentInfos.size() > 0) {
					comicInfo.setOpusInfo(opusInfo);
					comicInfo.setContentInfos(allContentInfos);
					handler.sendEmptyMessage(1);
				}
		}else if (from == 3) {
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
			// Source 5 fills only the title in this block.
			Exisit = false;

		}

			// When offline ("无网络" is the no-network label), only the database data above is shown.
			// Otherwise GetComicThread requests the latest opus info. This check runs only when an
			// OpusInfo was passed.
			if(MSNormalUtil.getNetTypeSimple(this).equals("无网络")){
				MSLog.d(LOGTAG, "没有网络，只能显示本地数据库信息了！");

			}else {
				MSLog.d(LOGTAG, "有网络，联网请求最新作品信息");
				new GetComicThread(Instance).start();
			}
		}

        // The first share text carries a download link and the second points to the official site.
        // Both texts and the cover URL go to the social SDK.
        String shareText = "我正在用漫画魔屏看《" + opusInfo.getOpus_name() + "》,推荐你也安装这款手机软件，进入 http://wap.comicapp.example 或在各类应用商店中都可免费下载";
        String shareText2 = "我正在用漫画魔屏看《" + opusInfo.getOpus_name() + "》,推荐你也安装这款手机软件，进入官网或在各类应用商店中都可免费下载";
        //初始化手机友盟分享的sdk
        shareMethod = new ShareMethod(Instance,mController);
        shareMethod.initSocialSDK(shareText,shareText2,opusInfo.getCover_url());
		mReceiver = new DownloadingReceiver();
		// Elapsed milliseconds for onCreate, used only for the log line below.
		long time_end = System.currentTimeMillis();
		long time_splash_screen = time_end - time_begain;
        MSLog.e("onCreate --- ", " time --onCreate--" + time_splash_screen);
		}
}
