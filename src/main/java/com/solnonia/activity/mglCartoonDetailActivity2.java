/*
 * Shows the detail screen for one opus taken from the intent's DATA extra, lists its contents in
 * an expandable grid, and lets the user read, buy, collect, share or batch-download them. onCreate
 * fills the header from the intent, may feed stored contents from DBManager to the handler as
 * message 1, and then starts GetComicThread. That thread's reply replaces the lists and sends
 * message 1 again, which rebuilds the grouped adapter and starts GetOpusRecommend. A read goes
 * through the vip and purchase checks to readComic, which opens a downloaded content offline or
 * calls /viewComic and opens the player from message 2. Download mode fills selectPool; down()
 * stores the opus and its contents, then http2viewComic fetches URLs and hands them to the
 * download service, whose progress broadcasts are received between onResume and onPause.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NetProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.OpusRecommendprotocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ViewComicProtocol;
import com.PRIRINO.View.JPPayDialog;
import com.PRIRINO.View.MSHintDialog;
import com.PRIRINO.View.MyGridView;
import com.PRIRINO.View.MyListView;
import com.PRIRINO.adapter.CarrtoonDetailRecommendAdapter;
import com.PRIRINO.adapter.CartoonDetailGridAdapter;
import com.PRIRINO.adapter.CartoonDownloadAdapter;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.RelativeListAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.listener.IClickGridItemListener;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.manager.MyActivityManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.BuyContThread;
import com.PRIRINO.thread.BuyOpusThread;
import com.PRIRINO.thread.CollectOpusThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.BradaLio.wxapi.ShareMethod;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * The instance fields are changed on the main thread by clicks and the handler, and in a few
 * places by worker threads. The static purchase maps and lists are shared by every instance of
 * this screen.
 */
public class mglCartoonDetailActivity2 extends MSBaseActivity{
	/**
	 * Set in onCreate and again in onResume, so it points at the most recently created or resumed
	 * detail screen. Handlers, threads, dialogs and listeners all use it as their Context.
	 */
	public static mglCartoonDetailActivity2 Instance = null;
	/**
	 * READ and DOWNLOAD are the only values ever put in TYPE, so clickDownLoad and onResume can
	 * compare TYPE with == instead of equals().
	 */
	public static final String READ="read";
	public static final String DOWNLOAD="download";
	/**
	 * DATA and FROM are intent extra keys. DATA carries a Serializable OpusInfo, both to this
	 * screen and from it to mglCartoonDetailActivity and TopicActivity.
	 */
	public static final String DATA="data";
	public static final String FROM="from";
	public static final int FREE_OPUS=0;
	public static final int VIP_OPUS=1;
	public static final int GOOD_OPUS=2;
	/**
	 * Passed to shareMethod.showCustomUI when the share button is tapped.
	 */
	private static final int SHARE_TAG=1;
	
	private DownloadingReceiver mReceiver=null;
	
	/**
	 * puyIdList holds content ids that the read checks treat as bought; each check is a linear
	 * scan. puyMap maps an opus id to whether the whole opus counts as bought. onCreate puts false
	 * for the current opus, so the unboxing get() calls in the click listener and onRestart find a
	 * key.
	 */
	public static List<Integer> puyIdList=new ArrayList<Integer>();
	public static Map<Integer,Boolean> puyMap=new HashMap<Integer,Boolean>();
	/**
	 * The YYQ pair plays the same role for buy-type opuses. onRestart reads puyMapYYQ when
	 * isBuyOpus is set.
	 */
	public static List<Integer> puyIdListYYQ=new ArrayList<Integer>();
	public static Map<Integer,Boolean> puyMapYYQ=new HashMap<Integer,Boolean>();
	/**
	 * Maps an opus id to its total price, filled from each getComic reply. buyOpus compares the
	 * account balance against it before buying the whole opus.
	 */
	public static Map<Integer,Integer> totalMobi=new HashMap<Integer,Integer>();
	/**
	 * Both flags start false and are only ever raised by a getComic reply. A successful whole-opus
	 * purchase clears isBuyOpus, and onRestart clears isVipOpus. Together they decide which
	 * purchase path a read click takes.
	 */
	private boolean isVipOpus=false;
	private boolean isBuyOpus = false;
	
	/**
	 * Only logged when the order toggles.
	 */
	private int scrollY=0;
	/**
	 * isOpen selects whether the description shows 2 or 18 lines, and isReadMore whether the
	 * content area is collapsed. isOrder only switches the order label and icon. isStore mirrors
	 * whether the opus is on the shelf.
	 */
	private boolean isOpen = true;
	private boolean isReadMore = true;
	private boolean isOrder = true;
	private boolean isStore = false;
	private String LOGTAG = "CartoonDetailActivity2";
	/**
	 * from tells onCreate where the opus came from: 1, 3 and 4 preload stored contents, 2 fills
	 * the header from the intent alone, and 5 waits for the network.
	 */
	private int from = 0;
	private String TYPE = READ;
	/**
	 * downloadSize is the byte total of selectPool and downloadSelect its count; both are shown in
	 * the bottom bar. down() compares downloadSize with free space, and clickOnLine and select-all
	 * reset both to zero.
	 */
	private long downloadSize=0;
	private int downloadSelect = 0;
	private boolean isAll=false;
	private DBManager mDBManager = null;
	private ArrayList<ContentInfo> selectPool=null;
	
	private ExpandableListView cartoondetail_expand_lv;
	private LinearLayout cartondetail_read_morelayout, cartondetail_continfoLayout, opus_type_layout;
	private RelativeLayout cartoondetail_recommendlayout;
	private TextView mAuthorTxt, mDetailTxt, mTitleTxt, mChatCount,mCollectTxt,mReadTxt,
			statusTxt, typeTxt, recommendTxt,subjectTxt, mRemindTxt,
			uploadTxt, authorTxt, mLastUpdateTime, mOpusStatusTxt, mOpusUpLoad;
	private LinearLayout mDetailLayout,mOrderLayout,mBackLayout,
			mOnlineLayout,mDownLayout,mCollectLayout,mChatLayout,mDownloadLayout,mSelectAllLayout;
	private LinearLayout mReadLayout,mShareImg, mReadTotalLayout, mReadShiDuLayout, mReadHuaLayout, mReadJuanLayout, mReadPianLayout, mReadOtherLayout;
	private LinearLayout mStarLayout, cartoondetail_contentlayout, schoolLayout;
	private MyGridView mReadShiDuGrid, mReadHuaGrid, mReadJuanGrid, mReadPianGrid, mReadOtherGrid;
	private TextView mOnlineTxt,mDownTxt,mOrderTxt,mSelectAllTxt;
	private ImageView mMoreImg, mOrderImg,
	 				scroll2bottom_img, back2top_img, cartondetail_read_more, cartoondetail_nextlayout;
	private ListView mRecommendList;
	private RelativeLayout.LayoutParams contentParams;
	private LinearLayout.LayoutParams readTotalParams;
	private RelativeLayout mCartoonDetailLayout,mTitleLayout, loadingProgressbarLayout;
	private RelativeLayout mBottomLayout2;
	private MyListView mRelativeSubjectList;
	private LinearLayout mRelativeLayout;
	private ProgressDialog progressDialog;
	private OpusInfo opusInfo;
	private ComicInfo comicInfo;
	
	/**
	 * allContentInfos holds every content of the opus. Message 1 splits it into the five lists by
	 * order_type and is_try, and every grid position used elsewhere is an index into one of those
	 * five lists.
	 */
	private List<ContentInfo> allContentInfos, shiDuList, huaList, juanList, pianList, otherList;
	private List<SubjectInfo> subjectInfos;
	private List<OpusInfo> allOpusInfos;
	private List<OpusInfo> opusInfos;
	private List<ViewComic> viewComics;
	/**
	 * getDownloadOverContId holds content ids the database reports as downloaded.
	 * DownloadOverConts holds the ContentInfo objects from allContentInfos whose id is in that
	 * list.
	 */
	private List<Integer> getDownloadOverContId = null;
	private List<ContentInfo> DownloadOverConts = null;
	private CarrtoonDetailRecommendAdapter mRecommendAdapter;
	/**
	 * Each map holds position-to-same-position entries for downloaded items in one list.
	 * downLoadComic tests map.get(pos)==pos to skip items that are already downloaded.
	 */
	private Map<Integer, Integer> DownloadOverMap_shidu = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> DownloadOverMap_hua = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> DownloadOverMap_juan = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> DownloadOverMap_pian = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> DownloadOverMap_other = new HashMap<Integer, Integer>();
	/**
	 * Set by onRestart and consumed once by the next onResume, which then recomputes the
	 * downloaded marks and the read or selection positions.
	 */
	private boolean isRestart = false;
	/**
	 * Read once in onCreate from the "settings" preferences. When true, startRead checks the
	 * network type before reading online.
	 */
	private boolean is_wifi = false;
	private String requestInfo = null;
	/**
	 * True once the contents of this opus have been written to the database. It makes
	 * saveOpusContList a no-op, and uncollecting resets it so the next collect or download writes
	 * again.
	 */
	private boolean isSaveInDB = false;
	
	UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView textSchool,school_txt;
	
	private boolean oldReader=true;
	private boolean isPush = false;   // opened from a push notification
	
	// message handler
	private Handler handler = new Handler(){
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 can arrive from onCreate with stored contents, or from GetComicThread
				// with the network reply. Each run rebuilds the header, the related subjects and
				// the content groups from comicInfo and allContentInfos.
				if(comicInfo != null){
					opusInfo = comicInfo.getOpusInfo();
					mTitleTxt.setText(opusInfo.getOpus_name());
					oName = opusInfo.getOpus_name();
					if(mRecommendAdapter != null){
						mRecommendAdapter.setOname(oName);
					}
					mDetailTxt.setText(comicInfo.getOpus_des());
					mAuthorTxt.setText(opusInfo.getAuthor_name());
					String schoolName = opusInfo.getSchool_name();
					if( schoolName != null){
						textSchool.setText(opusInfo.getSchool_name());
					}else{
						textSchool.setText("\u65e0");
					}
					
					// A zero pub count shows a fixed label in place of the number.
					if (comicInfo.getPubCount() != 0) {
						mChatCount.setText(comicInfo.getPubCount() + "");
					} else {
						mChatCount.setText("\u804a\u5427");
					}
					// Opus types 3 through 10 swap the upload-author row for the school row, the
					// same rule init applies to the intent's opus.
					if(opusInfo.getOpus_type() >= 3 && opusInfo.getOpus_type() <= 10){
						linearLayoutUploadAuthor.setVisibility(View.GONE);
						schoolLayout.setVisibility(View.VISIBLE);
					}
					setImg(coverImg, opusInfo.getCover_url());
					setOpusType(opusInfo.getClass_id());
					mOpusStatusTxt.setText(MSActivityConstant.ATTR_SERI_ID.get(opusInfo.getAttr_seri()));
					// Exisit is true when onCreate has already drawn the score (from 1 or 2) and
					// also for from 4. Otherwise the stars are cleared and redrawn from the mark.
					if(!Exisit){
						mStarLayout.removeAllViews();
						MSNormalUtil.AddScore(mStarLayout,  opusInfo.getMark(),Instance);
					}
					mLastUpdateTime.setText("\u6700\u540e\u66f4\u65b0\uff1a"+opusInfo.getLast_reg_time());

					MSLog.d(LOGTAG, "\u5185\u5bb9\u603b\u6570 = "+allContentInfos.size());
					MSLog.d(LOGTAG, "\u5185\u5bb9\u603b\u6570 = "+subjectInfos.size());
					
					// With no related subjects the footer section is hidden. Otherwise each row
					// opens TopicActivity with that SubjectInfo and FROM set to 1.
					if(subjectInfos.size() == 0){
						mRelativeLayout.setVisibility(View.GONE);
					}else{
						mRelativeLayout.setVisibility(View.VISIBLE);
						mRelativeSubjectList.setAdapter(new RelativeListAdapter(Instance, subjectInfos));
						mRelativeSubjectList.setSelector(R.drawable.click_list_selector);
						mRelativeSubjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Intent intent = new Intent(Instance, TopicActivity.class);
								intent.putExtra(DATA, subjectInfos.get(position));
								intent.putExtra(FROM, 1);
								startActivity(intent);
							}
						});
					}	

					/**
					 * Sorts the contents into the trial, chapter, volume, extra and other lists
					 */
					for (int i = 0; i < allContentInfos.size(); i++) {
						ContentInfo temp = allContentInfos.get(i);
						// is_try 1 always goes to shiDuList, whatever the order type. For example,
						// order_type 2 with is_try 0 goes to juanList. An order_type outside 1 to
						// 4 lands in none of the five lists but stays in allContentInfos, so it
						// never appears in the grid.
						if (temp.getOrder_type() == 1) {
							if (temp.getIs_try() == 1) {
								shiDuList.add(temp);
							} else {
								huaList.add(temp);
							}
						} else if (temp.getOrder_type() == 2) {
							if (temp.getIs_try() == 1) {
								shiDuList.add(temp);
							} else {
								juanList.add(temp);
							}
						} else if (temp.getOrder_type() == 3) {
							if (temp.getIs_try() == 1) {
								shiDuList.add(temp);
							} else {
								pianList.add(temp);
							}
						}else if (temp.getOrder_type() == 4) {
							if (temp.getIs_try() == 1) {
								shiDuList.add(temp);
							} else {
								otherList.add(temp);
							}
						}
						// last_read_cid is set in onResume from the database or the read history;
						// a match here becomes the content to resume.
						if (temp.getId() == last_read_cid) {
							lastReadCont = temp;
							MSLog.e(LOGTAG, "--------1---------");
						}
						// Each content is compared with every downloaded id, so a content whose id
						// appears twice in that list is added to DownloadOverConts twice.
						if(getDownloadOverContId!=null&&getDownloadOverContId.size()>0){
							for(int j=0;j<getDownloadOverContId.size();j++){
								if(temp.getId()==getDownloadOverContId.get(j))
									DownloadOverConts.add(temp);
							}
						}
					}
					// Both must run after the five lists are filled, because they locate contents
					// with indexOf in those lists.
					setReadPosition();
					setDownOverPosition();
					
					/**
					 * When the opus is collected, the contents are stored in the database
					 */
					if(isStore){
						// The DBManager is created lazily on the first content. A null entry
						// returns from handleMessage, which skips the adapter rebuild and the
						// recommendation request for this message.
						for (int i = 0; i < allContentInfos.size(); i++) {
							ContentInfo requestCont = allContentInfos.get(i);
							if (mDBManager == null) {
								mDBManager = new DBManager(Instance);
							}
							if(requestCont==null)
								return;
							if(!mDBManager.isExistComicCont(requestCont.getId()))
								mDBManager.insertComicCont(requestCont,opusInfo.getOpus_id());
						}
					}
					// Groups are appended in a fixed order and only when non-empty, so indexes in
					// mList and cartoonType line up, but a given index does not always mean the
					// same kind. Each list is sorted by ContentInfo's natural order first.
					// Stored contents and then the server reply each run this, so the groups start
					// afresh every time.
					mList = new ArrayList<List<ContentInfo>>();
					cartoonType = new ArrayList<String>();
					if (shiDuList.size() > 0) {
						Collections.sort(shiDuList);
						mList.add(shiDuList);
						cartoonType.add("\u8bd5\u8bfb");
					}
					if (huaList.size() > 0) {
						Collections.sort(huaList);
						mList.add(huaList);
						cartoonType.add("\u8fde\u8f7d(\u8bdd)");
					}
					if (juanList.size() > 0) {
						Collections.sort(juanList);
						mList.add(juanList);
						cartoonType.add("\u5355\u884c\u672c\uff08\u5377\uff09");
					}
					if (pianList.size() > 0) {
						Collections.sort(pianList);
						mList.add(pianList);
						cartoonType.add("\u756a\u5916\u7bc7");
					}
					if (otherList.size() > 0) {
						Collections.sort(otherList);
						mList.add(otherList);
						cartoonType.add("\u5176\u4ed6");
					}
					// mList is never null here. An opus with no listed contents keeps whatever
					// adapter the expandable list already had.
					if (mList != null && mList.size() > 0) {
						mAdapter = new CartoonDetailGridAdapter(
								mglCartoonDetailActivity2.this, opusInfo, cartoonType,
								mList, TYPE,handler);
						cartoondetail_expand_lv.setGroupIndicator(null);
						cartoondetail_expand_lv.setAdapter(mAdapter);
						// Every group is expanded. Because onCreate's group click listener returns
						// true, the user cannot collapse them.
						for (int i = 0; i < cartoonType.size(); i++) {
							cartoondetail_expand_lv.expandGroup(i);
						}
						cartoondetail_expand_lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							@Override
							public boolean onChildClick(ExpandableListView parent,
									View v, int groupPosition, int childPosition,
									long id) {
								// child clicks are consumed here
								return true;
							}
						});
					}
				}
				
				// load the recommendations
				new GetOpusRecommend(Instance).start();
				
				break;
			// Messages 88889 through 88906 are result codes delivered to this handler; the cases
			// below only update state and show toasts.
			case 88889:
				MSNormalUtil.displayToast(Instance, "\u7ed1\u5b9a\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01\uff01\uff01");
				break;
			// Whole-opus purchase succeeded, with arg1 as the new balance. The pay flag is cleared
			// in memory on four lists and on allContentInfos, and in the database for the whole
			// opus. Clearing isBuyOpus makes later reads skip the purchase path.
			case 88903:
				int reMobi = msg.arg1;
				opusInfo.setIs_pay(0);
				isBuyOpus = false;
				setOpusPuyFinish(huaList);
				setOpusPuyFinish(juanList);
				setOpusPuyFinish(pianList);
				setOpusPuyFinish(otherList);
				setOpusPuyFinish(allContentInfos);
				mDBManager.updateAllContInfoBuy(0, opusInfo.getOpus_id());
				// update the remaining balance
				AccountCache.getAccountInfo().getUser_info().setMobi(reMobi);
				AccountCache.getAccountInfo().setMobi(reMobi);
				mDBManager.updateUserMobi(reMobi, MSNetCache.getUser_id());
				MSNormalUtil.displayToast(Instance, "\u8d2d\u4e70\u6210\u529f");
				break;
			case 88904:
				MSNormalUtil.displayToast(Instance, "\u8d2d\u4e70\u5931\u8d25");
				break;
			// Single-content purchase succeeded, with obj as the content and arg1 as the new
			// balance. The content's price comes off the opus's remaining total in
			// mglCartoonDetailActivity.totalMobi: for example, 300 minus 50 stores 250. Only
			// allContentInfos has its pay flag cleared in memory.
			case 88905:
				int reCMobi = msg.arg1;
				ContentInfo cInfo=(ContentInfo) msg.obj;
				// update the remaining balance
				AccountCache.getAccountInfo().getUser_info().setMobi(reCMobi);
				AccountCache.getAccountInfo().setMobi(reCMobi);
				mDBManager.updateContentInfoBuy(0, cInfo.getId());
				mDBManager.updateUserMobi(reCMobi, MSNetCache.getUser_id());
				int cont_mobi = cInfo.getPay_money();
				int opus_mobi = mglCartoonDetailActivity.totalMobi.get(opusInfo.getOpus_id());
				mglCartoonDetailActivity.totalMobi.put(opusInfo.getOpus_id(), opus_mobi - cont_mobi);
				setContPuyFinish(allContentInfos, cInfo.getId());
				MSNormalUtil.displayToast(Instance, "\u8d2d\u4e70\u6210\u529f");
				break;
			case 88906:
				MSNormalUtil.displayToast(Instance, "\u8d2d\u4e70\u5931\u8d25");
				break;
			// Sent by GetViewComicThread after an "ok" reply has filled viewComics. The first
			// ViewComic supplies the content id, opus id and online URL for the player's
			// description map.
			case 2:
				ContentInfo contentInfo = (ContentInfo)msg.obj;
				MSContentDes mMSContentDes = new MSContentDes();
				mMSContentDes.addContentToMap("contid", viewComics.get(0).getCont_id()+"");
				mMSContentDes.addContentToMap("opusid", viewComics.get(0).getOpus_id()+"");
				mMSContentDes.addContentToMap("opusname", opusInfo.getOpus_name()+"");
				mMSContentDes.addContentToMap("cover_url", opusInfo.getCover_url()+"");						
				mMSContentDes.addContentToMap("onlineurl", MSUriUtil.replaceUri(MSUriUtil.makeURL(MSNetCache.getApi_base_url(), viewComics.get(0).getUrl()),Instance)+"");
				mMSContentDes.addContentToMap("contname", contentInfo.getName());
				mMSContentDes.addContentToMap("orderid", contentInfo.getOrderid()+"");
				mMSContentDes.addContentToMap("ordertype", contentInfo.getOrder_type()+"");
				mMSContentDes.addContentToMap("opustype", opusInfo.getOpus_type()+"");
				
				// A negative stored page means none was saved, so reading starts from page 0.
				int pageno = MSOperateManager.getContLastReadPage( viewComics.get(0).getCont_id());
				if(pageno<0)
					pageno =0;
				Intent intent = new Intent(Instance,mglNewSimplePlayerActivity.class);
				intent.putExtra("content_des", mMSContentDes);
				intent.putExtra("class_id", class_ids);
				intent.putExtra("online_mode", true);
				intent.putExtra("isTiaoman", isTiaoMan);
				Log.e("mglCartoonDetailActivity", "isTiaoMan =.....= "+isTiaoMan);
				// The content list is sorted and then reversed in place, so the player receives it
				// in descending natural order; the same list object stays reordered for this
				// screen.
				if(comicInfo!=null&&comicInfo.getContentInfos()!=null){
					Collections.sort(comicInfo.getContentInfos());
					Collections.reverse(comicInfo.getContentInfos());
					intent.putExtra("cont_list",(Serializable)comicInfo.getContentInfos());
				}
				intent.putExtra("opus_info", opusInfo);
				intent.putExtra("params", pageno+"");
				intent.putExtra("isSavePage", true);
				startActivity(intent);                   // start reading online
				break;
			// Sent on a non-ok reply to /viewComic or /opusRecommend. It also closes any progress
			// dialog.
			case 3:
				cancelDialog();
				MSNormalUtil.displayToast(Instance, "\u672c\u4f5c\u54c1\u6682\u65f6\u4e0d\u80fd\u89c2\u770b\uff0c\u656c\u8bf7\u8c05\u89e3...");
				break;
			// opusInfos is filled on the recommendation thread. Copying it here into allOpusInfos,
			// the adapter's list, keeps the adapter's data changing only on the main thread. The
			// recommendation section is only ever made visible, never hidden, here.
			case 5:
				allOpusInfos.clear();
				allOpusInfos.addAll(opusInfos);
				mRecommendAdapter.notifyDataSetChanged();
				if (allOpusInfos.size() > 0) {
					cartoondetail_recommendlayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}

		
	};
	private TextView mSelectTxt;
	private TextView mDownloadTxt;
	private Button cutReadButton;
	@Override
	public void onClick(View v) {
		if(v==cutReadButton){
			// oldReader is saved under "NEWREADER"/"new_reader", which init reads with a default
			// of true. The button then shows the label for the other reader.
			if(oldReader){
				oldReader=false;
				cutReadButton.setText("\u5207\u6362\u65e7\u9605\u8bfb\u5668");
			}else{
				oldReader=true;
				cutReadButton.setText("\u5207\u6362\u65b0\u9605\u8bfb\u5668");
			}
			MSNormalUtil.WriteSharedPreferences(Instance, "NEWREADER", "new_reader", oldReader);
		}else if (v == mDetailLayout) {
			// Expanding the description allows 18 lines and collapsing goes back to 2, each with
			// its matching arrow icon.
			if (isOpen) {
				mDetailTxt.setMaxLines(18);
				mMoreImg.setImageResource(R.drawable.cartondetail_more1);
				isOpen = false;
			} else {
				mDetailTxt.setMaxLines(2);
				mMoreImg.setImageResource(R.drawable.cartondetail_more);
				isOpen = true;
			}

		} else if(v == mAuthorTxt){
			
			Intent intent=new Intent(Instance,AuthorActivity.class);
			intent.putExtra("author_id", opusInfo.getAuthor_id());
			intent.putExtra("name",opusInfo.getAuthor_name());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		} else if (v == mOrderLayout) {
			MSLog.d(LOGTAG, "\u5207\u6362\u987a\u5e8f scrollY = "+scrollY);
			// Only the label and icon change; the lists are not re-sorted. The downloaded marks
			// are recomputed from the current lists.
			if (isOrder) {
				isOrder = false;
				mOrderTxt.setText("\u6b63\u5e8f");
				mOrderImg.setImageResource(R.drawable.carton_detail_up);

			} else {
				isOrder = true;
				mOrderTxt.setText("\u5012\u5e8f");
				mOrderImg.setImageResource(R.drawable.carton_detail_down);
			}
			setDownOverPosition();
		} else if(v == mBackLayout){
			// When the screen was opened from a push and the main screen is not alive,
			// mglMainActivity is started first so finishing leaves the user somewhere in the app.
			if(isPush && (mglMainActivity.Instance == null)){
				Intent intent = new Intent(Instance, mglMainActivity.class);
				startActivity(intent);
			}
			finish();
		} else if (v == mReadLayout) {
			// Vip opus: a logged-out user goes to login, and user_type 1 resumes straight away.
			// Otherwise the history content, or the last content when there is no history, is
			// checked. A history content missing from the loaded list only shows a toast. If it is
			// paid and its id is not in puyIdList, CartoonVipActivity opens; anything else resumes.
			if(isVipOpus){
				if(AccountCache.getAccount()!=null){
					// A user_type of 1 resumes without checking whether the content is paid.
					if(AccountCache.getAccountInfo().getUser_info().getUser_type()==1){
						continueReader();
					}else{
						ContentInfo cInfo = null;
						boolean b = false;
						MSShelfHistoryLayerData historyLayerData = mDBManager
								.getReadHistory(MSNetCache.getUser_id(),
										opusInfo.getOpus_id());
						// The history content is looked up by id in allContentInfos. If it is not
						// loaded yet, cInfo stays null and the toast below is shown.
						if (historyLayerData != null) {
							for(int i=0;i<allContentInfos.size();i++){
								if(allContentInfos.get(i).getId() == historyLayerData.getContid()){
									cInfo = allContentInfos.get(i);
									break;
								}
							}
						} else {
							if (allContentInfos == null || allContentInfos.size() <= 0) {
								MSNormalUtil.displayToast(Instance, "\u8be5\u4f5c\u54c1\u6ca1\u6709\u5185\u5bb9\u53ef\u770b");
								return;
							}
							// With no history, the last entry of allContentInfos is taken; after a
							// getComic reply that list is in ascending natural order.
							cInfo = allContentInfos.get(allContentInfos.size() - 1);
						}
						if(cInfo == null){
							MSNormalUtil.displayToast(Instance, "\u5185\u5bb9\u52a0\u8f7d\u4e0d\u5168,\u8bf7\u9000\u51fa\u91cd\u65b0\u52a0\u8f7d...");
							return;
						}
						if(cInfo.getIs_pay() == 1){
							for(int i=0; i<puyIdList.size(); i++){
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
				} else{
					Intent intent = new Intent(Instance,LoginActivity.class);
					startActivity(intent);
				}
				
			}else{
				// Buy-type opus: the lookup is the same as the vip branch. A paid content not in
				// puyIdList opens the pay dialog instead of CartoonVipActivity, and a logged-out
				// user goes to login.
				if(isBuyOpus){
					if(AccountCache.getAccount() != null){
						ContentInfo cInfo = null;
						boolean b = false;
						MSShelfHistoryLayerData historyLayerData = mDBManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
						if(historyLayerData != null){
							for(int i=0;i<allContentInfos.size();i++){
								if(allContentInfos.get(i).getId() == historyLayerData.getContid()){
									cInfo = allContentInfos.get(i);
									break;
								}
							}
						}else{
							if (allContentInfos == null || allContentInfos.size() <= 0) {
								MSNormalUtil.displayToast(Instance, "\u8be5\u4f5c\u54c1\u6ca1\u6709\u5185\u5bb9\u53ef\u770b");
								return;
							}
							cInfo = allContentInfos.get(allContentInfos.size() - 1);
						}
						if(cInfo == null){
							MSNormalUtil.displayToast(Instance, "\u5185\u5bb9\u52a0\u8f7d\u4e0d\u5168,\u8bf7\u9000\u51fa\u91cd\u65b0\u52a0\u8f7d...");
							return;
						}
						if(cInfo.getIs_pay() == 1){
							for(int i=0; i<puyIdList.size(); i++){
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
					// A free opus resumes without any account check.
					continueReader();
				}
			}
		} else if (v == mShareImg) {
			shareMethod.showCustomUI(false,SHARE_TAG,null,Instance);
		} else if (v == mCollectLayout) {
			// The shelf state and label change at once. A background thread then waits 1000 ms,
			// copies the read history into the stored opus and saves the contents.
			// CollectOpusThread receives 0 to add the opus on the server and 1 to remove it.
			if(!isStore){
				JhManager.getInstance().jhAction(Instance, JhConstant.ACTION22, opusInfo.getOpus_name());
				mCollectTxt.setText("\u5df2\u6536\u85cf");
				MSNormalUtil.displayToast(this, "\u5df2\u6dfb\u52a0\u6536\u85cf\uff01");
				MSOperateManager.addOpus2Shelf(opusInfo.getOpus_id());
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(mDBManager.isExistHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id())){
							MSShelfHistoryLayerData getReadHistory = mDBManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
							mDBManager.updateComicOpus(getReadHistory.getOpusid(), getReadHistory.getContid(), getReadHistory.getContname(), getReadHistory.getLast_read_time());
						}
						if(allContentInfos!=null&&allContentInfos.size()>0)
							saveOpusContList(allContentInfos,opusInfo.getOpus_id());	
					}
				}).start();
				
				new CollectOpusThread(Instance, handler, 0, opusInfo.getOpus_id()).start();
				isStore = true;
			}else{
				MSNormalUtil.displayToast(this, "\u53d6\u6d88\u6536\u85cf\uff01");
				isStore = false;
				// Resetting isSaveInDB lets the next collect or download write the contents again.
				isSaveInDB = false;
				mCollectTxt.setText("\u6536\u85cf");
				MSOperateManager.removeOpus2Shelf(opusInfo.getOpus_id());
				new CollectOpusThread(Instance, handler, 1, opusInfo.getOpus_id()).start();
			}
			// Runs after either branch. The collect sync time is the current time plus
			// CommonCache's delta: an existing row for the user is updated, otherwise all sync
			// times are cleared and one row is inserted.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					long time = System.currentTimeMillis() + CommonCache.getDeltaTime();
					if (mDBManager.isExistSyncTime(MSNetCache.getUser_id())) {
						mDBManager.updateSyncCollectTime(time, MSNetCache.getUser_id());
					} else {
						// clear the old sync time before inserting the new one
						mDBManager.clearSyncTime();
						mDBManager.insertSyncCollectTime(time, MSNetCache.getUser_id());
					}
				}
			}).start();
		} else if (v == mOnlineLayout) {
			clickOnLine();
		} else if (v == mDownLayout) {
			clickDownLoad();
		} else if(v == mChatLayout){
			JhManager.getInstance().jhPage(Instance, "lb_"+oName, "mh_"+oName, null, null);
			Intent intent = new Intent(Instance, ChatActivity.class);
			intent.putExtra("name", opusInfo.getOpus_name());
			intent.putExtra("pub_id", opusInfo.getOpus_id());
			startActivity(intent);
		} else if (v == mSelectAllLayout) {
			// Both branches start from an empty pool with zero count and size. Selecting all then
			// adds every content of the groups that is neither paid nor downloaded.
			downloadSize = 0;
			downloadSelect = 0;
			selectPool.clear();
			if(isAll){
				mSelectTxt.setText("\u5df2\u9009\u62e9"+0+"\u8bdd");
				mDownloadTxt.setText("\u51710MB");
				isAll=false;
				mSelectAllTxt.setText("\u5168\u9009");
			}else{
				// The downloaded check uses ContentInfo equality through contains(). For example,
				// a group of three with one paid and one downloaded content selects one item, and
				// its size becomes the total.
				for (List<ContentInfo> group : mList) {
					for (ContentInfo cont : group) {
						if (cont.getIs_pay() != 1 && !DownloadOverConts.contains(cont)) {
							downloadSize += cont.getSize();
							downloadSelect++;
							selectPool.add(cont);
						}
					}
				}
				mSelectTxt.setText("\u5df2\u9009\u62e9"+downloadSelect+"\u8bdd");
				mDownloadTxt.setText("\u5171"+MSNormalUtil.b2m(downloadSize, 2)+"MB");
				isAll=true;
				mSelectAllTxt.setText("\u53d6\u6d88");
			}
		} else if(v == mDownloadLayout){
			// The analytics remark joins the selected names with "_", drops the trailing "_" and
			// prefixes the opus name; selecting A and B in opus X gives "X_A_B". It is only sent
			// when something is selected.
			String remark="";
			if(selectPool!=null&&selectPool.size()>0){
				for (int i = 0; i < selectPool.size(); i++) {
					remark = remark + selectPool.get(i).getName()+"_";
				}
			}
			if(remark.length()>0){
				remark=remark.substring(0,remark.length()-1);
				remark = opusInfo.getOpus_name()+"_"+remark;
				JhManager.getInstance().jhAction(Instance, JhConstant.ACTION21, remark);
			}
			// The first literal returned by getNetTypeSimple only offers the wireless settings and
			// never downloads. Any other type except "WIFI" asks before calling down(), and "WIFI"
			// calls it directly.
			if(selectPool.size()>0){
				String nettype = MSNormalUtil.getNetTypeSimple(this);
				if (nettype.equals("\u65e0\u7f51\u7edc")) {
					new AlertDialog.Builder(this)
							.setIcon(R.drawable.icon)
							.setMessage("\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\uff01")
							.setPositiveButton("\u7f51\u7edc\u8bbe\u7f6e",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											Intent mIntent = new Intent(
													Settings.ACTION_WIRELESS_SETTINGS);
											startActivity(mIntent);
										}
									}).setNegativeButton("\u53d6\u6d88", null).show();

				} else if (!nettype.equals("WIFI")) {
					new AlertDialog.Builder(this)
							.setIcon(R.drawable.icon)
							.setMessage(
									"\u60a8\u6b63\u5728\u4f7f\u7528"
											+ nettype
											+ "\u7f51\u7edc\uff0c\u8bf7\u6ce8\u610f\u624b\u673a\u5957\u9910\u548c\u6d41\u91cf\u3002")
							.setPositiveButton("\u7ee7\u7eed",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											down();
										}
									}).setNegativeButton("\u6682\u4e0d\u4f7f\u7528", null).show();

				} else {
					down();
				}
			}
						
		}else if (v == cartondetail_read_morelayout) {
			// Expanding lets the content area fill its parent. The scroll arrows appear only when
			// the five lists hold more than 21 contents together, so 22 shows them and 21 hides
			// them. Collapsing restores the fixed item height and always hides the arrows.
			if (isReadMore) {
				isReadMore = false;
				cartondetail_read_more.setImageResource(R.drawable.cartondetail_more1);
				readTotalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				mReadTotalLayout.setLayoutParams(readTotalParams);
				if (shiDuList.size() + huaList.size() + juanList.size()
						+ pianList.size()+otherList.size() > 21) {
					back2top_img.setVisibility(View.VISIBLE);
					scroll2bottom_img.setVisibility(View.VISIBLE);
				}else{
					back2top_img.setVisibility(View.GONE);
					scroll2bottom_img.setVisibility(View.GONE);
				}
			} else {
				isReadMore = true;
				cartondetail_read_more.setImageResource(R.drawable.cartondetail_more);
				readTotalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)getResources().getDimension(R.dimen.download_item_height));
				mReadTotalLayout.setLayoutParams(readTotalParams);
				back2top_img.setVisibility(View.GONE);
				scroll2bottom_img.setVisibility(View.GONE);
			}

		} else if (v == cartoondetail_nextlayout) {
			JhManager.getInstance().jhAction(Instance, JhConstant.ACTION20, null);
			new GetOpusRecommend(Instance).start();
		}else if(v == mStarLayout){
			Intent intent=new Intent(Instance,GradeActivity.class);
			intent.putExtra("name", opusInfo.getOpus_name());
			intent.putExtra("opus_id", opusInfo.getOpus_id());
			startActivity(intent);
		}else if(v == back2top_img){
		}else if(v == scroll2bottom_img){
			WindowManager mWindowsManager=(WindowManager) getSystemService(WINDOW_SERVICE);  
		}

	}

	/**
	 * The content to resume. It is set by message 1, setReadPosition, the download receiver and a
	 * grid read, and keeps its old value when no content matches last_read_cid.
	 */
	private ContentInfo lastReadCont=null;
	
	/**
	 * Handles clicks on the content grid, checking vip and purchase state first
	 */
	private IClickGridItemListener clickGridItemListener = new IClickGridItemListener(){
		// position indexes the clicked grid group and groupPosition picks that group from mList.
		// Only a non-empty huaList leads to any action. The paid check reads huaList at position,
		// while the action uses mList's group, so both name the same content when that group is
		// huaList.
		public void click(int position, int groupPosition){
			int shiDuSize = shiDuList.size();
			int huaSize = huaList.size();
			
			if (shiDuSize > 0) {
			}
			if (huaSize > 0) {
				if (isVipOpus) {
					if(AccountCache.getAccount() != null){
						UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
						if(userInfo.getUser_type() == 1){
							clickGridItem(DownloadOverMap_hua, position, mList.get(groupPosition), mAdapter.getDownloadAdapter());
						}else{
							// The whole opus counts as bought, so the content is read or toggled
							// without a per-content check.
							if(puyMap.get(opusInfo.getOpus_id())){
								clickGridItem(DownloadOverMap_hua, position, mList.get(groupPosition), mAdapter.getDownloadAdapter());
								return;
							}else{
								// Not every paid content is bought: only ids listed in puyIdList
								// go through, and the rest open CartoonVipActivity for this
								// content.
								ContentInfo cInfo = huaList.get(position);
								if(cInfo.getIs_pay() == 1){
									boolean b = false;
									if(puyIdList.size() > 0){
										for(int i=0;i<puyIdList.size();i++){
											if(puyIdList.get(i) == cInfo.getId()){
												b = true;
												break;
											}
										}
									}
									if(b){
										clickGridItem(DownloadOverMap_hua, position, mList.get(groupPosition), mAdapter.getDownloadAdapter());
									}else{
										Intent intent = new Intent(Instance,CartoonVipActivity.class);
										intent.putExtra("opus_info", opusInfo);
										intent.putExtra("content_info", cInfo);
										startActivity(intent);
									}
								}else{
									clickGridItem(DownloadOverMap_hua, position, mList.get(groupPosition), mAdapter.getDownloadAdapter());
								}
							}
						}
					}else{
						Intent intent = new Intent(Instance,LoginActivity.class);
						startActivity(intent);
					}
				}else{
					// For a buy-type opus a paid content always opens the pay dialog here,
					// whatever puyIdList holds; a logged-out user goes to login.
					if (isBuyOpus) {
						if(AccountCache.getAccount() != null){
							ContentInfo cInfo = huaList.get(position);
							if(cInfo.getIs_pay() == 1){
								buyOpus(cInfo);
							}else{
								clickGridItem(DownloadOverMap_hua, position, mList.get(groupPosition), mAdapter.getDownloadAdapter());
							}
						}else{
							Intent intent = new Intent(Instance,LoginActivity.class);
							startActivity(intent);
						}
					} else {
						clickGridItem(DownloadOverMap_hua, position, mList.get(groupPosition), mAdapter.getDownloadAdapter());
					}
				}
			}
			juanList.size();
			pianList.size();
			otherList.size();
		}
	};
	
	/**
	 * Exposes the listener so other classes can route grid clicks into the purchase checks above;
	 * the setter replaces it outright.
	 */
	public IClickGridItemListener getClickGridItemListener() {
		return clickGridItemListener;
	}

	public void setClickGridItemListener(IClickGridItemListener clickGridItemListener) {
		this.clickGridItemListener = clickGridItemListener;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Instance is static and set first, since the handler, threads and dialogs all use it as
        // their Context; each new detail screen overwrites it, and onResume sets it again.
        Instance=this;
        MSLog.d(LOGTAG,"\u6f2b\u753b\u8be6\u60c5\u9875");
        MSLog.d(LOGTAG, "--onCreate--");
        CloseActivity.add(Instance);
        setContentView(R.layout.cartoondetail_activity);
        mDBManager = new DBManager(this);
        MSOperateManager.runOperateManager(this);
        // Each opening resets the opus's purchase flags in puyMap and puyMapYYQ to false. Sources
        // other than 2 and 5 replace the intent's class ids with the stored ones.
        final Intent intent=getIntent();   
        isPush = intent.getBooleanExtra("push", false);
        if (intent.getExtras() != null) {
        	opusInfo = (OpusInfo) intent.getSerializableExtra(DATA);
        	puyMap.put(opusInfo.getOpus_id(), false);
        	puyMapYYQ.put(opusInfo.getOpus_id(), false);
        	from = intent.getIntExtra(FROM, 0);
        	if (from != 2 && from != 5) {
    			opusInfo.setClass_id(mDBManager.getOpusClassid(opusInfo.getOpus_id()));
    		}
        }
        // A push launch is recorded on the application and reported with the push title.
        if(isPush){
        	MyApplication.setPush(isPush);
        	String title = intent.getStringExtra("title_push");
			JhManager.getInstance().jhOpenpush(Instance, title); 
        }
        
        is_wifi=MSNormalUtil.ReadSharedPreferencesBoolean(Instance, "settings", "preferencesname_is_wifi", false);
        // These collections must exist before any message 1 is handled, since that case reads and
        // fills them.
        DownloadOverConts = new ArrayList<ContentInfo>();
        selectPool=new ArrayList<ContentInfo>();
        allContentInfos = new ArrayList<ContentInfo>();
        subjectInfos = new ArrayList<SubjectInfo>();
        
        // init finds most views inside the header and footer, so both are inflated first and added
        // to the list before any adapter is set in message 1.
        header = LayoutInflater.from(this).inflate(R.layout.cartoondetail_activity_header, null);
        footer = LayoutInflater.from(this).inflate(R.layout.cartoondetail_activity_footer, null);
        init();
        cartoondetail_expand_lv.addHeaderView(header);
    	cartoondetail_expand_lv.addFooterView(footer);
        
        // The five lists are created before the from branches below can send message 1.
        shiDuList = new ArrayList<ContentInfo>();
        huaList = new ArrayList<ContentInfo>();
        juanList = new ArrayList<ContentInfo>();
        pianList = new ArrayList<ContentInfo>();
        otherList = new ArrayList<ContentInfo>();
        if (opusInfo != null) {
			mTitleTxt.setText(opusInfo.getOpus_name());

			// Source 2 fills the header from the intent alone and loads no stored contents, so the
			// grid waits for the network reply.
			if (from == 2) {
				setOpusType(opusInfo.getClass_id());
				Exisit=true;
				mAuthorTxt.setText(opusInfo.getAuthor_name());
				String schoolName = opusInfo.getSchool_name();
				if( schoolName != null){
					textSchool.setText(opusInfo.getSchool_name());
				}else{
					textSchool.setText("\u65e0");
				}
				setImg(coverImg, opusInfo.getCover_url());
				mOpusStatusTxt.setText(MSActivityConstant.ATTR_SERI_ID.get(opusInfo.getAttr_seri()));
				MSNormalUtil.AddScore(mStarLayout,opusInfo.getMark(), Instance);
			} else if (from == 1) {				// contents come from the local database
				// The stored class ids drive the type labels. Stored contents go to message 1 only
				// when at least one exists.
				int[] class_ids = mDBManager.getOpusClassid(opusInfo.getOpus_id());
				setOpusType(class_ids);
				Exisit=true;
				mAuthorTxt.setText(opusInfo.getAuthor_name());
				String schoolName = opusInfo.getSchool_name();
				if( schoolName != null){
					textSchool.setText(opusInfo.getSchool_name());
				}else{
					textSchool.setText("\u65e0");
				}
				setImg(coverImg, opusInfo.getCover_url());
				mOpusStatusTxt.setText(MSActivityConstant.ATTR_SERI_ID.get(opusInfo.getAttr_seri()));
				MSNormalUtil.AddScore(mStarLayout,opusInfo.getMark(), Instance);
				comicInfo = new ComicInfo();
				allContentInfos.clear();
				List<ContentInfo> contFromDb = mDBManager.getOpusAllContList(opusInfo.getOpus_id());
				if (contFromDb != null && contFromDb.size() > 0) {
					MSLog.d(LOGTAG, "contFromDb.size = "+contFromDb.size());
					allContentInfos.addAll(contFromDb);
				}
				if (allContentInfos != null && allContentInfos.size() > 0) {
					comicInfo.setOpusInfo(opusInfo);
					comicInfo.setContentInfos(allContentInfos);
					handler.sendEmptyMessage(1);
				}
				
			} else if (from == 3) {
				// Source 3 skips the type labels and the score here. Message 1 sets the labels
				// from the opus class ids and, with Exisit false, draws the score.
				Exisit=false;
				mAuthorTxt.setText(opusInfo.getAuthor_name());
				String schoolName = opusInfo.getSchool_name();
				if( schoolName != null){
					textSchool.setText(opusInfo.getSchool_name());
				}else{
					textSchool.setText("\u65e0");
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
				// Exisit is true here, yet this branch draws no score, so neither it nor message 1
				// draws the stars.
				Exisit=true;
				mAuthorTxt.setText(opusInfo.getAuthor_name());
				String schoolName = opusInfo.getSchool_name();

				if( schoolName != null){
					textSchool.setText(opusInfo.getSchool_name());
				}else{
					textSchool.setText("\u65e0");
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
			}else if (from == 5) {
				// Source 5 only clears Exisit; message 1 fills the rest of the header from the
				// network reply.
				Exisit = false;
			}
			// Without a network only stored contents show, so sources 2 and 5 end with an empty
			// grid. Otherwise GetComicThread refreshes everything.
			if (MSNormalUtil.getNetTypeSimple(this).equals("\u65e0\u7f51\u7edc")) {
				MSLog.d(LOGTAG, "\u6ca1\u6709\u7f51\u7edc\uff0c\u53ea\u80fd\u663e\u793a\u672c\u5730\u6570\u636e\u5e93\u4fe1\u606f\u4e86\uff01");
			} else {
				MSLog.d(LOGTAG, "\u6709\u7f51\u7edc\uff0c\u8054\u7f51\u8bf7\u6c42\u6700\u65b0\u4f5c\u54c1\u4fe1\u606f");
				new GetComicThread(Instance).start();
			}
		}
        
		// share texts
        String shareWithUrl = "\u6211\u6b63\u5728\u7528\u6f2b\u753b\u9b54\u5c4f\u770b\u300a" + opusInfo.getOpus_name() + "\u300b,\u63a8\u8350\u4f60\u4e5f\u5b89\u88c5\u8fd9\u6b3e\u624b\u673a\u8f6f\u4ef6\uff0c\u8fdb\u5165 http://wap.comicapp.example \u6216\u5728\u5404\u7c7b"
				+ "\u5e94\u7528\u5546\u5e97\u4e2d\u90fd\u53ef\u514d\u8d39\u4e0b\u8f7d";
    	// Two share texts are built, one with a web address and one without; the share helper
    	// receives both with the cover URL.
    	String shareWithoutUrl = "\u6211\u6b63\u5728\u7528\u6f2b\u753b\u9b54\u5c4f\u770b"+"\u300a"+opusInfo.getOpus_name()+"\u300b"+",\u63a8\u8350\u4f60\u4e5f\u5b89\u88c5\u8fd9\u6b3e\u624b\u673a\u8f6f\u4ef6\uff0c\u8fdb\u5165\u5b98\u7f51\u6216\u5728\u5404\u7c7b"
        		+ "\u5e94\u7528\u5546\u5e97\u4e2d\u90fd\u53ef\u514d\u8d39\u4e0b\u8f7d";
        shareMethod=new ShareMethod(Instance, mController);
        shareMethod.initSocialSDK(shareWithUrl,shareWithoutUrl,opusInfo.getCover_url());
        
        // Created once here; onResume registers it and onPause unregisters it.
        mReceiver=new DownloadingReceiver();
        
        // Returning true consumes group clicks, which keeps the groups that message 1 expands
        // open.
        cartoondetail_expand_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				return true;
			}
		});
    }

	private boolean is_night = false;

	/**
	 * Set by setOpusType when a class label contains a fixed literal, and never reset there. It is
	 * passed to the player as "isTiaoman".
	 */
	private boolean isTiaoMan = false;
	private int last_read_cid=0;
    private CartoonDetailGridAdapter mAdapter;
    private List<String> cartoonType = new ArrayList<String>();
    /**
     * Message 1 rebuilds mList and cartoonType together. The group with index i in mList has the
     * label at index i in cartoonType.
     */
    private List<List<ContentInfo>> mList = new ArrayList<List<ContentInfo>>();
    private String oName;
    /**
     * Stored by setOpusType and passed to the player as "class_id"; it stays null when setOpusType
     * has not run.
     */
    private int[] class_ids;
    private LinearLayout linearLayoutUploadAuthor;
	private boolean Exisit;		// score already shown, no need to redraw it
	private String[] uploadArray;
	private View header, footer;
	private ShareMethod shareMethod;
	private Bitmap headBmp;
	
	/**
	 * Requests the opus details with its contents from "/getComic". handleParams sends the opus id
	 * and need_cont=1, and handleResult parses the reply.
	 */
	private class GetComicThread extends BaseNetworkRequesThread {

		public GetComicThread(Context mContext) {
			super(mContext, "/getComic");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			
			ComicProtocol comicProtocol = new ComicProtocol(result);
			comicProtocol.parse();
			MSLog.d(LOGTAG, "\u83b7\u53d6\u4f5c\u54c1\u8be6\u60c5\uff1a"+result);
			// Only the first ComicInfo of an "ok" reply is used. A reply only ever sets
			// isVipOpus and isBuyOpus to true, never back to false.
			if ("ok".equals(comicProtocol.getStatus())) {
				// The page's fields and lists are replaced on the main thread, after any message 1
				// already queued, so the page never reads them while they change.
				handler.post(new Runnable() {
					public void run() {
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
				// Message 1 appends to the five lists without clearing them, so without this the
				// stored contents loaded in onCreate would appear twice.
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
				
				// Sorting before the copy leaves allContentInfos in ascending natural order, which
				// the read fallbacks depend on when they pick its last entry. subjectInfos is
				// appended, not replaced.
				Collections.sort(comicInfo.getContentInfos());
				allContentInfos.addAll(comicInfo.getContentInfos());
				subjectInfos.addAll(comicInfo.getSubjectInfos());
				handler.sendEmptyMessage(1);
					}
				});
			} else {
				// A non-ok status is kept in requestInfo and message 4 is sent.
				requestInfo = comicProtocol.getStatus();
				handler.sendEmptyMessage(4);
			}

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("opus_ids", String
					.valueOf(opusInfo.getOpus_id())));
			params.add(new BasicNameValuePair("need_cont", "1"));
		}

	}

	/**
	 * Fetches recommendations from "/opusRecommend". The class ids are joined by
	 * MSNormalUtil.list2str, or "1" is sent when the opus has none. The reply fills opusInfos off
	 * the main thread and message 5 publishes it.
	 */
	private class GetOpusRecommend extends BaseNetworkRequesThread {

		public GetOpusRecommend(Context mContext) {
			super(mContext, "/opusRecommend");
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			if (opusInfo.getClass_id() != null
					&& opusInfo.getClass_id().length > 0) {
				params.add(new BasicNameValuePair("class_id", MSNormalUtil
						.list2str(opusInfo.getClass_id())));
			} else {
				params.add(new BasicNameValuePair("class_id", "1"));
			}
			params.add(new BasicNameValuePair("opus_id", String
					.valueOf(opusInfo.getOpus_id())));
			params.add(new BasicNameValuePair("recommendType", 1 + ""));
		}

		@Override
		public void handleResult(String result) throws JSONException {
			OpusRecommendprotocol opusRecommendprotocol = new OpusRecommendprotocol(
					result);
			opusRecommendprotocol.parse();
			MSLog.e(LOGTAG, "\u83b7\u53d6\u6f2b\u753b\u63a8\u8350\uff1a" + result);
			if (result != null) {
				if ("ok".equals(opusRecommendprotocol.getStatus())) {
					MSLog.e(LOGTAG, "\u83b7\u53d6\u6f2b\u753b\u63a8\u8350\uff1asize = "+opusRecommendprotocol.getOpusInfos().size());
					opusInfos.clear();
					opusInfos.addAll(opusRecommendprotocol.getOpusInfos());
					if (!opusInfos.isEmpty()) {
						MSLog.e(LOGTAG, "\u83b7\u53d6\u6f2b\u753b\u63a8\u8350\uff1aname = "+opusInfos.get(0).getOpus_name());
					}
					handler.sendEmptyMessage(5);
				} else {
					requestInfo = opusRecommendprotocol.getStatus();
					handler.sendEmptyMessage(3);
				}
			}
		}

	}

	/**
	 * Asks "/viewComic" for one content with type 1; batch downloads use type 2. An "ok" reply
	 * stores the result in viewComics and sends message 2 carrying the content.
	 */
	private class GetViewComicThread extends BaseNetworkRequesThread {
		private ContentInfo contentInfo;

		public GetViewComicThread(ContentInfo contentInfo, Context mContext) {
			super(mContext, "/viewComic");
			this.contentInfo = contentInfo;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			ViewComicProtocol viewComicProtocol = new ViewComicProtocol(result);
			viewComicProtocol.parse();
			MSLog.e(LOGTAG, "\u83b7\u53d6\u64ad\u653e\u4fe1\u606f\uff1a" + result);
			if (result != null) {
				if ("ok".equals(viewComicProtocol.getStatus())) {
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
			params.add(new BasicNameValuePair("cont_ids", String.valueOf(contentInfo.getId())));
			params.add(new BasicNameValuePair("type", "1"));
		}

	}

	
	private void init() {
		// Must run after header is inflated and opusInfo is read, since it finds views in the
		// header and reads the opus's open type.
		oldReader=MSNormalUtil.ReadSharedPreferencesBoolean(Instance, "NEWREADER", "new_reader", true);
		cutReadButton=(Button) header.findViewById(R.id.carton_cut_read_2);
		if(oldReader){
			cutReadButton.setText("\u5207\u6362\u65b0\u9605\u8bfb\u5668");
		}else{
			cutReadButton.setText("\u5207\u6362\u65e7\u9605\u8bfb\u5668");
		}
		cutReadButton.setOnClickListener(this);
		cartoondetail_expand_lv = (ExpandableListView)findViewById(R.id.cartoondetail_expand_lv);
		mTitleTxt = (TextView) findViewById(R.id.cartondetail_title_2);
		// The title is limited to three quarters of the screen width and centred; a
		// 1080-pixel-wide screen gives 810.
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(MSNormalUtil.getScreenWidth(this)*3/4,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTitleTxt.setLayoutParams(layoutParams);
		
		mDetailTxt = (TextView) header.findViewById(R.id.cartondetail_detailtxt_2);
		mDetailLayout = (LinearLayout) header.findViewById(R.id.cartondetail_detaillayout_2);
		mDetailLayout.setOnClickListener(this);
		mMoreImg = (ImageView) header.findViewById(R.id.cartondetail_more_2);
		mAuthorTxt = (TextView) header.findViewById(R.id.cartondetail_author_2);
		mAuthorTxt.setOnClickListener(this);
		mChatCount = (TextView) header.findViewById(R.id.chatcount_2);
		mLastUpdateTime=(TextView) header.findViewById(R.id.carondetail_last_time_2);
		
		LinearLayout imgLayout = (LinearLayout) header.findViewById(R.id.carton_imglayout_2);
		// The cover view is built in code with fixed dimension sizes and FIT_XY scaling, then
		// filled by setImg.
		coverImg = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.cartoondetail_cover_width), (int) getResources().getDimension(R.dimen.cartoondetail_cover_height));
		coverImg.setScaleType(ImageView.ScaleType.FIT_XY);
		imgLayout.addView(coverImg,params);
		
		opus_type_layout = (LinearLayout) header.findViewById(R.id.opus_type_layout_2);
		mOpusStatusTxt = (TextView) header.findViewById(R.id.opus_status_2);
		mOpusUpLoad = (TextView) header.findViewById(R.id.opus_upload_2);
		uploadArray=getResources().getStringArray(R.array.upload_opus);
		Random random = new Random();
		// nextInt(length-1) picks an index from 0 to length-2, so the array needs at least two
		// entries. Open type 2 always shows a fixed literal instead.
		int r = random.nextInt(uploadArray.length-1);
		if(opusInfo.getOpen_type()==2){
			mOpusUpLoad.setText("\u54aa\u5495\u52a8\u6f2b");
		}else{
			mOpusUpLoad.setText(uploadArray[r]);
		}
		mBackLayout = (LinearLayout) findViewById(R.id.cartondetail_back_2);
		mBackLayout.setOnClickListener(this);
		mStarLayout = (LinearLayout) header.findViewById(R.id.cartondetail_star_layout_2);
		mStarLayout.setOnClickListener(this);
		mReadLayout = (LinearLayout) header.findViewById(R.id.cartoondetail_read_2);
		mReadLayout.setOnClickListener(this);
		mCollectTxt=(TextView) header.findViewById(R.id.cartoondetail_collecttxt_2);
		mCollectLayout = (LinearLayout) header.findViewById(R.id.cartoondetail_collect_2);
		if (opusInfo != null) {
			// An opus already on the shelf is treated as stored too, so saveOpusContList will not
			// write its contents again.
			if (MSOPUSCache.isHasOpusInShelf(opusInfo.getOpus_id())) {
				mCollectTxt.setText("\u5df2\u6536\u85cf");
				isStore = true;
				isSaveInDB = true;
			}else{
				mCollectTxt.setText("\u6536\u85cf");
				isStore = false;
			}
		}
		mCollectLayout.setOnClickListener(this);
		mReadTxt=(TextView) header.findViewById(R.id.cartoondetail_readtxt_2);
		mShareImg = (LinearLayout) findViewById(R.id.cartondetail_share_2);
		mShareImg.setOnClickListener(this);
		mOnlineLayout = (LinearLayout) header.findViewById(R.id.cartondetail_online_2);
		mOnlineLayout.setOnClickListener(this);
		mDownLayout = (LinearLayout) header.findViewById(R.id.cartondetail_down_2);
		mDownLayout.setOnClickListener(this);
		
		mOnlineTxt=(TextView) header.findViewById(R.id.cartondetail_onlinetxt_2);
		mDownTxt=(TextView) header.findViewById(R.id.cartondetail_downtxt_2);
		
		mBottomLayout2 = (RelativeLayout) findViewById(R.id.bottom2);
		linearLayoutUploadAuthor=(LinearLayout) header.findViewById(R.id.opus_upload_linearlayout_2);
		schoolLayout=(LinearLayout) header.findViewById(R.id.school_linearlayout_2);
		textSchool=(TextView) header.findViewById(R.id.carton_school_2);
		// Opus types 3 through 10 show the school row in place of the upload-author row.
		if(opusInfo!=null&&opusInfo.getOpus_type()>=3&&opusInfo.getOpus_type()<=10){
			linearLayoutUploadAuthor.setVisibility(View.GONE);
			schoolLayout.setVisibility(View.VISIBLE);
		}
		
		mSelectAllLayout=(LinearLayout) findViewById(R.id.cartoondetail_selectall_layout);
		mSelectAllLayout.setOnClickListener(this);
		mSelectAllTxt=(TextView) findViewById(R.id.bottom2_selectall);
		
		mDownloadLayout=(LinearLayout) findViewById(R.id.cartoondetail_download_layout);
		mDownloadLayout.setOnClickListener(this);
		
		mSelectTxt=(TextView) findViewById(R.id.cartoondetail_select_txt);
		mDownloadTxt=(TextView) findViewById(R.id.cartoondetail_download_txt);
		cartoondetail_contentlayout = (LinearLayout) findViewById(R.id.cartoondetail_contentlayout_2);
		// Read mode keeps a zero bottom margin. clickDownLoad sets the bottom menu height so the
		// download bar does not cover the grid.
		contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentParams.bottomMargin = 0;
		cartoondetail_contentlayout.setLayoutParams(contentParams);
		mOrderLayout=(LinearLayout) header.findViewById(R.id.cartondetail_orderlayout_2);
		mOrderLayout.setOnClickListener(this);
		mOrderTxt=(TextView) header.findViewById(R.id.cartondetail_ordertxt_2);
		mOrderImg=(ImageView) header.findViewById(R.id.cartondetail_orderimg_2);
		mRecommendList = (ListView) footer.findViewById(R.id.cartoondetail_recommendlist_2);
		// opusInfos receives each reply on the worker thread, while allOpusInfos backs the adapter
		// and is changed only in message 5.
		opusInfos = new ArrayList<OpusInfo>();
		allOpusInfos = new ArrayList<OpusInfo>();
		mRecommendAdapter = new CarrtoonDetailRecommendAdapter(Instance, allOpusInfos,1);
		// GridAdapter lays the recommendation adapter out four per row inside the footer's
		// ListView.
		GridAdapter<BaseAdapter> adapter = new GridAdapter<BaseAdapter>(Instance, mRecommendAdapter);
		adapter.setNumColumns(4);
		
		adapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
			
			@Override
			public void onItemClick(int pos, int realPos) {
				JhManager.getInstance().jhPage(Instance, "mh_"+allOpusInfos.get(realPos).getOpus_name(), "nr_"+opusInfo.getOpus_name(), JhConstant.T8, null);
				if(allOpusInfos.get(realPos).getOpen_type() == 0|| allOpusInfos.get(realPos).getOpen_type() == 2){
					Intent intent = new Intent(Instance, mglCartoonDetailActivity.class);
					intent.putExtra(mglCartoonDetailActivity2.DATA, allOpusInfos.get(realPos));
					MSLog.d(LOGTAG, "name = "+allOpusInfos.get(realPos).getOpus_name());
					startActivity(intent);
				}else if(allOpusInfos.get(realPos).getOpen_type() == 1){
					Uri uri = Uri.parse(allOpusInfos.get(realPos).getOpen_url());
			        Intent it = new Intent(Intent.ACTION_VIEW, uri);
			        startActivity(it);
				}
			}
		});
		
		adapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {
			
			@Override
			public void onLongItemClick(int pos, int realPos) {
			}
		});
		
		mRecommendList.setAdapter(adapter);
		mRelativeLayout = (LinearLayout) footer.findViewById(R.id.relativelayout_2);
		mRelativeSubjectList = (MyListView) footer.findViewById(R.id.relativesubjectlist_2);
		mCartoonDetailLayout = (RelativeLayout) findViewById(R.id.cartoondetail_layout_2);
		mTitleLayout = (RelativeLayout) findViewById(R.id.cartoondetail_title_layout_2);
		
		authorTxt = (TextView)header .findViewById(R.id.opus_item_name_2);
		typeTxt = (TextView) header.findViewById(R.id.type_txt_2);
		statusTxt = (TextView) header.findViewById(R.id.status_txt_2);
		uploadTxt = (TextView) header.findViewById(R.id.upload_txt_2);
		recommendTxt = (TextView) header.findViewById(R.id.similar_recommend_txt_2);
		subjectTxt = (TextView) header.findViewById(R.id.similar_subject_txt_2);
		school_txt = (TextView) header.findViewById(R.id.school_txt_2);
	 
	}
	
	/**
	 * The margin is applied on every call; the rest runs only when leaving read mode. The
	 * downloaded marks are recomputed because download mode skips downloaded items.
	 */
	private void clickDownLoad(){
		contentParams.bottomMargin=(int)getResources().getDimension(R.dimen.bottom_menu_height);
		cartoondetail_contentlayout.setLayoutParams(contentParams);
		MSLog.d(LOGTAG, "\u5207\u6362\u5230\u4e0b\u8f7d\u6a21\u5f0f");
		if (TYPE != DOWNLOAD) {
			TYPE = DOWNLOAD;
			mOnlineLayout.setBackgroundResource(R.drawable.cartoondetail_gray1);
			mDownLayout.setBackgroundResource(R.drawable.cartoondetail_orenge2);
			mOnlineTxt.setTextColor(getResources().getColor(R.color.black));
			mDownTxt.setTextColor(getResources().getColor(R.color.white));
			mBottomLayout2.setVisibility(View.VISIBLE);
			setDownOverPosition();
		}
	}
	
	/**
	 * Leaving download mode drops the whole selection and resets the bar. http2viewComic also
	 * calls this once its task ends.
	 */
	private void clickOnLine(){
		contentParams.bottomMargin=0;
		cartoondetail_contentlayout.setLayoutParams(contentParams);
		MSLog.d(LOGTAG, "\u5207\u6362\u5230\u5728\u7ebf\u6a21\u5f0f");
		downloadSize=0;
		downloadSelect=0;
		mSelectTxt.setText("\u5df2\u9009\u62e9"+downloadSelect+"\u8bdd");
		mDownloadTxt.setText("\u5171"+MSNormalUtil.b2m(downloadSize, 2)+"MB");
		selectPool.clear();
		isAll=false;
		mSelectAllTxt.setText("\u5168\u9009");
		setReadPosition();
		TYPE = READ;
		mOnlineLayout.setBackgroundResource(R.drawable.cartoondetail_orenge1);
		mDownLayout.setBackgroundResource(R.drawable.cartoondetail_gray2);
		mOnlineTxt.setTextColor(getResources().getColor(R.color.white));
		mDownTxt.setTextColor(getResources().getColor(R.color.black));
		mBottomLayout2.setVisibility(View.GONE);
	}
	
	/**
	 * Synchronized because the collect thread and the main thread (down and grid reads) both call
	 * it. After the first write, isSaveInDB makes later calls return at once. With no stored list
	 * everything is inserted in bulk; otherwise only missing contents are inserted.
	 */
	private synchronized void saveOpusContList(List<ContentInfo> contentInfos,int opusId){
		MSLog.d(LOGTAG, "saveOpusContList");
		if(!isSaveInDB){
			MSLog.d(LOGTAG, "saveOpusContList----1");
			List<ContentInfo> tempContList = mDBManager.getOpusAllContList(opusId);
			if(tempContList==null){
				mDBManager.insertComicContList(contentInfos,opusId);
			}else{
				for (int i = 0; i < contentInfos.size(); i++) {
					ContentInfo requestCont = contentInfos.get(i);
					if (!mDBManager.isExistComicCont(requestCont.getId()))
						mDBManager.insertComicCont(requestCont,opusId);
				}	
			}
			mDBManager.updateOpusSaveState(opusId, 1);
			isSaveInDB = true;	
		}
	}

	
	/**
	 * Registers the opus for download and queues the selected contents
	 */
	public void down() {
		MSLog.d(LOGTAG, "---down()---");
		if(mDBManager.getCollectStatus(opusInfo.getOpus_id()) == 0){
			mDBManager.insertComicOpusForDownload(MSOPUSCache.mMSOpusInfoPool.get(opusInfo.getOpus_id()));
			mDBManager.insertOpusClass(opusInfo.getOpus_id(), MSOPUSCache.mMSOpusInfoPool.get(opusInfo.getOpus_id()).getClass_id());
			MSLog.d(LOGTAG, "down()----1");
		}else{
			mDBManager.updateDownloadStatus(opusInfo.getOpus_id(), 1);
			MSLog.d(LOGTAG, "down()----2");
		}
		saveOpusContList(allContentInfos, opusInfo.getOpus_id());
		long totalmemory = MSFileManager.getAvailaleSize(MSFileManager.getDownloadFolderPath());
		// Free space must exceed the selection plus 10 * 1024 * 1024 = 10,485,760 bytes. A 50 MiB
		// selection therefore needs more than 60 MiB free, or only an alert is shown.
		if (totalmemory > (downloadSize + 10 * 1024 * 1024)) {
			batDownload(Instance, selectPool);
		} else {
			MSUIUtil.displayAlert(Instance, "\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u8bf7\u53ca\u65f6\u6e05\u7406\u3002");
		}
	}
	
	/**
	 * Builds the viewComic request for the selected contents
	 */
	private void batDownload(Context context,ArrayList<ContentInfo> datas){
		// Sorting then reversing puts the passed list, which is selectPool itself, in descending
		// natural order. The ids are joined with commas and the last comma is cut, so ids 7 and 5
		// give "cont_ids=7,5".
		if(datas!=null&&datas.size()>0){
			Collections.sort(datas);
			Collections.reverse(datas);
			
			String url = "/viewComic?ver={ver}&mcode={mcode}&type=2&cont_ids=";
			for(ContentInfo msContInfo:datas){
				url = url + msContInfo.getId() + ",";
			}
			if(url.lastIndexOf(",") > -1){
				url = url.substring(0, url.length() - 1);
			}
			url = MSUriUtil.replaceUri(url,Instance);
			// With protocol execution enabled, one call is made with "1" and the full URL.
			// Otherwise "0" is passed with the login URL and the relative URL, and the task
			// verifies first.
			if(MSNetCache.isExcuteProtocol()){
				http2viewComic(context, "1",MSNetCache.getApi_base_url()+url);
			}else{
				http2viewComic(context, "0",MSConfigInfo.getLoginurl(),url);
			}
		}
	}
	
	/**
	 * Fetches the download urls and hands the contents to the download service
	 */
	@SuppressLint("Recycle") public void http2viewComic(final Context context,final String... strings){
		// The spinner opens on the main thread before the work and is cancelled after it. The
		// result toast reflects the boolean from doInBackground, and clickOnLine then clears the
		// selection.
		AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>(){
			@Override
			protected void onPreExecute() {
				showDialog();
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				cancelDialog();
				if (result) {
					MSUIUtil.displayToast(Instance, "\u5df2\u52a0\u5165\u4e0b\u8f7d\u5217\u8868");
				}else{
					MSUIUtil.displayToast(Instance, "\u5904\u7406\u5931\u8d25");
				}
				clickOnLine();
				super.onPostExecute(result);
			}

			@Override
			protected Boolean doInBackground(String... params) {
				if(params[0] == null)
					return false;
				String status = null;
				String simpleUrl = null;
				String url = null;
				boolean isSuccess = false;
				boolean getUrl = false;
				boolean isCheck = false;
				// Mode "0" expects the status, the login URL and the content URL; mode "1" expects
				// the status and the content URL, and skips straight to fetching.
				if(params[0].equals("0")){
					status = params[0];
					url = params[1];
					simpleUrl = params[2];
				}else{
					status = params[0];
					simpleUrl = params[1];
					getUrl = true;
				}
				int responsecode = -4;
				int count = 0;
				if(status.equals("0")){
					MSXNet net;
					// make verify url
					url = MSUriUtil.replaceUri(url, Instance);

		            ArrayList<NameValuePair> Nameparams = new ArrayList<NameValuePair>();
		            url=MSNormalUtil.getVerifyUrl(url,Nameparams,"UTF-8");
		            net=new MSXNet(Instance,url);

					net.setHttpMethod("GET");
					// 200 parses the reply and ends the loop, and 302 retries at the Location
					// header. Codes -1, -3, -4 and 999 count as a try, and with the limit of one
					// try the loop ends after the first of them. Any other code ends the loop.
					while (count < 1) {
						net.doConnect();
						responsecode = net.getResponseCode();
						if (responsecode == 200) {
							try {
								NetProtocol mMSNetProtocol = new NetProtocol(net.getHttpEntityContent(), context);
								mMSNetProtocol.parse();
								if ("ok".equals(mMSNetProtocol.getStatus())) {
									getUrl = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}else if(responsecode == 302){
							net.setUrl(net.getLocationUrl());
						} else if (responsecode == -1
								|| responsecode == -3
								|| responsecode == -4
								|| responsecode == 999 ) {
							count++;
						}else
							break;
					}
				}
				String url2 = null;
				if(getUrl){
					MSXNet net;
					count = 0;
				 	try{
				 		
				 		// make verify url
				 		url2 =MSUriUtil.makeURL(MSNetCache.getApi_base_url(), simpleUrl);
				 		url2 = MSUriUtil.replaceUri(url2, Instance);

			            ArrayList<NameValuePair> Nameparams = new ArrayList<NameValuePair>();
			            url2=MSNormalUtil.getVerifyUrl(url2,Nameparams,"UTF-8");
			            net=new MSXNet(Instance,url2);

						net.setHttpMethod("GET");
						HashMap<Integer, String> contentMap = new HashMap<Integer, String>();
						// Same retry rules as the first request. An "ok" reply maps each content
						// id to its download URL in contentMap and sets isCheck.
						while (count < 1) {
							net.doConnect();
							responsecode = net.getResponseCode();
							if (responsecode == 200) {
								try {
									ViewComicProtocol mMSViewComicProtocol = new ViewComicProtocol(net.getHttpEntityContent());
									mMSViewComicProtocol.parse();
									if ("ok".equals(mMSViewComicProtocol
											.getStatus())) {
										List<ViewComic> viewComics = mMSViewComicProtocol.getViewComics();
										if (viewComics != null && viewComics.size() > 0) {
											for (int i = 0; i < viewComics.size(); i++) {
												ViewComic comic = viewComics.get(i);
												contentMap.put(comic.getCont_id(), comic.getUrl());
											}
										}
										isCheck = true;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}else if(responsecode == 302){
								net.setUrl(net.getLocationUrl());
							} else if (responsecode == -1
									|| responsecode == -3
									|| responsecode == -4
									|| responsecode == 999 ) {
								count++;
							}else
								break;
						}
						if(isCheck){
							ArrayList<ContentInfo> tempSelectPool = selectPool;           // the selected contents
							if(tempSelectPool!=null&&tempSelectPool.size()>0){
								ArrayList<String> arrpool=new ArrayList<String>();
								String opusname=mDBManager.getOpusname(opusInfo.getOpus_id());
								// Each selected content is marked with status 0 and its URL in the
								// database. It then becomes one newline-separated record: opus id,
								// opus name, content id, content name, URL and size. For example,
								// opus 12 and content 34 give "12\n<opus name>\n34\n<content
								// name>\n<url>\n2048".
								for (ContentInfo data : tempSelectPool) {
									if (data == null)
										continue;
									
									mDBManager.updateComicContStatus(data.getId(), 0);
									mDBManager.updateComicContURL(data.getId(), contentMap.get(data.getId()));
									StringBuffer strb=new StringBuffer();
									strb.append(opusInfo.getOpus_id());
									strb.append("\n");
									strb.append(opusname);
									strb.append("\n");
									strb.append(data.getId());
									strb.append("\n");
									strb.append(data.getName());
									strb.append("\n");
									strb.append(contentMap.get(data.getId()));
									MSLog.d(LOGTAG, "downloadUrl = "+contentMap.get(data.getId()));
									strb.append("\n");
									strb.append(data.getSize());
									arrpool.add(strb.toString());
								}	
								// pass the queued contents to the download service
								if(arrpool!=null&&arrpool.size()>0){
									Parcel send=Parcel.obtain();
									Parcel reply=Parcel.obtain();
									send.writeStringList(arrpool);
									MyActivityManager.sendMessageInResult(12, send, reply);
								}
								isSuccess = true;
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// The task reports success only when the URLs were requested, the reply was "ok"
				// and at least one selected content was queued.
				return getUrl & isCheck & isSuccess;
			}
			
		};
		downTask.execute(strings);
	}
	
	@Override
	protected void onResume() {
		Instance=this;
		is_night=CommonCache.isNight();
		int cont_id = 0;
		if(opusInfo!=null){
			// The last read content id comes from the database, and the read history is used when
			// none is stored. Either source switches the read button to its resume label.
			cont_id=mDBManager.getLastReadContid(opusInfo.getOpus_id());
			getDownloadOverContId=mDBManager.getDownloadOverCont(opusInfo.getOpus_id());
			if(getDownloadOverContId!=null&&getDownloadOverContId.size()>0){
				MSLog.d(LOGTAG, "getDownloadOverContId.size = "+getDownloadOverContId.size());
			}
		}
		if(cont_id > 0){
			mReadTxt.setText("\u7ee7\u7eed\u9605\u8bfb");
			last_read_cid = cont_id;
			MSLog.d(LOGTAG, "last_read_cid1 == "+last_read_cid);
		}else{
			MSShelfHistoryLayerData historyLayerData = mDBManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
			if(historyLayerData!=null){
				mReadTxt.setText("\u7ee7\u7eed\u9605\u8bfb");
				last_read_cid = historyLayerData.getContid();
				MSLog.d(LOGTAG, "last_read_cid2 == "+last_read_cid);
			}
		}
		MSLog.d(LOGTAG, "--onResume--");
		// After a restart the downloaded marks are recomputed, and then either the read position
		// or the selection, depending on the mode.
		if (isRestart) {
			setDownOverPosition();
			if (TYPE == READ) {
				setReadPosition();
			} else {
				setDownloadSelectPosition();
			}
			isRestart = false;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS");
		// The receiver is registered on every resume, for the progress action only, and
		// unregistered in onPause.
		registerReceiver(mReceiver, filter);
		super.onResume();
	}
	
	/**
	 * Reacts only to a content id above 0 that reports progress 100 with status 4.
	 * DownloadOverConts is then rebuilt from the database, and only the finished content's list
	 * has its marks refreshed.
	 */
	public class DownloadingReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MSLog.d(LOGTAG, "--DownloadingReceiver--");
			if(action.equals("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS")){
				MSLog.d(LOGTAG, "--1--");
				int contentId = intent.getIntExtra("id", -1);
				if (contentId <= 0) {
					MSLog.d(LOGTAG, "--2--");
					return;
				}else{
					MSLog.d(LOGTAG, "--3--");
					double progress=intent.getDoubleExtra("progress", -1);
					int status=intent.getIntExtra("status", -1);
					int type = -1;
					if(progress==100&&status==4){
						if(DownloadOverConts!=null&&DownloadOverConts.size()>0)
							DownloadOverConts.clear();
						else
							DownloadOverConts=new ArrayList<ContentInfo>();
						for (int i = 0; i < allContentInfos.size(); i++) {
							ContentInfo temp = allContentInfos.get(i);
							if (contentId == temp.getId()) {
								// The list type is the content's order_type, or 0 for a trial. An
								// order_type of 3 without trial refreshes the pian marks. A
								// content not in allContentInfos leaves -1, which changes nothing.
								type = temp.getOrder_type();
								if(temp.getIs_try()==1)
									type=0;
							}
							if (temp.getId() == last_read_cid) {
								lastReadCont = temp;
								MSLog.e(LOGTAG, "--------1---------");
							}
							getDownloadOverContId=mDBManager.getDownloadOverCont(opusInfo.getOpus_id());
							if(getDownloadOverContId!=null&&getDownloadOverContId.size()>0){
								for(int j=0;j<getDownloadOverContId.size();j++){
									if(temp.getId()==getDownloadOverContId.get(j))
										DownloadOverConts.add(temp);
								}
							}
						}
						updateDownOverPosition(type);
						return;
					}
				}
			}
		}
		
	}
	
	@Override
	protected void onPause() {
		// Matches the registration in onResume, so the receiver is only active while the screen is
		// in the foreground.
		unregisterReceiver(mReceiver);
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		isRestart = true;
		MSLog.d(LOGTAG, "--onRestart--");
		// A vip opus becomes free in memory when the user has user_type 1 or the whole opus is
		// marked bought in puyMap. The pay flags of four lists are cleared and isVipOpus is
		// dropped.
		if(isVipOpus){
			if(AccountCache.getAccount() != null){
				if(AccountCache.getAccountInfo().getUser_info().getUser_type() == 1||puyMap.get(opusInfo.getOpus_id())){
					isVipOpus = false;
					setOpusPuyFinish(huaList);
					setOpusPuyFinish(juanList);
					setOpusPuyFinish(pianList);
					setOpusPuyFinish(otherList);
				}else{
					if(puyIdList.size() > 0){
						for(int i=0; i<puyIdList.size(); i++){
							
						}
					}
				}
			}
			
		}
		if(isBuyOpus){
			// For a buy-type opus marked bought in puyMapYYQ, the same four lists are cleared and
			// isVipOpus is dropped; isBuyOpus keeps its value.
			if(puyMapYYQ.get(opusInfo.getOpus_id())){
				isVipOpus = false;
				setOpusPuyFinish(huaList);
				setOpusPuyFinish(juanList);
				setOpusPuyFinish(pianList);
				setOpusPuyFinish(otherList);
			}else{
				if(puyIdListYYQ.size() > 0){
					for(int i=0; i<puyIdListYYQ.size(); i++){
						
					}
				}
			}
		}
		
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		// headBmp is recycled only when present and not already recycled. The screen also leaves
		// CloseActivity's list.
		if (headBmp != null && !headBmp.isRecycled())
			headBmp.recycle();
		CloseActivity.remove(this);
		super.onDestroy();
	}
	
	/**
	 * Clears the pay flag on every content of the list in memory only; the database is updated
	 * separately by the caller.
	 */
	private void setOpusPuyFinish(List<ContentInfo> contList){
		if(contList != null && contList.size() > 0){
			for(int i=0; i<contList.size(); i++){
				ContentInfo cInfo = contList.get(i);
				cInfo.setIs_pay(0);
			}
		}
	}
	
	/**
	 * Clears the pay flag on every content with the id and returns whether any matched.
	 */
	private boolean setContPuyFinish(List<ContentInfo> contList, int contId){
		boolean b = false;
		if(contList != null && contList.size() > 0){
			for(int i=0; i<contList.size(); i++){
				ContentInfo cInfo = contList.get(i);
				if(cInfo.getId() == contId){
					b = true;
					cInfo.setIs_pay(0);
				}
			}
		}
		
		return b;
	}
	
	/**
	 * Clears the read selection of the adapter
	 * @param adapter
	 */
	private void notClickReadInitAdapter(CartoonDownloadAdapter adapter){
		// Resets the selection to -1, turns off multi-choice and refreshes only the juan marks.
		if(adapter != null){
			adapter.setMultiChoose(false);
			adapter.changeState(-1);
			setDownOverWithJuan();
		}
	}
	
	/**
	 * Marks the clicked content and opens it for reading
	 * @param adapter
	 * @param position
	 */
	private void clickReadInitAdapter(List<ContentInfo> contList,CartoonDownloadAdapter adapter,int position){
		// The adapter highlights the position before the content opens, and lastReadCont and the
		// stored contents are updated after. The download adapter is always reset afterwards, so
		// the highlight clears when that is the same adapter.
		if(adapter != null){
			adapter.setMultiChoose(false);
			adapter.changeState(position);
			readComic(contList.get(position));
			lastReadCont = contList.get(position);	
			saveOpusContList(allContentInfos,opusInfo.getOpus_id());
			MSLog.d(LOGTAG, "mReadAdapter----position = "+position);
		}
		notClickReadInitAdapter(mAdapter.getDownloadAdapter());
	}
	
	private void initDownLoadAdapter(int position,CartoonDownloadAdapter adapter){
		if(adapter != null){
			adapter.changeState(position);
		}
	}
	
	private void downLoadComic(Map<Integer, Integer> map,int pos,List<ContentInfo> contList,CartoonDownloadAdapter adapter){
		// The adapter changes its state first, and its item then reports the new selection as a
		// Boolean string. A 3 MB content adds 3 MB when selected and removes it when deselected.
		// Downloaded positions leave the totals unchanged.
		initDownLoadAdapter(pos, adapter);
		if(map!=null&&map.get(pos)!=null&&map.get(pos)==pos){// already downloaded, nothing to do
			
		}else{
			if (Boolean.parseBoolean(adapter.getItem(pos).toString())) {// selected
				MSLog.d(LOGTAG, "--true--");
				downloadSize=downloadSize+contList.get(pos).getSize();
				selectPool.add(contList.get(pos));
				downloadSelect++;
			} else {// deselected
				MSLog.d(LOGTAG, "--false--");
				downloadSize=downloadSize-contList.get(pos).getSize();
				downloadSelect--;
				selectPool.remove(contList.get(pos));
			}
		}
		mSelectTxt.setText("\u5df2\u9009\u62e9"+downloadSelect+"\u8bdd");
		mDownloadTxt.setText("\u5171"+MSNormalUtil.b2m(downloadSize, 2)+"MB");
	}

	/**
	 * Reads the content in read mode, toggles its selection in download mode
	 */
	private void clickGridItem(Map<Integer, Integer> map,int position,List<ContentInfo> contList,CartoonDownloadAdapter adapter) {
		// The same grid click reads in READ mode and toggles the download selection in DOWNLOAD
		// mode.
		if(TYPE==READ){
			clickReadContnt(contList,position,adapter);
		}else{
			downLoadComic(map, position, contList, adapter);
		}
	}

	private void clickReadContnt(List<ContentInfo> contList,int position,CartoonDownloadAdapter adapter) {
		clickReadInitAdapter(contList,adapter, position);
	}

	private void setOpusType(int[] class_ids) {
		// The first class id gets a single-line label with no separator; each later one is
		// prefixed with a separator literal. Tapping a label opens mglHotCategoryActivity with the
		// category's index and name. An id with no name gives an empty label.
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
					
					if(MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]) != null && MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]).length() > 0){
						textView.setText(MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]));
					}else{
						textView.setText("");
					}
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Instance, mglHotCategoryActivity.class);
							intent.putExtra("classid", MSActivityConstant.HOT_TYPE_INDEX.get(MSActivityConstant.HOT_TYPE_ID.get(classId)));
							intent.putExtra("name", MSActivityConstant.HOT_TYPE_ID.get(classId));
							startActivity(intent);
						}
					});
					if (textView.getText().toString().contains("\u6761\u6f2b")) {
						isTiaoMan = true;
					}
					opus_type_layout.addView(textView);
				} else {
					final int classId = class_ids[i];
					TextView textView = new TextView(Instance);
					textView.setTextColor(getResources().getColor(R.color.orange));
					textView.setTextSize(15);
					
					if(MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]) != null && MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]).length() > 0){
						textView.setText("\u3001" + MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]));
					}
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Instance, mglHotCategoryActivity.class);
							intent.putExtra("classid", MSActivityConstant.HOT_TYPE_INDEX.get(MSActivityConstant.HOT_TYPE_ID.get(classId)));
							intent.putExtra("name", MSActivityConstant.HOT_TYPE_ID.get(classId));
							startActivity(intent);
						}
					});
					if (textView.getText().toString().contains("\u6761\u6f2b")) {
						isTiaoMan = true;
					}
					opus_type_layout.addView(textView);
				}
			}
		}
	}

	/**
	 * Opens a downloaded content offline, otherwise starts reading it online
	 * @param contentInfo
	 */
	private void readComic(ContentInfo contentInfo) {
		MSLog.d(LOGTAG, "--readComic--");
		// A downloaded content opens offline with its stored description, starting at its saved
		// "contpageno". Anything else is read online through startRead. Both paths report the
		// reading page for analytics with different flags.
		if (mDBManager.isExistComicContInDownloaded(contentInfo.getId())) {
			MSContentDes mMSContentDes1 = mDBManager.createOneMSContentDes(contentInfo.getId());
			Intent intent = new Intent(Instance, mglNewSimplePlayerActivity.class);
			
			JhManager.getInstance().jhPage(Instance, "nr_"+opusInfo.getOpus_name()+"_"+contentInfo.getName(), opusInfo.getOpus_name(), null, JhConstant.YN);
			
			intent.putExtra("content_des", mMSContentDes1);
			intent.putExtra("class_id", class_ids);
			intent.putExtra("online_mode", false);
			intent.putExtra("isTiaoman", isTiaoMan);
			Collections.sort(comicInfo.getContentInfos());
			Collections.reverse(comicInfo.getContentInfos());
			intent.putExtra("cont_list", (Serializable)comicInfo.getContentInfos());
			intent.putExtra("params", mMSContentDes1.getContentFromMap("contpageno")+"");
			intent.putExtra("isSavePage", true);
			MSLog.d(LOGTAG, "\u5185\u5bb9\u5df2\u4e0b\u8f7d");
			startActivity(intent);
		} else {
			MSLog.d(LOGTAG, "\u5185\u5bb9\u672a\u4e0b\u8f7d");
			startRead(contentInfo);
			JhManager.getInstance().jhPage(Instance, "nr_"+opusInfo.getOpus_name()+"_"+contentInfo.getName(), opusInfo.getOpus_name(), null, JhConstant.NO);
		}
	}

	private void startRead(ContentInfo contentInfo) {
		/* check the network state first */
		if (is_wifi) {
			// With the wifi-only setting on, the first network literal opens settings. A non-WIFI
			// network shows the hint dialog unless GPRSTIPS is "never", and then only the dialog's
			// confirm button starts the viewComic request. Otherwise the request starts at once.
			MSLog.d(LOGTAG, "--startRead--\u4ec5\u5728wifi\u4e0b\u9605\u8bfb");
			String nettype = MSNormalUtil.getNetTypeSimple(this);
			if (nettype.equals("\u65e0\u7f51\u7edc")) {
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon)
						.setMessage("\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\uff01")
						.setPositiveButton("\u7f51\u7edc\u8bbe\u7f6e",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent mIntent = new Intent(
												Settings.ACTION_WIRELESS_SETTINGS);
										startActivity(mIntent);
									}
								}).setNegativeButton("\u53d6\u6d88", null).show();
			} else if (!nettype.equals("WIFI")) {
				// Any stored value other than "never", including the default "yes", shows the
				// hint. Ticking the box stores "never" and unticking stores "hint".
				String gprs = MSNormalUtil.ReadSharedPreferencesString(
						Instance, "GPRSTIPS", "GPRSTIPS", "yes");
				if (!gprs.equals("never")) {
					final MSHintDialog msHintDialog = new MSHintDialog(Instance,
							R.style.CustomDialog);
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
							new GetViewComicThread(contentInfo,Instance).start();
							msHintDialog.dismiss();
						}
					});
					msHintDialog
							.setHintCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView, boolean isChecked) {
									if (isChecked) {
										MSNormalUtil
												.WriteSharedPreferences(Instance,
														"GPRSTIPS", "GPRSTIPS",
														"never");
									} else {
										MSNormalUtil
												.WriteSharedPreferences(Instance,
														"GPRSTIPS", "GPRSTIPS",
														"hint");
									}
								}
							});
				} else {
					new GetViewComicThread(contentInfo,Instance).start();
				}

			} else {
				new GetViewComicThread(contentInfo,Instance).start();
			}
		} else {
			MSLog.d(LOGTAG, "--startRead--\u5f00\u59cb\u9605\u8bfb--2--");
			new GetViewComicThread(contentInfo,Instance).start();
		}
	}

	private void setReadPosition() {
		// Only lastReadCont is updated; its position in each list is only logged. When no content
		// matches last_read_cid, the previous lastReadCont stays.
		for (int i = 0; i < allContentInfos.size(); i++) {
			ContentInfo temp = allContentInfos.get(i);
			if (temp.getId() == last_read_cid) {
				lastReadCont = temp;
			}
		}
		if(shiDuList != null && shiDuList.size() > 0){
			if(shiDuList.contains(lastReadCont)){
				int location = shiDuList.indexOf(lastReadCont);
				MSLog.e(LOGTAG, "location = "+location);
			}
		}
		if(pianList != null && pianList.size() > 0){
			if(pianList.contains(lastReadCont)){
				int location = pianList.indexOf(lastReadCont);
				MSLog.e(LOGTAG, "location = "+location);
			}
		}
		if(juanList != null && juanList.size() > 0){
			if(juanList.contains(lastReadCont)){
				int location = juanList.indexOf(lastReadCont);
				MSLog.e(LOGTAG, "location = "+location);
			}
		}
		if(huaList != null && huaList.size() > 0){
			if(huaList.contains(lastReadCont)){
				int location = huaList.indexOf(lastReadCont);
				MSLog.e(LOGTAG, "location = "+location);
			}
		}
		if(otherList != null && otherList.size() > 0){
			if(otherList.contains(lastReadCont)){
				otherList.indexOf(lastReadCont);
			}
		}
	}
	
	
	/*
	 * Refreshes the downloaded marks of one list:
	 * 0: trial
	 * 1: chapter
	 * 2: volume
	 * 3: extra
	 * 4: other
	 */
	private void updateDownOverPosition(int type){
		// Only the map of the given list is cleared and rebuilt from DownloadOverConts.
		switch (type) {
		case 0:
			if(DownloadOverMap_shidu!=null&&DownloadOverMap_shidu.size()>0)
				DownloadOverMap_shidu.clear();
			setDownOverWithShiDu();
			break;
		case 1:
			if(DownloadOverMap_hua!=null&&DownloadOverMap_hua.size()>0)
				DownloadOverMap_hua.clear();
			setDownOverWithHua();
			break;
		case 2:
			if(DownloadOverMap_juan!=null&&DownloadOverMap_juan.size()>0)
				DownloadOverMap_juan.clear();
			setDownOverWithJuan();
			break;
		case 3:
			if(DownloadOverMap_pian!=null&&DownloadOverMap_pian.size()>0)
				DownloadOverMap_pian.clear();
			setDownOverWithPian();
			break;
		case 4:
			if(DownloadOverMap_other!=null&&DownloadOverMap_other.size()>0)
				DownloadOverMap_other.clear();
			setDownOverWithOther();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets and rebuilds the downloaded marks of all lists
	 */
	private void setDownOverPosition() {
		MSLog.d(LOGTAG, "----setDownOverPosition---");
		// All five maps are cleared, but they are refilled only when DownloadOverConts has
		// entries, so with no downloads every map stays empty.
		if(DownloadOverMap_shidu!=null&&DownloadOverMap_shidu.size()>0)
			DownloadOverMap_shidu.clear();
		if(DownloadOverMap_hua!=null&&DownloadOverMap_hua.size()>0)
			DownloadOverMap_hua.clear();
		if(DownloadOverMap_juan!=null&&DownloadOverMap_juan.size()>0)
			DownloadOverMap_juan.clear();
		if(DownloadOverMap_pian!=null&&DownloadOverMap_pian.size()>0)
			DownloadOverMap_pian.clear();
		if(DownloadOverMap_other!=null&&DownloadOverMap_other.size()>0)
			DownloadOverMap_other.clear();
		if(DownloadOverConts!=null&&DownloadOverConts.size()>0){
			MSLog.e(LOGTAG, "DownloadOverConts.size = "+DownloadOverConts.size());
			setDownOverWithShiDu();
			setDownOverWithHua();
			setDownOverWithJuan();
			setDownOverWithPian();
			setDownOverWithOther();
		}
	}
	
	private void setDownOverWithShiDu(){
		if (shiDuList != null && shiDuList.size() > 0) {
			for(int i=0;i<DownloadOverConts.size();i++){
				// indexOf uses ContentInfo equality. A downloaded content at index 4 stores 4
				// mapped to 4, which is the form downLoadComic tests. The four methods below
				// follow the same pattern for their own list.
				int location =  shiDuList.indexOf(DownloadOverConts.get(i));
				if(location>-1){
					MSLog.e(LOGTAG, "\u201c\u8bd5\u8bfb\u201d\u4e2d\u4e0b\u8f7d\u6807\u8bb0location = "+location);
					DownloadOverMap_shidu.put(location, location);
				}
			}
		}
	}
	
	private void setDownOverWithHua(){
		if (huaList != null && huaList.size() > 0) {
			for(int i=0;i<DownloadOverConts.size();i++){
				int location =  huaList.indexOf(DownloadOverConts.get(i));
				if(location>-1){
					MSLog.e(LOGTAG, "\u201c\u8bdd\u201d\u4e2d\u4e0b\u8f7d\u6807\u8bb0location = "+location);
					DownloadOverMap_hua.put(location, location);
				}
			}
		}
	}
	
	private void setDownOverWithJuan(){
		if (juanList != null && juanList.size() > 0) {
			for(int i=0;i<DownloadOverConts.size();i++){
				int location = juanList.indexOf(DownloadOverConts.get(i));
				if(location>-1){
					MSLog.e(LOGTAG, "\u201c\u5377\u201d\u4e2d\u4e0b\u8f7d\u6807\u8bb0location = "+location);
					DownloadOverMap_juan.put(location, location);
				}
			}
		}
	}
	
	private void setDownOverWithPian(){
		if (pianList != null && pianList.size() > 0) {
			for(int i=0;i<DownloadOverConts.size();i++){
				int location = pianList.indexOf(DownloadOverConts.get(i));
				if(location>-1){
					MSLog.e(LOGTAG, "\u201c\u7bc7\u201d\u4e2d\u4e0b\u8f7d\u6807\u8bb0location = "+location);
					DownloadOverMap_pian.put(location, location);
				}
			}
		}
	}
	
	private void setDownOverWithOther(){
		if (DownloadOverConts!=null&&DownloadOverConts.size()>=0&& otherList != null && otherList.size() > 0) {
			for(int i=0;i<DownloadOverConts.size();i++){
				int location = otherList.indexOf(DownloadOverConts.get(i));
				if(location>-1){
					MSLog.e(LOGTAG, "\u201c\u5176\u4ed6\u201d\u4e2d\u4e0b\u8f7d\u6807\u8bb0location = "+location);
					DownloadOverMap_other.put(location, location);
				}
			}
		}
	}
	/**
	 * Marks the selected contents of one list again
	 */
	private void setDownLoadSelectEveryOne(List<ContentInfo> contList,CartoonDownloadAdapter adapter){
		// Restores the highlight of every selected content found in the list by calling
		// changeState on its position.
		int location;
		if (contList != null && contList.size() > 0) {
			for(int i=0;i<selectPool.size();i++){
				location =  contList.indexOf(selectPool.get(i));
				if(location>-1){
					adapter.changeState(location);
				}
			}
		}
	}
	
	private void setDownloadSelectPosition() {
		MSLog.d(LOGTAG, "----setDownloadSelectPosition---");
		// Only logs the size of the current selection.
		if(selectPool!=null&&selectPool.size()>0){
			MSLog.d(LOGTAG, "selectPool.size = "+selectPool.size());
		}
	}
	
	/**
	 * Passes the result on to the share sso handler
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void showDialog() {
		// A new dialog is built on each call and does not close on outside touches. cancelDialog
		// nulls the field, so extra cancels do nothing.
		progressDialog = new ProgressDialog(Instance);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(Instance
				.getString(R.string.D_is_processing));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

	}

	private void cancelDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	private void setImg(ImageView img, String url){
		MSLog.d(LOGTAG, "setImg--url = "+url);
		// A null URL leaves the image view unchanged.
		if (url != null){
			imageLoader.displayImage(url, img, MyApplication.getOptions());
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same push handling as the back button, then the screen finishes.
		if(isPush && (mglMainActivity.Instance == null)){
			Intent intent = new Intent(Instance, mglMainActivity.class);
			startActivity(intent);
		}
		finish();
		super.onBackPressed();
	}
	
	private JPPayDialog jpPayDialog;
	private ImageView coverImg;
	
	/**
	 * Shows the pay dialog for buying the whole opus or a single content
	 */
	private void buyOpus(ContentInfo cInfo){
		// The balance is read once when the dialog is created. Buying the opus compares it with
		// totalMobi for the opus, and buying one content compares it with the content's price.
		// With a balance of 80 and a price of 100, the charge screen opens instead.
		jpPayDialog = new JPPayDialog(Instance, opusInfo, cInfo, new JPPayDialog.BuyOpus() {
			
			int mobi = AccountCache.getAccountInfo().getMobi();
			@Override
			public void doPayOpus() {
				if(mobi>=totalMobi.get(opusInfo.getOpus_id())){
					new BuyOpusThread(Instance, -1, opusInfo, cInfo, handler).start();
				}else{
					Intent intent = new Intent(Instance, ChargeTypeSelectActivity.class);
					startActivity(intent);
				}
			}
			
			@Override
			public void doPayCont(ContentInfo cInfo) {
				if(mobi>=cInfo.getPay_money()){
					new BuyContThread(Instance, -1, opusInfo, cInfo, handler).start();
				}else{
					Intent intent = new Intent(Instance, ChargeTypeSelectActivity.class);
					startActivity(intent);
				}
			}
		});
		jpPayDialog.show();
	}
	
	private void continueReader(){
		// Builds a ContentInfo holding only the id, name, order id and order type, taken from the
		// read history or else from the last entry of allContentInfos. readComic needs the id. The
		// read button then shows its resume label.
		MSShelfHistoryLayerData historyLayerData = mDBManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
		ContentInfo contentInfo = new ContentInfo();
		if(historyLayerData != null){
			MSLog.d(LOGTAG, "historyLayerData is not null.");
			contentInfo.setId(historyLayerData.getContid());
			contentInfo.setName(historyLayerData.getContname());
			contentInfo.setOrderid(historyLayerData.getOrder_id());
			contentInfo.setOrder_type(historyLayerData.getOrder_type());
		}else{
			MSLog.d(LOGTAG, "historyLayerData is null.");
			if (allContentInfos != null && allContentInfos.size() > 0) {
				int allContSize = allContentInfos.size();
				contentInfo.setId(allContentInfos.get(allContSize - 1).getId());
				contentInfo.setName(allContentInfos.get(allContSize - 1).getName());
				contentInfo.setOrderid(allContentInfos.get(allContSize - 1).getOrderid());
				contentInfo.setOrder_type(allContentInfos.get(allContSize - 1).getOrder_type());
			}else{
				MSNormalUtil.displayToast(Instance, "\u5185\u5bb9\u52a0\u8f7d\u4e0d\u5168,\u8bf7\u9000\u51fa\u91cd\u65b0\u52a0\u8f7d...");
				return;
			}
		}
		MSLog.d(LOGTAG, "wifi = "+is_wifi);
		readComic(contentInfo);
		mReadTxt.setText("\u7ee7\u7eed\u9605\u8bfb");
	}
	
}
