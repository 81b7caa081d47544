/*
 * Shows the current user's reading history as a list, and shows a reminder text instead when there
 * is none. Each onResume reloads the history from the database, builds a new adapter and sets a
 * click listener. Tapping an entry turns its stored id, name and cover into an OpusInfo and opens
 * the cartoon detail activity. onCreateView sets up the database manager and views that onResume
 * uses, and registers a "com.mhmp.model" receiver that only redraws the adapter. onDestroyView
 * unregisters that receiver.
 */
package com.PRIRINO.fragment.shelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.adapter.HistoryListAdapter;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.BradaLio.R;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;

/**
 * Suppresses the lint check that flags the non-default constructor below.
 */
@SuppressLint("ValidFragment")
public class HistoryFragment extends MSBaseFragment {

    /**
     * Static, so it is shared by every instance. Both the Context constructor and onAttach assign
     * it, and the later call wins. It is used for the database, the footer inflation, the adapter
     * and the intents.
     */
    private static Context mContext;

    private final String LOGTAG = "HistoryFragment";

    /**
     * 存储所有的阅读历史
     */
    private ArrayList<MSShelfHistoryLayerData> allReadHistorys;

    /**
     * 数据库管理类
     */
    private DBManager mDbManager;

    /**
     * 提示页面
     */
    private TextView mRemindTxt;

    /**
     * Public static flag so other classes can tell whether this page is the one the user sees.
     */
    public static boolean isShowing = false;

    /**
     * 阅读历史表单适配器
     */
    private HistoryListAdapter adapter;

    private ListView mRecList;
    private MyBroadcastReceiver receiver;

    /**
     * The framework re-creates fragments through this no-argument constructor, which leaves
     * mContext to onAttach.
     */
    public HistoryFragment() {

    }

    public HistoryFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View ContextView = inflater.inflate(R.layout.historyfragment, container, false);
        mDbManager = new DBManager(mContext);
        allReadHistorys = new ArrayList<MSShelfHistoryLayerData>();

        mRemindTxt = (TextView) ContextView.findViewById(R.id.historyfragment_remind);
        mRecList = (ListView) ContextView.findViewById(R.id.historyfragment_list);
        // Keeps the list from taking focus or selection, so only the selector drawable gives touch
        // feedback.
        mRecList.setSelected(false);
        mRecList.setFocusable(false);
        mRecList.setSelector(R.drawable.click_list_selector);
        View view = LayoutInflater.from(mContext).inflate(R.layout.footerview, null);
        // The footer takes the position just past the last history entry, so clicks on it arrive
        // with position == size.
        mRecList.addFooterView(view);
        // Registered once per view, paired with the unregister in onDestroyView.
        registReceiver();
        return ContextView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isShowing = true;
            // A page event is reported only when the page becomes visible, not when it is hidden.
            JhManager.getInstance().jhPage(mContext, JhConstant.SJLS, JhConstant.HOME, null, null);
        } else {
            isShowing = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onResume() {
        // Empties the previous list, which the previous adapter still holds, before the reference
        // is replaced by a fresh query.
        if (allReadHistorys != null && allReadHistorys.size() > 0) allReadHistorys.clear();
        // The query may return null or an empty list; both cases fall to the reminder branch.
        allReadHistorys = mDbManager.getAllHistory(MSNetCache.getUser_id());
        if (allReadHistorys != null && allReadHistorys.size() > 0) {
            // A fresh adapter is built on every resume, so entries read since the last visit
            // appear.
            adapter = new HistoryListAdapter(mContext, allReadHistorys);
            mRecList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Filters out the footer. With 3 entries, positions 0 to 2 open details and
                    // position 3, the footer, does nothing.
                    if (position < allReadHistorys.size()) {
                        MSShelfHistoryLayerData data = allReadHistorys.get(position);
                        JhManager.getInstance().jhPage(mContext, "mh_" + data.getOpusname(), JhConstant.SJLS, null, null);
                        OpusInfo opusInfo = new OpusInfo();
                        opusInfo.setOpus_id(data.getOpusid());
                        opusInfo.setOpus_name(data.getOpusname());
                        opusInfo.setCover_url(data.getCover_url());
                        Intent intent = new Intent(mContext, mglCartoonDetailActivity.class);
                        intent.putExtra("data", opusInfo);
                        // The detail activity receives the OpusInfo under "data" together with a
                        // "from" value of 3.
                        intent.putExtra("from", 3);
                        startActivity(intent);
                    }
                }
            });

            mRecList.setAdapter(adapter);
            mRecList.setVisibility(View.VISIBLE);
            mRemindTxt.setVisibility(View.GONE);

        } else {
            // With no history, the list is hidden and a message saying the user has not read
            // anything yet is shown.
            mRecList.setVisibility(View.GONE);
            mRemindTxt.setVisibility(View.VISIBLE);
            mRemindTxt.setText("您还没有阅读过哦~！");
        }
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is nulled after unregistering, so a repeated call does nothing.
        unregistReceiver();
    }

    private void registReceiver(){
        receiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mhmp.model");
        // Needs an attached activity, which holds when called from onCreateView.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    private void unregistReceiver(){
        if(receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.mhmp.model")){
                // Only redraws the current adapter and does not reload from the database. It is
                // skipped if no history has been loaded yet.
                if(adapter != null) adapter.notifyDataSetChanged();
            }

        }
    }
}
