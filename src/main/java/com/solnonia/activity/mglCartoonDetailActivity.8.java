package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.OpusRecommendprotocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ViewComicProtocol;
import com.PRIRINO.View.JPPayDialog;
import com.PRIRINO.adapter.CartoonDownloadAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.BuyContThread;
import com.PRIRINO.thread.BuyOpusThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class mglCartoonDetailActivity extends MSBaseActivity{

    private ProgressDialog progressDialog;

    private List<ContentInfo> shiDuList;

    private List<OpusInfo> opusInfos;

    private static mglCartoonDetailActivity Instance;

    public static Map<Integer, Integer> totalMobi = new HashMap<Integer, Integer>();

    private String requestInfo = null;

    private TextView mReadTxt;

    private boolean is_wifi = false;

    private String LOGTAG = "CartoonDetailActivity";

    private List<ContentInfo> huaList;
    private List<ContentInfo> juanList;
    private List<ContentInfo> pianList;
    private List<ContentInfo> otherList;

    private ComicInfo comicInfo;

    private List<ViewComic> viewComics;

    private boolean isVipOpus = false;
    private boolean isBuyOpus = false;

    private JPPayDialog jpPayDialog;
    private OpusInfo opusInfo;

    private List<ContentInfo> allContentInfos;

    private List<SubjectInfo> subjectInfos;

    /********************** CartoonDownloadAdapter ****************************/
    private CartoonDownloadAdapter mReadHuaAdapter;
    private CartoonDownloadAdapter mReadJuanAdapter;
    private CartoonDownloadAdapter mReadPianAdapter;
    private CartoonDownloadAdapter mReadOtherAdapter;

    private DBManager mDBManager = null;

    private ArrayList<ContentInfo> selectPool = null;

    private int last_read_cid = 0;

    private ContentInfo lastReadCont = null;

    private List<Integer> getDownloadOverContId = null;

    private List<ContentInfo> DownloadOverConts = null;

    UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private boolean isPush = false;
 	
 	private void setImg(ImageView img, String url) {
		MSLog.d(LOGTAG, "setImg--url = " + url);
		// A null url leaves the image view as it was.
		if (url != null)
			imageLoader.displayImage(url, img,
					MyApplication.getOptions());
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	long timeBegain = System.currentTimeMillis();
    	super.onActivityResult(requestCode, resultCode, data);
    	// Results from the share SSO login come back through this method and are forwarded to the
    	// handler registered for the request code.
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
		// When nothing is selected for download, the adapters are left untouched.
		if (selectPool != null && selectPool.size() > 0) {
			MSLog.d(LOGTAG, "selectPool.size = " + selectPool.size());
			setDownLoadSelectEveryOne(huaList, mReadHuaAdapter);
			setDownLoadSelectEveryOne(juanList, mReadJuanAdapter);
			setDownLoadSelectEveryOne(pianList, mReadPianAdapter);
			setDownLoadSelectEveryOne(otherList, mReadOtherAdapter);
		}

	}

    private void showDialog() {
        progressDialog = new ProgressDialog(Instance);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage((CharSequence) Instance
                .getString(R.string.D_is_processing));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void cancelDialog() {
        // The dialog reference is cleared only when it was showing. showDialog always builds a new
        // one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // When the page was opened from a push and the main activity is not running, the main
        // activity is started first so that leaving this page does not close the app.
        if (isPush && mglMainActivity.Instance == null) {
            Intent intent = new Intent(Instance, mglMainActivity.class);
            startActivity(intent);
        }
        finish();
        super.onBackPressed();
    }

    private void buyOpus(final ContentInfo cInfo) {
        jpPayDialog = new JPPayDialog(Instance, opusInfo, cInfo,
                new JPPayDialog.BuyOpus() {
                    // The balance is read once, when buyOpus builds this callback. A recharge made
                    // while the dialog is open is not seen by these checks.
                    int mobi = AccountCache.getAccountInfo().getMobi();

                    @Override
                    public void doPayOpus() {
                        // Buying the whole opus compares against the total price cached in
                        // totalMobi by GetComicThread. Buying one content compares against that
                        // content's own pay_money.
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
        MSShelfHistoryLayerData historyLayerData = mDBManager
                .getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
        ContentInfo contentInfo = new ContentInfo();
        // Saved reading history takes precedence over the content list. Only id, name, order id
        // and order type are copied into the content to open.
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
            // With no history and no loaded contents, the user is only shown a toast. Nothing is
            // opened and the button text is left unchanged.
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

        public GetComicThread(Context mContext) {
            super(mContext, "/getComic");
        }

        @Override
        public void handleResult(String result) throws JSONException {
            ComicProtocol comicProtocol = new ComicProtocol(result);
            comicProtocol.parse();
            MSLog.d(LOGTAG, "获取作品详情：" + result);
            if ("ok".equals(comicProtocol.getStatus())) {

                if (result != null) {
                	comicInfo = null;
                    // Only the first ComicInfo of the reply is used, and its opus replaces the
                    // current opusInfo.
                    comicInfo = comicProtocol.getComicInfos().get(0);
                    opusInfo = comicInfo.getOpusInfo();
                    if (opusInfo.getIs_vip() == 1) {
                        isVipOpus = true;
                    }
                    if (opusInfo.getIs_pay() == 1) {
                        isBuyOpus = true;
                    }
                    // totalMobi is static and keyed by opus id, so the cached price outlives this
                    // activity and is shared with later instances.
                    totalMobi.put(opusInfo.getOpus_id(),
                            opusInfo.getTotal_money());
                }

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

                // Sorting happens before the copy, so allContentInfos keeps ContentInfo's natural
                // order. continueReader relies on its last element when there is no history.
                Collections.sort(comicInfo.getContentInfos());

                allContentInfos.addAll(comicInfo.getContentInfos());
                subjectInfos.addAll(comicInfo.getSubjectInfos());

                // Message 1 is sent only after the lists have been refilled. A status other than
                // "ok" is kept in requestInfo and reported with message 4.
                handler.sendEmptyMessage(1);
            } else {
                requestInfo = comicProtocol.getStatus();
                handler.sendEmptyMessage(4);
            }

        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            params.add(new BasicNameValuePair("opus_ids",
                    String.valueOf(opusInfo.getOpus_id())));
            params.add(new BasicNameValuePair("need_cont", "1"));
        }

    }

    // ---------------请求播放信息------------------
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
            MSLog.e(LOGTAG, "获取播放信息：" + result);
            // A null reply sends no message at all, so the handler is never told about it.
            if (result != null) {
                if ("ok".equals(viewComicProtocol.getStatus())) {
                    viewComics = viewComicProtocol.getViewComics();
                    // The content travels in obj so the handler knows which content the new
                    // viewComics belong to.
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
            // One content id per request, taken from the content passed to the constructor.
            params.add(new BasicNameValuePair("cont_ids", String
                    .valueOf(contentInfo.getId())));
            params.add(new BasicNameValuePair("type", "1"));
        }

    }

    // -------------------------获取漫画推荐----------------------------
    private class GetOpusRecommend extends BaseNetworkRequesThread {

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

                    // Recommendations replace the previous list rather than adding to it.
                    opusInfos.clear();

                    opusInfos.addAll(opusRecommendprotocol.getOpusInfos());

                    MSLog.e(LOGTAG, "获取漫画推荐：" + "name = "
                            + opusInfos.get(0).getOpus_name());

                    handler.sendEmptyMessage(5);

                } else {
                    requestInfo = opusRecommendprotocol.getStatus();
                    handler.sendEmptyMessage(3);
                }
            }
        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            // All class ids of the opus are joined into one parameter. When the opus has none,
            // class "1" is sent instead.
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

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MSLog.d(LOGTAG, "--DownloadingReceiver--");
            if (action
                    .equals("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS")) {
                MSLog.d(LOGTAG, "--1--");
                int contentId = intent.getIntExtra("id",
                        -1);
                // A missing "id" extra comes back as -1 and is ignored here, along with zero and
                // other non-positive ids.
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

                    // Only a finished download is handled: progress exactly 100 with status 4.
                    // Every other progress broadcast stops here after logging.
                    if (progress == 100 && status == 4) {
                        // The list of finished contents is rebuilt from nothing on each completion
                        // broadcast, either by clearing it or by creating it on first use.
                        if (DownloadOverConts != null
                                && DownloadOverConts.size() > 0) {
                            DownloadOverConts.clear();
                        } else {
                            DownloadOverConts = new ArrayList<ContentInfo>();
                        }
                        for (int i = 0; i < allContentInfos.size(); i++) {
                            ContentInfo temp = allContentInfos.get(i);

                            if (contentId == temp.getId()) {
                            	type = temp.getOrder_type();
                            	
                            	// A content with is_try 1 is reported as type 0 whatever its order
                            	// type is. If the id is not in allContentInfos, type stays -1 when
                            	// passed on.
                            	if(temp.getIs_try() == 1){
                            		type = 0;
                            	}
                                
                            }

                            // This scan also picks up the last-read content, so lastReadCont is
                            // only refreshed when a download completes.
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
                                    // A content is added once for each matching id, so an id
                                    // repeated in the database result gives repeated entries.
                                    if (temp.getId() == getDownloadOverContId
                                            .get(j)) {
                                        DownloadOverConts.add(temp);
                                    }
                                }
                            }
                        }

                        updateDownOverPosition(type);
                        
                    } 
                }
            }
        }
    }
}
