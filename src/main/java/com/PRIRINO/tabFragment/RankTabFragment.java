/*
 * Shows match tabs whose content depends on the current match stage reported by the server.
 * onCreateView and the retry button both check the network. With a connection they start
 * getMethTypeThread against "/matchType" and show a loading bar; without one they show the retry
 * controls. The thread parses the reply, stores the stage data in fields and posts the match type
 * to handler, which builds titles and fragments in titleAndTabInit and then the pager in setView.
 * A failed status posts 99, which hides loading and brings back the retry controls.
 */
package com.PRIRINO.tabFragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MatchAllInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MatchTypeProtocol;
import com.PRIRINO.View.PagerSlidingTabStrip;
import com.PRIRINO.adapter.TabPagerAdapter;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.fragment.park.MatchAreaDetailFragment;
import com.PRIRINO.fragment.park.MatchFragment;
import com.PRIRINO.fragment.shop.AuthorRankFragment;
import com.PRIRINO.fragment.shop.DayClickRankFragment;
import com.PRIRINO.fragment.shop.OpusRankFragment;
import com.PRIRINO.fragment.shop.StartRankFragment;
import com.PRIRINO.fragment.shop.WeekClickRankFragment;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solnonia.activity.mglMainActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * 榜单中心
 */
public class RankTabFragment extends MSBaseFragment {
	private View mView;
	private PagerSlidingTabStrip mTabs;
	private ArrayList<String> titles;
	private ArrayList<Fragment> fragments;
	private DisplayMetrics dm;
	private ViewPager mPager;
	private TabPagerAdapter tabPagerAdapter;
	private StartRankFragment startRankFragment;// 明星榜
	private AuthorRankFragment authorRankFragment;// 作者榜
	private OpusRankFragment opusRankFragment;// 作品榜
	private DayClickRankFragment dayClickRankFragment;// 日榜
	private WeekClickRankFragment weekClickRankFragment;// 周榜
	public static int pageIndex;
	private TextView textLoading;
	private ProgressBar progressBar;
	/**刷新相关*/
	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;
	private Context mContext;
	/**个人中心加入的大赛相关*/
	private String pkRule;//pk赛类型
	/**
	 * Along with pkRule, matchAllInfos and dateflag, this is set by getMethTypeThread only when
	 * the reported match type is not 1.
	 */
	private String resultUrl;//pk赛结果
	private List<MatchAllInfo> matchAllInfos;//需要传递的明天需要用到的集合信息
	private int dateflag;//判断比赛是否结束
	
	/**
	 * Set by getMethTypeThread when the match type is 1, and handed to the final-round page built
	 * in titleAndTabInit.
	 */
	private String [] opus_ids;//决赛作品ids

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A fragment recreated from saved state is hidden by a committed transaction before
		// super.onCreate, so the restored instance starts hidden.
		if (savedInstanceState != null) {
			getFragmentManager().beginTransaction().hide(this).commit();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.v8_fragment_ranktab, null);

		findView();
		/**此处应先判断网络，然后再运行*/
			mContext=getActivity();
			// Each branch leaves exactly one state visible: the loading bar and text for a started
			// request, or the retry button and text when there is no network.
			if (MSNetUtil.CheckNet(mContext)) {// 判断有无网络请求
				//向服务器发送请求
				new getMethTypeThread(getActivity()).start();
				
				refrashbtn.setVisibility(View.GONE);
				refrashtxt.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);// 显示状态栏
				textLoading.setVisibility(View.VISIBLE);
			} else {
				refrashbtn.setVisibility(View.VISIBLE);
				refrashtxt.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				textLoading.setVisibility(View.GONE);
			}
		return mView;
	}

	/**
	 * 查找相关控件
	 */
	private void findView() {
		mPager = (ViewPager) mView.findViewById(R.id.pager);
		mTabs = (PagerSlidingTabStrip) mView.findViewById(R.id.tabs);
		refrashlayout=(LinearLayout)mView.findViewById(R.id.refrashlayout);
		refrashtxt=(TextView)mView.findViewById(R.id.refrashtxt);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn=(Button)mView.findViewById(R.id.refrashbtn);
		// The click handler uses progressBar, textLoading and mContext, which are assigned later
		// (the first two at the end of findView, mContext in onCreateView); clicks only arrive
		// after both have run.
		refrashbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MSNetUtil.CheckNet(mContext)) {// 判断有无网络请求
					new getMethTypeThread(getActivity()).start();
					refrashbtn.setVisibility(View.GONE);
					refrashtxt.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);// 显示状态栏
					textLoading.setVisibility(View.VISIBLE);
				} else {
					refrashbtn.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					textLoading.setVisibility(View.GONE);
				}
			}
		});
		// The retry button and its text start hidden and appear only when there is no network or
		// after message 99.
		refrashbtn.setVisibility(View.GONE);
		// progressbar
		textLoading = (TextView) mView.findViewById(R.id.progressbar_text);
		progressBar = (ProgressBar) mView.findViewById(R.id.progressbar);
	}

	/**
	 * 初始化TitleAndView
	 */
	private void titleAndTabInit(int type) {
		// The reply can arrive after the fragment has lost its activity or view; in that case no
		// tabs are built.
		if (this.getActivity() != null && this.getView() != null) {
			dm = getResources().getDisplayMetrics();
			titles = new ArrayList<String>();
			fragments = new ArrayList<Fragment>();
			// Type 0 gives one "海选" tab holding a MatchFragment, and type 1 one "决赛" tab holding a
			// MatchAreaDetailFragment built with opus_ids. Types 2 to 4 add a title without a
			// fragment, and any other value, including 5, leaves both lists empty.
			if (type == 0) {
				titles.add("海选");
				MatchFragment matchFragment = new MatchFragment();
				fragments.add(matchFragment);
			} else if (type == 1) {
				titles.add("决赛");
				MatchAreaDetailFragment matchAreaDetailFragment = new MatchAreaDetailFragment(
						null, 2, opus_ids);
				fragments.add(matchAreaDetailFragment);
			} else if (type == 2) {
				titles.add("10强PK赛");
			} else if (type == 3) {
				titles.add("10强决赛");
			}else if (type == 4) {
				titles.add("大赛回顾");
			}
			// 2初始化Viewpager的适配器
			setView();
		}
	}

	/**
	 * 设置View
	 */
	private void setView() {
		// A new adapter is built from the lists just filled, so a later successful request
		// replaces the pages.
		tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(),
				fragments, titles);
		mPager.setAdapter(tabPagerAdapter);
		// Keeps up to five pages on each side of the current one alive, instead of the default of
		// one.
		mPager.setOffscreenPageLimit(5);
		mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The sliding menu can be dragged from anywhere only on page 0; other pages turn
				// its above-touch mode off. The null check covers an activity without a menu.
				if (mglMainActivity.getSlidingMenu() != null)
					if (position != 0)
						mglMainActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
					else
						mglMainActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

			}
		});

		// 3加载TAB的配置
		mTabs.setViewPager(mPager);

		// 4设置 PagerSlidingTipStrip的属性
		setTabsValue();
	}

	/**
	 * 设置Tab的属性
	 */

	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		mTabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		mTabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		mTabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		mTabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		mTabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));

		// 设置Tab Indicator的颜色
		mTabs.setIndicatorColor(Color.parseColor("#ff8906"));

		// 设置字体颜色
		mTabs.setSelectedTextColor(Color.parseColor("#ff8906"));
		// 取消点击Tab时的背景色
		mTabs.setTabBackground(0);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
	 * request thread sends it message codes so that all view changes happen on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The refresh layout is hidden for every message. The failure code 99 shows it again
			// with the retry controls.
			refrashlayout.setVisibility(View.GONE);
			// Codes 0 to 5 are match types passed straight to titleAndTabInit. For example, a
			// reply with status "ok" and match_type 1 arrives as what 1 and builds the single
			// final-round tab.
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				titleAndTabInit(msg.what);
				break;
			case 99:
				// Dismisses any dialog shown through MSUIUtil, then swaps the loading bar for the
				// retry controls.
				MSUIUtil.cancelDialog();
				MSNormalUtil.displayToast(getActivity(), "网络环境不稳定...请重试");
				refrashlayout.setVisibility(View.VISIBLE);
				refrashbtn.setVisibility(View.VISIBLE);
				refrashtxt.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				textLoading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	public int getPageIndex() {
		// Returns 0 before the view exists.
		return mPager != null ? mPager.getCurrentItem() : 0;
	}
	
	/**
	 * 请求大赛阶段类型的线程
	 */
	class getMethTypeThread extends BaseNetworkRequesThread {
		public getMethTypeThread(Context context) {
			// The request goes to the "/matchType" path, and the reply text reaches handleResult.
			super(context, "/matchType");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("大赛阶段类型请求结果", result);
			// Parsing runs before the status is read, so getStatus and the other getters reflect
			// this reply.
			MatchTypeProtocol matchTypeProtocol=new MatchTypeProtocol(result);
			matchTypeProtocol.parse();
			// A null result sends no message, so the loading views stay as they are.
			if (result != null) {
				// Any status other than "ok" sends 99, the failure code handled in handler.
				if ("ok".equals(matchTypeProtocol.getStatus())) {
					int match_type=matchTypeProtocol.getMatch_type();
					if(match_type==1){
						opus_ids=matchTypeProtocol.getOpus_ids();
					}else{
						matchAllInfos=matchTypeProtocol.getMatchAllInfos();
						pkRule=matchTypeProtocol.getPkRule();
						resultUrl=matchTypeProtocol.getResultUrl();
						dateflag=matchTypeProtocol.getDateflag();
					}
					// The fields are written before the message is sent, so titleAndTabInit
					// already sees opus_ids for type 1.
					handler.sendEmptyMessage(match_type);
				} else {
					handler.sendEmptyMessage(99);
				}
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
		}
	}


}
