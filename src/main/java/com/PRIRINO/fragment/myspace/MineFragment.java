package com.PRIRINO.fragment.myspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AccountInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.DuibaUrl;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MineTestData;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ReadHistory;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicRsyncProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.DuibaUrlProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.RegProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.WishDialog;
import com.PRIRINO.adapter.TestMineAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.fragment.slidingmenu.UserCenterFragment;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.SubjectRsyncThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSStringUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.BradaLio.wxapi.ShareMethod;
import com.solnonia.activity.AuthorFristIn;
import com.solnonia.activity.AuthorSpaceActivity;
import com.solnonia.activity.CreditActivity;
import com.solnonia.activity.LoginActivity;
import com.solnonia.activity.MyMassageActivity;
import com.solnonia.activity.SettingActivity;
import com.solnonia.activity.mglMainActivity;
import com.solnonia.baseactivity.MSBaseFragment;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class MineFragment extends MSBaseFragment implements UserCenterFragment.OnDataChangeListener{
	public static MineFragment instance;
	private Context mContext;
	private String LOGTAG = "testMineFragment";
	private GridView mMineGridView;

	private List<MineTestData> datas;
	private List<OpusInfo> opusInfos;
	
	private DBManager mDbManager;
	private int[] img_id = { R.drawable.grid_paint_btn, R.drawable.grid_read_btn,  R.drawable.grid_duiba_btn,R.drawable.grid_wish_btn,
			R.drawable.grid_anli_btn, R.drawable.grid_setting_btn,R.drawable.grid_msg_btn,R.drawable.grid_cloud_btn,R.drawable.grid_logout_btn
	};
	private String[] grid_item_name = { "我画画", "我看书", "兑吧","许愿机", "卖安利",
			"设置", "消息","云同步","注销"};
	private TestMineAdapter adapter;
	private DuibaUrl duibaInfo;
	private String duibaUrl;
	/********************************************* 添加友盟SHARESDK 授权SDK ****************************************************/
	private static final int SHARE_TAG = 1;//分享SDK标签
	private ShareMethod shareMethod;
	UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	/********************************************* 添加友盟SHARESDK 授权SDK ****************************************************/
	public MineFragment() {

	}
	
	public MineFragment(Context context) {
		this.mContext = context;
	}
	private boolean is_night;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		initData();
		mDbManager = new DBManager(mContext);
		View v = inflater.inflate(R.layout.a_test_minefragment, null, false);
		mMineGridView = (GridView) v.findViewById(R.id.mine_grid);
		adapter = new TestMineAdapter(mContext, datas);
		mMineGridView.setAdapter(adapter);
		/************************************* 添加友盟SHARESDK 授权SDK  ******************************************/
		 shareMethod = new ShareMethod(getActivity(), mController);
		 shareMethod.initSocialSDK(getString(R.string.app_shareWithUrl),getString(R.string.app_share),null);
		/************************************* 添加友盟SHARESDK 授权SDK  ******************************************/
		 return v;
	}
	
	
	
    @Override
	public void onPause() {
		super.onPause();
		unregister();
	}



	@Override
    public void onResume() {
		 
		register();
		new GetNotReadMsgThread(getActivity()).start();
		super.onResume();
	}

	private void Logout() {
		List<OpusInfo> shelflist = mDbManager.getAllShelfOpus();
		for (int i = 0; i < shelflist.size(); i++) {
			OpusInfo info = shelflist.get(i);
			if (mDbManager.getDownloadStatus(info.getOpus_id()) == 0) {
				mDbManager.deleteComicCont4Opusid(info.getOpus_id());
				mDbManager.deleteOpus(info.getOpus_id());
				mDbManager.deleteOpusClassid(info.getOpus_id());
			} else {
				mDbManager.updateCollectStatus(info.getOpus_id(), 0);
				MSLog.e(LOGTAG, "有下载，修改作品收藏状态");
			}
		}
		if (!mDbManager.isExistSpaceLimit(MSNetCache.getUser_id())) {
			mDbManager.deleteSpaceLimit();
		}
		mDbManager.deleteUserInfo();
		mDbManager.deleteLoginInfo();
		AccountCache.setLtype(1);
		AccountCache.setPassword(null);
		AccountCache.setAccount(null);
		AccountCache.setAccountInfo(null);
		MSNormalUtil.WriteSharedPreferences(mContext, "mcode1", "mcode1",
				MSNetCache.getMcode());
		MSNetCache.setUser_id(MSNormalUtil.ReadSharedPreferencesInt(mContext,
				"mcode", "user_id", -1));
		MSNetCache.setMcode(MSNormalUtil.ReadSharedPreferencesString(mContext,
				"mcode", "mcode"));
	}
	
	private CustomPromptDialog.CallBackDialog callBackDialog = new CustomPromptDialog.CallBackDialog() {
		
		@Override
		public void sendMessage() {
			startActivity(new Intent(getActivity(),LoginActivity.class));
			Logout();//置空账号信息
			Intent intent = new Intent();
			intent.setAction("cn.main.login.broadcast");
			Intent modouInent = new Intent();
			modouInent.setAction("cn.modou");
			intent.putExtra("login", "login");	
			MSLog.d(LOGTAG, "发送 一个无序广播");
			getActivity().sendBroadcast(intent);
			getActivity().sendBroadcast(modouInent);
			
			new ComicRsyncThread1(mContext).start();
			mDbManager.clearSubject();
			new SubjectRsyncThread(mContext,handler).start();
		}
	};

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        MSLog.d(LOGTAG,"--onActivityResult--") ;
      }
	
    private void goDuiba(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CreditActivity.class);
		intent.putExtra("navColor",
		"#ff8906");
		intent.putExtra("titleColor",
		"#ffffff");
		intent.putExtra("url", duibaUrl);
		startActivity(intent);
		CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
			// 分享按钮点击事件
			@Override
			public void onShareClick(WebView view, String url,
					String thumbs, String title, String desc) {
			}
			// 登录按钮点击事件
			@Override
			public void onLoginClick(WebView view, String url) {
					MSNormalUtil.displayToast(mContext, "点击了登录，跳转登录页面。");
			}
		};
	}

    
    
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
    
	/*登陆注销更新UI*/
	@Override
	public void OnDataChange(boolean ischange) {
        if (AccountCache.getAccount() != null && AccountCache.getAccountInfo() != null ) {//登陆
			if (mLogoutLayout != null && mLogoutLine != null && becomeAuthorTextView != null) {
				mLogoutLayout.setVisibility(View.VISIBLE);
				mLogoutLine.setVisibility(View.VISIBLE);
				int author_step = AccountCache.getAccountInfo().getUser_info().getAuthor_step();
				if (author_step == 2) {
					becomeAuthorTextView.setText("上传第一部作品内容");
				} else if (author_step == 0) {
					becomeAuthorTextView.setText("成为作者");
				}else if (author_step == 1) {
					becomeAuthorTextView.setText("创建第一部作品");
				}else if (author_step == 3) {
					becomeAuthorTextView.setText("我的作品");
				}
			}
		} else {
			if (becomeAuthorTextView != null) {
				becomeAuthorTextView.setText("成为作者");
			}
		}

	}

	
	private void initData() {
		if (datas == null) {
			datas = new ArrayList<MineTestData>();
		}
		datas.clear();
		for (int i = 0; i < img_id.length; i++) {
			MineTestData tests = new MineTestData();
			tests.setId(img_id[i]);
			tests.setName(grid_item_name[i]);
			datas.add(tests);
		}
	}
	
	public void itemClick(int position){
		
		switch (position) {
		case 0:
			MSLog.e("MHMP", "点击我画画");
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION46, null);
			if (AccountCache.getAccount() != null && AccountCache.getAccountInfo() != null && AccountCache.getAccountInfo().getUser_info() != null) {
				if (AccountCache.getAccountInfo().getUser_info().getAuthor_step() == 0 
						|| AccountCache.getAccountInfo().getUser_info().getAuthor_step() == 1 
						|| AccountCache.getAccountInfo().getUser_info().getAuthor_step() == 2) {
					Intent intent = new Intent(mContext,AuthorFristIn.class);
					JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION4, null);
					startActivity(intent);
				}else if (AccountCache.getAccountInfo().getUser_info().getAuthor_step() == 3) {//加载作品列表的界面
					startActivity(new Intent(getActivity(), AuthorSpaceActivity.class));
				}
			}else{
				Intent intent = new Intent(mContext,LoginActivity.class);
				startActivity(intent);
			} 
			break;
		case 1:
			MSLog.e("MHMP", "点击我看书");
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION47, null);
			mglMainActivity.getSlidingMenu().toggle();
			mglMainActivity.Instance.getMainChangeTabListener().changeTab(4);
			break;
		case 2:
			MSLog.e("MHMP", "点击兑巴");
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION48, null);
			if (AccountCache.getAccountInfo() != null) {
				new getDuibaUrlThread().start();
			} else {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}
			break;
		case 3:
			MSLog.e("MHMP", "点击许愿机");
			// 统计许愿机次数
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION49, null);
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION_WISH, null);
			WishDialog wishDialog = new WishDialog(getActivity(),handler);
			wishDialog.show();
			break;
		case 4:
			MSLog.e("MHMP", "点击卖安利");
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION50, null);
			shareMethod.showCustomUI(true,1,null,getActivity());
			break;
		case 5:
			MSLog.e("MHMP", "点击设置");
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION51, null);
			Intent intent = new Intent(mContext,SettingActivity.class);
			startActivity(intent);
			break;
		case 6:
			MSLog.e("MHMP", "点击信息");
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION52, null);
			if (AccountCache.getAccount() != null) {
				Intent inte = new Intent(getActivity(), MyMassageActivity.class);
				startActivity(inte);
			}
			break;
		case 7:
			MSLog.e("MHMP", "点击云同步");
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION53, null);
			if (AccountCache.getAccount() != null) {
				JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION5, null);
				ComicRsyncThread mComicRsyncThread =  new ComicRsyncThread();
				mComicRsyncThread.start();
			}else{
				//登陆
				Intent intent1 = new Intent(mContext,LoginActivity.class);
				startActivity(intent1);
			}
			break;
		case 8:
			MSLog.e("MHMP", "点击注销");
			JhManager.getInstance().jhAction(getActivity(),JhConstant.ACTION54, null);
			if (AccountCache.getAccount() != null) {
				JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION9, null);
				CustomPromptDialog dialog = new CustomPromptDialog(getActivity(),callBackDialog);
				dialog.show();
				dialog.setMsg("您确定要注销吗？");
			}
			break;
		default:
			break;
		}
	}
	
	
	private class getDuibaUrlThread extends Thread {

		@Override
		public void run() {
			if (MSNetCache.getApi_base_url() == null) {
				return;
			}

			String url = MSNetCache.getApi_base_url() + "/duibaSendRedirectUrl";
			url = MSUriUtil.replaceUri(url, getActivity());
			ArrayList<NameValuePair> inList = new ArrayList<NameValuePair>();
			inList.add(new BasicNameValuePair("ver", "3.0.0"));
			inList.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
			url = MSNormalUtil.getVerifyUrl(url, inList, "UTF-8");
			net = new MSXNet(getActivity(), url);
			net.setHttpMethod("GET");
			int retryCount = 0;
			while (retryCount < 3) {
				net.doConnect();
				int responsecode = net.getResponseCode();
				if (responsecode == 200) {
					try {
						String result = net.getHttpEntityContent();
						MSLog.e(LOGTAG, "获取兑吧免登录返回：" + result);
						if (result == null) {
							return;
						}
						DuibaUrlProtocol duibaUrlProtocol = new DuibaUrlProtocol(result);
						duibaUrlProtocol.parse();
						if ("ok".equals(duibaUrlProtocol.getStatus())) {
							duibaInfo = duibaUrlProtocol.getDuibaUrl();
							handler.sendEmptyMessage(4);
						} else {
							handler.sendEmptyMessage(5);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				} else if (responsecode == 302) {
					// 302处理
					net.setUrl(net.getLocationUrl());
				} else if (responsecode == 999 || responsecode == -1
						|| responsecode == -3 || responsecode == -4) { // 请求超时或其他异常都重试
					retryCount++;
				} else {
					break;
				}
			}
		}
	}
	
	private class ComicRsyncThread extends Thread {

		@Override
		public void run() {
			MSLog.d(LOGTAG,"ComicRsyncThread") ;
			String url = MSNetCache.getApi_base_url() + "/comicRsync";
			url = MSUriUtil.replaceUri(url, mContext);
			ArrayList<NameValuePair> inList = new ArrayList<NameValuePair>();
			inList.add(new BasicNameValuePair("ver", "3.0.0"));
			if (AccountCache.getAccount() != null) {
				inList.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
			}else{
				String mcode1 = MSNormalUtil.ReadSharedPreferencesString(mContext,"mcode", "mcode");
				if(mcode1 != null){
					inList.add(new BasicNameValuePair("mcode", mcode1));
				}else{
					inList.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				}
			}
			inList.add(new BasicNameValuePair("type", "2"));
			inList.add(new BasicNameValuePair("all_favor", MSOperateManager.getFavor()));
			MSLog.d(LOGTAG, "Δtime = "+CommonCache.getDeltaTime());
			long lastFavorTime = 0;
			if (mDbManager.getSyncCollectTime(MSNetCache.getUser_id()) > 0) {
				lastFavorTime = mDbManager.getSyncCollectTime(MSNetCache.getUser_id());
			}
			inList.add(new BasicNameValuePair("last_favor_timestamp", String.valueOf(lastFavorTime)));
			inList.add(new BasicNameValuePair("all_history", MSOperateManager.getHistory()));
			if (mDbManager.getSyncHistoryTime(MSNetCache.getUser_id()) > 0) {
				lastFavorTime = mDbManager.getSyncHistoryTime(MSNetCache.getUser_id());
			}else{
				lastFavorTime = 0;
			}
			inList.add(new BasicNameValuePair("last_history_timestamp", String.valueOf(lastFavorTime)));
			url = MSNormalUtil.getVerifyUrl(url, inList, "UTF-8");
			MSLog.d(LOGTAG, "同步收藏和阅读历史url："+url);
			net = new MSXNet(mContext, url);
			net.setHttpMethod("GET");
			int retryCount = 0;
			while (retryCount < 1) {
				net.doConnect();
				int responsecode = net.getResponseCode();
				if (responsecode == 200) {
					try {
						String result = net.getHttpEntityContent();
						ComicRsyncProtocol comicRsyncProtocol = new ComicRsyncProtocol(result);
						comicRsyncProtocol.parse();
						MSLog.d(LOGTAG, "同步收藏和阅读历史："+result);
						if ("ok".equals(comicRsyncProtocol.getStatus())) {
							MSOPUSCache.clearShelf();
							MSLog.d(LOGTAG, "同步收藏和阅读历史 时间："+comicRsyncProtocol.getCollecting().getFavor_timestamp());
							if (mDbManager.isExistSyncTime(MSNetCache.getUser_id())) {
								mDbManager.updateSyncCollectTime(comicRsyncProtocol.getCollecting().getFavor_timestamp(), MSNetCache.getUser_id());
							}else{
								mDbManager.clearSyncTime();
								mDbManager.insertSyncCollectTime(comicRsyncProtocol.getCollecting().getFavor_timestamp(), MSNetCache.getUser_id());
							}
							opusInfos =  comicRsyncProtocol.getCollecting().getAdd_opus_list() ;
							if (opusInfos != null && opusInfos.size() > 0) {
								for (int i = 0; i < opusInfos.size(); i++) {
									OpusInfo opusInfo = opusInfos.get(i);
									File contFileFolder = new File(MSFileManager.getContFolderPath() + opusInfo.getOpus_id());
									if (!contFileFolder.exists()) {
										contFileFolder.mkdirs();
									}
									
									String imgUrl = opusInfo.getCover_url();
									String downFileFullFolder = MSFileManager.getImgtempFolderPath()+ "OC" + "_" + opusInfo.getOpus_id() + "_" + MSStringUtil.url2path(imgUrl,"117x140") ;
									String saveFileFullPath = MSFileManager.getContFolderPath()+opusInfo.getOpus_id() + File.separator+ "OC" + "_" + opusInfo.getOpus_id() + "_" + MSStringUtil.url2path(imgUrl,"117x140") ;
									
									MSFileManager.moveFile(downFileFullFolder, saveFileFullPath) ;
									
									downFileFullFolder = MSFileManager.getImgtempFolderPath()+ "OL" + "_" + opusInfo.getOpus_id() + "_" + MSStringUtil.url2path(imgUrl,"80x96") ;
									saveFileFullPath = MSFileManager.getContFolderPath()+opusInfo.getOpus_id() + File.separator+ "OL" + "_" + opusInfo.getOpus_id() + "_" + MSStringUtil.url2path(imgUrl,"80x96") ;
									
									MSFileManager.moveFile(downFileFullFolder, saveFileFullPath) ;
									
									mDbManager.insertComicOpus(opusInfo);
									mDbManager.insertOpusClass(opusInfo.getOpus_id(), opusInfo.getClass_id());
									MSOPUSCache.appendShelf(opusInfo.getOpus_id());
									if (mDbManager.isExistHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id())) {
										MSShelfHistoryLayerData historyData = mDbManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
										mDbManager.updateComicOpus(historyData.getOpusid(), historyData.getContid(), historyData.getContname(), historyData.getLast_read_time());
									}
								}
							}
							mDbManager.clearHistory();
							List<ReadHistory> histries = comicRsyncProtocol.getHistories(); 
							MSLog.d(LOGTAG, "------------------同步收藏和阅读历史：------------------");
							if (histries != null && histries.size() > 0) {
								long lastTime=0;
								for (int i = 0; i < histries.size(); i++) {
									ReadHistory history = histries.get(i);
									OpusInfo opusInfo = history.getOpusInfo();
									mDbManager.insertHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id(), history.getCont_id(), opusInfo.getOpus_name(), opusInfo.getCover_url(), history.getCont_name(), MSNormalUtil.getStringTime(String.valueOf(history.getLast_read_time())), history.getTotal_page_nums()+"", history.getRead_page_nums()+"", 2, 1, 1, opusInfo.getOpus_type(), 0, 0, history.getRead_plat(),history.getCuttype());
									if (lastTime < history.getLast_read_time()) {
										lastTime = history.getLast_read_time();
									}
									MSLog.d(LOGTAG, "同步收藏和阅读历史：--------add history----------");
								}
								if (mDbManager.isExistSyncTime(MSNetCache.getUser_id())) {
									mDbManager.updateSyncHistoryTime(lastTime, MSNetCache.getUser_id());
								}else{
									mDbManager.clearSyncTime();
									mDbManager.insertSyncHistoryTime(lastTime, MSNetCache.getUser_id());
								}
							}
							handler.sendEmptyMessage(1);
						}else {
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				}else if (responsecode == 302) {
					//302处理
					net.setUrl(net.getLocationUrl());
                } else if (responsecode == 999 || responsecode == -1
                        || responsecode == -3 || responsecode == -4) {  //请求超时或其他异常都重试
                    retryCount++;
                } else {
                	break;
                }
			}
		}
		
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
	
			switch (msg.what) {
			case 1:
				MSNormalUtil.displayToast(mContext, "同步完成！");
				break;
			case 2:
				MSNormalUtil.displayToast(mContext, "同步失败！");
				break;
			case 3:
				MSNormalUtil.displayToast(mContext, "你没有安装电子市场，暂时无法评论~！");
				break ;
			case 4:
					duibaUrl = duibaInfo.getDuibaUrl();
		          MSLog.e(LOGTAG, "兑吧免登录url="+duibaUrl);
		          // A reply that comes after the fragment has left its screen opens nothing.
		          if (getActivity() != null) {
		              goDuiba(getActivity());
		          }
				break ;	 
			default:
				break;
			}
		};
	};
	
	  private void register(){
	    	if(receiver == null){
					receiver = new MyBroadcastReciver();
			}
	    	IntentFilter filter = new IntentFilter();
					filter.addAction("cn.main.login.broadcast");
					filter.addAction("cn.msg.action.broadcast");
					getActivity().registerReceiver(receiver, filter);		
			
	    }
	    public void unregister(){
	    	if(receiver != null){
				getActivity().unregisterReceiver(receiver);
				receiver = null;
			}

	    }
	    private MyBroadcastReciver receiver;
		private class MyBroadcastReciver extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(action.equals("cn.main.login.broadcast") && adapter != null){		
			
					Log.e("cn.main.login.broadcast","adapter");		
					if(AccountCache.getAccount() != null){
						int num = CommonCache.getNotReadMessNum();
						if(num > 0){
							adapter.setMsg_nums(num);
							adapter.setShowPoint(true);
							adapter.notifyDataSetChanged();
						}
					}			
				}	
				if(action.equals("cn.msg.action.broadcast")){
					new GetNotReadMsgThread(getActivity()).start();
				}
			}
			
			
		}
		private TextView mShareTxt,mNativeTxt,mSettingTxt,becomeAuthorTextView;
	    private TextView mLogoutTxt,mFeedbackTxt,mShopTxt,mTimeTxt,mGoodTxt,mBookTxt,mCloudTxt;
	    private LinearLayout mBecomeAuthor,mCloudLayout;
	    private ImageView myspace_refrash;
	    private Animation operatingAnim;
	    private ScrollView mScrollView;
	    private RelativeLayout mShareLayout, mHaopingLayout,mine_native,mine_duiba,mine_ticket,mUserLayout;
	    private RelativeLayout mSettingLayout, mFeedbackLayout,mLogoutLayout,mine_softrecommend;
	    private View mLogoutLine;
	    
		private MSXNet net;
	    
		private class GetNotReadMsgThread extends Thread{
			private Context context;
			public GetNotReadMsgThread(Context context){
				this.context = context;
			}
			@Override
			public void run() {
				try {
					sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if(AccountCache.getAccount() != null && MSNetUtil.CheckNet(context)){
					if(MSNetCache.getApi_base_url() == null){
						return ;
					}
					String loginUrl ;
					AccountInfo accountInfo = AccountCache.getAccountInfo();
					loginUrl = MSNetCache.getApi_base_url() + "/login";
					loginUrl = MSUriUtil.replaceUri(loginUrl, context);
					ArrayList<NameValuePair> inList = new ArrayList<NameValuePair>();
					inList.add(new BasicNameValuePair("ver", "3.0.0"));
					inList.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
					inList.add(new BasicNameValuePair("ltype", String.valueOf(accountInfo.getLtype())));
					inList.add(new BasicNameValuePair("account", accountInfo.getAccount()));
					inList.add(new BasicNameValuePair("password", accountInfo.getPassword()));
					inList.add(new BasicNameValuePair("openId", AccountCache.getBoundUid(accountInfo.getLtype())));
					inList.add(new BasicNameValuePair("tokenId", AccountCache.getBoundToken(accountInfo.getLtype())));
					MSXNet net = new MSXNet(context, loginUrl);
					net.setHttpMethod("POST");
					net.setBodyParams(inList);
					int retryCount = 0;
					while (retryCount < 1) {
						net.doConnect();
						int responsecode = net.getResponseCode();
						MSLog.d(LOGTAG, "更新未读消息返回结果 应答码："+responsecode);
						if (responsecode == 200) {
							try {
								String result = net.getHttpEntityContent();
								RegProtocol regProtocol = new RegProtocol(result, context);
								regProtocol.parse();
								if ("ok".equals(regProtocol.getStatus())) {
									handler2.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}else if (responsecode == 302) {
							//302处理
							net.setUrl(net.getLocationUrl());
		                } else if (responsecode == 999 || responsecode == -1
		                        || responsecode == -3 || responsecode == -4) {  //请求超时或其他异常都重试
		                    retryCount++;
		                } else {
		                	break;
		                }
					}
				}
			}
		}
		Handler handler2 = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					
					if(adapter != null && AccountCache.getAccount()!= null){
						int num = CommonCache.getNotReadMessNum();
						if(num > 0){
							adapter.setMsg_nums(num);
							adapter.setShowPoint(true);
							adapter.notifyDataSetChanged();
						}else{
							adapter.setShowPoint(false);
							adapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}
		};
		
		private boolean isFirst = true;
		
		private class ComicRsyncThread1 extends BaseNetworkRequesThread {

			public ComicRsyncThread1(Context context) {
				super(context, "/comicRsync");
			}

			@Override
			public void handleResult(String result) throws JSONException {
				ComicRsyncProtocol comicRsyncProtocol = new ComicRsyncProtocol(result);
				comicRsyncProtocol.parse();
				MSLog.d(LOGTAG, "同步收藏和阅读历史："+result);
				if ("ok".equals(comicRsyncProtocol.getStatus())) {
					MSOPUSCache.clearShelf();
					MSLog.d(LOGTAG, "同步收藏和阅读历史 时间："+comicRsyncProtocol.getCollecting().getFavor_timestamp());
					if (mDbManager.isExistSyncTime(MSNetCache.getUser_id())) {
						mDbManager.updateSyncCollectTime(comicRsyncProtocol.getCollecting().getFavor_timestamp(), MSNetCache.getUser_id());
					}else{
						mDbManager.clearSyncTime();
						mDbManager.insertSyncCollectTime(comicRsyncProtocol.getCollecting().getFavor_timestamp(), MSNetCache.getUser_id());
					}
					List<OpusInfo> opusInfos =  comicRsyncProtocol.getCollecting().getAdd_opus_list() ;
					MSLog.d(LOGTAG, "同步收藏和阅读历史：size = "+(opusInfos == null ? 0 : opusInfos.size()));
					if (opusInfos != null && opusInfos.size() > 0) {
						for (int i = 0; i < opusInfos.size(); i++) {
							OpusInfo opusInfo = opusInfos.get(i);
							File contFileFolder = new File(MSFileManager.getContFolderPath() + opusInfo.getOpus_id());
							if (!contFileFolder.exists()) {
								contFileFolder.mkdirs();
							}
							
							String imgUrl = opusInfo.getCover_url();
							String downFileFullFolder = MSFileManager.getImgtempFolderPath()+ "OC" + "_" + opusInfo.getOpus_id() + "_" + MSStringUtil.url2path(imgUrl,"117x140") ;
							String saveFileFullPath = MSFileManager.getContFolderPath()+opusInfo.getOpus_id() + File.separator+ "OC" + "_" + opusInfo.getOpus_id() + "_" + MSStringUtil.url2path(imgUrl,"117x140") ;
							
							MSFileManager.moveFile(downFileFullFolder, saveFileFullPath) ;
							
							downFileFullFolder = MSFileManager.getImgtempFolderPath()+ "OL" + "_" + opusInfo.getOpus_id() + "_" + MSStringUtil.url2path(imgUrl,"80x96") ;
							saveFileFullPath = MSFileManager.getContFolderPath()+opusInfo.getOpus_id() + File.separator+ "OL" + "_" + opusInfo.getOpus_id() + "_" + MSStringUtil.url2path(imgUrl,"80x96") ;
							
							MSFileManager.moveFile(downFileFullFolder, saveFileFullPath) ;
							
							mDbManager.insertComicOpus(opusInfo);
							mDbManager.insertOpusClass(opusInfo.getOpus_id(), opusInfo.getClass_id());
							MSOPUSCache.appendShelf(opusInfo.getOpus_id());
							if (mDbManager.isExistHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id())) {
								MSShelfHistoryLayerData historyData = mDbManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
								mDbManager.updateComicOpus(historyData.getOpusid(), historyData.getContid(), historyData.getContname(), historyData.getLast_read_time());
							}
						}
					}
					MSLog.d(LOGTAG, "------------------同步收藏和阅读历史：------------------");
					mDbManager.clearHistory();
					List<ReadHistory> histries = comicRsyncProtocol.getHistories(); 
					if (histries != null && histries.size() > 0) {
						
						if (mDbManager.isExistSyncTime(MSNetCache.getUser_id())) {
							mDbManager.updateSyncHistoryTime(histries.get(histries.size()-1).getLast_read_time(), MSNetCache.getUser_id());
						}else{
							mDbManager.clearSyncTime();
							mDbManager.insertSyncHistoryTime(histries.get(histries.size()-1).getLast_read_time(), MSNetCache.getUser_id());
						}
						for (int i = 0; i < histries.size(); i++) {
							ReadHistory history = histries.get(i);
							OpusInfo opusInfo = history.getOpusInfo();
							mDbManager.insertHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id(), history.getCont_id(), opusInfo.getOpus_name(), opusInfo.getCover_url(), history.getCont_name(), MSNormalUtil.getStringTime(String.valueOf(history.getLast_read_time())), history.getTotal_page_nums()+"", history.getRead_page_nums()+"", 2, 1, 1, opusInfo.getOpus_type(), 0, 0, history.getRead_plat(),history.getCuttype());
						}
					}
				}
			}

			@Override
			public void handleParams(ArrayList<NameValuePair> inList) {
				inList.add(new BasicNameValuePair("type", "1"));
				inList.add(new BasicNameValuePair("all_favor", MSOperateManager.getFavor()));
				MSLog.d(LOGTAG, "Δtime = "+CommonCache.getDeltaTime());
				long lastFavorTime = 0;
				if (mDbManager.getSyncCollectTime(MSNetCache.getUser_id()) > 0) {
					lastFavorTime = mDbManager.getSyncCollectTime(MSNetCache.getUser_id());
				}
				inList.add(new BasicNameValuePair("last_favor_timestamp", String.valueOf(lastFavorTime)));
				inList.add(new BasicNameValuePair("all_history", MSOperateManager.getHistory()));
				if (mDbManager.getSyncHistoryTime(MSNetCache.getUser_id()) > 0) {
					lastFavorTime = mDbManager.getSyncHistoryTime(MSNetCache.getUser_id());
				}else{
					lastFavorTime = 0;
				}
				inList.add(new BasicNameValuePair("last_history_timestamp", String.valueOf(lastFavorTime)));
				
			}
			
		}
	   
}
