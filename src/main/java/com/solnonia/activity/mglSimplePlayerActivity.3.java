package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMainWindow;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSOnFlingListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSOnPageListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSOnScrollListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSPictureView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSScrollView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSTextBox;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.PictureBoxItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.cache.MSCommunityCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSNormalBaseActivity;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements
		 View.OnClickListener,MSMultiTouchGestureDetector.MultiTouchGestureListener {

	
	private List<ContentInfo> contentInfos;
	private List<ContentInfo> contentInfoHua;// 只包含插画的content 
	private OpusInfo opusInfo;
	
	private AnimationDrawable mAnimationDrawable;
	private ImageView mAnimImage;
	
	private RelativeLayout fanye;

	/** 屏幕模式 0 横屏 1 竖屏 **/
	public static int screenmode = 0;

	LinearLayout topmenuh = null;
	LinearLayout bottommenuh = null;// 底部 工具条 横屏
	LinearLayout topmenuv = null;
	LinearLayout bottommenuv = null;// 底部 工具条 竖屏
	LinearLayout lightdealarea = null;
	LinearLayout pageshowarea = null;
	
	LinearLayout rightv;

	private TextView opusname = null;
	private TextView pagenums = null;// 页码数
	private TextView nettype = null;// 网络类型
	private TextView clocks = null;// 时钟

	private TextView top_title_h = null;
	private TextView top_title_v = null;
	private TextView top_pagenums_h = null;
	private TextView top_pagenums_v = null;

	ProgressBar battery = null;
	Rect mainRect = null;

	MSScrollView mMSScrollView = null;// 画卷式的 阅读控件
	MSPictureView mMSPictureView = null;// 非画卷普通阅读 控件
	private MSTextBox headview = null;
	private MSTextBox footview = null;
	private LinearLayout Loading_bg = null;
	private LinearLayout Loading = null;
	private LinearLayout LoadingError = null; // 加载失败
	private MSContentDes mBookDes = null;
	private int opus_type = 1; 
	private int pkg_type = 2;
	private String o_name = null;
	//横屏的滚屏方式
	protected int screenScrollMode = 1;
	
	boolean isPageHintShow = true; // 横屏 多页面模式 页面提示信息是否显示
	private boolean isSavePage = true;// 上次阅读的位置 是否保持 下次再看

	private int[] classid;
	private DBManager mMSDBManager = null;
	private int currColor = -1;// 背景色
	private int frontColor = 0;// 前景色

	private MSMainWindow mainview = null;
	private int c_id;// cont_id
	private int o_id;//opus_id
	private int orderid;
	private int ordertype;

	/** 横屏模式     单页模式 多页模式 **/
	private int screen_h_mode = 1;// 横屏模式 0 单页模式 1 多页模式
	Button top_help_h = null;
	Button top_last_h = null;
	Button top_next_h = null;
	Button top_last_v = null;
	Button top_next_v = null;

	private TextView mShowCurrPage;

	private LinearLayout mShowCurrSeekPage;

	private TextView cutpage_normaltxt;
	private TextView cutpage_cut_12txt;
	private TextView cutpage_cut_21txt;
	
	private String cover_url;//封面

	//加载广告界面  以及 广告时间显示界面
	private View playerLoadingPic=null;  //播放器加载界面
	
	private View adsPic=null; //阶段广告界面
	public  int accessPageNo =0; 
	     

	private MSOnScrollListener msListener=null;
	private MSOnPageListener mMSOnPageListener=null;
	private MSOnFlingListener mMSOnFlingListener=null;
	private MSMultiTouchGestureDetector mMSMultiTouchGestureDetector=null;

	//在线广告
	private int[] onlineadsarr=null;
	private int showsecond=0;

	// 播放 加载显示文字 提示信息
	private TextView player_loading_hint = null;
	private String[] hint_arr = null;
	
	private LinearLayout cutPageArea = null; //竖屏--- 切页处理区域 

	/** 切页方式   1 不切页  2 自动切页  12 先左后右  21 先右后左 */
	private int cutType = 1;
	private int cutType_normal = 1;
	private int cutType_aotu = 2;
	private int cutType_12 = 12;
	private int cutType_21 = 21;

	@SuppressWarnings("unchecked")
	private void dataInit() {

		//横屏 竖屏 设置

		//0 横屏 1 竖屏  默认竖屏:1
		screenmode = MSNormalUtil.ReadSharedPreferencesInt(
				this,
				"zipplayer",
				"zipplayer_hv",
				1);
		// A stored value of -1 is treated as landscape. Any value other than 0 or 1 falls through
		// the switch below and leaves the requested orientation unchanged.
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

		// On missing descriptor or path, the alert is raised and none of the later setup,
		// including addContToLast, runs.
		if (mBookDes == null) {
			popAlertInCreate(this, "参数错误，确定退出", "确定", true);
		} else { 
			// 第4步：取阅读点
			c_id = Integer.parseInt(mBookDes.getContentFromMap("contid"));
			MSLog.e("SimplePlayerActivity", "内容id:" + c_id);
			
			//o_id 阅读内容对应的书籍id
			o_id = Integer.parseInt(mBookDes.getContentFromMap("opusid"));
			// "opustype" and "comictype" are optional. When absent, the field defaults of 1 and 2
			// stay in place.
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
					// The "params" page is 1-based. "5" opens index 4, while "0", negatives and
					// non-numeric text all fall back to index 0.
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
			if (onlinemode) {
				path = mBookDes.getContentFromMap("onlineurl");
				onlineadsarr=intent.getIntArrayExtra("adsids");
				try{
					// If "adsplaytime" is missing or not a number, showsecond stays 0.
					showsecond=Integer.parseInt(mBookDes.getContentFromMap("adsplaytime"));
				}catch(Exception e){}

			} else {
                String temppath= mBookDes.getContentFromMap("downpath");
                if(temppath==null){
                	 path = mMSDBManager.getComicContPath(c_id);
                }else{
                	 path=temppath;                	
                }
               // Only local files are retyped by extension: .zip to 2, .mosc to 3 and .rar to 4.
               // Any other extension, and every online path, keeps the value from "comictype" or
               // the default.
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
			if (path == null) {
				popAlertInCreate(this, "参数错误，确定退出", "确定", true);
			} else {
				try {
				  // Any missing or malformed "playmode" falls back to scroll mode 1.
				  screenScrollMode=Integer.parseInt(mBookDes.getContentFromMap("playmode"));
				} catch (Exception e) {
					screenScrollMode=1;				
				}
				addContToLast(c_id, c_name, ordertype, orderid,sd, -1, -1, path,onlinemode);
			}
		}
	}

	/** 阅读 控件 以及 屏幕界面的初始化 **/
	private void frameInit() {
		mAnimImage=(ImageView) findViewById(R.id.anim_simpleplayer);
		mAnimImage.setBackgroundResource(R.drawable.evil_anim_over);
		// The cast holds only while evil_anim_over is an animation drawable.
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
		if (Build.VERSION.SDK_INT >= 11) {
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
		// picType and orderType are static on PictureBoxItem, so they outlive this activity. Auto
		// cut (2) and any unknown value leave them at whatever a previous reader set.
		if(cutType == cutType_normal){
			MSLog.d("SimplePlayerActivity","默认不切页");
			// Single mode sets no orderType; the stale order only matters once DOUBLE is chosen,
			// and both DOUBLE branches set it.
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

		// The button label names the mode it switches to: multi-page mode (1) shows the
		// single-page label, and vice versa.
		if (screen_h_mode == 1) {
			top_help_h.setText("单页模式");
		} else {
			top_help_h.setText("多页模式");
		}
		// Opus type 2 hides the previous/next buttons in both orientations. INVISIBLE keeps their
		// space, so the title bars do not reflow.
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
		// The ad view starts hidden and disabled, so it takes no clicks until something enables
		// it.
		adsPic.setEnabled(false); 
		
	    fanye=(RelativeLayout) findViewById(R.id.touchBar);
	    
		// The activity is both context and gesture listener; the same detector is handed to the
		// main window so it receives its touches.
		mMSMultiTouchGestureDetector = new MSMultiTouchGestureDetector(this,this);
		mainview.setmMultiTouchGestureDetector(mMSMultiTouchGestureDetector);

		switch (screenmode) {
		case 0:// 横屏
			switch (screen_h_mode) {
			case 0:// 单页模式
				mMSPictureView=new MSPictureView(this);		
				mMSPictureView.setDisplayRect(mainRect);
				mMSPictureView.setActualRect(mainRect);
				// Minimum width is half the display width: an 800-pixel-wide rect gives 400. The
				// null check guards only this call; the rect is still passed to layout below.
				if(mainRect!=null){
					mMSPictureView.setMinRectWidth(mainRect.width()/2);  //最小宽度 => 显示区域宽度的一半
				}
				
				mMSPictureView.setBackgroundColor(currColor);
				//前景色  查看文字  字体颜色 
				mMSPictureView.setFrontColor(frontColor);
				mMSPictureView.setBackgroundMode(0);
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
				
				// The header and footer views must be built by setHeadView/setFootView before
				// being attached here.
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
			// start() runs for every landscape case, including an unknown screen_h_mode that set
			// no main view. An unknown screenmode starts nothing.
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
			mMSPictureView.setBackgroundMode(0);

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
		
		// These run after the main view is set, whatever the orientation, so the page hint and
		// hidden menus apply to the chosen view.
		setPageSH(isPageHintShow);
		
		setMenuVisible(false);
		
		addPageChangeListener();
		addLightPopMenuListener();
	}

	
}
