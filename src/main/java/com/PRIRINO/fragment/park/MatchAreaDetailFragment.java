/*
 * Shows the works of one contest zone as a three-column grid that loads more entries when the user
 * scrolls to the bottom, and lets a logged-in user vote for a work. onCreateView builds the
 * comma-joined id list, sets up the views in initView and starts the first background request. For
 * type 2 that request goes to /getCPComics with the given work ids, and for any other type it goes
 * to /getComicOpusByZoneId for the zone. Each request thread parses the reply and posts message 1
 * with the page, or 3 on a non-ok status, to handler; on the main thread that handler appends the
 * page, moves begin to the new size and sets isFinish back to true. The scroll listener starts the
 * next request only while begin is below total and isFinish is true. Voting needs a bound
 * 11-character mobile number, and without one the user is led through binding one first.
 */
package com.PRIRINO.fragment.park;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MoreOpusProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.InputTelClickDialog;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.BingDingTelThread;
import com.PRIRINO.thread.GetTelCodeThread;
import com.PRIRINO.thread.VoteThread;
import com.PRIRINO.util.MSBitmapUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.LoginActivity;
import com.solnonia.activity.MatchAreaDetailActivity;
import com.solnonia.activity.MatchExplainActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.activity.mglMainActivity;
import com.solnonia.baseactivity.MSBaseFragment;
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
 * @Description: 赛区详情
 * @后台接口：/getComicOpusByZoneId
 */
@SuppressLint({"HandlerLeak", "ValidFragment"})
public class MatchAreaDetailFragment extends MSBaseFragment implements View.OnClickListener {
    // Root view inflated in onCreateView; initView finds every child through it, so initView must
    // run after the inflate.
    private View view;
    private LinearLayout matchExplainLayout;//比赛说明layout
    private LinearLayout headImageLayout;//用户头像layout
    private ImageView mHeadImg;//用户头像imageview
    private ListView mGrid;//宫格控件
    private DetailAdapter mAdapter;
    // Wraps mAdapter and is set to three columns; its click callbacks pass realPos, which the
    // click handler uses as the index into allOpusInfos.
    private GridAdapter<BaseAdapter> mGridAdapter;
    // Sent as zone_id by the zone request; null or empty falls back to an empty zone_id.
    private String match_id;//赛区id
    private CustomPromptDialog customPromptDialog;
    // Chooses the request: 2 uses the work-id request and any other value uses the zone request.
    // The no-argument constructor leaves it at 0.
    private int type;

    private Button allOpusButton;
    private TextView textViewHint;
    private StringBuffer stringBuffer;
    // Work ids that onCreateView joins into oids; only the type-2 request sends them.
    private String[] opus_ids = null;
    // Comma-joined form of opus_ids, or an empty string when there are none.
    private String oids;
    // Mobile number last read from the account or typed into the bind dialog; handler writes it
    // back into the account cache when binding succeeds.
    private String telP;
    // Latest page parsed by a request thread; the handler appends its items to allOpusInfos.
    private List<OpusInfo> opusInfos;
    // Every work loaded so far. It is the same list object the DetailAdapter reads, so appending
    // to it and notifying the adapter is enough to show new works.
    private List<OpusInfo> allOpusInfos;
    // Paging offset sent as begin; after each page it becomes allOpusInfos.size().
    private int begin;
    // Total count from the last ok reply; more pages load only while total > begin.
    private int total;
    //是否加载完毕，才能进入下一轮加载
    private boolean isFinish = true;
    /**
     * default loading more view
     */
    private LinearLayout mLoadingMore;
    /**
     * loading failure view.
     */
    private LinearLayout mLoadingFail;
    // Hidden once all works are loaded, so the footer then shows only its text.
    private ProgressBar mLoadingProgressBar;
    private TextView mLoadingRemindTv;
    /**
     * scroll to bottom.
     */
    private boolean isBotm;

    // Only stores the arguments that onCreateView reads later; nothing loads here because the
    // views do not exist yet.
    public MatchAreaDetailFragment(String match_id, int type, String[] opus_idsP) {
        super();
        this.match_id = match_id;
        this.type = type;
        this.opus_ids = opus_idsP;
    }

    // Leaves match_id and opus_ids null and type 0, so a fragment made this way runs the zone
    // request with an empty zone_id.
    public MatchAreaDetailFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.matchare1, null);
        opusInfos = new ArrayList<OpusInfo>();
        allOpusInfos = new ArrayList<OpusInfo>();
        // Joins ids with commas: {"12","40"} builds "12,40,", and the substring drops the last
        // comma to give "12,40". A null or empty array gives "".
        if (opus_ids != null && opus_ids.length > 0) {
            stringBuffer = new StringBuffer();
            for (int i = 0; i < opus_ids.length; i++) {
                stringBuffer.append(opus_ids[i] + ",");
            }
            oids = stringBuffer.toString();
            oids = oids.substring(0, oids.length() - 1);
        } else {
            oids = "";
        }
        // Views and the adapter must exist before the request starts, because the handler updates
        // the adapter, footer and hint when the reply arrives.
        initView();
        // First page, with begin still 0. Each thread's constructor sets isFinish false, so a
        // scroll event cannot start a second request while this one runs.
        if (type == 2) {
            new getOpusinfosThreadMatch(getActivity()).start();
        } else {
            new getOpusinfosThread(getActivity()).start();
        }
        return view;
    }

    // Shared image loader; DetailAdapter.setImg uses it to load covers with the application's
    // display options.
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.match_areadetail_match_explain:
                Intent intentExplain = new Intent(getActivity(), MatchExplainActivity.class);
                getActivity().startActivity(intentExplain);
                break;
            // Opens the sliding menu only when it is closed. For a logged-in user it first
            // broadcasts "update_author" with the user's author step as isAuthor.
            case R.id.match_areadetail_userheadlayout:
                if (!mglMainActivity.getSlidingMenu().isMenuShowing()) {
                    if (AccountCache.getAccount() != null && AccountCache.getAccountInfo() != null
                            && AccountCache.getAccountInfo().getUser_info() != null) {
                        Intent intent = new Intent();
                        intent.setAction("update_author");
                        intent.putExtra("isAuthor", AccountCache.getAccountInfo().getUser_info()
                                .getAuthor_step());
                        getActivity().sendBroadcast(intent);
                    }
                    mglMainActivity.getSlidingMenu().showMenu();
                }
                break;
            // Starts MatchAreaDetailActivity with the extra type set to 6.
            case R.id.match_areafragment_allopus:
                Intent intent_rank = new Intent(getActivity(), MatchAreaDetailActivity.class);
                intent_rank.putExtra("type", 6);
                getActivity().startActivity(intent_rank);
                break;
        }
    }

    @Override
    public void onResume() {
        // Refreshes the avatar on every resume, so a login or logout made on another screen shows
        // up when the user comes back.
        setImg();
        super.onResume();
    }

    /**
     * 设置头像
     */
    void setImg() {
        // A logged-in user gets the avatar URL loaded as a round image; anyone else gets the
        // head_unlogin drawable, made round here.
        if (AccountCache.getAccount() != null && AccountCache.getAccountInfo() != null
                && AccountCache.getAccountInfo().getUser_info() != null) {
            MSLog.d("AreaDetailFragment", "用户信息不为空，显示用户信息！");
            String imageUrl = AccountCache.getAccountInfo().getUser_info().getAvatar_url();
            MSNormalUtil.loadRoundImage(imageUrl, mHeadImg);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head_unlogin);
            mHeadImg.setImageBitmap(MSBitmapUtil.toRoundBitmap(bitmap));
        }
    }

    void initView() {
        allOpusButton = (Button) view.findViewById(R.id.match_areafragment_allopus);
        allOpusButton.setOnClickListener(this);
        matchExplainLayout = (LinearLayout) view.findViewById(R.id.match_areadetail_match_explain);
        matchExplainLayout.setOnClickListener(this);
        headImageLayout = (LinearLayout) view.findViewById(R.id.match_areadetail_userheadlayout);
        headImageLayout.setOnClickListener(this);
        // The avatar ImageView is built in code, sized from the two dimens and added to the head
        // layout. setImg needs it, so setImg runs only after the addView.
        mHeadImg = new ImageView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(
                R.dimen.main_userheadwidth), (int) getResources().getDimension(
                R.dimen.main_userheadheight));
        mHeadImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.tm));
        mHeadImg.setScaleType(ImageView.ScaleType.FIT_XY);
        headImageLayout.addView(mHeadImg, params);
        setImg();

        textViewHint = (TextView) view.findViewById(R.id.match_areadetail_Hint);

        // Loading footer with its head part hidden. The scroll listener and the handler toggle
        // mLoadingMore, mLoadingFail, the progress bar and the text. It is added before
        // setAdapter.
        View footer = (LayoutInflater.from(getActivity()).inflate(R.layout.loadingfooter, null));
        footer.findViewById(R.id.square_footer_head).setVisibility(View.GONE);
        mLoadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
        mLoadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
        mLoadingProgressBar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
        mLoadingRemindTv = (TextView) footer.findViewById(R.id.moreText);
        mGrid = (ListView) view.findViewById(R.id.match_areadetail_grid);
        mGrid.addFooterView(footer);

        mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only when scrolling stops while onScroll last saw the end of the list. The
                // position check then confirms that the last row is visible; getCount includes the
                // footer.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isBotm) {
                    if ((view.getLastVisiblePosition()) == (view.getCount() - 1)) {
                        // at bottom.
                        if (total > begin) {
                            if (MSNetUtil.CheckNet(getActivity())) {
                                if (isFinish == true) {
                                    if (type == 2) {
                                        new getOpusinfosThreadMatch(getActivity()).start();
                                    } else {
                                        new getOpusinfosThread(getActivity()).start();
                                    }
                                    mLoadingMore.setVisibility(View.VISIBLE);
                                }
                                mLoadingFail.setVisibility(View.GONE);
                            } else {
                                mLoadingMore.setVisibility(View.GONE);
                                mLoadingFail.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Everything is loaded, so the footer shows without its spinner. With
                            // at least nine works loaded the no-more text appears; with fewer, the
                            // text is hidden and the footer stays empty.
                            mLoadingMore.setVisibility(View.VISIBLE);
                            mLoadingProgressBar.setVisibility(View.GONE);
                            if (begin >= 9) {
                                mLoadingMore.setVisibility(View.VISIBLE);
                                mLoadingRemindTv.setText(getString(R.string.load_noMore));
                            } else {
                                mLoadingRemindTv.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Records whether the last item is on screen: first item 10 with 6 visible equals
                // a total of 16, which sets isBotm true.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    isBotm = true;
                } else {
                    isBotm = false;
                }
            }
        });

        // Item size from the pic_w and pic_h dimens; DetailAdapter rescales it to fit three
        // columns.
        int h = (int) getResources().getDimension(R.dimen.pic_h);
        int w = (int) getResources().getDimension(R.dimen.pic_w);
        mAdapter = new DetailAdapter(w, h, allOpusInfos);
        mGridAdapter = new GridAdapter<BaseAdapter>(getActivity(), mAdapter);
        mGridAdapter.setNumColumns(3);
        mGrid.setAdapter(mGridAdapter);
        // Long clicks are accepted and ignored.
        mGridAdapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {
            @Override
            public void onLongItemClick(int pos, int realPos) {
            }
        });
        mGridAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
            @Override
            public void onItemClick(int pos, int realPos) {
                // 友盟统计
                int p = realPos;
                // Sends the analytics event "recommend" with key "click"+realPos only for realPos
                // 0 to 40; the fifth item, for example, sends "click4".
                if (p <= 40) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("click" + realPos, "点击");
                    MobclickAgent.onEvent(getActivity(), "recommend", map);
                }

                // realPos + 1 <= size means realPos < size, so a position past the loaded works
                // does nothing.
                if (allOpusInfos != null && allOpusInfos.size() > 0
                        && realPos + 1 <= allOpusInfos.size()) {
                    JhManager.getInstance().jhPage(
                            getActivity(),
                            "mh_" + allOpusInfos.get(realPos).getOpus_name(),
                            JhConstant.DS, null, null);

                    // open_type 0 or 2 opens the detail screen with the work and from = 2; 1 opens
                    // open_url through ACTION_VIEW. Any other value opens nothing, though the page
                    // event above has already been sent.
                    if (allOpusInfos.get(realPos).getOpen_type() == 0
                            || allOpusInfos.get(realPos).getOpen_type() == 2) {
                        Intent intent = new Intent(getActivity(), mglCartoonDetailActivity.class);
                        intent.putExtra("data", (Serializable) allOpusInfos.get(realPos));
                        intent.putExtra("from", 2);
                        startActivity(intent);
                    } else if (allOpusInfos.get(realPos).getOpen_type() == 1) {
                        Uri uri = Uri.parse(allOpusInfos.get(realPos).getOpen_url());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                }
            }
        });
    }

    // 获取赛区内作品
    class getOpusinfosThread extends BaseNetworkRequesThread {
        public getOpusinfosThread(Context mContext) {
            super(mContext, "/getComicOpusByZoneId");
            // Clears the flag as soon as the request is created. Only messages 1 and 3 on the
            // handler set it back to true.
            isFinish = false;
        }

        @Override
        public void handleResult(String result) throws JSONException {
            MSLog.e("赛区内作品请求结果", result);
            MoreOpusProtocol moreOpusProtocol = new MoreOpusProtocol(result);
            moreOpusProtocol.parse();
            // Only an "ok" status updates total and the list. Any other status sends message 3,
            // which only allows the next load and hides the loading row.
            if (result != null && "ok".equals(moreOpusProtocol.getStatus())) {
                // Each ok reply replaces total. The old page list is cleared and the reference is
                // replaced with the parsed page, which goes out as message 1's obj; the handler
                // copies its items into allOpusInfos.
                total = moreOpusProtocol.getTotal();
                opusInfos.clear();
                opusInfos = moreOpusProtocol.getOpusInfos();
                handler.obtainMessage(1, opusInfos).sendToTarget();
            } else {
                handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            // begin is read when the params are built, so it is the offset after the last handled
            // page: 0 at first, 18 after 18 works.
            params.add(new BasicNameValuePair("begin", begin + ""));
            // zone_id is always sent, and is empty when match_id is null or empty.
            if (match_id != null && match_id.length() > 0) {
                params.add(new BasicNameValuePair("zone_id", match_id));
            } else {
                params.add(new BasicNameValuePair("zone_id", ""));
            }
        }
    }

    // 获取赛区内作品
    class getOpusinfosThreadMatch extends BaseNetworkRequesThread {
        /**
         * Same flow as the zone request but posts to /getCPComics; it also sets isFinish false
         * when created.
         */
        public getOpusinfosThreadMatch(Context mContext) {
            super(mContext, "/getCPComics");
            isFinish = false;
        }

        @Override
        public void handleResult(String result) throws JSONException {
            MSLog.e("赛区内作品请求结果", result);
            MoreOpusProtocol moreOpusProtocol = new MoreOpusProtocol(result);
            moreOpusProtocol.parse();
            // Same handling as the zone request: an ok status stores total and posts the page as
            // message 1, and anything else posts 3.
            if (result != null && "ok".equals(moreOpusProtocol.getStatus())) {
                total = moreOpusProtocol.getTotal();
                opusInfos.clear();
                opusInfos = moreOpusProtocol.getOpusInfos();
                handler.obtainMessage(1, opusInfos).sendToTarget();
            } else {
                handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            params.add(new BasicNameValuePair("begin", begin + ""));
            // opus_ids is sent only when oids is not empty; otherwise only begin goes out.
            if (oids != null && !oids.equals("")) {
                params.add(new BasicNameValuePair("opus_ids", oids));
            }
        }
    }

    @SuppressWarnings("rawtypes")
    private class DetailAdapter extends BaseAdapter {

        /**
         * The same list as allOpusInfos, passed in by initView.
         */
        private List<OpusInfo> allInfos;
        private LinearLayout.LayoutParams linLayoutParams;
        private FrameLayout.LayoutParams singleCoverParams;

        public DetailAdapter(int w, int h, List<OpusInfo> allInfos) {
            this.allInfos = allInfos;
            // Cover size comes from MSNormalUtil.getNewSize with w, h, six horizontal margins and
            // 3 columns. The result sizes the cover frame and gives the text row the same width,
            // with WRAP_CONTENT (-2) height.
            int divider = (int) getResources().getDimension(R.dimen.horizontal_margin);
            Point singleCoverSize = MSNormalUtil.getNewSize(getActivity(), w, h, divider * 6, 3);
            singleCoverParams = new FrameLayout.LayoutParams(singleCoverSize.x, singleCoverSize.y);
            linLayoutParams = new LinearLayout.LayoutParams(singleCoverSize.x, -2);
        }

        @Override
        public int getCount() {
            // Both a null and an empty list give 0.
            return (allInfos != null && allInfos.size() > 0) ? allInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return allInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("static-access")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holder pattern: a new row is inflated once, its cover ImageView is added in code
            // with the fatch placeholder, and its views are cached in the tag. Recycled rows reuse
            // the holder and only rebind the data.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.match_detail_item_fragment, null);
                holder = new ViewHolder();
                holder.mImgLayout = (FrameLayout) convertView
                        .findViewById(R.id.match_detail_imgLayout1);
                holder.mImg = new ImageView(getActivity());
                holder.mImg.setImageResource(R.drawable.fatch);
                holder.mImg.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.mImgLayout.addView(holder.mImg, singleCoverParams);
                holder.mTitle = (TextView) convertView
                        .findViewById(R.id.match_detail_cartoonname1);
                holder.mLinearLayout = (LinearLayout) convertView
                        .findViewById(R.id.match_detail_latestupdatetv1);
                holder.mLinearLayout.setLayoutParams(linLayoutParams);
                holder.mAuthor = (TextView) convertView.findViewById(R.id.match_detail_author1);
                holder.mHeartCount = (TextView) convertView
                        .findViewById(R.id.match_detail_heart_count1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (getCount() > 0) {
                setImg(holder.mImg, allInfos.get(position).getCover_url());
                holder.mTitle.setText(allInfos.get(position).getOpus_name());
                holder.mAuthor.setText(allInfos.get(position).getAuthor_name());
            }
            holder.mHeartCount.setText(allInfos.get(position).getVote() + "");

            // A new listener is set on every bind and captures position, so a recycled row votes
            // for the work it shows now.
            holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in goes to the login screen. A logged-in user whose
                    // stored mobile is null or not 11 characters gets the bind prompt; anyone else
                    // votes.
                    if (AccountCache.getAccount() != null && AccountCache.getAccountInfo() != null
                            && AccountCache.getAccountInfo().getUser_info() != null) {
                        telP = AccountCache.getAccountInfo().getUser_info().getMigu_mobile();
                        if (telP == null || telP.length() != 11) {
                            // 绑定手机操作
                            if (customPromptDialog == null) {
                                customPromptDialog = new CustomPromptDialog(getActivity(), "此操作需要绑定手机号是否继续?",
                                        new CustomPromptDialog.CallBackDialog() {
                                            @Override
                                            public void sendMessage() {
                                                // 出输入电话框
                                                new InputTelClickDialog(getActivity(),
                                                        R.style.CustomDialog,
                                                        new InputTelClickDialog.SendClickTel() {
                                                            @Override
                                                            public void doAction(
                                                                    String telPhone,
                                                                    String telNum) {
                                                                // 绑定电话
                                                                telP = telPhone;
                                                                new BingDingTelThread(
                                                                        getActivity(), telP,
                                                                        telNum, handler).start();
                                                            }

                                                            @Override
                                                            public void getCode(String telPhone) {
                                                                // 获取验证码
                                                                new GetTelCodeThread(getActivity(),
                                                                        telPhone).start();
                                                            }
                                                        }).show();
                                            }
                                        });
                            }
                            customPromptDialog.show();
                        } else {
                            // mHandler takes the VoteThread result: 88886 carries the voted work
                            // id in arg1, and 88887 carries a text to show.
                            if (allOpusInfos != null && allOpusInfos.size() > 0
                                    && position + 1 <= allOpusInfos.size()) {
                                int opus_id = allOpusInfos.get(position).getOpus_id();
                                new VoteThread(getActivity(), opus_id, mHandler).start();
                            }
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 88886:
                        // 点赞成功结果
                        int opus_id = msg.arg1;
                        int position = 0;
                        for (int i = 0; i < allInfos.size(); i++) {
                            if (opus_id == allInfos.get(i).getOpus_id()) {
                                position = i;
                                break;
                            }
                        }
                        allInfos.get(position).setVote(allInfos.get(position).getVote() + 1);
                        DetailAdapter.this.notifyDataSetChanged();
                        break;
                    case 88887:
                        // 直接显示返回文字
                        String message = (String) msg.obj;
                        MSNormalUtil.displayToast(getActivity(), message);
                        break;

                    default:
                        break;
                }
            }

            ;
        };

        /**
         * Loads url into imageView with the shared loader and the application options; a recycled
         * view gets the new url on each bind.
         */
        private void setImg(ImageView imageView, String url) {
            imageLoader.displayImage(url, imageView, MyApplication.getOptions());
        }

        /**
         * Holds the views of one item row and is stored as the row's tag.
         */
        class ViewHolder {
            FrameLayout mImgLayout;
            ImageView mImg;
            TextView mTitle;
            LinearLayout mLinearLayout;
            TextView mAuthor;
            TextView mHeartCount;

        }
    }

    /**
     * Handler 绑定手机号消息反馈
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 88888:
                    // 绑定手机成功
                    AccountCache.getAccountInfo().getUser_info().setMigu_mobile(telP);
                    MSNormalUtil.displayToast(getActivity(), "手机绑定成功");
                    break;
                case 88889:
                    // 绑定失败
                    MSNormalUtil.displayToast(getActivity(), "绑定失败，请重试！！！");
                    break;
                case 1:
                    // 作品加载完成，刷新列表
                    if (msg.obj != null) {
                        allOpusInfos.addAll((List<OpusInfo>) msg.obj);
                    }
                    begin = allOpusInfos.size();
                    mAdapter.notifyDataSetChanged();
                    isFinish = true;
                    mLoadingFail.setVisibility(View.GONE);
                    mLoadingMore.setVisibility(View.GONE);
                    if (allOpusInfos.size() > 0) {
                        textViewHint.setVisibility(View.GONE);
                    } else {
                        textViewHint.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    MSNormalUtil.displayToast(getActivity(), "现在人太多，换个时间再来吧");
                    break;
                case 3:
                    // Non-ok reply: this allows the next load and hides the loading row. begin and
                    // the list stay unchanged, so the next bottom scroll asks for the same offset
                    // again.
                    isFinish = true;
                    mLoadingMore.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
}
