/*
 * Shows the user's collected comics as a grid, lets the user open, read, uncollect or clear them,
 * and keeps the local database, the shared shelf pool and the server in step. The list
 * allShelfOpus is reloaded from DBManager on each resume and on a REFRESHACTION broadcast, and is
 * drawn by CollectGridAdapter wrapped in a GridAdapter inside a ListView. Reading a comic that is
 * not downloaded runs a chain: GetComicThread fetches the chapter list and posts message 1, the
 * handler starts GetViewComicThread, which stores viewComics and posts message 2, and the handler
 * then launches the online player. Background threads report failures by setting requestInfo
 * before posting message 3, and batch or full deletion runs in an AsyncTask that removes ids from
 * MSOPUSCache.shelfpool before the on-screen list is changed.
 */
package com.PRIRINO.fragment.shelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSOpusContList;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ViewComicProtocol;
import com.PRIRINO.View.CollectMoreDialog;
import com.PRIRINO.View.LongDownDialog;
import com.PRIRINO.adapter.CollectGridAdapter;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.CollectOpusThread;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.activity.ChatActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.activity.mglNewSimplePlayerActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * The list allShelfOpus is handed to CollectGridAdapter once and afterwards only mutated in place,
 * never reassigned, with notifyDataSetChanged after each change.
 */
@SuppressLint({ "ValidFragment", "HandlerLeak", "Instantiatable" }) public class CollectComicFragment extends MSBaseFragment implements View.OnClickListener
{
    
    private final String LOGTAG = "CollectingFragment";
    private Context mContext;
    private TextView mRemindTxt;
    private ListView mRecList;
    private ImageView mContinueImg, moreImg;
    private MSShelfHistoryLayerData historyLayerData;
    // When set, the next onResume leaves multi-select mode once and then clears the flag again.
    public static boolean isLogin;
    // Status text from a failed request, written by a background thread just before it posts
    // message 3, which toasts this text.
    private String requestInfo = null;
    private boolean oldReader;
    private DBManager mDbManager;
    
    private CollectGridAdapter collectAdapter;
    private List<OpusInfo> allShelfOpus;
    // Lays the items of collectAdapter into rows of the ListView; its column count is set to 3 or
    // 4 in onCreateView.
    private GridAdapter<BaseAdapter> adapter;
    private MyBroadcastReceiver receiver;
    private LinearLayout moreLayout;
    private LinearLayout mCollectingLayout;
    private boolean is_night = false;//日夜间模式
    private Button cancleCollect, delCollect;
    
    // Registered in every onResume and unregistered in every onPause, so each registration has
    // exactly one matching unregister.
    private MSShelfReceiver mMSShelfReceiver = new MSShelfReceiver();
    
    // Broadcast action that makes MSShelfReceiver reload the whole list from the database.
    public static final String REFRESHACTION = "shelf.refresh.action";
    
    // With this constructor mContext stays null until onAttach assigns the activity.
    public CollectComicFragment()
    {
    }
    
    // onAttach later overwrites this context with the attaching activity.
    public CollectComicFragment(Context context)
    {
        mContext = context;
    }
    
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        MSLog.v(LOGTAG, "--onCreateView--");
        View ContextView = inflater.inflate(R.layout.collectingfragment, container, false);
        // The database helper is created with each new view, after onAttach has set mContext.
        mDbManager = new DBManager(mContext);
        oldReader = MSNormalUtil.ReadSharedPreferencesBoolean(mContext, "NEWREADER", "new_reader", true);
        // Starts empty; onResume fills it, so the grid shows nothing until the first resume.
        allShelfOpus = new ArrayList<OpusInfo>();
        initView(ContextView);
        MSOperateManager.runOperateManager(getActivity());
        mRecList.setSelected(false);
        mRecList.setFocusable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.footerview, null);
        // The footer is added before setAdapter below, the order that older ListView versions
        // require.
        mRecList.addFooterView(view);
        // The adapter shares this fragment's handler and the delete button; the handler's case 100
        // expects a List<Integer> of opus ids to delete.
        collectAdapter = new CollectGridAdapter(mContext, allShelfOpus, handler, delCollect);
        adapter = new GridAdapter<BaseAdapter>(mContext, collectAdapter);
        // Platform 1 gets 3 columns and any other platform gets 4.
        if (MSConfigInfo.getPlatform() == 1) {
            adapter.setNumColumns(3);
        } else {
            adapter.setNumColumns(4);
        }
        adapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener()
        {
            
            // realPos indexes allShelfOpus; the size check ignores positions past the end of the
            // list, such as empty grid cells.
            @Override public void onItemClick(int pos, int realPos)
            {
                // 简单处理返回效果
                simpleDoMore();
                if (realPos < allShelfOpus.size()) {
                    int curr_id = allShelfOpus.get(realPos).getOpus_id();
                    // An update marker of 1 is cleared both in the database and in memory, so the
                    // badge disappears at once and stays gone after the next reload.
                    if (allShelfOpus.get(realPos).getIfUpdate() == 1) {
                        mDbManager.updateCollectComicIfUpdate(curr_id, 0);
                        allShelfOpus.get(realPos).setIfUpdate(0);
                        collectAdapter.notifyDataSetChanged();
                    }
                    // Reports a page event whose name is "mh_" followed by the opus name.
                    JhManager.getInstance().jhPage(mContext, "mh_" + allShelfOpus.get(realPos).getOpus_name(), JhConstant.SJSC, null, null);
                    MSLog.d(LOGTAG, "点击了：" + allShelfOpus.get(realPos).getOpus_name());
                    Intent intent = new Intent(mContext, mglCartoonDetailActivity.class);
                    // The whole OpusInfo is passed as a Serializable extra, with "from" set to 1.
                    intent.putExtra("data", (Serializable) allShelfOpus.get(realPos));
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener()
        {
            
            // Opens the per-item menu for the opus under the long press.
            @Override public void onLongItemClick(int pos, int realPos)
            {
                setMenu(allShelfOpus.get(realPos));
                
            }
        });
        mRecList.setAdapter(adapter);
        // Registered with the view and unregistered in onDestroyView, so the theme receiver lives
        // exactly as long as the view.
        registReceiver();
        return ContextView;
    }
    
    // Looks up the views and makes this fragment the click listener of the four controls; onClick
    // tells them apart by object identity.
    private void initView(View view)
    {
        mCollectingLayout = (LinearLayout) view.findViewById(R.id.collecting_layout);
        mRemindTxt = (TextView) view.findViewById(R.id.collectingfragment_remind);
        mRecList = (ListView) view.findViewById(R.id.collectingfragment_list);
        mContinueImg = (ImageView) view.findViewById(R.id.collectingfragment_continue);
        mContinueImg.setOnClickListener(this);
        moreImg = (ImageView) view.findViewById(R.id.collectingfragment_more);
        moreImg.setOnClickListener(this);
        
        moreLayout = (LinearLayout) view.findViewById(R.id.collectingfragment_morelayout);
        delCollect = (Button) view.findViewById(R.id.collectingfragment_more_button_del);
        delCollect.setOnClickListener(this);
        cancleCollect = (Button) view.findViewById(R.id.collectingfragment_more_button_cancel);
        cancleCollect.setOnClickListener(this);
        
    }
    
    @Override public void onResume()
    {
        MSLog.d(LOGTAG, "--onResume--");
        
        // isLogin causes only one selection reset, because it is cleared right after.
        if (isLogin) {
            // 简单处理返回效果
            simpleDoMore();
            isLogin = false;
        }
        
        // The last read history decides whether the continue button can be offered.
        historyLayerData = mDbManager.getLastReadHistory();
        if (historyLayerData != null) {
            // The continue button is made visible only on the resume where the one-time flag is
            // still true; later resumes with history leave its visibility unchanged, and no
            // history hides it.
            if (MSNormalUtil.ReadSharedPreferencesBoolean(mContext, "first", "collect_first")) {
                MSNormalUtil.WriteSharedPreferences(mContext, "first", "collect_first", false);
                if (!DownlaodFragment.isShowing && !HistoryFragment.isShowing) {
                }
                mContinueImg.setVisibility(View.VISIBLE);
            }
        } else {
            mContinueImg.setVisibility(View.GONE);
        }
        // Clearing and refilling the same list object keeps the adapter's reference valid instead
        // of swapping in a new list.
        if (allShelfOpus != null && allShelfOpus.size() > 0) {
            allShelfOpus.clear();
        }
        allShelfOpus.addAll(mDbManager.getAllShelfOpus());
        // An empty shelf swaps the grid for the reminder text.
        if (allShelfOpus != null && allShelfOpus.size() > 0) {
            mRecList.setVisibility(View.VISIBLE);
            mRemindTxt.setVisibility(View.GONE);
            collectAdapter.notifyDataSetChanged();
        } else {
            mRecList.setVisibility(View.GONE);
            mRemindTxt.setVisibility(View.VISIBLE);
            mRemindTxt.setText("您还没有收藏哦~！");
        }
        // Registered here on each resume and paired with the unregister in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESHACTION);
        mContext.registerReceiver(mMSShelfReceiver, filter);
        if (MSNormalUtil.getNetTypeSimple(mContext).equals("无网络")) {
            
        }
        // Reapplies the night or day theme in case it changed while the fragment was paused.
        is_night = CommonCache.isNight();
        MSNormalUtil.themeModel(getActivity(), is_night, mCollectingLayout);
        collectAdapter.notifyDataSetChanged();
        super.onResume();
    }
    
    // Removes the theme receiver that onCreateView registered.
    @Override public void onDestroyView()
    {
        super.onDestroyView();
        unregistReceiver();
    }
    
    private void registReceiver()
    {
        receiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mhmp.model");
        getActivity().registerReceiver(receiver, intentFilter);
    }
    
    // The null check and the reset make a second call do nothing.
    private void unregistReceiver()
    {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }
    
    @Override public void onPause()
    {
        // This undoes the registration made in the preceding onResume; unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        mContext.unregisterReceiver(mMSShelfReceiver);
        super.onPause();
    }
    
    @Override public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        MSLog.v(LOGTAG, "--onAttach--");
        // Replacing mContext with the activity guarantees a context by the time onCreateView runs.
        mContext = activity;
    }
    
    // When the page becomes visible it clears the one-time flag if history is already loaded and
    // reports a page event; unlike onResume, this does not change the continue button.
    @Override public void setUserVisibleHint(boolean isVisibleToUser)
    {
        MSLog.v(LOGTAG, "--setUserVisibleHint--");
        if (isVisibleToUser) {
            if (historyLayerData != null) {
                if (MSNormalUtil.ReadSharedPreferencesBoolean(mContext, "first", "collect_first")) {
                    MSNormalUtil.WriteSharedPreferences(mContext, "first", "collect_first", false);
                }
            }
            JhManager.getInstance().jhPage(mContext, JhConstant.SJSC, JhConstant.HOME, null, null);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    
    @Override public void onDestroy()
    {
        super.onDestroy();
    }
    
    // Offers two actions for the whole shelf: clear everything after confirmation, or enter
    // multi-select mode with the delete and cancel bar.
    private void setMenuMore()
    {
        CollectMoreDialog dialog = new CollectMoreDialog(mContext, R.style.CustomDialog, new CollectMoreDialog.CollectMoreCustomDialogCallBack()
        {
            
            @Override public void doClearCollec()
            {
                AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                ab.setMessage("清空后将不可恢复。确定要清空所有收藏吗？");
                ab.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    
                    @Override public void onClick(DialogInterface dialog, int which)
                    {
                        // The order matters: the sync time is stamped first, then the clear task
                        // starts, then CollectOpusThread runs with type 2 and id -1, where a
                        // single removal uses type 1 and the opus id.
                        updateTime();
                        clearOpus2Shelf();
                        new CollectOpusThread(mContext, handler, 2, -1).start();
                    }
                    
                });
                ab.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    
                    @Override public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                    
                });
                ab.show();
            }
            
            // Turns on selection marks in the grid and shows the bar holding the delete and cancel
            // buttons.
            @Override public void doCancelCollec()
            {
                if (collectAdapter != null) {
                    collectAdapter.setShowSelect(true);
                    collectAdapter.notifyDataSetChanged();
                    moreLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.show();
    }
    
    // Builds the long-press menu for one opus; the menu starts outside multi-select mode because
    // simpleDoMore runs first.
    private void setMenu(final OpusInfo opusInfo)
    {
        // 简单处理返回效果
        simpleDoMore();
        
        LongDownDialog dialog = new LongDownDialog(mContext, R.style.CustomDialog, opusInfo.getOpus_name(), new LongDownDialog.LongDownCustomDialogCallBack()
        {
            
            @Override public void doStartRead()
            {
                // The progress dialog opened here is closed by readComic on the offline path, or
                // by handler case 2 or 3 on the online path.
                showDialog();
                readComic(opusInfo);
            }
            
            @Override public void doClearCollec()
            {
                AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                ab.setMessage("清空后将不可恢复。确定要清空所有收藏吗？");
                ab.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    
                    @Override public void onClick(DialogInterface dialog, int which)
                    {
                        // Same confirmed clear-all sequence as in setMenuMore.
                        updateTime();
                        clearOpus2Shelf();
                        new CollectOpusThread(mContext, handler, 2, -1).start();
                    }
                });
                ab.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    
                    @Override public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                    
                });
                ab.show();
            }
            
            @Override public void doChat()
            {
                // Opens a chat screen keyed by the opus name and id.
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("name", opusInfo.getOpus_name());
                intent.putExtra("pub_id", opusInfo.getOpus_id());
                mContext.startActivity(intent);
            }
            
            @Override public void doCancelCollec()
            {
                // Stamps the sync time, removes the opus from the shelf and tells the server via
                // type 1, then drops it from the list; remove(Object) matches by equals, and both
                // adapters are notified.
                updateTime();
                MSOperateManager.removeOpus2Shelf(opusInfo.getOpus_id());
                new CollectOpusThread(mContext, handler, 1, opusInfo.getOpus_id()).start();
                allShelfOpus.remove(opusInfo);
                collectAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                
            }
        });
        dialog.show();
    }
    
    // The timestamp is the device time plus CommonCache's delta; for example a device time of
    // 1,000,000 ms with a delta of 500 stores 1,000,500. An existing row for the user is updated,
    // otherwise existing sync times are cleared and a row for this user is inserted.
    private void updateTime()
    {
        long time = System.currentTimeMillis() + CommonCache.getDeltaTime();
        if (mDbManager.isExistSyncTime(MSNetCache.getUser_id())) {
            mDbManager.updateSyncCollectTime(time, MSNetCache.getUser_id());
        } else {
            mDbManager.clearSyncTime();
            mDbManager.insertSyncCollectTime(time, MSNetCache.getUser_id());
        }
    }
    
    // Does the same sync stamp and single-opus removal as the long-press uncollect action, written
    // inline instead of calling updateTime.
    void doDelOpus(OpusInfo opusInfo)
    {
        long time = System.currentTimeMillis() + CommonCache.getDeltaTime();
        if (mDbManager.isExistSyncTime(MSNetCache.getUser_id())) {
            mDbManager.updateSyncCollectTime(time, MSNetCache.getUser_id());
        } else {
            mDbManager.clearSyncTime();
            mDbManager.insertSyncCollectTime(time, MSNetCache.getUser_id());
        }
        MSOperateManager.removeOpus2Shelf(opusInfo.getOpus_id());
        new CollectOpusThread(mContext, handler, 1, opusInfo.getOpus_id()).start();
        allShelfOpus.remove(opusInfo);
        collectAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        
    }
    
    // Shared by showDialog and cancelDialog across the read chain; background steps close it
    // through handler cases 2 and 3.
    ProgressDialog progressDialog = null;
    
    private void showDialog()
    {
        // Each call builds a new dialog and replaces the stored reference.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.porgressbar_loading));
        progressDialog.setMessage(mContext.getString(R.string.D_is_processing));
        progressDialog.show();
    }
    
    private void cancelDialog()
    {
        // Nulling the field after cancel makes repeated calls from several code paths harmless.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
    
    // Bound to the looper of the thread that constructs the fragment, so results from the network
    // threads reach the views through this queue.
    private Handler handler = new Handler()
    {
        @Override public void handleMessage(Message msg)
        {
            switch (msg.what) {
            // Case 1 receives the chapter list from GetComicThread and starts the second network
            // step.
            case 1:
                List<ContentInfo> contentInfos1 = (List<ContentInfo>) msg.getData().getSerializable("cont_list");
                // Sorting and then reversing puts the chapters in reverse natural order; a list
                // ordered 1, 2, 3 by compareTo becomes 3, 2, 1.
                Collections.sort(contentInfos1);
                Collections.reverse(contentInfos1);
                for (int i = 0; i < contentInfos1.size(); i++) {
                    MSLog.d(LOGTAG, i + "----" + contentInfos1.get(i).getName());
                }
                OpusInfo opusInfo1 = (OpusInfo) msg.obj;
                // The sorted list goes on to GetViewComicThread, which picks chapter index 0 when
                // nothing has been read yet.
                new GetViewComicThread(opusInfo1, contentInfos1).start();
                break;
            case 2:
                // Case 2 fires once GetViewComicThread has stored viewComics; the dialog closes
                // before the player opens.
                cancelDialog();
                List<ContentInfo> contentInfos = (List<ContentInfo>) msg.getData().getSerializable("cont_list");
                Collections.sort(contentInfos);
                Collections.reverse(contentInfos);
                MSLog.d(LOGTAG, "viewComics.size = " + viewComics.size());
                // Only the first ViewComic entry is used; its content id keys the order lookup and
                // the last-read page.
                int contId = viewComics.get(0).getCont_id();
                int order_id = 0;
                int order_type = 0;
                // Scans for the chapter with that id to copy its order id and type; if none
                // matches, both stay 0, and if several match, the last one wins.
                for (int i = 0; i < contentInfos.size(); i++) {
                    ContentInfo info = contentInfos.get(i);
                    if (info.getId() == contId) {
                        order_id = info.getOrderid();
                        order_type = info.getOrder_type();
                    }
                }
                OpusInfo opusInfo = (OpusInfo) msg.obj;
                // Builds the content description map that the player reads: ids, names, cover, the
                // resolved online url and the order fields.
                MSContentDes mMSContentDes = new MSContentDes();
                mMSContentDes.addContentToMap("contid", contId + "");
                mMSContentDes.addContentToMap("opusid", viewComics.get(0).getOpus_id() + "");
                mMSContentDes.addContentToMap("opusname", opusInfo.getOpus_name() + "");
                mMSContentDes.addContentToMap("cover_url", opusInfo.getCover_url() + "");
                mMSContentDes.addContentToMap("onlineurl", MSUriUtil.replaceUri(MSUriUtil.makeURL(MSNetCache.getApi_base_url(), viewComics.get(0).getUrl()), mContext) + "");
                mMSContentDes.addContentToMap("contname", opusInfo.getLast_read_cname());
                mMSContentDes.addContentToMap("orderid", order_id + "");
                mMSContentDes.addContentToMap("ordertype", order_type + "");
                // A negative stored page, such as -1 for a chapter never opened, is clamped to
                // page 0.
                int pageno = MSOperateManager.getContLastReadPage(viewComics.get(0).getCont_id());
                if (pageno < 0) {
                    pageno = 0;
                }
                Intent intent = new Intent(mContext, mglNewSimplePlayerActivity.class);
                intent.putExtra("class_id", opusInfo.getClass_id());
                intent.putExtra("content_des", mMSContentDes);
                // Online mode is true here, while the downloaded path in readComic passes false.
                intent.putExtra("online_mode", true);
                intent.putExtra("cont_list", (Serializable) contentInfos);
                intent.putExtra("params", pageno + "");
                intent.putExtra("isSavePage", true);
                MSLog.d(LOGTAG, "contId = " + contId);
                mContext.startActivity(intent);
                break;
            case 3:
                // Case 3 toasts the status that the failing thread stored in requestInfo.
                MSNormalUtil.displayToast(mContext, requestInfo);
                cancelDialog();
                break;
            case 4:
                if (collectAdapter != null) {
                    collectAdapter.notifyDataSetChanged();
                }
                break;
            case 100:
                // Case 100 deletes the given opus ids and then leaves multi-select mode.
                List<Integer> list = (List<Integer>) msg.obj;
                MSLog.e("要删除作品个数：", list.size() + "");
                delOpus(list);
                simpleDoMore();
                break;
            default:
                break;
            }
        }
    };
    
    // Requests the opus with need_cont set, so the reply includes its chapter list; an ok reply
    // becomes message 1.
    private class GetComicThread extends BaseNetworkRequesThread
    {
        
        private OpusInfo opusInfo;
        
        public GetComicThread(Context mContext, OpusInfo opusInfo)
        {
            super(mContext, "/getComic");
            this.opusInfo = opusInfo;
        }
        
        @Override public void handleResult(String result) throws JSONException
        {
            
            ComicProtocol comicProtocol = new ComicProtocol(result);
            comicProtocol.parse();
            MSLog.d(LOGTAG, "获取作品详情：" + result);
            if (result != null) {
                if ("ok".equals(comicProtocol.getStatus())) {
                    // Only the first ComicInfo is used, since the request names a single opus id.
                    // A non-ok status posts 3, which shows it and closes the dialog.
                    ComicInfo comicInfo = comicProtocol.getComicInfos().get(0);
                    List<ContentInfo> contentInfos = comicInfo.getContentInfos();
                    Message message = new Message();
                    Bundle data = new Bundle();
                    // The bundle key "cont_list" and the OpusInfo in obj match what handler case 1
                    // reads.
                    data.putSerializable("cont_list", (Serializable) contentInfos);
                    message.setData(data);
                    message.obj = opusInfo;
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    requestInfo = comicProtocol.getStatus();
                    handler.sendEmptyMessage(3);
                }
            }
        }
        
        @Override public void handleParams(ArrayList<NameValuePair> params)
        {
            // The single opus id is sent as a string in opus_ids.
            params.add(new BasicNameValuePair("opus_ids", String.valueOf(opusInfo.getOpus_id())));
            params.add(new BasicNameValuePair("need_cont", "1"));
        }
        
    }
    
    // Written by GetViewComicThread before it posts message 2, and read only by handler case 2.
    private List<ViewComic> viewComics;
    
    // Second network step: fetches playback info for one chapter with a signed GET request, then
    // posts message 2 on success or 3 on failure.
    private class GetViewComicThread extends Thread
    {
        private OpusInfo opusInfo;
        private List<ContentInfo> contentInfos;
        
        public GetViewComicThread(OpusInfo opusInfo, List<ContentInfo> contentInfos)
        {
            this.opusInfo = opusInfo;
            this.contentInfos = contentInfos;
        }
        
        @Override public void run()
        {
            try {
                // The thread waits 500 ms before sending the request.
                sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // Without a base url the thread ends without sending any message.
            if (MSNetCache.getApi_base_url() != null) {
                String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url() + "/viewComic", mContext);
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("ver", "3.0.0"));
                params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
                // A last-read id of 0 means no chapter was read, so index 0 of the reversed list
                // is used; for a list reversed to c3, c2, c1 that is c3's id.
                if (opusInfo.getLast_read_cid() == 0) {
                    params.add(new BasicNameValuePair("cont_ids", String.valueOf(contentInfos.get(0).getId())));
                } else {
                    params.add(new BasicNameValuePair("cont_ids", String.valueOf(opusInfo.getLast_read_cid())));
                }
                params.add(new BasicNameValuePair("type", "1"));
                int count = 0;
                // The parameters are folded into the final url using UTF-8 before the connection
                // is made.
                url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
                MSLog.e(LOGTAG, "获取播放信息url：" + url);
                MSXNet net = new MSXNet(mContext, url);
                net.setHttpMethod("GET");
                // 重定向不计入重试次数，网络异常最多重试3次
                while (count < 3) {
                    net.doConnect();
                    int responsecode = net.getResponseCode();
                    // A 200 reply ends the thread whatever the parse outcome: an ok status posts
                    // message 2, another status posts message 3, and any exception posts 3 with a
                    // fixed text.
                    if (responsecode == 200) {
                        try {
                            String result = net.getHttpEntityContent();
                            ViewComicProtocol viewComicProtocol = new ViewComicProtocol(result);
                            viewComicProtocol.parse();
                            MSLog.d(LOGTAG, "获取播放信息：" + result);
                            if (result != null) {
                                if ("ok".equals(viewComicProtocol.getStatus())) {
                                    viewComics = viewComicProtocol.getViewComics();
                                    Message message = new Message();
                                    Bundle data = new Bundle();
                                    data.putSerializable("cont_list", (Serializable) contentInfos);
                                    message.setData(data);
                                    message.obj = opusInfo;
                                    message.what = 2;
                                    handler.sendMessage(message);
                                } else {
                                    requestInfo = viewComicProtocol.getStatus();
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestInfo = "获取播放信息失败";
                            handler.sendEmptyMessage(3);
                        }
                        return;
                    }
                    // The redirect target becomes the new url and the loop goes round again
                    // without increasing count.
                    if (responsecode == 302) {
                        net.setUrl(net.getLocationUrl());
                        continue;
                    }
                    // Only codes -1, -3, -4 and 999 count toward the retries; any other code ends
                    // the thread with no message.
                    if (responsecode != -1 && responsecode != -3 && responsecode != -4 && responsecode != 999) {
                        return;
                    }
                    count++;
                }
            }
        }
        
    }
    
    // Batch deletion entry point for handler case 100.
    private void delOpus(List<Integer> list)
    {
        delMoreOpus2Shelf(list);
    }
    
    // Runs only while the shared shelf pool is non-empty; otherwise neither the pool nor the
    // on-screen list changes.
    private void delMoreOpus2Shelf(final List<Integer> idList)
    {
        if (MSOPUSCache.shelfpool != null && MSOPUSCache.shelfpool.size() != 0) {
            AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>()
            {
                ProgressDialog progressDialog = null;
                
                @Override protected void onPreExecute()
                {
                    // The spinner cannot be dismissed, so the user waits until onPostExecute
                    // removes it.
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("正在删除收藏，请稍候...");
                    progressDialog.show();
                    super.onPreExecute();
                }
                
                @Override protected void onPostExecute(Boolean result)
                {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Removes every opus whose id is in idList; the int from getOpus_id is
                    // compared with the unboxed Integer, so values are compared rather than
                    // references.
                    for (int i = 0; i < idList.size(); i++) {
                        for (int j = 0; j < allShelfOpus.size(); j++) {
                            if (allShelfOpus.get(j).getOpus_id() == idList.get(i)) {
                                allShelfOpus.remove(allShelfOpus.get(j));
                            }
                        }
                    }
                    collectAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    super.onPostExecute(result);
                }
                
                @Override protected Boolean doInBackground(String... params)
                {
                    // Captures the start time used to log how long the batch took.
                    long cuntime = System.currentTimeMillis();
                    if ((idList.size() > 0)) {
                        for (int i = 0; i < idList.size(); i++) {
                            int opusid = idList.get(i);
                            // Boxing the id selects remove(Object), so the id is removed by value
                            // rather than as an index.
                            MSOPUSCache.shelfpool.remove(Integer.valueOf(opusid));
                            if (MSOPUSCache.isHasExtraOpusContlist(opusid)) {
                                MSOpusContList msOpusContList = MSOPUSCache.getMSOpusContList(opusid);
                                HashMap<Integer, MSContInfo> mMSOpusDetailSectionDataPool = msOpusContList.getmMSOpusDetailSectionDataPool();
                                for (int contid : msOpusContList.getmContsPool()) {
                                    MSContInfo msContInfo = mMSOpusDetailSectionDataPool.get(contid);
                                    // Every chapter of a cached opus that is not already at status
                                    // -1 is set to -1 with progress 0.
                                    if (msContInfo.getStatus() != -1) {
                                        msContInfo.setStatus(-1);
                                        msContInfo.setProgress(0.0);
                                    }
                                }
                            }
                        }
                        // Passes the current list and the reduced shelf pool to MSOperateManager,
                        // which then sends the pool to the server with the arguments 2 and 1.
                        MSOperateManager.setAllInfos(allShelfOpus);
                        MSOperateManager.http2server(2, MSOPUSCache.shelfpool, 1);
                        for (int i = 0; i < idList.size(); i++) {
                            // A download status of 0 removes the opus, its chapters and its class
                            // rows; any other status keeps the downloaded data and only clears the
                            // collect flag.
                            if (mDbManager.getDownloadStatus(idList.get(i)) == 0) {
                                mDbManager.deleteComicCont4Opusid(idList.get(i));
                                mDbManager.deleteOpus(idList.get(i));
                                mDbManager.deleteOpusClassid(idList.get(i));
                            } else {
                                mDbManager.updateCollectStatus(idList.get(i), 0);
                                MSLog.e(LOGTAG, "有下载，修改作品收藏状态");
                            }
                        }
                        MSLog.e(LOGTAG, "批量删除书架内容 耗时 ---- ：" + (System.currentTimeMillis() - cuntime));
                        return true;
                    }
                    return false;
                }
            };
            downTask.execute(new String[0]);
        }
    }
    
    // Clears the whole shelf in the background with the same steps as batch deletion, then empties
    // the on-screen list.
    private void clearOpus2Shelf()
    {
        if (MSOPUSCache.shelfpool != null && MSOPUSCache.shelfpool.size() != 0) {
            AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>()
            {
                ProgressDialog progressDialog = null;
                
                @Override protected void onPreExecute()
                {
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("正在清空书架，请稍候...");
                    progressDialog.show();
                    super.onPreExecute();
                }
                
                @Override protected void onPostExecute(Boolean result)
                {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Cleared only after the background work, because doInBackground walks
                    // allShelfOpus to delete the database rows.
                    allShelfOpus.clear();
                    collectAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    super.onPostExecute(result);
                }
                
                @Override protected Boolean doInBackground(String... params)
                {
                    long cuntime = System.currentTimeMillis();
                    // The pool is checked again on the worker thread before it is emptied.
                    if ((MSOPUSCache.shelfpool != null) && (MSOPUSCache.shelfpool.size() > 0)) {
                        MSLog.d(LOGTAG, "shelfpool.size() = " + MSOPUSCache.shelfpool.size());
                        for (int i = 0; i < MSOPUSCache.shelfpool.size(); i++) {
                            MSLog.d(LOGTAG, "id = " + MSOPUSCache.shelfpool.get(i));
                        }
                        // 每次移除首个元素，直到书架池为空
                        while (MSOPUSCache.shelfpool.size() > 0) {
                            int opusid = MSOPUSCache.shelfpool.get(0);
                            MSOPUSCache.shelfpool.remove(Integer.valueOf(opusid));
                            if (MSOPUSCache.isHasExtraOpusContlist(opusid)) {
                                // Chapters of each removed opus are reset the same way as in batch
                                // deletion.
                                MSOpusContList msOpusContList = MSOPUSCache.getMSOpusContList(opusid);
                                HashMap<Integer, MSContInfo> mMSOpusDetailSectionDataPool = msOpusContList.getmMSOpusDetailSectionDataPool();
                                for (int contid : msOpusContList.getmContsPool()) {
                                    MSContInfo msContInfo = mMSOpusDetailSectionDataPool.get(contid);
                                    if (msContInfo.getStatus() != -1) {
                                        msContInfo.setStatus(-1);
                                        msContInfo.setProgress(0.0);
                                    }
                                }
                            }
                        }
                        // After the loop has emptied the pool, the cache's shelf is cleared and
                        // the now-empty pool is sent to the server.
                        MSOPUSCache.clearShelf();
                        MSOperateManager.setAllInfos(allShelfOpus);
                        MSOperateManager.http2server(2, MSOPUSCache.shelfpool, 1);
                        // allShelfOpus still holds every opus here, so each one gets its database
                        // rows deleted, or keeps its rows with only the collect flag cleared if it
                        // has downloads.
                        for (int i = 0; i < allShelfOpus.size(); i++) {
                            OpusInfo opusInfo = allShelfOpus.get(i);
                            if (mDbManager.getDownloadStatus(opusInfo.getOpus_id()) == 0) {
                                mDbManager.deleteComicCont4Opusid(opusInfo.getOpus_id());
                                mDbManager.deleteOpus(opusInfo.getOpus_id());
                                mDbManager.deleteOpusClassid(opusInfo.getOpus_id());
                            } else {
                                mDbManager.updateCollectStatus(opusInfo.getOpus_id(), 0);
                                MSLog.e(LOGTAG, "有下载，修改作品收藏状态");
                            }
                        }
                        MSLog.e(LOGTAG, "清空书架 耗时 ---- ：" + (System.currentTimeMillis() - cuntime));
                        return true;
                    }
                    return false;
                }
            };
            downTask.execute(new String[0]);
        }
    }
    
    // A downloaded last-read chapter opens the player offline at its saved page and closes the
    // progress dialog; otherwise the GetComicThread chain fetches it online.
    private void readComic(OpusInfo opusInfo)
    {
        if (mDbManager.isExistComicContInDownloaded(opusInfo.getLast_read_cid())) {
            MSLog.d(LOGTAG, "该内容已下载");
            MSContentDes mMSContentDes1 = mDbManager.createOneMSContentDes(opusInfo.getLast_read_cid());
            List<ContentInfo> contentInfos = mDbManager.getAllContent(opusInfo.getOpus_id());
            MSLog.d(LOGTAG, "contentInfos.size = " + contentInfos.size());
            Intent intent = new Intent(mContext, mglNewSimplePlayerActivity.class);
            intent.putExtra("class_id", opusInfo.getClass_id());
            intent.putExtra("content_des", mMSContentDes1);
            intent.putExtra("online_mode", false);
            intent.putExtra("cont_list", (Serializable) contentInfos);
            // The start page comes from the "contpageno" entry of the stored content description.
            intent.putExtra("params", mMSContentDes1.getContentFromMap("contpageno") + "");
            intent.putExtra("isSavePage", true);
            mContext.startActivity(intent);
            cancelDialog();
        } else {
            MSLog.d(LOGTAG, "该内容没有下载");
            new GetComicThread(mContext, opusInfo).start();
        }
    }
    
    @Override public void onClick(View v)
    {
        if (v == mContinueImg) {
            // onResume hides this button whenever it finds no history, so historyLayerData is set
            // when the button is tapped; an OpusInfo is built from it for readComic.
            showDialog();
            OpusInfo opusInfo = new OpusInfo();
            opusInfo.setOpus_id(historyLayerData.getOpusid());
            opusInfo.setOpus_name(historyLayerData.getOpusname());
            opusInfo.setCover_url(historyLayerData.getCover_url());
            opusInfo.setLast_read_cid(historyLayerData.getContid());
            opusInfo.setLast_read_cname(historyLayerData.getContname());
            readComic(opusInfo);
        } else if (v == moreImg) {
            // The shelf menu is offered only when at least one opus is collected.
            if (allShelfOpus == null || allShelfOpus.size() <= 0) {
                MSNormalUtil.displayToast(mContext, "您还没有收藏作品...");
                return;
            }
            setMenuMore();
        } else if (v == cancleCollect) {
            simpleDoMore();
        }
    }
    
    // Leaves multi-select mode: clears each opus's selection and click count, empties the
    // adapter's static selection set, hides the action bar and refreshes the grid.
    private void simpleDoMore()
    {
        if (allShelfOpus != null && allShelfOpus.size() > 0) {
            for (int i = 0; i < allShelfOpus.size(); i++) {
                allShelfOpus.get(i).setSelect(false);
                allShelfOpus.get(i).setClickCount(0);
            }
        }
        CollectGridAdapter.selOpusInfos.clear();
        moreLayout.setVisibility(View.GONE);
        collectAdapter.setShowSelect(false);
        collectAdapter.notifyDataSetChanged();
    }
    
    /**
     * 接收书架刷新广播
     */
    public class MSShelfReceiver extends BroadcastReceiver
    {
        /**
         * Performs the same reload as onResume and also notifies the outer GridAdapter so the row
         * count is recomputed.
         */
        @Override public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (REFRESHACTION.equals(action)) {
                if (allShelfOpus != null && allShelfOpus.size() > 0) {
                    allShelfOpus.clear();
                }
                allShelfOpus.addAll(mDbManager.getAllShelfOpus());
                collectAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                if (allShelfOpus != null && allShelfOpus.size() > 0) {
                    mRecList.setVisibility(View.VISIBLE);
                    mRemindTxt.setVisibility(View.GONE);
                } else {
                    mRecList.setVisibility(View.GONE);
                    mRemindTxt.setVisibility(View.VISIBLE);
                    mRemindTxt.setText("您还没有收藏哦~！");
                }
            }
        }
    }
    
    /**
     * 日夜间模式切换
     */
    private class MyBroadcastReceiver extends BroadcastReceiver
    {
        
        /**
         * Reapplies the theme from the "isNight" extra, which defaults to false; the local
         * variable shadows the field, so the field keeps the value from the last onResume.
         */
        @Override public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.mhmp.model")) {
                // 修改主题
                boolean is_night = intent.getBooleanExtra("isNight", false);
                MSNormalUtil.themeModel(getActivity(), is_night, mCollectingLayout);
                collectAdapter.notifyDataSetChanged();
            }
        }
    }
}
