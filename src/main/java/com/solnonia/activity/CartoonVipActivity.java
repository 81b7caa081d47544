/*
 * Shows a purchase screen for one paid episode of a work, where the user picks buying just that
 * episode or the whole work, and also lists recommended VIP works. onCreate reads the "opus_info"
 * and "content_info" extras before initView and initData, because both read those objects. The buy
 * button compares the cached coin balance with the selected price. If the balance is enough, it
 * starts a background purchase thread; otherwise it opens the recharge screen. Every background
 * thread reports back through mHandler by message code. On success, mHandler updates the account
 * cache, the local database and static purchase state held on mglCartoonDetailActivity, then
 * finishes with RESULT_CODE.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.adapter.CarrtoonDetailRecommendAdapter;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.thread.BuyContThread;
import com.PRIRINO.thread.BuyOpusThread;
import com.PRIRINO.thread.GetVipOpusRecommendThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.BradaLio.wxapi.ShareMethod;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.Serializable;
import java.util.List;

/**
 * VIP作品购买页面
 *
 */
public class CartoonVipActivity extends MSBaseActivity implements AdapterView.OnItemClickListener{
    /**
     * Tag passed to MSLog in the handler and the recommendation click listener.
     */
    private static String LOGTAG = CartoonVipActivity.class.getSimpleName();
    private TextView authorView; // 作者
    private TextView opusTypeView; // 作品类型
    private TextView contNameView; // 内容名称
    private TextView opusPriceView; 
    private TextView serializeToView;
    private ListView moreVipView; // 推荐VIP作品ListView
    private CarrtoonDetailRecommendAdapter mRecommendAdapter;
    private ImageView opus_cover;
    private Button buyBtn; //购买
    private Button dredgeVIPBtn; //开通VIP
    private LinearLayout layoutBack; // 退出
    private LinearLayout layoutShare; // 分享
    private TextView titelView;
    private TextView opusNameView;
    /**
     * Passed to ShareMethod.showCustomUI when the share area is tapped.
     */
    private final static int SHARE_TAG = 1;
    private List<OpusInfo> opusInfos;
    /**
     * The same social service instance is given to ShareMethod and queried in onActivityResult, so
     * share logins started through it get their SSO callback here.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
    /**
     * Result code set on a successful purchase, with the bought ContentInfo under "cont_info", so
     * the calling screen can react to the purchase.
     */
    public static final int RESULT_CODE = 8888;
    private ShareMethod shareMethod;
    private OpusInfo opusInfo;
    private ContentInfo contentInfo;
    /**
     * Price of the current selection. It starts as the episode price set in initView and is
     * replaced by the whole-work total when "buy all" is chosen.
     */
    private int buyMoBi; // 购买魔币数
    private TextView buyOneView; //购买本话
    private TextView buyAllView; //购买全集
    /**
     * Chooses between BuyOpusThread (true) and BuyContThread (false) when the buy button is
     * pressed.
     */
    private boolean isBuyAll = false; // 是否购买全集
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DBManager dbManager;
    private TextView moreVipOpusView; // 更多VIP作品
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CloseActivity.add(CartoonVipActivity.this);
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.cartoon_vip_activity);
        dbManager = new DBManager(CartoonVipActivity.this);
        Intent intent = getIntent();
        // Without extras both info objects stay null, and initView and initShare dereference them.
        if(intent.getExtras()!=null){
            opusInfo = (OpusInfo) intent.getExtras().getSerializable("opus_info");
            contentInfo = (ContentInfo) intent.getExtras().getSerializable("content_info");
        }
        // initView must run before initData, since setViewCont writes into the views that initView
        // looks up.
        initView();
        initData();
        // The thread posts its result to mHandler as either the recommendation list or a failure
        // code.
        new GetVipOpusRecommendThread(CartoonVipActivity.this, mHandler).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cartoon_vip_back: // 退出
            finish();
            break;
        case R.id.cartoon_vip_share: // 分享
            shareMethod.showCustomUI(true,SHARE_TAG,null,CartoonVipActivity.this);
            break;
        case R.id.carton_vip_buy_one: // 购买本话
            buyOneView.setBackgroundResource(R.drawable.cartoondetail_orenge1);
            buyAllView.setBackgroundResource(R.drawable.cartoondetail_gray2);
            buyOneView.setTextColor(getResources().getColor(R.color.white));
            buyAllView.setTextColor(getResources().getColor(R.color.black));
            isBuyAll = false;
            // Selecting a single episode restores the episode price from contentInfo and swaps the
            // highlight colours of the two tabs.
            buyMoBi = contentInfo.getPay_money();
            opusPriceView.setText(buyMoBi+"魔币");
            break;
        case R.id.carton_vip_buy_all: // 购买全集
            buyOneView.setBackgroundResource(R.drawable.cartoondetail_gray1);
            buyAllView.setBackgroundResource(R.drawable.cartoondetail_orenge3);
            buyOneView.setTextColor(getResources().getColor(R.color.black));
            buyAllView.setTextColor(getResources().getColor(R.color.white));
            isBuyAll = true; 
            // The whole-work price comes from the static totalMobi map on
            // mglCartoonDetailActivity, keyed by work id. mHandler lowers this value after each
            // single-episode purchase.
            buyMoBi = mglCartoonDetailActivity.totalMobi.get(opusInfo.getOpus_id());
            opusPriceView.setText(buyMoBi+"魔币");

            break;
        case R.id.cartoon_vip_buy_btn: // 购买按钮
            // Balance check: with 30 coins and a price of 50, the recharge screen opens and
            // nothing is bought; with 50 or more, a progress dialog appears and the purchase
            // thread starts. The dialog is dismissed by mHandler on both success and failure.
            int mobi = AccountCache.getAccountInfo().getMobi();
            if(isBuyAll){ // 购买全集
                if(mobi<buyMoBi){
                    // 提示充值
                    Intent intent = new Intent(CartoonVipActivity.this,ChargeTypeSelectActivity.class);
                    startActivity(intent);
                }else{
                    MSUIUtil.showDialog(this, "请稍后...");
                    new BuyOpusThread(CartoonVipActivity.this, -1, opusInfo, contentInfo, mHandler).start();
                }
            }else{
                if(mobi<buyMoBi){
                    // 提示充值
                    Intent intent = new Intent(CartoonVipActivity.this,ChargeTypeSelectActivity.class);
                    startActivity(intent);
                }else{
                    MSUIUtil.showDialog(this, "请稍后...");
                    new BuyContThread(CartoonVipActivity.this, -1, opusInfo, contentInfo, mHandler).start();
                }
            }
            break;
        case R.id.cartoon_vip_dredge_vip: // 开通VIP
            // A user_type of 0 is treated as not yet a member, so only those users are sent to the
            // membership screen; anyone else gets a toast.
            if(AccountCache.getAccountInfo().getUser_info().getUser_type() == 0){ // 还不是VIP会员
                Intent intent2=new Intent(CartoonVipActivity.this, VipPrivilegeActivity.class);
                startActivity(intent2);
            }else{
                MSNormalUtil.displayToast(CartoonVipActivity.this, "您已经是会员了，无需再次开通");
            }
            break;
        case R.id.cartoon_vip_more_opus: // 更多VIP作品
            Intent intent2 = new Intent(CartoonVipActivity.this,MoreVipOpusActivity.class);
            startActivity(intent2);
            break;

        default:
            break;
        }
    }
    
    /**
     * View的初始化
     */
    private void initView() {
        authorView = (TextView) findViewById(R.id.cartoon_vip_author);
        opusTypeView = (TextView) findViewById(R.id.cartoon_vip_opustype);
        contNameView = (TextView) findViewById(R.id.cartoon_vip_contentname);
        opusPriceView = (TextView) findViewById(R.id.cartoon_vip_opus_price);
        serializeToView = (TextView) findViewById(R.id.cartoon_vip_serialize_to);
        moreVipView = (ListView) findViewById(R.id.cartoon_vip_recommendlist);
        moreVipView.setOnItemClickListener(this);
        opus_cover = (ImageView) findViewById(R.id.carton_vip_opusimage);
        buyBtn = (Button) findViewById(R.id.cartoon_vip_buy_btn);
        buyBtn.setOnClickListener(this);
        layoutBack = (LinearLayout) findViewById(R.id.cartoon_vip_back);
        layoutBack.setOnClickListener(this);
        layoutShare = (LinearLayout) findViewById(R.id.cartoon_vip_share);
        layoutShare.setOnClickListener(this);
        titelView = (TextView) findViewById(R.id.cartoon_vip_title);
        titelView.setText(R.string.buy_opus);
        dredgeVIPBtn = (Button) findViewById(R.id.cartoon_vip_dredge_vip);
        dredgeVIPBtn.setOnClickListener(this);
        opusNameView = (TextView) findViewById(R.id.carton_vip_opus_name);
        buyOneView = (TextView) findViewById(R.id.carton_vip_buy_one);
        buyOneView.setOnClickListener(this);
        buyAllView = (TextView) findViewById(R.id.carton_vip_buy_all);
        buyAllView.setOnClickListener(this);
        moreVipOpusView = (TextView) findViewById(R.id.cartoon_vip_more_opus);
        moreVipOpusView.setOnClickListener(this);
        // Initial price is the single-episode price, matching isBuyAll starting as false.
        buyMoBi = contentInfo.getPay_money();
    }
    
    /**
     * 初始化数据
     */
    private void initData(){
        initShare();
        setViewCont();
    }
    
    /**
     * 给布局填充数据
     */
    private void setViewCont(){
        
        // The cover, name, author, latest episode and price are only filled when opusInfo is
        // present.
        if(opusInfo!=null){
            imageLoader.displayImage(opusInfo.getCover_url(), opus_cover,MyApplication.getOptions());
            opusNameView.setText(opusInfo.getOpus_name());
            authorView.setText(opusInfo.getAuthor_name()); // 作者
            serializeToView.setText(opusInfo.getLast_reg_name()); // 连载
            opusPriceView.setText(contentInfo.getPay_money()+"魔币"); // 设置价格
            String stat = "";
            // Maps attr_seri 1, 2 and 3 to single volume, ongoing and finished. Any other value
            // leaves the type label empty.
            switch (opusInfo.getAttr_seri()) {
            case 1:
                stat = "单本";
                break;
            case 2:
                stat = "连载中";
                break;
            case 3:
                stat = "完结";
                break;

            default:
                break;
            }
            opusTypeView.setText(stat);
            
        }
        
        if(contentInfo!=null){
            contNameView.setText(contentInfo.getName());
        }
    }
    
    private void initShare(){
        // Two texts are built, one with the site address and one without, and handed to
        // ShareMethod together with the cover URL as the share image.
        String shareWithUrl = "我正在用漫画魔屏看《" + opusInfo.getOpus_name() + "》,推荐你也安装这款手机软件，进入  http://wap.comic.example " +
        "或在各类应用商店中都可免费下载";
        String shareWithoutUrl = "我正在用漫画魔屏看《" + opusInfo.getOpus_name() + "》,推荐你也安装这款手机软件，进入官网或在各类应用商店中都可免费下载" ;
        shareMethod = new ShareMethod(CartoonVipActivity.this, mController);
        shareMethod.initSocialSDK(shareWithUrl,shareWithoutUrl,opusInfo.getCover_url());
    }
    

    
    /**
     * Created during field initialisation on the activity's thread, so handleMessage runs there
     * and may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 88903: // 购买全集成功
                MSUIUtil.cancelDialog();
                // The purchase thread returns the new balance in arg1. It is written to both
                // cached account objects and the local user row so they stay consistent.
                int regMoBi = msg.arg1;
                AccountCache.getAccountInfo().getUser_info().setMobi(regMoBi);
                AccountCache.getAccountInfo().setMobi(regMoBi);
                dbManager.updateUserMobi(regMoBi, MSNetCache.getUser_id()); // 更新缓存用户的MoBi
                // Marks every content of this work as bought in the database.
                dbManager.updateAllContInfoBuy(0,opusInfo.getOpus_id()); //更新当前作品所有内容的购买状态
                // Records in the detail screen's shared map that the whole work is owned.
                mglCartoonDetailActivity.puyMap.put(opusInfo.getOpus_id(), true); 
                
                Intent intent = new Intent();
                intent.putExtra("cont_info", contentInfo);
                setResult(RESULT_CODE,intent);
                MSNormalUtil.displayToast(CartoonVipActivity.this, "购买成功");
                finish();
                break;
            case 88904: // 购买全集失败
                MSUIUtil.cancelDialog();
                MSNormalUtil.displayToast(CartoonVipActivity.this, "购买失败");
                break;
            case 88905: // 购买单话成功
                MSUIUtil.cancelDialog();
                int regCMoBi = msg.arg1;
                // 获得当前内容的魔币价格
                int cont_mobi = contentInfo.getPay_money();
                // 获得作品的购买魔币总数
                int opus_mobi =  mglCartoonDetailActivity.totalMobi.get(opusInfo.getOpus_id());
                mglCartoonDetailActivity.totalMobi.put(opusInfo.getOpus_id(), opus_mobi-cont_mobi);
                
                AccountCache.getAccountInfo().getUser_info().setMobi(regCMoBi);
                AccountCache.getAccountInfo().setMobi(regCMoBi);
                dbManager.updateUserMobi(regCMoBi, MSNetCache.getUser_id()); // 更新缓存用户的MoBi
                dbManager.updateContentInfoBuy(0,contentInfo.getId());
                // Adds the episode id to the detail screen's shared list of bought contents.
                mglCartoonDetailActivity.puyIdList.add(contentInfo.getId());
                
                Intent intent2 = new Intent();
                intent2.putExtra("cont_info", contentInfo);
                setResult(RESULT_CODE,intent2);

                MSNormalUtil.displayToast(CartoonVipActivity.this, "购买成功");
                finish();
                break;
            case 88906: // 购买单话失败
                MSUIUtil.cancelDialog();
                MSNormalUtil.displayToast(CartoonVipActivity.this, "购买失败");
                break;
            case 88909: // 获得推荐VIP作品列表
                // msg.obj carries the recommendation list. The adapter's click listener reads this
                // field, so it must stay assigned while the grid is shown.
                opusInfos = (List<OpusInfo>) msg.obj;
                mRecommendAdapter = new CarrtoonDetailRecommendAdapter(CartoonVipActivity.this,opusInfos,1);
                GridAdapter<BaseAdapter> adapter = new GridAdapter<BaseAdapter>(
                        CartoonVipActivity.this, mRecommendAdapter);
                // The wrapper lays the list adapter out as a 4-column grid. realPos in the
                // callbacks indexes into opusInfos.
                adapter.setNumColumns(4);
                adapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
                    @Override
                    public void onItemClick(int pos, int realPos) {
                        // Open types 0 and 2 open the work's detail screen with the OpusInfo
                        // passed as "data". Type 1 opens its open_url with a view intent. Other
                        // types do nothing.
                        if (opusInfos.get(realPos).getOpen_type() == 0
                                || opusInfos.get(realPos).getOpen_type() == 2) { // 若是打开方式是漫画
                            Intent intent = new Intent(CartoonVipActivity.this,
                                    mglCartoonDetailActivity.class);
                            intent.putExtra("data", (Serializable) opusInfos
                                    .get(realPos));
                            MSLog.d(LOGTAG,
                                    "name = "
                                            + opusInfos.get(realPos)
                                                    .getOpus_name());
                            startActivity(intent);
                        } else if (opusInfos.get(realPos).getOpen_type() == 1) { // 若是跳转键
                            Uri uri = Uri.parse(opusInfos.get(realPos).getOpen_url());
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

                moreVipView.setAdapter(adapter);
                break;  
            case 88910: // 获取推荐VIP作品失败
                MSLog.e(LOGTAG, "获取vip作品推荐失败");
                break;

            default:
                break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the social SDK's SSO handler for this request code, if one
        // exists, so share authorisations started from this screen can complete.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if(ssoHandler!=null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
