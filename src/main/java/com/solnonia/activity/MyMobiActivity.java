/*
 * Shows the account's coin balance and a paged list of its recharge and spending records, loading
 * the next page when the list is scrolled to its footer. Each GetMobiChangeListThread fetches one
 * page from the recordsConsumption endpoint starting at offset begin. It fills mobiList and total,
 * then posts message 1 on success or message 2 on failure to the handler on the main thread. The
 * handler appends mobiList to allMobiList, which MyAdapter reads directly, and moves begin to the
 * new size. The thread clears isFinish and the handler sets it again, so the scroll listener
 * starts a new fetch only after the previous one has reported back.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mobi;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MobiChangeProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSConfig;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMobiActivity extends MSBaseActivity {

    private TextView mobiTxt;
    private Button chargeBtn;// 充值按钮
    private ListView mymobi_list;
    private MyAdapter myAdapter;
    private TextView remindTxt;
    /**
     * Holds only the page just fetched: the worker thread writes it before sending message 1, and
     * the handler reads it afterwards.
     */
    private List<Mobi> mobiList;
    /**
     * Accumulates every page loaded so far and is the adapter's backing list, so rows and click
     * positions both index into it.
     */
    private List<Mobi> allMobiList;
    private String LOGTAG = "MyMobiActivity";
    /**
     * Offset sent with each request. The handler sets it to allMobiList.size() after a non-empty
     * load, so a failed load leaves it unchanged and the same offset is requested again.
     */
    private int begin = 0;
    /**
     * Record count reported by the server; the scroll listener compares it with begin to decide
     * whether another page exists.
     */
    private int total = 0;
    /**
     * False while a fetch thread is running, so scrolling cannot start a second one. Handler
     * messages 1 and 2 set it back to true.
     */
    private boolean isFinish = true;
    private LinearLayout loadingMore, loadingFail;
    private ProgressBar moreProgressbar;
    private TextView moreText;
    private LinearLayout mymobiLayout;
    private boolean is_night = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseActivity.add(this);
        MSLog.d(LOGTAG, "我的魔币");
        setContentView(R.layout.mymobi);
        mobiList = new ArrayList<Mobi>();
        allMobiList = new ArrayList<Mobi>();
        remindTxt = (TextView) this.findViewById(R.id.mymobi_remind);
        mymobi_list = (ListView) findViewById(R.id.mymobi_list);
        View footer = LayoutInflater.from(this).inflate(R.layout.loadingfooter2, null);
        // 获取显示加载更多的linearlayout
        loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
        // 获取提示加载失败linearlayout
        loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
        moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
        moreText = (TextView) footer.findViewById(R.id.moreText);
        // The footer becomes the list's last row, so a last visible position of getCount() - 1
        // means the footer has come into view.
        mymobi_list.addFooterView(footer);

        mobiTxt = (TextView) this.findViewById(R.id.mymodou_count);
        chargeBtn = (Button) this.findViewById(R.id.mymodou_charge);
        if (MSConfig.APK_TYPE != 2) {
            chargeBtn.setVisibility(View.VISIBLE);
        } else {
            chargeBtn.setVisibility(View.GONE);
        }
        // The adapter keeps a reference to allMobiList rather than a copy, so appending to that
        // list and calling notifyDataSetChanged is enough to show new rows.
        myAdapter = new MyAdapter(this, allMobiList);
        mymobi_list.setAdapter(myAdapter);
        mymobi_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs only when scrolling has stopped with the footer row visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Example: with begin 20 and total 25 the next page is fetched. With total 20
                    // or less the footer shows "no more" instead.
                    if (total > begin) {
                        if (MSNetUtil.CheckNet(MyMobiActivity.this)) {
                            // While a fetch is still running the loading row is hidden instead of
                            // starting a second request.
                            if (isFinish) {
                                new GetMobiChangeListThread().start();
                                loadingMore.setVisibility(View.VISIBLE);
                            } else {
                                loadingMore.setVisibility(View.GONE);
                            }
                            loadingFail.setVisibility(View.GONE);
                        } else {
                            loadingFail.setVisibility(View.VISIBLE);
                            loadingMore.setVisibility(View.GONE);
                        }
                    } else {
                        loadingMore.setVisibility(View.VISIBLE);
                        moreProgressbar.setVisibility(View.GONE);
                        moreText.setText(getString(R.string.load_noMore));
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
        mymobi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips the footer row, whose position equals allMobiList.size().
                if (null != allMobiList && position < allMobiList.size()) {
                    Intent intent = new Intent(MyMobiActivity.this, MobiTradeActivity.class);
                    // Passes the clicked record as a Serializable extra under the key
                    // "MobiTradeActivity", so the cast needs Mobi to be Serializable at runtime.
                    intent.putExtra("MobiTradeActivity", (Serializable) allMobiList.get(position));
                    startActivity(intent);
                }
            }
        });
        // Initial load; begin is still 0 here, so the first page is requested.
        new GetMobiChangeListThread().start();
        mymobiLayout = (LinearLayout) findViewById(R.id.mymobi_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is re-read from the account cache on every resume, so a change made on
        // another screen shows on return.
        mobiTxt.setText(AccountCache.getAccountInfo().getMobi() + "魔币");
        is_night = CommonCache.isNight();
        MSNormalUtil.themeModel(MyMobiActivity.this, is_night, mymobiLayout);
        // Rebinding the rows makes setData apply the current night-mode colour to each title.
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mymodou_back:
            this.finish();
            break;
        case R.id.mymodou_charge:
            // 跳转至充值选项页
            Intent intent = new Intent(this, ChargeTypeSelectActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivity.remove(this);
    }

    /**
     * Created with the activity on the main thread, so its messages run on the UI thread where the
     * views and allMobiList can be changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                MSLog.d(LOGTAG, "111111111111");
                isFinish = true;
                // Example: a first page of 20 records makes begin 20; a second page of 5 grows the
                // list to 25 and begin to 25.
                allMobiList.addAll(mobiList);
                if (allMobiList.size() > 0) {
                    MSLog.d(LOGTAG, "allMobiList.size() = " + allMobiList.size());

                    begin = allMobiList.size();
                    myAdapter.notifyDataSetChanged();
                    mymobi_list.setVisibility(View.VISIBLE);
                    remindTxt.setVisibility(View.GONE);
                } else {
                    MSLog.d(LOGTAG, "没有消费记录!");
                    mymobi_list.setVisibility(View.GONE);
                    remindTxt.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                isFinish = true;
                // Shows the failure footer; begin is not advanced, so the next scroll to the
                // footer retries the same page.
                loadingFail.setVisibility(View.VISIBLE);
                loadingMore.setVisibility(View.GONE);
                break;

            default:
                break;
            }
        };
    };

    private class GetMobiChangeListThread extends Thread {
        @Override
        public void run() {
            // Cleared on the worker thread itself; only the handler's messages 1 and 2 set it
            // back.
            isFinish = false;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // With no base URL the thread reports a failure and ends.
            if (null == MSNetCache.getApi_base_url()) {
                handler.sendEmptyMessage(2);
                return;
            }
            String url = MSNetCache.getApi_base_url() + "/recordsConsumption";
            url = MSUriUtil.replaceUri(url, MyMobiActivity.this);
            ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();

            nvp.add(new BasicNameValuePair("ver", "3.0.0"));
            nvp.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
            // Offset of the first record to return, read from the field the handler last updated.
            nvp.add(new BasicNameValuePair("begin", begin + ""));
            url = MSNormalUtil.getVerifyUrl(url, nvp, "UTF-8");
            MSLog.e(LOGTAG, "获取魔币充值、消费列表url：" + url);
            MSXNet net = new MSXNet(MyMobiActivity.this, url);
            net.setHttpMethod("GET");
            int count = 0;
            // Up to three attempts. A 302 follows the Location URL without counting as an attempt.
            // Codes -1, -3, -4 and 999 use up an attempt. Any other non-200 code reports a failure
            // and ends the thread.
            while (count < 3) {
                net.doConnect();
                int code = net.getResponseCode();
                if (302 == code) {
                    url = net.getLocationUrl();
                    net.setUrl(url);
                } else if (200 == code) {
                    break;
                } else if (-1 == code
                        || -3 == code
                        || -4 == code
                        || 999 == code) {
                    count++;
                    continue;
                } else {
                    handler.sendEmptyMessage(2);
                    return;
                }
            }
            // 重试次数用尽
            if (count >= 3) {
                handler.sendEmptyMessage(2);
                return;
            }
            try {
                String entity = net.getHttpEntityContent();
                // The protocol object parses the response body to supply status, records and
                // total.
                MobiChangeProtocol mobiChangeProtocol = new MobiChangeProtocol(entity);
                mobiChangeProtocol.parse();
                MSLog.e(LOGTAG, "获取魔币充值、消费列表：" + entity);
                if (null != entity) {
                    MSLog.d(LOGTAG, "!!!!");
                    String resultStatus = mobiChangeProtocol.getStatus();
                    if ("ok".equals(resultStatus)) {
                        // The previous page is dropped so that mobiList carries only this response
                        // into the handler's addAll.
                        mobiList.clear();
                        if (null != mobiChangeProtocol.getMobis()
                                && mobiChangeProtocol.getMobis().size() > 0) {
                            mobiList.addAll(mobiChangeProtocol.getMobis());
                        }
                        // Total is taken from every ok response, including one with no records.
                        total = mobiChangeProtocol.getTotal();
                        handler.sendEmptyMessage(1);
                        MSLog.d(LOGTAG, "ok!!!!");
                    } else {
                        // Message 2 shows the load failure footer and allows another fetch; a
                        // non-ok status leaves the list as it is.
                        handler.sendEmptyMessage(2);
                        MSLog.d(LOGTAG, "no!!!!");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Row adapter over the shared allMobiList; getItem and getItemId return placeholders because
     * the click listener reads records from allMobiList by position.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<Mobi> mobiList;

        public MyAdapter(Context context, List<Mobi> mobiList) {
            this.context = context;
            this.mobiList = mobiList;
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            int size = 0;
            if (null != mobiList && mobiList.size() > 0) {
                size = mobiList.size();
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder;
            if (getCount() > 0) {
                view = LayoutInflater.from(context).inflate(R.layout.mymobi_item, null);
                // A recycled row reuses the holder stored in its tag; a freshly inflated view is
                // kept only when there is nothing to recycle.
                if (convertView == null) {
                    holder = new ViewHolder();
                    holder.titleTxt = (TextView) view.findViewById(R.id.mymobi_item_title);
                    holder.timeTxt = (TextView) view.findViewById(R.id.mymobi_item_time);
                    holder.mobiTxt = (TextView) view.findViewById(R.id.mymobi_item_mobi);
                    convertView = view;
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                setData(holder, mobiList.get(position));
                view = convertView;
            }
            return view;
        }

        private void setData(ViewHolder holder, Mobi mobi) {
            holder.titleTxt.setText(mobi.getShow_type());
            // 根据夜间模式设置文字颜色
            is_night = CommonCache.isNight();
            MSNormalUtil.themeModel(MyMobiActivity.this, is_night, holder.titleTxt);
            holder.timeTxt.setText(mobi.getInsert_time());
            holder.mobiTxt.setText(mobi.getChg_mobi() + "魔币");
            // The amount is drawn orange when the record has a positive out_trade_no and light
            // blue when it is zero or negative.
            if (mobi.getOut_trade_no() > 0) {
                holder.mobiTxt.setTextColor(getResources().getColor(R.color.orange));
            } else {
                holder.mobiTxt.setTextColor(getResources().getColor(R.color.lightblue));
            }

        }
    }

    /**
     * Holds the three text views of one row and is stored as that row view's tag.
     */
    public static class ViewHolder {
        public TextView titleTxt;
        public TextView timeTxt;
        public TextView mobiTxt;
    }

}
