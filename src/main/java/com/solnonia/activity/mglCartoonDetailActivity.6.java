package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Parcel;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NetProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ViewComicProtocol;
import com.PRIRINO.adapter.CarrtoonDetailRecommendAdapter;
import com.PRIRINO.adapter.CartoonDownloadAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MyActivityManager;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class mglCartoonDetailActivity extends MSBaseActivity{
	private static mglCartoonDetailActivity Instance;
	private DownloadingReceiver mReceiver = null;
	public static List<Integer> puyIdList = new ArrayList<Integer>();
	public static Map<Integer, Boolean> puyMap = new HashMap<Integer, Boolean>();
	public static List<Integer> puyIdListYYQ = new ArrayList<Integer>();
	public static Map<Integer, Boolean> puyMapYYQ = new HashMap<Integer, Boolean>();
	
	private boolean isVipOpus = false;
	private boolean isBuyOpus = false;

	private String LOGTAG = "CartoonDetailActivity";

	private String TYPE = "read";
	private LinearLayout mOnlineLayout;
	private LinearLayout mDownLayout;
	private RelativeLayout mCartoonDetailLayout;

	private RelativeLayout mTitleLayout;
	private TextView mOnlineTxt;
	private TextView mDownTxt;

	private RelativeLayout mBottomLayout2;

	private CartoonDownloadAdapter mReadShiDuAdapter;;
	private CartoonDownloadAdapter mReadHuaAdapter;
	private CartoonDownloadAdapter mReadJuanAdapter;
	private CartoonDownloadAdapter mReadPianAdapter;
	private CartoonDownloadAdapter mReadOtherAdapter;
	
	private OpusInfo opusInfo;
	private List<ViewComic> viewComics;
	private long downloadSize = 0;
	private int downloadSelect = 0;
	private boolean isAll;
	
	//布局参数
	private RelativeLayout.LayoutParams contentParams;
	
	private LinearLayout cartoondetail_contentlayout;
	
	private TextView authorTxt;
	private TextView typeTxt;
	private TextView statusTxt;
	private TextView uploadTxt;
	private TextView mOrderTxt;
	private TextView huaTxt;
	private TextView juanTxt;
	private TextView pianTxt;
	private TextView otherTxt;
	private TextView recommendTxt;
	private TextView subjectTxt;
	private TextView school_txt;
	
	private DBManager mDBManager = null;
	
	private ArrayList<ContentInfo> selectPool = null;//批量下载和下载保存总队列
	
	private CarrtoonDetailRecommendAdapter mRecommendAdapter;
	
	private TextView mSelectTxt, mDownloadTxt, mSelectAllTxt;
	
	// 记录上次的阅读内容
	private int last_read_cid = 0;
	
	private TextView mReadTxt;
	
	// 记录已下载的内容
	private List<Integer> getDownloadOverContId = null;
	
	private boolean isRestart = false;
	
	//用来区别下载和保存DB
	private boolean isSaveInDB = false;
	
	private boolean is_night = false;
	
	
	// 全部内容列表
	private List<ContentInfo> allContentInfos;
	private List<ContentInfo> huaList; // 话
	private List<ContentInfo> juanList; // 卷
	private List<ContentInfo> pianList; // 篇
	private List<ContentInfo> otherList; // 其他
	
	// Leaves download mode and returns to read mode: every adapter drops multi-select and its
	// selection, the counters and selectPool are cleared, and the bottom bar is hidden. It runs
	// after every batch download, whether it worked or not.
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
		// The content list is written at most once per activity instance. With no stored list, the
		// whole list is inserted at once. Otherwise only ids not yet in the database are inserted,
		// so duplicates are skipped.
		if (!isSaveInDB) {
			MSLog.d(LOGTAG, "saveOpusContList----1");
			List<ContentInfo> tempContList = mDBManager.getOpusAllContList(opusId);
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
			mDBManager.updateOpusSaveState(opusId, 1);
			isSaveInDB = true;
		}
	}
	
	// Registers the opus for download, then queues the selected contents. When the collect status
	// is 0, the opus must already be in MSOPUSCache.mMSOpusInfoPool, because its entry is read
	// twice.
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
		// The content rows must be stored before batDownload, which later updates their status and
		// URL by id.
		saveOpusContList(allContentInfos, opusInfo.getOpus_id());
			
		long totalmemory= MSFileManager.getAvailaleSize(MSFileManager.getDownloadFolderPath());
		// Needs free space above the selection size plus 10485760. For example, a downloadSize of
		// 52428800 needs more than 62914560 free.
		if(totalmemory>downloadSize+1024*1024*10){
			batDownload(Instance, selectPool);
		}else{
			MSUIUtil.displayAlert(Instance, "存储空间不足，请及时清理。");
		}	
	}
	
	// Builds one viewComic request for every selected content. Empty or null input does nothing.
	private void batDownload(Context context, ArrayList<ContentInfo> datas){
		if(datas!=null&&datas.size()>0){
			// Sort, then reverse, puts the ids in descending ContentInfo order. This reorders
			// selectPool itself.
			Collections.sort(datas);
			Collections.reverse(datas);
			String url = "/viewComic?ver={ver}&mcode={mcode}&type=2&cont_ids=";
			for(ContentInfo msContInfo : datas){
				url+=msContInfo.getId()+",";
			}
			// Drops the trailing comma, e.g. "cont_ids=12,11,10," becomes "cont_ids=12,11,10".
			if(url.lastIndexOf(",")>-1){
				url = url.substring(0, url.length()-1);
			}
			url = MSUriUtil.replaceUri(url, Instance);
			// Mode "1" skips the login call and passes one full URL. Mode "0" passes the login URL
			// first, then the relative viewComic path.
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
		// The dialog is shown on the UI thread before the network and database work runs in the
		// background. onPostExecute closes it and resets the selection.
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
				// A missing mode argument fails the whole task without any network call.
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
						// In mode "1" the login step counts as already passed.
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
						// Only the failure codes -1, -3, -4 and 999 add to count, so one of them
						// ends the loop. A 302 follows the Location header without adding to
						// count. A 200 or any other code exits right away.
						while (count < 1) {
							net.doConnect();
							int responsecode = net.getResponseCode();
							if(responsecode == 200){
								try {
									NetProtocol mMSNetProtocol = new NetProtocol(net.getHttpEntityContent(), context);
									mMSNetProtocol.parse();
									// Login counts only when the parsed status is "ok". A parse
									// exception leaves loginOk false.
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
							HashMap<Integer, String> contentMap = new HashMap<Integer, String>();
							while (count < 1) {
								net.doConnect();
								int responsecode = net.getResponseCode();
								if(responsecode == 200){
									try {
										ViewComicProtocol mMSViewComicProtocol = null;
										mMSViewComicProtocol = new ViewComicProtocol(
												net.getHttpEntityContent());
										mMSViewComicProtocol.parse();
										if("ok".equals(mMSViewComicProtocol.getStatus())){
											List<ViewComic> viewComics = mMSViewComicProtocol.getViewComics();
											if(viewComics!=null&&viewComics.size()>0){
												for(int i=0;i<viewComics.size();i++){
													ViewComic comic = viewComics.get(i);
													// Maps content id to download URL. Ids the response
													// leaves out give null below, and StringBuffer
													// appends that as "null".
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
								// This holds the same list as selectPool, not a copy. It is read
								// here before onPostExecute clears it through clickOnLine.
								ArrayList<ContentInfo> tempSelectPool = selectPool;
								if(tempSelectPool!=null&&tempSelectPool.size()>0){
									ArrayList<String> arrpool = new ArrayList<String>();
									String opusname = mDBManager
											.getOpusname(opusInfo.getOpus_id());
									for (ContentInfo data : tempSelectPool) {
										if(data != null)
										{
											// Each selected content is reset to status 0 and gets
											// its new URL before it is handed on.
											mDBManager.updateComicContStatus(data.getId(), 0);
											mDBManager.updateComicContURL(data.getId(), contentMap.get(data.getId()));
											// Six newline-separated fields in fixed order: opus
											// id, opus name, content id, content name, URL, size.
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
									// Message 12 is sent only when at least one entry was built.
									// queued is still set whenever the pool was non-empty.
									if(arrpool.size()>0){									
									Parcel send = Parcel.obtain();
									Parcel reply = Parcel.obtain();
									send.writeStringList(arrpool);
									MyActivityManager.sendMessageInResult(12, send,
											reply);
									}
									queued = true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}															
					}
					// Non-short-circuit AND: all of login, viewComic and queueing must succeed for
					// a true result.
					result = loginOk&viewOk&queued;
				}
				return result;
			}
		};
		downTask.execute(args);		
	}
	
	@Override
	protected void onResume() {
		long timeBegain = System.currentTimeMillis();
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
			// A stored last-read id takes precedence. The read history for the current user is the
			// fallback.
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
			MSShelfHistoryLayerData historyLayerData = mDBManager.getReadHistory(
					MSNetCache.getUser_id(), opusInfo.getOpus_id());
			if(historyLayerData != null){
				mReadTxt.setText("继续阅读");
				last_read_cid = historyLayerData.getContid();
				MSLog.d(LOGTAG, "last_read_cid2 == " + last_read_cid);
			}
		}
		MSLog.d(LOGTAG, "--onResume--");
		// isRestart is set in onRestart, which runs before onResume, so selections are cleared and
		// positions restored only when the activity comes back from the stopped state.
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
		
		// Registered on every resume and unregistered in onPause, so progress broadcasts arrive
		// only while the activity is in the foreground.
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
		unregisterReceiver(mReceiver);  
		super.onPause();
		long timeEnd = System.currentTimeMillis();
		MSLog.e("onPause --- ", " time --onPause--"+ (timeEnd-timeBegain));
	}
	
	@Override
	protected void onRestart() {
		long timeBegain = System.currentTimeMillis();
		isRestart = true;
		MSLog.d(LOGTAG, "--onRestart--");
		
		// Purchase results are read from the static puy lists and maps, which outlive this
		// instance. A user_type of 1 or a true puyMap entry unlocks every list. Otherwise only the
		// content ids in puyIdList are unlocked.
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
					for (int i = 0; i < puyIdList.size(); i++) {
						// Each id is tried against all four lists, and an adapter is refreshed
						// only when its list actually changed.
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
}
