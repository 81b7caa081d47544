package com.PRIRINO.fragment.shop;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.TicketProtocol;
import com.PRIRINO.adapter.TicketListAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows a paged list of tickets that a background thread fetches from the server and hands back to
 * the UI through a Handler. The first request starts when the fragment is visible to the user,
 * either in setUserVisibleHint or at the end of onCreateView, and later pages are requested when
 * scrolling stops with the footer row in view. The thread writes each page into ticketInfos, and
 * the handler appends it to allTicketInfos on the main thread; begin, the size of that list, is
 * the offset sent with the next request. isFinish stops requests from overlapping, and isRequest
 * records whether any page has loaded, which decides how failures are shown.
 */
public class ShowFragment extends MSBaseFragment {
	private ListView			mListView;
	private View mView;
	private TicketListAdapter	myAdapter;
	private ArrayList<TicketInfo> allTicketInfos;
	private LinearLayout ticket_list_layout;
	private String LOGTAG = "TicketListActivity";
	private boolean is_night = false;
	private MSXNet net;
	private ArrayList<TicketInfo> ticketInfos;
	private LinearLayout refrashlayout;//加载失败
	private TextView refrashtxt;//加载失败
	private Button refrashbtn;//加载失败
	
	private ProgressBar progressbar;//加载中
	/**
	 * Offset of the next page, equal to the number of tickets already held.
	 */
	private int begin;
	/**
	 * The server's count of all tickets, reread from every page that arrives.
	 */
	private int total;
	private LinearLayout loadingMore;//加载更多
	private LinearLayout loadingFail;//加载失败
	private ProgressBar moreProgressbar;//加载中
	private TextView moreText;//文本描述
	
	/**
	 * True when no ticket request is running. The GetTicktesThread constructor clears it, and the
	 * thread or the handler sets it again.
	 */
	private boolean isFinish = true;

	private boolean isRequest;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mView = inflater.inflate(R.layout.ticket_liat_fragment, null);
		ticketInfos = new ArrayList<TicketInfo>();
		allTicketInfos = new ArrayList<TicketInfo>();
		init();
		View listFooter = LayoutInflater.from(getActivity()).inflate(R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) listFooter.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) listFooter.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) listFooter.findViewById(R.id.moreProgressbar);
		moreText = (TextView) listFooter.findViewById(R.id.moreText);
		// The footer is the list's last row, so a last visible position of getCount() - 1 in the
		// scroll listener means it is on screen; it is added before setAdapter, which older
		// Android versions require.
		mListView.addFooterView(listFooter);
		// The adapter is given allTicketInfos itself, so appending to that list and calling
		// notifyDataSetChanged is how new rows appear.
		myAdapter = new TicketListAdapter(getActivity(), allTicketInfos, 0);
		mListView.setAdapter(myAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				MSLog.d(LOGTAG, "scrollState == " + scrollState);
				// With 20 ticket rows plus the footer, getCount() is 21, and the check passes when
				// position 20, the footer, is the last visible row.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 ) {
					// For example, with total 45 and begin 40 another page is fetched; once begin
					// reaches 45, the footer shows the no-more text instead.
					if (total > begin) {
						if (MSNetUtil.CheckNet(getActivity())) {
							// isFinish is false while a request runs and becomes true again once a
							// page arrives or the request fails, so this does not start a second
							// request.
							if (isFinish) {
								(new GetTicktesThread(getActivity())).start();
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
		refrashlayout = (LinearLayout) mView.findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) mView.findViewById(R.id.refrashtxt);
		refrashbtn = (Button) mView.findViewById(R.id.refrashbtn);
		refrashbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Restarts from the first page. The list stays hidden below until case 1 of the
				// handler refills it and shows it.
				begin = 0;
				allTicketInfos.clear();
				if (MSNetUtil.CheckNet(getActivity())) {
					// A request still running fills the list itself.
					if (isFinish && MSNetCache.getApi_base_url() != null) {
						(new GetTicktesThread(getActivity())).start();
					} else if (isFinish) {
						(new Get1NetStartThread(getActivity(), handler)).start();
					}
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.GONE);
					refrashbtn.setVisibility(View.GONE);
					progressbar.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else{
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				}
			}
		});
		// The refresh listener above reads progressbar only when clicked, which happens after this
		// assignment has run.
		progressbar = (ProgressBar) mView.findViewById(R.id.progressbar);
		// Starts in the loading state: spinner shown, list hidden until the first page arrives.
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		// Shown before its view existed: the load waits until now.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
		return mView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mView != null) {
			JhManager.getInstance().jhPage(getActivity(), JhConstant.MZ, JhConstant.HOME, null, null);
			// isRequest is set only by a successful page, so each time the fragment becomes
			// visible with no request running it fetches again until one load succeeds.
			if (!isRequest && isFinish) {
				if (MSNetUtil.CheckNet(getActivity())) {
					(new GetTicktesThread(getActivity())).start();
				}else{
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				}
			}
		}
	}
	@Override
	public void onResume() {
		// Runs on every resume, so the night setting is reread each time the fragment comes back
		// to the foreground.
		is_night = CommonCache.isNight();			
		MSNormalUtil.themeModel(getActivity(), is_night, ticket_list_layout);	
		super.onResume();
	}
	

	
	private void init(){
		mListView = (ListView) mView.findViewById(R.id.recentshow_list);
		mListView.setSelected(false);
		mListView.setFocusable(false);
		ticket_list_layout = (LinearLayout) mView.findViewById(R.id.ticket_list_layout);

	}

	
	private class GetTicktesThread extends Thread{

		private Context context;
		public GetTicktesThread(Context context) {
			this.context = context;
			// Cleared in the constructor, on the creating thread, so an event arriving before run
			// starts already sees a request in progress.
			isFinish = false;
		}
		@Override
		public void run() {
			
			// Without a base URL the request fails at once, and the refresh button fetches it.
			if (MSNetCache.getApi_base_url() != null) {
				String url = MSNetCache.getApi_base_url()+"/ticketList";
				url = MSUriUtil.replaceUri(url,getActivity());
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				params.add(new BasicNameValuePair("f", MSConfigInfo.getF(context)));
				// begin is read on this thread when the URL is built, so it is the size of the
				// list after the last page was appended.
				params.add(new BasicNameValuePair("begin",String.valueOf(begin)));
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "请求门票列表url："+url);
				net = new MSXNet(getActivity(), url);
				net.setHttpMethod("GET");
				int count = 0;
				// 网络错误时最多重试3次，302时跟随跳转
				out: while(count<3){
					net.doConnect();
					int responsecode = net.getResponseCode();
					switch (responsecode) {
					case 200:
						try {
							String result = net.getHttpEntityContent();
							TicketProtocol ticketProtocol = new TicketProtocol(result);
							ticketProtocol.parse();
							MSLog.e(LOGTAG, "请求门票列表："+result);
							if (result != null) {
								if ("ok".equals(ticketProtocol.getStatus())) {
									total = ticketProtocol.getTotal();
									// Cleared so that ticketInfos holds only this page when case 1
									// appends it; the adapter's own list is changed only on the
									// main thread.
									ticketInfos.clear();
									ticketInfos.addAll(ticketProtocol.getTicketInfos());
									MSLog.e(LOGTAG, "请求门票列表：ticketInfos.size = "+ticketInfos.size());
									handler.sendEmptyMessage(1);
								}else {
									// Kept for case 2 to show as a toast, and case 3 then shows
									// the failure state.
									requestInfo = ticketProtocol.getStatus();
									isFinish = true;
									handler.sendEmptyMessage(2);
									handler.sendEmptyMessage(3);
								}
							} else {
								isFinish = true;
								handler.sendEmptyMessage(3);
							}
						
						} catch (Exception e) {
							e.printStackTrace();
							isFinish = true;
							handler.sendEmptyMessage(3);
						}
						// Any 200 ends the loop, whether parsing succeeded or not.
						break out;
					case 302:
						net.setUrl(net.getLocationUrl());
						break;
					case -1:
					case -3:
					case -4:
					case 999:
						count++;
						break;
					// Any other code ends the loop as a failed request.
					default:
						isFinish = true;
						handler.sendEmptyMessage(3);
						break out;
					}
			
				}
				// count reaches 3 only when the loop ends after its third error code; every break
				// out leaves it below 3, so a failure is never reported twice.
				if (count >= 3) {
					isFinish = true;
					handler.sendEmptyMessage(3);
				}
			
			} else {
				isFinish = true;
				handler.sendEmptyMessage(3);
			}
		}
		
	}
	private String requestInfo;
	
	/**
	 * Created together with the fragment, so it binds to that thread's Looper, and messages from
	 * the worker thread run there.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1 means a page arrived; 2 means the server returned a status other than "ok", which
			// is shown as a toast; 3 means the request failed, which shows the retry button while
			// no page has arrived yet and the footer's failure row after that.
			case 1:
				isRequest = true;
				isFinish = true;
				allTicketInfos.addAll(ticketInfos);
				
				// After two pages of 20, for example, begin is 40, the offset sent with the third
				// request.
				begin = allTicketInfos.size();
				MSLog.d(LOGTAG, "allTicketInfos.size = "+allTicketInfos.size());
				myAdapter.notifyDataSetChanged();
				
				refrashlayout.setVisibility(View.GONE);
				refrashtxt.setVisibility(View.GONE);
				refrashbtn.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				
				break;
			case 2:
				MSNormalUtil.displayToast(getActivity(), requestInfo);
				break;
			case 3:
				// isRequest stays true after the first page, so a later failed page leaves the
				// loaded rows visible and marks only the footer.
				if (isRequest) {
					loadingMore.setVisibility(View.GONE);
					loadingFail.setVisibility(View.VISIBLE);
				} else {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				}
				break;
			// Sent by Get1NetStartThread once the refresh button has fetched the base URL.
			case 99:
				// Checked again because a scroll or visibility event may have started a request
				// while the base URL was being fetched.
				if (isFinish) {
					(new GetTicktesThread(getActivity())).start();
				}
				break;
			default:
				break;
			}
		}
	};
}
