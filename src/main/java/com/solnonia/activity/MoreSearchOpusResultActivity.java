/*
 * Shows the works found for the search keyword passed in the "keyword" extra, one page at a time.
 * onCreate builds the list and its footer, then starts the first GetMoreOpusThread. Each request
 * sends the keyword and the current begin offset, stores the reported total and the new page in
 * opusInfos, and signals the handler. The handler appends that page to allOpusInfos, which the
 * adapter shows, and moves begin forward. When the list is scrolled to the bottom, the next page
 * is requested while total exceeds begin and the isFinish flag shows no paged request is running.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SearchResultMoreOpusProtocol;
import com.PRIRINO.adapter.AuthorOpusAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class MoreSearchOpusResultActivity extends MSBaseActivity{
	/**
	 * Set in onCreate and used as the Context for the inflater, adapter, request threads, intents
	 * and the CloseActivity registry.
	 */
	private static MoreSearchOpusResultActivity Instance;
	private String LOGTAG = "SearchResultActivity";
	private TextView mTitleTxt;
	private ListView mListView;
	private LinearLayout loadingMore;
	private LinearLayout loadingFail;
	private AuthorOpusAdapter adapter;
	private String keyWord;
	/**
	 * Holds only the latest page from a request; it is cleared before each response fills it.
	 */
	private ArrayList<OpusInfo> opusInfos;
	/**
	 * The list the adapter shows; only the handler adds to it, so it keeps growing across pages.
	 */
	private ArrayList<OpusInfo> allOpusInfos;
	/**
	 * Offset sent with each request; after every page it equals the number of items shown.
	 */
	private int begin = 0;
	/**
	 * Match count from the last "ok" response; it is compared with begin to decide whether more
	 * pages exist.
	 */
	private int total;
	/**
	 * True when no paged request is running; the scroll listener clears it before starting one.
	 */
	private boolean isFinish = true;
	private ProgressBar moreProgressbar;
	private TextView moreText;
	private LinearLayout mBackLayout;
	private RelativeLayout mSearchResultMoreLayout;
	private LinearLayout mSearchResultLayout;
	private boolean is_night = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Instance = this;
		CloseActivity.add(Instance);

		MSLog.d(LOGTAG, "搜索结果页");
		opusInfos = new ArrayList<OpusInfo>();
		allOpusInfos = new ArrayList<OpusInfo>();
		
		Intent intent = getIntent();
		// Without extras keyWord stays null, and both the title and the "key" parameter use it as
		// it is.
		if(null != intent.getExtras()) {
			keyWord = intent.getExtras().getString("keyword");
		}
		
		setContentView(R.layout.searchresult);
		JhManager.getInstance().jhPage(Instance, JhConstant.SRH, JhConstant.HOME, null, null);
		mBackLayout = (LinearLayout) findViewById(R.id.searchResult_back);
		mBackLayout.setOnClickListener(this);
		
		mTitleTxt = (TextView) findViewById(R.id.search_result_title);
		mTitleTxt.setText(keyWord);
		
		mListView = (ListView) findViewById(R.id.search_result_list);
		mListView.setSelected(false);
		mListView.setFocusable(false);
		// The footer's loading, failure and no-more views are toggled by the scroll listener; it
		// is added before setAdapter, which older platform versions require.
		View footer = LayoutInflater.from(Instance).inflate(R.layout.loadingfooter2, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		mListView.addFooterView(footer);
		adapter = new AuthorOpusAdapter(Instance, allOpusInfos);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer row, so this fires once the footer is the last
				// visible row.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {// 滑到底了
					// Paging continues while the reported total exceeds begin. With total 45
					// and begin 40, 45 > 40 starts another request; otherwise the footer shows the
					// no-more text with its spinner hidden.
					if (total > begin) {
						if (MSNetUtil.CheckNet(Instance)) {

							// A false flag means a page is still loading, so no duplicate request
							// is started.
							if (isFinish) {
								isFinish = false;
								new GetMoreOpusThread(Instance).start();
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
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row's position equals allOpusInfos.size(), so this check keeps taps
				// on the footer from indexing the list.
				if (allOpusInfos != null && position < allOpusInfos.size()) {
					JhManager.getInstance().jhPage(Instance,
							"mh_" + allOpusInfos.get(position).getOpus_name(),
							JhConstant.SRH, null, null);
					// Types 0 and 2 open the detail screen with the OpusInfo under "data", type 1
					// opens open_url in an external viewer, and any other type does nothing.
					if (allOpusInfos.get(position).getOpen_type() == 0
							|| allOpusInfos.get(position).getOpen_type() == 2) {
						Intent intent = new Intent(Instance,
								mglCartoonDetailActivity.class);
						intent.putExtra("data",
								(Serializable) allOpusInfos.get(position));
						startActivity(intent);
					} else if (allOpusInfos.get(position).getOpen_type() == 1) {
						Uri uri = Uri.parse(allOpusInfos.get(position).getOpen_url());
						if(null != uri) {
							Intent it = new Intent(Intent.ACTION_VIEW,uri);
							startActivity(it);
						}
					}
				}
			}
		});
				
		// First page, sent with begin 0; its response sets the total that later paging checks.
		new GetMoreOpusThread(Instance).start();
		
		mSearchResultMoreLayout = (RelativeLayout) findViewById(R.id.search_result_more_layout);
		mSearchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
	
	}

	@Override
	protected void onResume(){
		// Reapplied on every resume so a night-mode change made on another screen shows on return.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(Instance, is_night, mSearchResultMoreLayout);
		MSNormalUtil.themeModel(Instance, is_night, mSearchResultLayout);
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		  // Undoes the CloseActivity.add made in onCreate.
		  CloseActivity.remove(this);
		  super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchResult_back:
			this.finish();
			break;
		}
	}

	// 1: a page of results arrived, 2: the search found nothing
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isFinish = true;
				// Moving begin to the list size means two pages of 20 give begin 40, so the next
				// request asks from item 40.
				allOpusInfos.addAll(opusInfos);
				begin = allOpusInfos.size();
				adapter.notifyDataSetChanged();
				break;
			case 2:
				isFinish = true;
				// The flag is restored here too, so a later bottom scroll can try again.
				MSNormalUtil.displayToast(getApplicationContext(), "未搜索到结果!");
				break;
			}
		}
	};

	private class GetMoreOpusThread extends BaseNetworkRequesThread{
		   public GetMoreOpusThread(Context mContext){
			    super(mContext, "/searchGlobalMore");
		   }
		   
		    @Override
			public void handleResult(String result) throws JSONException {
				// The response is parsed before its status is read.
				SearchResultMoreOpusProtocol protocol=new SearchResultMoreOpusProtocol(result);
				protocol.parse();
				List<OpusInfo> opusInfoList=protocol.getOpus_list();
				MSLog.e(LOGTAG, "请求作品搜索结果：" + result);
				if (null != result) {
					if ("ok".equals(protocol.getStatus())) {
						// total counts all matches, not just this page.
						total = protocol.getOpus_total();
						opusInfos.clear();
						if(total>0){
							opusInfos.addAll(opusInfoList);
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					} else {
						// A non-ok status restores only the flag: no message is sent and the list
						// stays unchanged.
						isFinish = true;
					}
					MSLog.d(LOGTAG, "请求作品搜索结果：opusInfos.size = "
							+ opusInfos.size());
				}
			}
			@Override
			public void handleNoAnswer() {
				// Resetting the flag lets the next bottom scroll retry after a request with no
				// answer.
				isFinish = true;
			}
            @Override
			public void handleParams(ArrayList<NameValuePair> params) {
            	// Page size 20 and type 1 are fixed, and begin is read when the parameters are
            	// built, so it reflects the pages already appended.
            	params.add(new BasicNameValuePair("key", keyWord));
				params.add(new BasicNameValuePair("page_size", String
						.valueOf(20)));
				params.add(new BasicNameValuePair("type", String.valueOf(1)));
				params.add(new BasicNameValuePair("begin", String
						.valueOf(begin)));
			}
	}
	
}
