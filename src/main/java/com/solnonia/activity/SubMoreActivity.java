/*
 * Shows a two-column paged list of subjects of the activity type, fetched from the "/subject"
 * endpoint. load starts a SubjectThread whose begin offset is the number of items already held.
 * The thread posts either a page plus the server total (message 1) or a failure (message 2) to the
 * handler, which appends, records total and clears isLoading. Scrolling to the bottom while fewer
 * items than total are held fetches the next page, and the hint text doubles as a retry button
 * when nothing has loaded.
 */
package com.solnonia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SearchSubjectProtocol;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.TopicGridAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 专题活动列表（extra title 为标题）：分页读取活动类专题，点开进入专题页。
 */
public class SubMoreActivity extends MSBaseActivity {
	private static final String LOGTAG = "SubMoreActivity";
	/** 专题的类型：1 为活动 */
	private static final int TYPE_ACTIVITY = 1;

	private LinearLayout layout;
	private TextView hintTxt;
	private LinearLayout loadingMore;
	private TopicGridAdapter topicAdapter;
	/**
	 * Backing list shared with TopicGridAdapter; each page is appended here and the adapter is
	 * then notified.
	 */
	private List<SubjectInfo> subjectInfos = new ArrayList<SubjectInfo>();
	/**
	 * Item count reported by the server; it stays 0 until the first page arrives, so scrolling
	 * cannot request more pages before then.
	 */
	private int total;
	/**
	 * Set by load and cleared only by the handler, so at most one request is in flight.
	 */
	private boolean isLoading = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both outcomes end the request, so the guard and the footer spinner are reset before
			// branching.
			isLoading = false;
			loadingMore.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				List<SubjectInfo> list = (List<SubjectInfo>) msg.obj;
				subjectInfos.addAll(list);
				total = msg.arg1;
				topicAdapter.notifyDataSetChanged();
				hintTxt.setVisibility(subjectInfos.isEmpty() ? View.VISIBLE : View.GONE);
				hintTxt.setText("暂无活动");
				break;
			case 2:
				// With nothing on screen the hint becomes a retry target (see onClick); once items
				// are shown a toast is enough.
				if (subjectInfos.isEmpty()) {
					hintTxt.setVisibility(View.VISIBLE);
					hintTxt.setText("加载失败，点击重试");
				} else {
					MSNormalUtil.displayToast(SubMoreActivity.this, "加载失败");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.activity_submore);
		layout = (LinearLayout) findViewById(R.id.submore_layout);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.submore_title)).setText(title);
		findViewById(R.id.submore_back).setOnClickListener(this);
		hintTxt = (TextView) findViewById(R.id.submore_hint);
		hintTxt.setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.submore_list);
		View footer = LayoutInflater.from(this).inflate(R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		listView.addFooterView(footer);
		topicAdapter = new TopicGridAdapter(this, subjectInfos, TYPE_ACTIVITY);
		GridAdapter<BaseAdapter> adapter = new GridAdapter<BaseAdapter>(this, topicAdapter);
		adapter.setNumColumns(2);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到底部且还有没读的，读下一页
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& subjectInfos.size() < total) {
					// view.getCount() includes the footer row, so the last visible position equals
					// count - 1 only when the loading footer is on screen.
					load();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		JhManager.getInstance().jhPage(this, JhConstant.HD, JhConstant.HOME, null, null);
		load();
	}

	private void load() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		hintTxt.setVisibility(View.GONE);
		loadingMore.setVisibility(View.VISIBLE);
		// The offset is the number of items held: after two pages of 10, the next request sends
		// begin=20.
		new SubjectThread(subjectInfos.size()).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MSNormalUtil.themeModel(this, CommonCache.isNight(), layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submore_back:
			finish();
			break;
		case R.id.submore_hint:
			// Retry is allowed only while the list is empty; once items exist the hint is just a
			// status line.
			if (subjectInfos.isEmpty()) {
				load();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	private class SubjectThread extends BaseNetworkRequesThread {
		private int begin;
		/**
		 * Set only when a response parses with status ok and a subject block; run checks it after
		 * the request finishes.
		 */
		private boolean answered = false;

		public SubjectThread(int begin) {
			super(SubMoreActivity.this, "/subject");
			this.begin = begin;
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("type", String.valueOf(TYPE_ACTIVITY)));
			params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
		}

		@Override
		public void run() {
			// super.run carries out the request and result handling; any path that leaves answered
			// false once it returns is reported to the handler as message 2.
			super.run();
			if (!answered) {
				handler.sendEmptyMessage(2);
			}
		}

		@Override
		public void handleResult(String result) throws JSONException {
			SearchSubjectProtocol protocol = new SearchSubjectProtocol(result);
			protocol.parse();
			if ("ok".equals(protocol.getStatus()) && protocol.getSearchSubject() != null) {
				answered = true;
				// A missing list is treated as an empty page so the handler's addAll still works.
				List<SubjectInfo> list = protocol.getSubjectInfos() != null ? protocol.getSubjectInfos()
						: new ArrayList<SubjectInfo>();
				MSLog.d(LOGTAG, "活动：" + list.size() + "/" + protocol.getSearchSubject().getTotal());
				// The total travels in arg1 and the page in obj.
				handler.sendMessage(handler.obtainMessage(1, protocol.getSearchSubject().getTotal(), 0, list));
			}
		}
	}
}
