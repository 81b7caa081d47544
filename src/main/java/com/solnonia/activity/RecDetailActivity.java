/*
 * Shows a paged list of comic works three to a row and fetches the next page when the user scrolls
 * to the footer. onCreate registers a theme receiver and builds the views, then reads the intent
 * extras, which pick the endpoint and start the first request. Each getOpusinfos request sends
 * begin plus an optional sex or opus_ids parameter, parses the reply and posts the page to the
 * handler, which appends it to allOpusInfos, moves begin forward and refreshes the grid. The
 * isFinish flag is shared by the scroll listener, the request and the handler so that scrolling
 * does not start a second request while one is pending. Tapping a cover logs analytics and then
 * opens a detail screen or an external viewer, depending on the work's open_type.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MoreOpusProtocol;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * The grid is drawn from allOpusInfos, which only grows; opusInfos holds just the most recent
 * page.
 */
@SuppressLint("HandlerLeak")
public class RecDetailActivity extends MSBaseActivity {
    /** 漫画从列表进入详情页 */
    private TextView mTitle;
    private LinearLayout mBackLayout;
    private ListView mGrid;
    /**
     * Offset of the next page, sent as the begin parameter; it starts at 0 and the handler sets it
     * to allOpusInfos.size() after each successful page.
     */
    private int begin;
    /**
     * Server-reported item count, compared with begin to decide whether more pages exist.
     */
    private int total;
    private List<OpusInfo> opusInfos;
    private List<OpusInfo> allOpusInfos;
    private LinearLayout mLoadingMore;
    private LinearLayout mLoadingFail;
    private DetailAdapter mAdapter;
    private String title;
    private String oids;
    /**
     * Endpoint path chosen in getData; each request reads it in its constructor, so it must be set
     * before a getOpusinfos is built.
     */
    private String urlDirect;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private LinearLayout mRecDetailLayout;
    private RelativeLayout mTitleLayout;
    /**
     * Refreshed from CommonCache in onResume and read by getView to theme each cover title.
     */
    private boolean is_night = false;// 默认白天模式
    private ProgressBar mLoadingProgressBar;
    private TextView mLoadingRemindTv;
    private MyBroadcastReciver reciver;
    /**
     * 点击查看更多，转入浏览器页面
     * */
    private TextView mLoadingTrans2Browser;

    /**
     * Wraps mAdapter so that its cells appear three per row in the ListView; its click callbacks
     * supply realPos, which is used as the index into allOpusInfos.
     */
    private GridAdapter<BaseAdapter> mGridAdapter;
    /**
     * Analytics page value taken from the intent, used for titles other than the three named
     * lists.
     */
    private String ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with CloseActivity.remove in onDestroy.
        CloseActivity.add(this);
        setContentView(R.layout.activity_recdetail);

        // The receiver registered here is unregistered in onDestroy.
        this.register();

        // Both lists must exist before the first request returns, because the handler appends to
        // allOpusInfos.
        this.opusInfos = new ArrayList<OpusInfo>();
        this.allOpusInfos = new ArrayList<OpusInfo>();
        // findView must run before getIntentContent, which writes to mTitle and starts a request
        // whose result reaches mAdapter.
        findView();
        getIntentContent();
    }

    @Override
    protected void onResume() {
        // The theme is read again on every resume and also on each theme broadcast. Calling
        // notifyDataSetChanged re-runs getView, which applies is_night to each title.
        is_night = CommonCache.isNight();
        MSNormalUtil.themeModel(RecDetailActivity.this, is_night,
                mRecDetailLayout);
        MSNormalUtil.themeModel(RecDetailActivity.this, is_night, mTitleLayout);
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is delivered; onReceive checks it again before reapplying the theme.
        intentFilter.addAction("com.mhmp.model");

        reciver = new MyBroadcastReciver();
        RecDetailActivity.this.registerReceiver(reciver, intentFilter);

    }

    private void unregister() {
        if (reciver != null) {
            RecDetailActivity.this.unregisterReceiver(reciver);
        }
    }

    /**
     * Builds the footer, which holds the loading, failure and browser-link states, then the scroll
     * listener, both adapters and the item click handler.
     */
    private void findView() {
        this.mTitle = (TextView) findViewById(R.id.title);
        this.mBackLayout = (LinearLayout) findViewById(R.id.back);
        mBackLayout.setOnClickListener(this);

        // loading;
        View footer = LayoutInflater.from(this).inflate(
                R.layout.loadingfooter, null);
        // Only the loading parts of the shared footer layout are used here.
        footer.findViewById(R.id.square_footer_head).setVisibility(View.GONE);
        mLoadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
        mLoadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
        mLoadingProgressBar = (ProgressBar) footer
                .findViewById(R.id.moreProgressbar);
        mLoadingRemindTv = (TextView) footer.findViewById(R.id.moreText);
        mLoadingTrans2Browser = (TextView) footer
                .findViewById(R.id.loading_trans2browser);
        mLoadingTrans2Browser.setOnClickListener(this);

        this.mGrid = (ListView) findViewById(R.id.grid);

        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        mGrid.addFooterView(footer);
        mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the footer, so this is true only when scrolling stops with
                    // the footer row visible.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // There are more items while total > begin. With total 30, begin 21
                        // gives 30 > 21 and loads more, while begin 30 gives 30 > 30 and shows the
                        // end state.
                        if (RecDetailActivity.this.total > RecDetailActivity.this.begin) {// 有更多
                            if (MSNetUtil.CheckNet(RecDetailActivity.this)) {
                                // isFinish blocks overlapping requests. The request constructor
                                // sets it false, and the success message or a failed request
                                // sets it back to true.
                                if (isFinish) {
                                    new getOpusinfos(RecDetailActivity.this)
                                            .start();
                                    mLoadingMore.setVisibility(View.VISIBLE);
                                }
                                mLoadingFail.setVisibility(View.GONE);
                            } else {
                                // When offline, the failure view replaces the loading view and no
                                // request is started.
                                mLoadingMore.setVisibility(View.GONE);
                                mLoadingFail.setVisibility(View.VISIBLE);
                            }
                        } else {// 没有更多
                            // For this one title, the end of the list shows a link to a browser
                            // page instead of the no-more text.
                            if (title.equals("东方二次元")) {
                                MSLog.e("", "东方二次元");
                                // 转入web
                                mLoadingTrans2Browser.setVisibility(View.VISIBLE);
                            } else {
                                MSLog.e("", "一般");
                                mLoadingMore.setVisibility(View.VISIBLE);
                                mLoadingRemindTv
                                        .setText(RecDetailActivity.this
                                                .getString(R.string.load_noMore));
                            }
                            // Both end-of-list branches hide the spinner.
                            mLoadingProgressBar.setVisibility(View.GONE);

                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });

        // Base cover dimensions, which DetailAdapter scales to fit three columns.
        int h = (int) getResources().getDimension(R.dimen.pic_h);
        int w = (int) getResources().getDimension(R.dimen.pic_w);

        mAdapter = new DetailAdapter(w, h);
        mGridAdapter = new GridAdapter<BaseAdapter>(RecDetailActivity.this,
                mAdapter);
        // Must match the column count of 3 used for cover sizing in DetailAdapter.
        mGridAdapter.setNumColumns(3);
        mGrid.setAdapter(mGridAdapter);

        mGridAdapter
                .setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {

                    @Override
                    public void onLongItemClick(int pos, int realPos) {
                    }
                });
        mGridAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

            @Override
            public void onItemClick(int pos, int realPos) {
                // Each of the three named lists logs the page under its own constant; any other
                // title logs it under the ref extra.
                OpusInfo oInfo = allOpusInfos.get(realPos);
                if (title.equals("最近更新")) {
                    JhManager.getInstance().jhPage(RecDetailActivity.this,
                            "mh_" + oInfo.getOpus_name(),
                            JhConstant.NLIST, null, null);
                } else if (title.equals("男生榜单")) {
                    JhManager.getInstance().jhPage(RecDetailActivity.this,
                            "mh_" + oInfo.getOpus_name(),
                            JhConstant.BLIST, null, null);

                } else if (title.equals("女生榜单")) {
                    JhManager.getInstance().jhPage(RecDetailActivity.this,
                            "mh_" + oInfo.getOpus_name(),
                            JhConstant.GLIST, null, null);
                } else {
                    JhManager.getInstance().jhPage(RecDetailActivity.this, "mh_"+oInfo.getOpus_name(), ref, null,null);
                }

                // Only the first 41 positions (0 to 40) send an event, keyed by position; for
                // example, realPos 5 sends key "click5".
                if (realPos <= 40) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("click" + realPos, "点击");
                    MobclickAgent.onEvent(RecDetailActivity.this,
                            "recommend", map);
                }

                /** 点击进入详情页或跳转浏览器 */
                if (allOpusInfos.get(realPos).getOpen_type() == 0
                        || allOpusInfos.get(realPos).getOpen_type() == 2) {

                    // open_type 0 or 2 opens the detail screen with the work as a serialized extra
                    // and from set to 2. open_type 1 opens open_url with ACTION_VIEW. Any other
                    // value does nothing.
                    Intent intent = new Intent(RecDetailActivity.this,
                            mglCartoonDetailActivity.class);
                    intent.putExtra("data", (Serializable) allOpusInfos.get(realPos));
                    intent.putExtra("from", 2);
                    
                    startActivity(intent);
                } else if (allOpusInfos.get(realPos).getOpen_type() == 1) {

                    Uri uri = Uri.parse(allOpusInfos.get(realPos)
                            .getOpen_url());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            }
        });

        // These two layouts are looked up here because onResume themes them.
        mRecDetailLayout = (LinearLayout) findViewById(R.id.rec_detail_layout);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
    }

    /**
     * The title extra chooses both the header text and the endpoint; "migu" is shown under a
     * display name rather than as raw text.
     */
    private void getIntentContent() {
        if (this.getIntent() != null) {
            this.title = this.getIntent().getStringExtra("title");
            ref = this.getIntent().getStringExtra("ref");
            if (this.title.equals("migu")) {
                mTitle.setText("咪咕动漫");
            } else {
                mTitle.setText(title);
            }

            // When an oids extra is present, the request asks for those specific works.
            if (getIntent().getStringExtra("oids") != null) {
                oids = getIntent().getStringExtra("oids");
                getData(oids);
            } else {
                getData();
            }
        }
    }

    /**
     * True when no scroll-triggered request is pending; each getOpusinfos constructor sets it
     * false.
     */
    private boolean isFinish = true;

    /**
     * Both gender lists share "/sexOpus" and are told apart by the sex parameter in handleParams.
     */
    private void getData() {

        if (title.equals("最近更新")) {
            this.urlDirect = "/lastOpus";
        } else if (title.equals("男生榜单")) {
            this.urlDirect = "/sexOpus";
        } else if (title.equals("女生榜单")) {
            this.urlDirect = "/sexOpus";
        } else if (title.equals("migu")) {
            this.urlDirect = "/miguOpus";
        }
        // The first request runs with begin still 0.
        new getOpusinfos(RecDetailActivity.this).start();

    }

    /**
     * Sets the CP endpoint first; getData() then replaces urlDirect if the title is one of the
     * four it recognises. The ids reach the server through the oids field in handleParams.
     */
    private void getData(String oids) {
        this.urlDirect = "/getCPComics";
        getData();
    }

    /**
     * Handles the back layout and the footer's browser link, the two views given this listener.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        /** 漫画详情查看更多 */
        case R.id.loading_trans2browser:
            // 转入浏览器页面
            intent = new Intent(RecDetailActivity.this, BrowserActivity.class);
            intent.putExtra("loadUrl", "http://m.comicq.cn/index.php");
            startActivity(intent);
            break;
        default:
            break;
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver before the activity is destroyed.
        CloseActivity.remove(this);
        this.unregister();
        super.onDestroy();
    }

    /**
     * Supplies one cell per entry in allOpusInfos; mGridAdapter arranges these cells into rows.
     */
    private class DetailAdapter extends BaseAdapter {
        private FrameLayout.LayoutParams singleCoverParams;

        public DetailAdapter(int w, int h) {
            super();
            int divider = (int) getResources().getDimension(
                    R.dimen.horizontal_margin);
            // Passes six margins and a column count of 3 along with the base size, so the cover
            // size follows the three-column layout.
            Point singleCoverSize = MSNormalUtil.getNewSize(
                    RecDetailActivity.this, w, h, divider * 6, 3);

            // One params object is shared by every cover image.
            singleCoverParams = new FrameLayout.LayoutParams(
                    singleCoverSize.x, singleCoverSize.y);
        }

        public int getCount() {
            return allOpusInfos != null ? allOpusInfos.size() : 0;
        }

        /**
         * Click handling reads allOpusInfos directly, so getItem and getItemId are not used to
         * find a work.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell gets a cover image and then a badge. The badge is added second, so the
            // FrameLayout draws it on top.
            if (convertView == null) {
                convertView = LayoutInflater.from(RecDetailActivity.this)
                        .inflate(R.layout.recdetail_item, null);
                holder = new ViewHolder();

                holder.mImgLayout = (FrameLayout) convertView
                        .findViewById(R.id.imgLayout);
                holder.mImg = new ImageView(RecDetailActivity.this);
                holder.mImg.setImageResource(R.drawable.fatch);
                holder.mImg.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.mImgLayout.addView(holder.mImg, singleCoverParams);
                // vip / 精品 标记
                holder.mVipAndJP = new ImageView(RecDetailActivity.this);
                holder.mVipAndJP.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.mImgLayout.addView(holder.mVipAndJP);

                holder.mTitle = (TextView) convertView
                        .findViewById(R.id.cartoonname);
                holder.mLatestReg = (TextView) convertView
                        .findViewById(R.id.latestupdatetv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (getCount() > 0) {
                OpusInfo oInfo = allOpusInfos.get(position);

                // Recycled cells may still show the previous work's badge, so it is hidden before
                // the flags are checked.
                holder.mVipAndJP.setVisibility(View.GONE);

                if (oInfo.getIs_vip() == 1) {
                    holder.mVipAndJP.setVisibility(View.VISIBLE);
                    holder.mVipAndJP.setImageResource(R.drawable.vip_hint);
                }
                // When both flags are 1, the pay badge wins because it is set last.
                if (oInfo.getIs_pay() == 1) {
                    holder.mVipAndJP.setVisibility(View.VISIBLE);
                    holder.mVipAndJP.setImageResource(R.drawable.jintpin_hint);
                }

                setImg(holder.mImg, oInfo.getCover_url());
                holder.mTitle
                        .setText(allOpusInfos.get(position).getOpus_name());
                MSNormalUtil.themeModel(RecDetailActivity.this, is_night,
                        holder.mTitle);
                holder.mLatestReg.setText("更新至"
                        + allOpusInfos.get(position).getLast_reg_name());
            }

            return convertView;
        }

        private void setImg(ImageView imageView, String url) {
            imageLoader.displayImage(url, imageView,
                    MyApplication.getOptions());
        }

        public class ViewHolder {
            ImageView mImg, mVipAndJP;
            TextView mTitle;
            TextView mLatestReg;
            FrameLayout mImgLayout;
        }
    }

    /**
     * Handles only message 1, a successful page. For example, 21 items on the first page give
     * begin 21, so the next request starts at 21.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:// 获取成功
                // msg.obj is the copy made in handleResult.
                allOpusInfos.addAll((List<OpusInfo>) msg.obj);
                RecDetailActivity.this.begin = allOpusInfos.size();
                mAdapter.notifyDataSetChanged();
                // Clearing the pending state here lets the next scroll to the footer fetch again.
                isFinish = true;
                mLoadingFail.setVisibility(View.GONE);
                mLoadingMore.setVisibility(View.GONE);
                break;
            }
        }

    };

    /**
     * Each instance makes one request for the page starting at begin and clears isFinish until it
     * succeeds or fails.
     */
    public class getOpusinfos extends BaseNetworkRequesThread {

        /**
         * urlDirect is captured at construction. Setting isFinish false here blocks further
         * scroll-triggered requests until this one resolves.
         */
        public getOpusinfos(Context mContext) {
            super(mContext, urlDirect);

            isFinish = false;

        }

        @Override
        public void handleResult(String result) throws JSONException {
            MoreOpusProtocol moreOpusProtocol;
            try {
                // A parse failure clears the pending state before rethrowing, so later scrolls can
                // retry.
                moreOpusProtocol = new MoreOpusProtocol(result);
            } catch (JSONException e) {
                isFinish = true;
                throw e;
            }
            moreOpusProtocol.parse();
            // A status other than "ok" clears the pending state without posting anything, and the
            // footer is left as it was.
            if ("ok".equals(moreOpusProtocol.getStatus())) {
                // total is replaced by every "ok" response. allOpusInfos keeps growing, while
                // opusInfos holds only the latest page.
                RecDetailActivity.this.total = moreOpusProtocol.getTotal();
                // The old page is cleared, then the field is pointed at the newly parsed list.
                opusInfos.clear();
                opusInfos = moreOpusProtocol.getOpusInfos();

                // A copy is posted, so the handler's list is separate from the list that opusInfos
                // points to.
                handler.obtainMessage(1, new ArrayList<OpusInfo>(opusInfos)).sendToTarget();
            } else {
                isFinish = true;
            }
        }

        @Override
        public void handleNoAnswer() {
            // With no answer, only the pending state is cleared; the footer views stay as they
            // were.
            isFinish = true;
        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            // begin is read when the parameters are built; after a success the handler has set it
            // to the number of items already shown.
            params.add(new BasicNameValuePair("begin", begin + ""));
            if (title.equals("男生榜单")) {
                params.add(new BasicNameValuePair("sex", "1"));
            } else if (title.equals("女生榜单")) {
                params.add(new BasicNameValuePair("sex", "2"));
            }
            // Sent only for a non-empty oids extra.
            if (oids != null && !oids.equals("")) {
                params.add(new BasicNameValuePair("opus_ids", oids));
            }

        }

    }

    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mhmp.model")) {
                // Calls onResume directly to reapply the theme to the layouts and cells, without a
                // lifecycle change.
                RecDetailActivity.this.onResume();
            }

        }
    }

}
