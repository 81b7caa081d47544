/*
 * Search entry screen that combines saved history, hot keywords and live suggestions, each leading
 * to NewSearchResultActivity with a keyword. History comes from DBManager and is cut to six
 * entries in searchKeys. Hot keywords come from CommonCache or, when the cache is empty, from
 * GetHotKeyThread, whose handleResult messages handler to bind them. Every text change starts a
 * getKeyWord task that fetches suggestions over HTTP and rebinds the dropdown on the UI thread.
 * Results are opened with startActivityForResult so that onActivityResult can reload the history
 * list after a search returns.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SearchHotKeyProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SearchSuggestProtocol;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.View.MyListView;
import com.PRIRINO.adapter.SearchRecordAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 搜索的activity
 */
@SuppressLint("HandlerLeak")
public class SearchActivity extends MSBaseActivity {
	String tag = "SearchActivity";
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1;

	private MyListView mHistoryGrid;
	private SearchRecordAdapter historyAdapter;
	private MyListView mHotGrid;
	private SearchRecordAdapter hotAdapter;
	private LinearLayout mClearLayout, backLayout;
	private MSBaseAutoCompleteTextView mInputEdit;
	private ImageView mSearchBtn;
	// history
	private List<String> searchKeys;
	private DBManager mDbManager;
	private List<String> hotKey;

	/**
	 * Backing list for the suggestion dropdown. It is only changed in onPostExecute, on the UI
	 * thread, and each new ArrayAdapter wraps this same list.
	 */
	private List<String> suggestList = new ArrayList<String>();
	private ArrayAdapter<String> aAdapter;

	private LinearLayout mHistoryLayout;

	private LinearLayout mTitleLayout;

	/** 获取搜索建议的联网类 */
	private MSXNet net;

	/** 搜索完返回的标示 */
	private static final int SEARCHRESULT = 2;

	/**
	 * 请求热门搜索关键字
	 */
	private class GetHotKeyThread extends BaseNetworkRequesThread {
		public GetHotKeyThread(Context mContext) {
			// Requests the "/serchHotKey" path through BaseNetworkRequesThread with no extra
			// parameters, since handleParams adds none.
			super(mContext, "/serchHotKey");
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e(LOGTAG, "请求热门搜索关键字  result：" + result);
			SearchHotKeyProtocol searchSubjectProtocol = new SearchHotKeyProtocol(result);
			searchSubjectProtocol.parse();
			// handler rebuilds the hot grid from CommonCache.getHotKey(), not from this protocol
			// object, so the keys shown are whatever the cache holds once parse() returns.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Set first in onCreate. handler, the click listeners and getKeyWord use it as their Context,
	 * so none of them may run before onCreate.
	 */
	private SearchActivity Instance;
	private String LOGTAG = "SearchActivity";
	private boolean is_night = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 comes either from onCreate, when the cache already has keys, or from
			// GetHotKeyThread after a fetch. Each time, a fresh adapter is built over the cached
			// list.
			case 1:
				// 刷新热门搜索关键字
				hotAdapter = new SearchRecordAdapter(Instance, CommonCache.getHotKey());
				mHotGrid.setAdapter(hotAdapter);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Instance = this;
		CloseActivity.add(Instance);

		MSLog.d(LOGTAG, "手动输入的搜索页");
		setContentView(R.layout.search);

		mDbManager = new DBManager(this);
		// Read once here only to decide whether a fetch is needed; later code reads the cache
		// directly.
		hotKey = CommonCache.getHotKey();
		searchKeys = new ArrayList<String>();
		List<String> list = mDbManager.getSearchhistory();
		// The list is reversed, then cut to its first six. With eight stored entries a to h this
		// gives h, g, f, e, d, c. onActivityResult repeats these steps to refresh searchKeys.
		Collections.reverse(list);
		if (list != null && list.size() > 6) {
			searchKeys.addAll(list.subList(0, 6));
		} else {
			searchKeys.addAll(list);
		}
		// init must come after searchKeys is filled, because it binds historyAdapter to that list
		// and hides the history block when the list is empty.
		init();

		if (hotKey == null || hotKey.size() == 0) {
			MSLog.d(LOGTAG, "hotKey为空");
			// 请求热门搜索关键字
			new GetHotKeyThread(Instance).start();
		} else {
			MSLog.d(LOGTAG, "hotKey 不为空");
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onResume() {
		// The theme is reapplied on every resume, so a night-mode change made in another screen
		// shows on return. The four views are set in init, which onCreate runs before the first
		// onResume.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(Instance, is_night, mTitleLayout);
		MSNormalUtil.themeModel(Instance, is_night, mSearchScrollView);
		MSNormalUtil.themeModel(Instance, is_night, mHistoryLayout);
		MSNormalUtil.themeModel(Instance, is_night, mHotLayout);
		super.onResume();
	}

	private ScrollView mSearchScrollView;
	private LinearLayout mHotLayout;

	private void init() {

		backLayout = (LinearLayout) findViewById(R.id.search_back);
		backLayout.setOnClickListener(this);

		mHistoryGrid = (MyListView) findViewById(R.id.seartch_historygrid);
		historyAdapter = new SearchRecordAdapter(this, searchKeys);
		mHistoryGrid.setAdapter(historyAdapter);
		mHistoryGrid.setSelector(R.drawable.click_grid_selector);
		mHistoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Instance, NewSearchResultActivity.class);
				// Reads searchKeys at the clicked position, so the list must stay in step with
				// historyAdapter. This click does not touch the database.
				intent.putExtra("keyword", searchKeys.get(position));
				startActivityForResult(intent, SearchActivity.SEARCHRESULT);
			}
		});
		mHotGrid = (MyListView) findViewById(R.id.seartch_hotgrid);
		mHotGrid.setSelector(R.drawable.click_grid_selector);
		mHotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads CommonCache.getHotKey() again at click time rather than the list the
				// adapter was built with, and records the key in history before opening the
				// results.
				mDbManager.insertSearchHistory(CommonCache.getHotKey().get(position));
				Intent intent = new Intent(Instance, NewSearchResultActivity.class);
				intent.putExtra("keyword", CommonCache.getHotKey().get(position));
				startActivityForResult(intent, SearchActivity.SEARCHRESULT);
			}
		});
		mClearLayout = (LinearLayout) findViewById(R.id.search_clear);
		mClearLayout.setOnClickListener(this);
		mHistoryLayout = (LinearLayout) findViewById(R.id.search_historylayout);
		if (searchKeys.size() == 0) {
			mHistoryLayout.setVisibility(View.GONE);
		}
		mInputEdit = (MSBaseAutoCompleteTextView) findViewById(R.id.search_input);

		mInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mInputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String newText = s.toString();
				// Each change, including a deletion or setText(""), starts a separate getKeyWord
				// task with the full current text.
				new getKeyWord().execute(newText);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mSearchBtn = (ImageView) findViewById(R.id.search_searchbtn);
		mSearchBtn.setOnClickListener(this);
		mTitleLayout = (LinearLayout) findViewById(R.id.search_title_layout);

		mSearchScrollView = (ScrollView) findViewById(R.id.search_scrollview);

		mHotLayout = (LinearLayout) findViewById(R.id.hot_layout);
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			this.finish();
		} else if (v == mClearLayout) {
			// Hides the history block and empties both the stored history and searchKeys. The
			// block is shown again only by onActivityResult, and only when history is not empty.
			mHistoryLayout.setVisibility(View.GONE);
			mDbManager.deleteSearchHistory();
			searchKeys.clear();
		} else if (v == mSearchBtn) {
			String searchKey = mInputEdit.getText().toString().trim();
			if (searchKey != null && searchKey.length() > 0) {
				// When the shown history is full (6) and the key is new, deleteLastHistory makes
				// room before the insert, which keeps the stored count bounded. A key already
				// shown is inserted again without a delete. searchKeys is not updated here; it is
				// reloaded when the result screen returns.
				if (searchKeys != null && searchKeys.size() > 0) {
					if (!searchKeys.contains(searchKey)) {

						if (searchKeys.size() >= 6) {
							mDbManager.deleteLastHistory();
							MSLog.e(tag, "---1---");
						}
						MSLog.e(tag, "---2---");
						mDbManager.insertSearchHistory(searchKey);
					} else {
						MSLog.e(tag, "---3---");
						mDbManager.insertSearchHistory(searchKey);
					}
				} else {
					MSLog.e(tag, "---4---");
					mDbManager.insertSearchHistory(searchKey);
				}
				// 跳转到搜索结果页
				Intent intent = new Intent(Instance, NewSearchResultActivity.class);
				intent.putExtra("keyword", searchKey);
				startActivityForResult(intent, SEARCHRESULT);
			} else {
				MSNormalUtil.displayToast(Instance, "还未输入关键字！");
			}
		}
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Nothing is refreshed unless the child returns RESULT_OK. After any OK result the input
		// is cleared, which triggers onTextChanged and a getKeyWord run on empty text that sends
		// no request.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
				ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String[] arr = null;
				if (matches != null && matches.size() > 0) {
					arr = new String[matches.size()];
					for (int i = 0; i < matches.size(); i++) {
						MSLog.e(tag, "内容：" + matches.get(i));
						arr[i] = matches.get(i);
					}
				}
			} else if (requestCode == SEARCHRESULT) {
				MSLog.e(tag, "SEARCHRESULT");
				searchKeys.clear();
				List<String> list = mDbManager.getSearchhistory();
				Collections.reverse(list);
				if (list != null && list.size() > 6) {
					searchKeys.addAll(list.subList(0, 6));
				} else {
					searchKeys.addAll(list);
				}
				// The block is shown again only when entries exist, which undoes a clear.
				// historyAdapter still wraps searchKeys, so notifying it is enough to redraw.
				if (searchKeys.size() > 0) {
					mHistoryLayout.setVisibility(View.VISIBLE);
				}
				historyAdapter.notifyDataSetChanged();
			}
			mInputEdit.setText("");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class getKeyWord extends AsyncTask<String, String, String> {

		/** 后台取得的搜索建议，在onPostExecute中写入suggestList */
		private List<String> fetched;

		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected String doInBackground(String... key) {
			// The text is trimmed first, so input of only spaces makes no request and returns with
			// fetched left null.
			String newText = key[0];
			newText = newText.trim();
			if (newText != null && newText.length() > 0) {
				MSLog.d(LOGTAG, "GetSuggestThread");
				// The URL is built from the cached API base and passed through
				// MSUriUtil.replaceUri. Then ver, mcode and the key are added through
				// MSNormalUtil.getVerifyUrl with UTF-8, and the result is sent as a GET request.
				String url = MSNetCache.getApi_base_url() + "/searchSuggest";
				url = MSUriUtil.replaceUri(url, Instance);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				params.add(new BasicNameValuePair("key", newText));
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				net = new MSXNet(Instance, url);
				net.setHttpMethod("GET");
				// For example, two results of -1 then a 200 make three connects and a parsed list.
				// Three failures in a row end the loop with no suggestions.
				int count = 0;
				// 重定向时不计入重试次数，网络异常时最多重试3次
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					switch (responsecode) {
					case 200:
						try {
							String result = net.getHttpEntityContent();
							SearchSuggestProtocol searchSuggestProtocol = new SearchSuggestProtocol(result);
							searchSuggestProtocol.parse();
							// The new list is kept only after parse() succeeds. A parse failure is
							// caught, which keeps the old suggestions.
							List<String> list = searchSuggestProtocol.getSuggestList();
							List<String> newList = new ArrayList<String>();
							if (list != null && list.size() > 0) {
								newList.addAll(list);
							}
							fetched = newList;
							MSLog.d(LOGTAG, "请求搜索关键字建议：" + result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					case 302:
						// Follows the Location header with the same MSXNet and connects again on
						// the next loop pass.
						net.setUrl(net.getLocationUrl());
						break;
					case -1:
					case -3:
					case -4:
					case 999:
						count++;
						break;
					default:
						// Any other code, such as 404, stops at once with no retry.
						return null;
					}
				}
			}
			return null;
		}

		// 更新UI，在doInBackground()结束后自动运行
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// fetched is null when no request was made or parsing failed, and the old suggestions
			// then stay in place. An empty server list clears them.
			if (fetched != null) {
				suggestList.clear();
				suggestList.addAll(fetched);
			}
			// The adapter wraps suggestList itself, and a click reads the item the adapter
			// shows at that position.
			aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.msdropdown_item, suggestList);
			// A new adapter and click listener are set on every run, so the dropdown shows the
			// list from whichever task finished last.
			mInputEdit.setAdapter(aAdapter);
			mInputEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// 点击搜索建议之后进入搜索结果页
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Takes the key from the adapter, then applies the same history rules as the
					// search button before opening the results.
					String searchKey = (String) parent.getItemAtPosition(position);
					if (searchKey != null && searchKey.length() > 0) {
						if (searchKeys != null && searchKeys.size() > 0) {
							if (!searchKeys.contains(searchKey)) {
								if (searchKeys.size() >= 6) {
									mDbManager.deleteLastHistory();
									MSLog.e(tag, "---1---");
								}
								MSLog.e(tag, "---2---");
								mDbManager.insertSearchHistory(searchKey);
							} else {
								MSLog.e(tag, "---3---");
								mDbManager.insertSearchHistory(searchKey);
							}
						} else {
							MSLog.e(tag, "---4---");
							mDbManager.insertSearchHistory(searchKey);
						}
						// 跳转到搜索结果页
						Intent intent = new Intent(Instance, NewSearchResultActivity.class);
						intent.putExtra("keyword", searchKey);
						startActivityForResult(intent, SEARCHRESULT);
					}
				}
			});
			aAdapter.notifyDataSetChanged();
		}
	}
}
