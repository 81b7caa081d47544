/*
 * Shows a grid of search categories loaded from the server, plus a filter icon and a search bar
 * that each open another activity. onCreateView creates the three parallel lists, starts
 * GetImgTask and registers a theme receiver. The task's background step fetches the category JSON,
 * keeps it in shared preferences and appends each category's id, name and image address to the
 * lists. onPostExecute then hands the lists to the adapter. The night or day theme is applied on
 * each resume and whenever a "com.mhmp.model" broadcast arrives, until onDestroyView unregisters
 * the receiver.
 */
package com.PRIRINO.fragment.search;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SearchCategoryImg;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ImageProtocol;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.HotGridAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSJSONUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.activity.FilterActivity;
import com.solnonia.activity.SearchActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 分类搜索
 */
@SuppressLint("ValidFragment")
public class MoreHotTypeAndSearchFragment extends MSBaseFragment implements View.OnClickListener{
	private boolean is_night = false;
	private ListView mHotGrid;
	private HotGridAdapter mHotAdapter;
	/**
	 * class_ids, hotClass and resources are parallel: index i in each belongs to the same
	 * category, and all three go together to HotGridAdapter.
	 */
	private List<Integer> class_ids;
	private List<String> hotClass,resources;
	private String LOGTAG = "MoreHotTypeActivity";
	private MyBroadcastReceiver receiver;
	private ImageView saixuan;
	private LinearLayout searchLayout ;
	private LinearLayout mMoreHotLayout ;
	/**
	 * Preferences file that holds the last category JSON from the server, under the key
	 * "preferencesname_search_type_new".
	 */
	private static String SHARED_PREFERENCES_SEARCH_NAME = "category_name_new";
	private Set<String> hotclassSet;
	private Set<String> class_idSet;
	private Set<String> resourcesSet;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.morehottype, null);
		MSLog.d(LOGTAG, "更多热门分类");
		// The lists must exist before GetImgTask starts, because doInBackground appends to them
		// rather than creating them.
		class_ids = new ArrayList<Integer>();
		hotClass = new ArrayList<String>();
		resources = new ArrayList<String>();
		mHotGrid = (ListView) view.findViewById(R.id.morehottype_list);
		saixuan = (ImageView) view.findViewById(R.id.more_hot_type_and_search_saixuan);
		saixuan.setOnClickListener(this);
		searchLayout = (LinearLayout) view.findViewById(R.id.more_hot_type_and_search);
		searchLayout.setOnClickListener(this);
		mMoreHotLayout = (LinearLayout) view.findViewById(R.id.more_hot_type_and_search_layout);
		new GetImgTask().execute();
		// Each created view registers one new receiver, and onDestroyView removes it again.
		registReceiver();
		return view;
	}
	private void registReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mhmp.model");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	private void unregistReceiver() {
		// The null check and reset let a second call do nothing instead of unregistering twice.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}
	@Override
	public void onResume() {
		// The flag is read again on every resume so a theme change made while the fragment was
		// hidden still takes effect, and notifyDataSetChanged redraws the rows in that theme.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(getActivity(), is_night, mMoreHotLayout);
		MSNormalUtil.themeModel(getActivity(), is_night, mHotGrid);
		if (mHotAdapter!=null) {
			mHotAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregistReceiver();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击筛选按钮，开启新activity选择  
		case R.id.more_hot_type_and_search_saixuan:
			Intent intent = new Intent(getActivity(), FilterActivity.class);
			startActivity(intent);
			break;
		//点击搜索框，开启新activity输入搜索内容
		case R.id.more_hot_type_and_search:
			Intent intentSearch = new Intent(getActivity(), SearchActivity.class);
			startActivity(intentSearch);
			break;

		default:
			break;
		}
		
	}
	
	class GetImgTask extends AsyncTask<Void, Void,Void> {
		private String searchTypeString;

		@Override
		protected Void doInBackground(Void... params) {
			// Without a network or a base URL, searchTypeString stays null, so nothing is parsed
			// and the grid stays empty; the stored JSON is not read on this path.
			if (MSNetUtil.CheckNet(getActivity())) {
				if (MSNetCache.getApi_base_url() != null) {
					String url = MSNetCache.getApi_base_url()
							+ "/selectOpusClassids";
					url = MSUriUtil.replaceUri(url, getActivity());
					ArrayList<NameValuePair> urlParams = new ArrayList<NameValuePair>();
					urlParams.add(new BasicNameValuePair("ver", "3.0.0"));
					urlParams.add(new BasicNameValuePair("mcode",
														 MSNetCache.getMcode()));
					urlParams.add(new BasicNameValuePair("key", ""));
					url = MSNormalUtil.getVerifyUrl(url, urlParams, "UTF-8");
					MSLog.d(LOGTAG, "请求人气搜索结果url：" + url);
					MSXNet net = new MSXNet(getActivity(), url);
					net.setHttpMethod("GET");
					// Up to three attempts, but only codes -1, -3, -4 and 999 use one up. A 302
					// sets the new location and loops again without counting, while 200 or any
					// other code ends the loop.
					int currentTimes = 0;
					while (currentTimes < 3) {
						net.doConnect();
						int responsecode = net.getResponseCode();
						// 正常，理解
						if (responsecode == HttpStatus.SC_OK) {
							try {
								String result = net.getHttpEntityContent();
								if (result != null) {
									ImageProtocol imgProtocol = new ImageProtocol(result);
									imgProtocol.parse();
									String status = imgProtocol.getStatus();
									// With status "ok", searchTypeString always ends equal to the
									// server's string, whether it was stored for the first time,
									// replaced or already the same. Any other status leaves it
									// null.
									if ("ok".equals(status)) {
										// 判断sharedpreferences是否有记录服务器数据，无则进行记录，有则进行值比对，不相同则更新
										searchTypeString = MSNormalUtil
												.ReadSharedPreferencesString(
														getActivity(),
														SHARED_PREFERENCES_SEARCH_NAME,
														"preferencesname_search_type_new");
										if (searchTypeString == null) {
											searchTypeString = imgProtocol.getSearchTypeString();
											MSNormalUtil
													.WriteSharedPreferences(
															getActivity(), SHARED_PREFERENCES_SEARCH_NAME,
															"preferencesname_search_type_new", searchTypeString);
											MSLog.e("", "搜索分类第一次进入，写入sharedpreferences");
										} else {
											if (!searchTypeString
													.equals(imgProtocol
															.getSearchTypeString())) {
												searchTypeString = imgProtocol.getSearchTypeString();
												MSLog.e("",
														"搜索分类-------数据源改变-------写入sharedpreferences");
												
												MSNormalUtil.WriteSharedPreferences(getActivity(), SHARED_PREFERENCES_SEARCH_NAME,
																					"preferencesname_search_type_new", searchTypeString);
											} else {
												MSLog.e("",
														"搜索分类--------------读取sharedpreferences");
											}
										}

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Leaves the loop after any 200 response, even if parsing threw.
							break;
						} else if (responsecode == HttpStatus.SC_MOVED_TEMPORARILY) {
							String location = net.getLocationUrl();
							net.setUrl(location);
						} else if (responsecode == -1 || responsecode == -3
								|| responsecode == -4 || responsecode == 999) {
							currentTimes++;
							continue;
						} else {
							break;
						}
					}

				}
			}

			if (searchTypeString!= null) {
				List<SearchCategoryImg> imgList = new ArrayList<SearchCategoryImg>();
				JSONObject object;
				try {
					object = new JSONObject(searchTypeString);
					// The categories come from the "classlist" array of the stored JSON.
					JSONArray hotArray = MSJSONUtil.getJSONArray(object, "classlist");
					imgList = SearchCategoryImg.getInstance(hotArray);
					if (imgList != null && imgList.size() > 0) {
						List<Integer> classid = new ArrayList<Integer>();// 分类id
						List<String> hotType = new ArrayList<String>();// 分类名称
						List<String> resource = new ArrayList<String>();// 分类图片地址
						// When there are at least two entries, the second-to-last one is dropped;
						// for example, five entries lose index 3 and four are shown.
						if (imgList.size() > 1) imgList.remove(imgList.size()-2);
						class_idSet = new HashSet<String>();;
						hotclassSet = new HashSet<String>();
						resourcesSet = new HashSet<String>();
						for (int i = 0; i < imgList.size(); i++) {
							// Class ids arrive as strings and are parsed to int for the adapter.
							classid.add(Integer.parseInt(imgList.get(i).getClass_id()));
							hotType.add(imgList.get(i).getClass_name());
							resource.add(imgList.get(i).getClass_img());
							class_idSet.add(imgList.get(i).getClass_id());
							hotclassSet.add(imgList.get(i).getClass_name());
							resourcesSet .add(imgList.get(i).getClass_img());
						}
						if (hotType != null) {
							// Entries are appended to the fragment's lists, not replacing them.
							class_ids.addAll(classid);
							hotClass.addAll(hotType);
							resources.addAll(resource);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter is only set when at least one category was parsed; otherwise the list
			// keeps no adapter.
			if ((hotClass != null) && (hotClass.size() > 0)) {
				mHotAdapter = new HotGridAdapter(getActivity(), hotClass,
						resources, class_ids);
				GridAdapter<BaseAdapter> hotAdapter = new GridAdapter<BaseAdapter>(
						getActivity(), mHotAdapter);
				// The ListView gets the categories through GridAdapter, which wraps HotGridAdapter
				// and is set to three columns.
				hotAdapter.setNumColumns(3);
				mHotGrid.setAdapter(hotAdapter);
			}

		}

	}
	/**
	 * Re-themes the layout and list from the broadcast's "isNight" extra (false when missing)
	 * rather than from CommonCache.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context,
				Intent intent) {
			if (intent.getAction().equals("com.mhmp.model")) {
				boolean is_night = intent.getBooleanExtra("isNight", false);
				MSNormalUtil.themeModel(getActivity(), is_night,
						mMoreHotLayout);
				MSNormalUtil.themeModel(getActivity(), is_night,
						mHotGrid);
				if (mHotAdapter != null) {
					mHotAdapter.notifyDataSetChanged();
				}
			} 
		}
	}
}
