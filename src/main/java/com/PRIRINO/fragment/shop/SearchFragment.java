/*
 * Builds the search tab as one ListView: a search entry as the header, a five-column grid of fixed
 * hot categories as the body, and a footer holding a horizontal date strip tied to a ViewPager.
 * GetRecommendThread fetches the weekly recommendations in the background, refills weekRecommends
 * and posts to handler: message 1 binds the strip and one WeekRecommendFragment page per entry,
 * and message 2 shows the retry layout. The retry button either starts the base-URL request again
 * or reruns the thread. mContext is static and is replaced in onAttach; inflation, the adapters,
 * the thread and analytics all read it.
 */
package com.PRIRINO.fragment.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.WeekRecommend;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.WeekRecommnedProtocol;
import com.PRIRINO.View.NavigationHorizontalScrollView;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.HotGridAdapter;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.activity.SearchActivity;
import com.solnonia.baseactivity.MSBaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class SearchFragment extends MSBaseFragment{

	/**
	 * Static, so every instance shares it; the one-argument constructor sets it and onAttach sets
	 * it again.
	 */
	public static Context mContext;
	private ListView mHotGrid;
	private String LOGTAG = "SearchFragment";
	private HotGridAdapter mHotAdapter;
	private LinearLayout mSearchLyout;
	private ViewPager mPagers;
	private ArrayList<Fragment> mFragments;
	private MyFragmentPagerAdapter fragmentPagerAdapter;
	/**
	 * Created once in onCreateView, then cleared and refilled by the background thread. Because
	 * the object stays the same, an adapter already holding it sees the new contents.
	 */
	private List<WeekRecommend> weekRecommends;
	private NavigationHorizontalScrollView mHorizontalScrollView;

	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;
	private ProgressBar progressbar;

	private List<String> hotClass;
	private List<Integer> resources;

	/**
	 * Leaves mContext to be set in onAttach.
	 */
	public SearchFragment() {
		super();
	}

	public SearchFragment(Context context) {
		super();
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View ContextView = inflater.inflate(R.layout.searchfragment, container,
				false);

		View hotHeader = LayoutInflater.from(mContext).inflate(
				R.layout.searchfragment_hotheader, null);

		View hotFooter = LayoutInflater.from(mContext).inflate(
				R.layout.searchfragment_hotfooter, null);

		mHorizontalScrollView = (NavigationHorizontalScrollView) hotFooter
				.findViewById(R.id.horizontal_scrollview);
		mHorizontalScrollView
				.setOnItemClickListener(new NavigationHorizontalScrollView.OnItemClickListener() {

					@Override
					public void click(int position) {
						// Tapping strip entry i shows page i. This holds because the strip and the
						// pages are both built from weekRecommends in the same order.
						mPagers.setCurrentItem(position);
					}
				});

		// 初始化资源列表
		weekRecommends = new ArrayList<WeekRecommend>();

		mPagers = (ViewPager) hotFooter
				.findViewById(R.id.searchfragment_hotfooter_mybody);

		mSearchLyout = (LinearLayout) hotHeader
				.findViewById(R.id.searchfragment_searchlayout);
		mSearchLyout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				startActivity(intent);

			}
		});

		mHotGrid = (ListView) ContextView.findViewById(R.id.seartchfragment_hotgrid);
		// 热门分类
		
		hotClass = new ArrayList<String>();
		resources = new ArrayList<Integer>();
		
		// hotClass and resources are parallel lists: label i is paired with drawable i, so any new
		// category must be added to both at the same index.
		hotClass.add("恋爱");
		resources.add(R.drawable.resouce1);
		hotClass.add("奇幻");
		resources.add(R.drawable.resouce2);
		hotClass.add("搞笑");
		resources.add(R.drawable.resouce3);
		hotClass.add("购票");
		resources.add(R.drawable.resouceorder);
		hotClass.add("更多");
		resources.add(R.drawable.resoucemore);
		// Only logs every HOT_TYPE entry except the last; the grid does not use it.
		MSLog.e("listtag", MSActivityConstant.HOT_TYPE.subList(0, MSActivityConstant.HOT_TYPE.size()-1).toString());
		
		mHotAdapter = new HotGridAdapter(mContext,hotClass,resources);
		GridAdapter<BaseAdapter> hotAdapter = new GridAdapter<BaseAdapter>(
				mContext, mHotAdapter);
		// 设置每行列数
		hotAdapter.setNumColumns(5);
		hotAdapter
				.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

					@Override
					public void onItemClick(int pos, int realPos) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click" + realPos, "点击");
						MobclickAgent.onEvent(mContext, "search", map);
						MSLog.d(LOGTAG, "realPos = " + realPos);

					}
				}
						);

		hotAdapter
				.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {

					@Override
					public void onLongItemClick(int pos, int realPos) {

					
					}
				});

		// The header and footer are added before setAdapter; Android versions before KitKat
		// require addHeaderView to come before setAdapter.
		mHotGrid.addHeaderView(hotHeader);
		mHotGrid.addFooterView(hotFooter);

		mHotGrid.setAdapter(hotAdapter);
		
		refrashlayout = (LinearLayout) ContextView.findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) ContextView.findViewById(R.id.refrashtxt);
		refrashbtn = (Button) ContextView.findViewById(R.id.refrashbtn);
		refrashbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry re-fetches the base URL when it is missing. Otherwise it restarts
				// GetRecommendThread.
				if (MSNetUtil.CheckNet(mContext)) {
					// 判断urlcurrent是否为空，为空表示1.0数据请求失败 ，如果不为空，是进行3.0数据请求
					if (MSNetCache.getApi_base_url() == null) {
						// 対于网络不正常的情况和从网络获取1.0数据失败时 重新访问请求1.0数据
						Get1NetStartThread get1NetThread = new Get1NetStartThread(
								mContext, handler);
						get1NetThread.start();
					} else {
						new GetRecommendThread().start();
					}

					// Either branch shows the spinner until a handler message replaces it. When
					// offline, the error state is shown and nothing is started.
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.GONE);
					refrashbtn.setVisibility(View.GONE);
					progressbar.setVisibility(View.VISIBLE);
				} else {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
				}

				
			}
		});
		// Assigned after the retry listener is set; that listener reads it only when clicked, by
		// which time it is set.
		progressbar = (ProgressBar) ContextView.findViewById(R.id.progressbar);
		// 初始化加载动画
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		
		// 判断网络连接状态，不能连接显示error页面
		if (!MSNetUtil.CheckNet(mContext)) {
			refrashlayout.setVisibility(View.VISIBLE);
			refrashtxt.setVisibility(View.VISIBLE);
			refrashbtn.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
		}

		// Started even when offline; the thread does nothing when the base URL is null, and then
		// no message is posted.
		GetRecommendThread thread = new GetRecommendThread();
		thread.start();

		return ContextView;
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * destroyItem is empty, so the page fragments stay attached once created. The list comes only
	 * from the two-argument constructor.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Binds the strip to weekRecommends and, when the list is non-empty, builds one page
			// fragment per entry in the same order.
			case 1:
				// 获取服务器表单信息并传值
				mHorizontalScrollView
						.setAdapter(new NavigationAdapter(mContext,
								weekRecommends));
				// 传值过程
				if (weekRecommends.size() > 0) {

					mFragments = new ArrayList<Fragment>();
					for (int i = 0; i < weekRecommends.size(); i++) {
						WeekRecommendFragment weekRecommendFragment = new WeekRecommendFragment(
								mContext, weekRecommends.get(i));
						mFragments.add(weekRecommendFragment);
					}

				}
				// Casts mContext, so the host must be a support FragmentActivity; the activity's
				// fragment manager is used, not a child manager.
				FragmentManager fragmentManager = ((FragmentActivity) mContext)
						.getSupportFragmentManager();

				mPagers.setAdapter(new MyFragmentPagerAdapter(fragmentManager,
						mFragments));

				// 滑动监听
				mPagers.setOnPageChangeListener(new MyOnPageChangeListener());

				mPagers.setCurrentItem(0);
				
				// Success hides the whole loading and error layout.
				refrashlayout.setVisibility(View.GONE);
				refrashtxt.setVisibility(View.GONE);
				refrashbtn.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				break;
			case 2:
				// Failure shows the error text and the retry button.
				refrashlayout.setVisibility(View.VISIBLE);
				refrashtxt.setVisibility(View.VISIBLE);
				refrashbtn.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
				break;
			}
		};

	};
	// 导航栏单元
	private class NavigationAdapter extends BaseAdapter {

		private List<WeekRecommend> menus;
		private Context mContext;

		public NavigationAdapter(Context context, List<WeekRecommend> list) {
			mContext = context;
			menus = list;
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; the inflated navigation_item root is cast to TextView, so
			// that layout's root must be a TextView.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.navigation_item, null);
			}
			final TextView tv = (TextView) convertView;
			tv.setText(menus.get(position).getDate());

			return convertView;
		}

	}

	/**
	 * Runs only when the base URL is cached. It builds a signed GET for "/opusWeekRecommend" from
	 * the version and device code, then loops on the response code.
	 */
	private class GetRecommendThread extends Thread {

		@Override
		public void run() {

			if (MSNetCache.getApi_base_url() != null) {
				String urlString = MSNetCache.getApi_base_url()
						+ "/opusWeekRecommend";
				urlString = MSUriUtil.replaceUri(urlString, mContext);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// The version is fixed at "3.0.0", and mcode comes from the network cache.
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode",
						MSNetCache.getMcode()));

				// 加签
				urlString = MSNormalUtil.getVerifyUrl(urlString, params,
						"UTF-8");

				MSLog.e(LOGTAG, "请求周推荐  url = ：" + urlString);

				MSXNet xNet = new MSXNet(mContext, urlString);
				xNet.setHttpMethod("GET");

				// 重定向不计入重试次数
				int tryCount = 0;
				while (tryCount < 3) {
					xNet.doConnect();
					int responsecode = xNet.getResponseCode();
					if (responsecode == 200) {
						String result;
						try {
							result = xNet.getHttpEntityContent();
							WeekRecommnedProtocol weekRecommnedProtocol = new WeekRecommnedProtocol(
									result);
							weekRecommnedProtocol.parse();
							if ("ok".equals(weekRecommnedProtocol.getStatus())) {
								// An empty list throws here. The catch below takes it and
								// shows the retry layout.
								MSLog.d(
										LOGTAG,
										"result = "
												+ weekRecommnedProtocol
														.getWeekRecommends()
														.get(0).getDate());
								// Clearing and refilling happen on this background thread, before
								// message 1 is posted.
								weekRecommends.clear();
								weekRecommends.addAll(weekRecommnedProtocol
										.getWeekRecommends());
								handler.sendEmptyMessage(1);

							} else {
								handler.sendEmptyMessage(2);
							}

						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
						// After a 200 the thread always stops, whether the parse succeeded or
						// failed.
						return;
					} else if (responsecode == 302) {
						String absoluteUrl = xNet.getLocationUrl();
						xNet.setUrl(absoluteUrl);
					} else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999) {
						tryCount++;
					} else {
						return;
					}

				}
			}

		}

	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces the shared context with the host activity.
		mContext = activity;
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Sends an analytics event each time the tab becomes visible to the user.
			MobclickAgent.onEvent(mContext, "serchFragment", "enter");

		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
