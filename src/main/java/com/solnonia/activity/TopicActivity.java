/*
 * Shows one subject (a themed collection of works) passed in through the launching intent. It
 * builds a list header from the subject's banner, title, text or HTML description, plus either a
 * collect toggle or an upload entry, then fetches the subject's works over the network and shows
 * them in a one- or two-column grid. Worker threads report back through the shared handler:
 * message 1 appends freshly fetched works to the displayed list, and 88895 updates the comment
 * count. Collecting writes the subject and its opus ids to the local database on a worker thread,
 * then starts a sync thread. An AsyncTask may start background music, which is paused in onPause
 * and released in onDestroy.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.TopicListAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.GetSubjectInfoThread;
import com.PRIRINO.thread.SubjectRsyncThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.StringUtils;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 类名：TopicActivity (专题)<br>
 * 内容摘要：专题<br>
 */
@SuppressLint("HandlerLeak")
public class TopicActivity extends MSBaseActivity{
	private ListView mListView; //作品详细信息
	private SubjectInfo subjectInfo;
	private LinearLayout mBackLayout;
	private TextView topic_totaltxt;
	private ImageView bannerView; 
	private LinearLayout imgLayout;
	private LinearLayout topic_head_layout,cmt_nums_layout;
	private TextView topic_header_collecttxt,topic_header_cmt_nums;
	private TextView title,content;
	private TopicListAdapter adapter;
	private ImageView topic_header_collectimg,subjectMusic;
	private LinearLayout topic_header_collectlayout;
	private WebView content_webview;
	private AnimationDrawable animation;
	/**
	 * TYPE_DEFAULT and TYPE_WORKS are compared with the subject's project type, and TYPE_SHOW and
	 * TYPE_NOT_SHOW with its show type, so equal values in the two pairs do not collide.
	 */
	private static int TYPE_DEFAULT = 0;
	private static int TYPE_WORKS = 1;
	private static int TYPE_SHOW = 0;
	private static int TYPE_NOT_SHOW = 1;
	private  boolean is_night = false;
	/**
	 * comicInfos holds only the latest network response and is filled on the request thread;
	 * allComicInfos is the list the adapter renders, and it grows only on the main thread in
	 * handler case 1.
	 */
	private List<ComicInfo> comicInfos,allComicInfos;
	private String LOGTAG = "TopicActivity";
	private String url=null;
	/**
	 * Comma-joined opus ids sent as the opus_ids request parameter; for example, opusList [3, 7,
	 * 9] gives "3,7,9", and an empty list leaves it "".
	 */
	private String opus_ids = "";
	/**
	 * Banner size, scaled by MSNormalUtil.getNewSize from a 720 by 282 design size.
	 */
	private Point newpoint=null;
	protected ImageLoader imageLoader  = null;
	private List<Integer>opusList;
	private DBManager dbManager;
	/**
	 * Whether the subject is stored locally; a tap flips it at once, before the database thread
	 * finishes.
	 */
	private boolean isStore;
	/**
	 * Read from the intent, with -1 when the extra is absent; only the value 1 takes the opus ids
	 * from the subject itself instead of the database.
	 */
	private int from;
	private boolean isPush;
	private RelativeLayout topic_title_layout;
	private String project_music;
	/**
	 * Null until startPlay creates it; stopPlay releases it and sets it back to null.
	 */
	private MediaPlayer player;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this); // 退出软件时kill
		MSLog.d(LOGTAG, "从书城的搜索页进入的专题详情");
		setContentView(R.layout.topic);
		subjectMusic = (ImageView) F$(R.id.subject_music);
		subjectMusic.setOnClickListener(this);
		topic_title_layout = (RelativeLayout) findViewById(R.id.topic_title_layout);
		dbManager = new DBManager(this);
		newpoint = MSNormalUtil.getNewSize(this, 720, 282, 0, 1);
		// 图片加载
		imageLoader = ImageLoader.getInstance(); 
		Intent intent = getIntent();
		//Serializable序列化接口
		//Serializable是JAVA专用的了，就是系统的序列化机制
		//Parcelable是安卓专用的。可以将它理解为一种Android式的Serializable
		subjectInfo = (SubjectInfo)intent.getSerializableExtra("data");
		// Fetches the subject again in the background; the handler's case 88895 then shows the
		// returned comment count. The rest of onCreate reads subjectInfo without a check, so the
		// intent must carry a "data" extra.
		if(subjectInfo!=null){
			new GetSubjectInfoThread(this,handler,subjectInfo.getSubject_id()).start();
		}
		from = intent.getIntExtra("from", -1);
		isPush = intent.getBooleanExtra("push", false);
		MyApplication.setPush(isPush);
		if(isPush){
			JhManager.getInstance().jhOpenpush(this, "sp_"+subjectInfo.getTitle());
		}
		String[] subOpus_ids = null;
		// The ids arrive as one semicolon-separated string, for example "3;7;9" becomes [3, 7, 9].
		// Each piece must parse as an integer, or Integer.valueOf throws NumberFormatException out
		// of onCreate.
		if(subjectInfo.getSubOpus_ids()!=null){
			subOpus_ids = subjectInfo.getSubOpus_ids().split(";");
		}
		//把前面传过来的数据字符串转换成数组放在Arraylist里，这里opusList和ids是一样的
		List<Integer> ids = new ArrayList<Integer>();
		if(subOpus_ids!=null&&subOpus_ids.length>0){
			for(int i=0;i<subOpus_ids.length;i++){
				ids.add(Integer.valueOf(subOpus_ids[i]));
			}
		}
		opusList = new ArrayList<Integer>();
		// With from == 1 the ids come from the intent's subject; otherwise they are the ids saved
		// in the database for this subject, which the collect branch of onClick writes.
		if(from==1){
			opusList = ids==null?null:ids;
		}else{
			opusList = dbManager.getSubjectOpus(subjectInfo.getSubject_id());
		}
		if(opusList!=null&&opusList.size()>0){
			for(int i=0;i<opusList.size();i++){
				if(i==opusList.size()-1){
					opus_ids = opus_ids + opusList.get(i);
				}else{
				    opus_ids = opus_ids + opusList.get(i)+",";
				}
			}
			MSLog.d(LOGTAG, opus_ids);
		}
		if(null!=subjectInfo){
			MSLog.d(LOGTAG, subjectInfo.getContent());
		}
		// Decides whether the default header starts in the collected (red) or uncollected (grey)
		// state.
		isStore = dbManager.isExistSubject(subjectInfo.getSubject_id());
		MSLog.e("isStore================", String.valueOf(isStore));
		// 返回
		mBackLayout = (LinearLayout) findViewById(R.id.topic_back);
		mBackLayout.setOnClickListener(this);
		// 设置大图
		url = subjectInfo.getBannar_pic()!=null?subjectInfo.getBannar_pic():null;
		// 设置标题
		title = (TextView) findViewById(R.id.topic_title);
		title.setText(subjectInfo.getTitle()!=null?subjectInfo.getTitle():"未知");
		View view = null;
		// Project type 0 inflates the header with the collect toggle, and type 1 inflates the
		// new-works header with an upload entry.
		if(subjectInfo.getProjectType() == TYPE_DEFAULT){
			//显示默认的头部
			view = LayoutInflater.from(this).inflate(R.layout.topic_header,null);
			topic_header_collectlayout = (LinearLayout) view.findViewById(R.id.topic_header_collectlayout);
			topic_header_collectlayout.setOnClickListener(this);
			topic_header_collecttxt=(TextView) view.findViewById(R.id.topic_header_collecttxt);
			topic_header_collectimg=(ImageView) view.findViewById(R.id.topic_header_collectimg);
			if(isStore){
				topic_header_collectimg.setImageResource(R.drawable.topic_collect_red);
				topic_header_collecttxt.setText("已收藏");
			}else{
				topic_header_collectimg.setImageResource(R.drawable.topic_collect_grey);
				topic_header_collecttxt.setText("收藏专题");
			}
		}else if(subjectInfo.getProjectType() == TYPE_WORKS){
			//显示新作原创的头部
			view = LayoutInflater.from(this).inflate(R.layout.originalcartoon_header, null);
			LinearLayout mUpLoadLayout = (LinearLayout) view.findViewById(R.id.originalcartoon_header_uploadlayout);
			// Show type 0 makes the upload entry open the upload screen for a logged-in account,
			// or the login screen otherwise; show type 1 greys it out and disables clicks.
			if(subjectInfo.getShowType() == TYPE_SHOW){
				mUpLoadLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(AccountCache.getAccount()!=null){
							startActivity(new Intent(TopicActivity.this, UpLoadWorksActivity.class));
						}else{
							startActivity(new Intent(TopicActivity.this,LoginActivity.class));
						}
					}
				});
			}else if(subjectInfo.getShowType() == TYPE_NOT_SHOW){
				mUpLoadLayout.setBackgroundResource(R.drawable.uploadworks_grey);
				mUpLoadLayout.setClickable(false);
			}
		}
		// These views are looked up in whichever header was inflated, so both header layouts need
		// these ids.
		topic_head_layout=(LinearLayout) view.findViewById(R.id.topic_head_layout);
		//这是页面上显示评论数量的布局
		cmt_nums_layout = (LinearLayout) view.findViewById(R.id.cmt_nums_layout);
		topic_header_cmt_nums = (TextView) view.findViewById(R.id.topic_header_cmt_nums);
		cmt_nums_layout.setOnClickListener(this);
		// setOnClickListener makes a view clickable even with a null listener, so taps on empty
		// parts of the header are consumed by the header itself.
		view.setOnClickListener(null);
		// 总数量
		topic_totaltxt=(TextView) view.findViewById(R.id.topic_totaltxt);
		if(opusList!=null&&opusList.size()>0){
			topic_totaltxt.setText("共"+opusList.size()+"部作品");
		}else{
			topic_totaltxt.setText("共0部作品");
		}
		// 专题介绍
		content=(TextView) view.findViewById(R.id.topic_detailtxt);
		// 页面介绍
		content_webview = (WebView) view.findViewById(R.id.content_webview);
		WebSettings webSettings = content_webview.getSettings();
		// JavaScript runs in the description page, while every form of file access is turned off
		// for the loaded HTML.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		//夜间模式判断
		is_night = CommonCache.isNight();
		// An empty HTML description falls back to the plain-text view, with "未知" when the text is
		// null too; otherwise the WebView replaces it.
		if(TextUtils.isEmpty(subjectInfo.getContent_html())){
			content.setVisibility(View.VISIBLE);
			content_webview.setVisibility(View.GONE);
			content.setText(subjectInfo.getContent()==null?"未知":subjectInfo.getContent());
		}else{
			content.setVisibility(View.GONE);
			content_webview.setVisibility(View.VISIBLE);
			//夜间模式下把html中的文字颜色设为白色
			String html = subjectInfo.getContent_html();
			if(is_night){
				// In night mode, a style block is prepended that forces white text on the common
				// text elements, so the description stays readable on the dark background set in
				// onResume.
				html = "<style type=text/css>html,body,a,p,input,div,ul,li,span"+"{"+"color:white;"+"}</style>"+html;
			}
			content_webview.requestFocus();
			//使用下面WebView加载这段支持html的文本
			content_webview.loadDataWithBaseURL(null,html, "text/html", "utf-8", null);
			// Keeps link taps inside this WebView instead of handing them to another app.
			content_webview.setWebViewClient(new webViewClient());
			// When the WebView gains focus, reflection sets its private mDefaultScale field to
			// 1.0. If the field is missing or inaccessible, the exception is printed and nothing
			// else changes.
			content_webview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						try {
							Field field = WebView.class.getDeclaredField("mDefaultScale");
							field.setAccessible(true);
							field.setFloat(content_webview, 1.0f);
						} catch (SecurityException e2) {
							e2.printStackTrace();
						} catch (IllegalArgumentException e3) {
							e3.printStackTrace();
						} catch (IllegalAccessException e4) {
							e4.printStackTrace();
						} catch (NoSuchFieldException e5) {
							e5.printStackTrace();
						}
					}
				}
			});
		}
		// 添加图片
		imgLayout=(LinearLayout) view.findViewById(R.id.topic_imglayout);
		// FIT_XY stretches the banner to exactly the scaled size in newpoint, whatever the source
		// image's aspect ratio.
		LinearLayout.LayoutParams layoutparams= new LinearLayout.LayoutParams(newpoint.x, newpoint.y);
		bannerView = new ImageView(this);
		bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgLayout.addView(bannerView,layoutparams);
		setImg(bannerView,url);
		// 展示列表
		allComicInfos= new ArrayList<ComicInfo>();
		comicInfos= new ArrayList<ComicInfo>();
		mListView = (ListView)findViewById(R.id.topic_list);
		mListView.setSelector(R.drawable.click_list_selector);
		// The header is added before any adapter is set on the list, an order that older ListView
		// versions require.
		mListView.addHeaderView(view);
		// 原先的适配器（不适配网格的）
		adapter = new TopicListAdapter(this,false,allComicInfos);
		mListView.setAdapter(adapter);
		// 适配网格布局的适配器
		GridAdapter<ComicInfo> gridAdapter = new GridAdapter<ComicInfo>(this,adapter);
		//平台为1时单列显示，否则两列
		if(MSConfigInfo.getPlatform() == 1){
			gridAdapter.setNumColumns(1);
		}else{
			gridAdapter.setNumColumns(2);
		}
		//设置每个条目点击事件
		gridAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
			
			@Override
			public void onItemClick(int pos,int realPos) {
				// Only realPos is used as an index into allComicInfos; the bound check ignores
				// positions beyond the loaded works.
				if(realPos<allComicInfos.size()){
					//添加作品信息后进入跳转到整个卡通的阅读界面
					Intent intent = new Intent(TopicActivity.this, mglCartoonDetailActivity.class);
					String ref = "sp_"+(subjectInfo.getTitle()!=null?subjectInfo.getTitle():"未知");
					// Logs a page event named "mh_" plus the work's name, with the subject as
					// referrer, before opening the work's detail screen.
					JhManager.getInstance().jhPage(TopicActivity.this,"mh_"+allComicInfos.get(realPos).getOpusInfo().getOpus_name(),ref,null,null);
					intent.putExtra("data", allComicInfos.get(realPos).getOpusInfo());
					startActivity(intent);
				}
			}
		});
		//设置每个条目长按事件
		gridAdapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {
			
			@Override
			public void onLongItemClick(final int pos,final int realPos) {
				
			}
		});
		//重新设置适配器
		mListView.setAdapter(gridAdapter);
		
		//播放专题介绍的音乐
		PlayMusicTask mTask = new PlayMusicTask();
		// The task may start the music off the main thread, then returns the network type so that
		// a dialog can warn about mobile data.
		mTask.execute(subjectInfo);
		// 线程执行网络请求作品列表
		new GetComicThread(this).start();
	}
	
	/**
	 * Requests "/getComic" with the joined opus ids and need_cont set to "0". It parses the
	 * response into comicInfos and then posts message 1 to the handler.
	 */
	private class GetComicThread extends BaseNetworkRequesThread{

		public GetComicThread(Context mContext) {
			super(mContext, "/getComic");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			ComicProtocol comicProtocol = new ComicProtocol(result);
			comicProtocol.parse();
			MSLog.e(LOGTAG, "获取作品列表："+result);
			if(result!=null){
				// The list is cleared first, so comicInfos holds only this response; message 1 is
				// sent even when result is null.
				comicInfos.clear();
				comicInfos.addAll(comicProtocol.getComicInfos());
			}
			handler.sendEmptyMessage(1);
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("opus_ids",opus_ids));
			params.add(new BasicNameValuePair("need_cont","0"));
		}
	}
	
	/**
	 * Night mode is re-read on every resume, so a theme change made on another screen applies on
	 * return. The subject is also refetched so that the comment count reflects replies posted on
	 * the reply screen.
	 */
	@Override
	protected void onResume() {
		//夜间模式判断
		this.is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, topic_head_layout);
		MSNormalUtil.themeModel(this, is_night, topic_totaltxt);
		MSNormalUtil.themeModel(this, is_night, mListView);
		MSNormalUtil.themeModel(this, is_night, topic_title_layout);
		if(is_night){
			content_webview.setBackgroundColor(getResources().getColor(R.color.night_model));
		}else{
			content_webview.setBackgroundColor(getResources().getColor(R.color.day_model));
		}
		adapter.notifyDataSetChanged();
		//刷新专题信息（评论数）
		if(subjectInfo!=null){
			new GetSubjectInfoThread(this,handler,subjectInfo.getSubject_id()).start();
		}
		super.onResume();
	}
	
	/**
	 * Created during field initialisation on the main thread, so its messages, including those
	 * from the worker threads, run on the UI thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					// Each message 1 appends comicInfos again, so the works appear once per
					// completed fetch; onCreate starts one fetch.
					allComicInfos.addAll(comicInfos);
					adapter.notifyDataSetChanged();
					break;
				case 88895:
					// The message object is cast to SubjectInfo and only its comment count is
					// shown.
					topic_header_cmt_nums.setText(String.valueOf(((SubjectInfo)msg.obj).getCmt_nums()));
					break;
			}
		}
	};
	
	
	@Override
	public void onClick(View v) {
		if(v==mBackLayout){
			// When the screen was opened from a push and the main activity is not running, it is
			// started first so that leaving this screen does not exit the app.
			if(isPush&&mglMainActivity.Instance==null){
				Intent intent = new Intent(this,mglMainActivity.class);
				startActivity(intent);
			}
			finish();
		}else if(v==topic_header_collectlayout){
			// The icon, text and isStore change at once, while database work runs on a separate
			// thread. It inserts the subject if absent, replaces its stored opus ids with
			// opusList, and then starts the sync thread.
			if(!isStore){
				topic_header_collectimg.setImageResource(R.drawable.topic_collect_red);
				topic_header_collecttxt.setText("已收藏");
				MSNormalUtil.displayToast(this, "收藏成功");
				new Thread(new Runnable() {
					public void run() {
						//收藏专题的时候把这个专题的一些信息插入本地数据库
						if(!dbManager.isExistSubject(subjectInfo.getSubject_id())){
							dbManager.insertSubject(subjectInfo);
						}
						//在收藏的时候，先判断有没有相关的读取到的信息
						//如果有的话就直接删除本地原先已经有的信息，然后再把刚找到的信息放进去
						if(dbManager.isExistSubjectOpus(subjectInfo.getSubject_id())){
							dbManager.deleteSubjectOpus(subjectInfo.getSubject_id());
						}
						dbManager.insertSubjectOpus(subjectInfo.getSubject_id(), opusList);
						new SubjectRsyncThread(TopicActivity.this, handler).start();
					}
				}).start();
				isStore = true;
			}else{
				topic_header_collectimg.setImageResource(R.drawable.topic_collect_grey);
				topic_header_collecttxt.setText("收藏专题");
				MSNormalUtil.displayToast(this, "取消收藏");
				new Thread(new Runnable() {
					public void run() {
						//有没有这个条目，有的话就删除这个条目
						if(dbManager.isExistSubject(subjectInfo.getSubject_id())){
							dbManager.deleteSubject(subjectInfo.getSubject_id());
						}
						new SubjectRsyncThread(TopicActivity.this, handler).start();
					}
				}).start();
				isStore = false;
			}
		}else if(v == cmt_nums_layout){
			Intent intent = new Intent(this, SubjectReplyActivity.class);
			intent.putExtra("subjectInfo", subjectInfo);
			startActivity(intent);
		}else if(v == subjectMusic){
			// The music button toggles playback. A pause also stops the icon animation. Otherwise,
			// once firstComing is false, startPlay rebuilds the player from the subject's music
			// URL, which restarts the track, and the animated play background is started.
			if(player!=null&&player.isPlaying()){
				player.pause();
				if(animation!=null){
					animation.stop();
				}
				subjectMusic.setBackground(getResources().getDrawable(R.drawable.stop_music));
			}else{
				if(!firstComing){
					startPlay(subjectInfo.getProject_music());
				}else{
				    player.start();
				}
				subjectMusic.setBackground(getResources().getDrawable(R.drawable.play_music));
				animation = (AnimationDrawable) subjectMusic.getBackground();
				animation.start();
			}
		}	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Playback is only paused here; the player is kept until stopPlay releases it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		pausePlay();
		if(animation!=null){
			animation.stop();
		}
		subjectMusic.setBackground(getResources().getDrawable(R.drawable.stop_music));
	}
	
	private void pausePlay() {
		// 暂停当前播放背景音乐
		if(player!=null&&player.isPlaying()){
			player.pause();
		}
	}
	
	private void stopPlay() {
		// 停止播放背景音乐
		if(player != null){
			player.release();
			player = null;
		}
	}
	
	//是否第一次进入页面，第一次进入时自动播放背景音乐
	private boolean firstComing = true;
	
	/**
	 * Always releases any previous player and then creates, prepares and starts a new one;
	 * prepare() blocks the calling thread until the source is ready. Failures while setting the
	 * source or preparing are printed and swallowed.
	 */
	private void startPlay(String url) {
		stopPlay();
		if(player == null){
			player = new MediaPlayer();
			Uri uri = Uri.parse(url);
			try {
				player.setDataSource(this, uri);
				player.prepare();
				player.start();
				MSLog.e("", "开始播放背景音乐");
			} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 
	 * 内部类：播放专题介绍音乐的任务
	 */
	class PlayMusicTask extends AsyncTask<SubjectInfo, String, String>{
		@Override
		protected String doInBackground(SubjectInfo... subjectInfo) {
			project_music = subjectInfo[0].getProject_music();
			if(!StringUtils.isEmpty(project_music)){
				MSLog.e("", "project_music不为空");
				if(project_music.endsWith(".mp3")||project_music.endsWith(".wav")){
					MSLog.e("", "project_music不为空且后缀是音乐格式的文件");
					// The button and its animation are changed on the main thread; only the
					// player is prepared here.
					handler.post(new Runnable() {
						public void run() {
							subjectMusic.setVisibility(View.VISIBLE);
						}
					});
					if(firstComing){
						startPlay(project_music);
						//设置动画
						handler.post(new Runnable() {
							public void run() {
								animation = (AnimationDrawable) subjectMusic.getBackground();
								animation.start();
							}
						});
					}
					firstComing = false;
				}
			}
			return MSNormalUtil.getNetTypeSimple(TopicActivity.this);
		}
		
		@Override
		protected void onPostExecute(String result) {
			MSLog.e("", "result === " + result);
			if (!result.equals("WIFI")) {
				CustomPromptDialog.CallBackNDialog callBackNDialog = new CustomPromptDialog.CallBackNDialog(){
					@Override
					public void sendNegativeMsg() {
						//点了取消则停止播放
						stopPlay();
						subjectMusic.setBackground(getResources().getDrawable(R.drawable.stop_music));
					}
				};
				CustomPromptDialog dialog = new CustomPromptDialog(TopicActivity.this, callBackNDialog);
				dialog.show();
				dialog.setMsg("继续播放会使用大量的流量，是否继续使用流量播放？");
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onDestroy() {
		CloseActivity.remove(this); // 退出软件时kill
		// Releases the player so that no audio outlives the screen.
		stopPlay();
		super.onDestroy();
	}
	
	
	/** 
	 * 设置图片内容
	 */
	private void setImg(final ImageView img,String imgTarget) {
		// A null image URL shows the placeholder background instead of loading anything.
		if(imgTarget!=null){
			imageLoader.displayImage(imgTarget, img,MyApplication.getOptions());
		}else{
			img.setBackgroundResource(R.drawable.unfatch); 
		}
	}
	
	private class webViewClient extends WebViewClient{ 
        /**
         * Loading the URL in the same view and returning true keeps navigation from description
         * links inside the WebView.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url){ 
            view.loadUrl(url); 
            return true; 

        } 
    } 
	
	
	/**
	 * Draws its bitmap field at the top-left corner with the drawable's paint, and draws nothing
	 * while the bitmap is null.
	 */
	private class URLDrawable extends BitmapDrawable {     
        protected Bitmap bitmap;   
       	@Override      
        public void draw(Canvas canvas) {     
            if(bitmap != null) {      
               canvas.drawBitmap(bitmap, 0, 0, getPaint());    
              }    
         }   
   }
	
	@Override
	public void onBackPressed() {
		// Uses the same push rule as the back button, so the system back key also returns to a
		// started main activity.
		if(isPush&&mglMainActivity.Instance==null){
			Intent intent = new Intent(this,mglMainActivity.class);
			startActivity(intent);
		}
		finish();
		super.onBackPressed();
	}
	
}
