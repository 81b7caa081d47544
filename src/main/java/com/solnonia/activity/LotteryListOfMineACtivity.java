/*
 * Shows the user's own prize records in a paged list and lets them delete one record or clear them
 * all. A worker thread fetches one page from the server, starting at offset begin, into
 * prizeRecords and posts a message to the main-thread handler. The handler appends that page to
 * allPrizeRecords, which is the list the adapter shows. Deletes run on a second thread that sends
 * comma-joined ids; on success the handler refreshes the list. During a clear-all, the handler
 * fetches again and deletes every page the server still returns, stopping when a page comes back
 * empty or a request fails.
 */
package com.solnonia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PrizeRecordOfMine;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommonProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PrizeRecordOfMineProtocol;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的中奖记录
 * @ClassName LotteryListOfMineACtivity
 */
public class LotteryListOfMineACtivity extends MSBaseActivity {
	
	private String LOGTAG = "LotteryListACtivity";
	
	private ListView  lotterylist_list;
	private LinearLayout loadingMore;
	private LinearLayout loadingFail;
	private ProgressBar moreProgressbar;
	private TextView moreText;
	
	/**
	 * The same instance is handed to MyAdapter, so editing this list and calling
	 * notifyDataSetChanged is what updates the visible rows.
	 */
	private List<PrizeRecordOfMine> allPrizeRecords;
	/**
	 * Holds only the latest page from the server; the fetch thread replaces its contents, and the
	 * handler either copies them into allPrizeRecords or, during a clear-all, deletes them.
	 */
	private List<PrizeRecordOfMine> prizeRecords;
	
	/**
	 * total is the record count the server reports. begin is the offset sent with the next page
	 * request and is reset to the number of rows held after each load or delete.
	 */
	private int total = 0;
	private int begin = 0;
	/**
	 * Set to false by both worker threads when they start, and set back to true by every handler
	 * case that reports a result.
	 */
	private boolean isFinish = true;
	/** True while a clear-all goes on deleting the records that the server still lists. */
	private boolean clearAll = false;
	private MyAdapter myAdapter;
	private boolean  is_night = false;
	private LinearLayout lotteryListLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lotterylistofmine);
		
		MSLog.d(LOGTAG, "我的中奖记录");
		// Registers the activity with CloseActivity; onDestroy removes it again.
		CloseActivity.add(this);
		
		prizeRecords = new ArrayList<PrizeRecordOfMine>();
		allPrizeRecords = new ArrayList<PrizeRecordOfMine>();
		
		lotterylist_list = (ListView) findViewById(R.id.lotterylistofmine_list);
		// The footer holds the loading, load-failed and no-more rows that the scroll listener
		// switches between.
		View footer = LayoutInflater.from(this).inflate(R.layout.loadingfooter2, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		lotterylist_list.addFooterView(footer);
		myAdapter = new MyAdapter(this, allPrizeRecords);
		lotterylist_list.setAdapter(myAdapter);
		lotterylist_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only when scrolling stops with the last position visible; the footer is
				// counted in getCount, so that position is the footer row.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && 
						view.getLastVisiblePosition() == view.getCount() - 1) {
					// Fetches more only while the server total exceeds the rows held. For
					// example, total 30 with begin 20 fetches again; otherwise the footer shows
					// the no-more text.
					if (total > begin) {
						if (MSNetUtil.CheckNet(LotteryListOfMineACtivity.this)) {
							// While a fetch or delete is still running, no second fetch starts and
							// the loading row is hidden.
							if (isFinish) {
								new GetPrizeListThread().start();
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
		//删除中奖记录
		lotterylist_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Clicking the footer gives a position equal to the record count, so it opens no
				// dialog.
				if (position >= allPrizeRecords.size()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(LotteryListOfMineACtivity.this);
				CharSequence[] items = {"删除","清空全部"};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						//删除记录
						case 0:
							MSUIUtil.showDialog(LotteryListOfMineACtivity.this, "删除中，请稍侯");
							// The id is read before the row is removed. The row leaves the local
							// list at once and the adapter is refreshed straight away.
							new DelPrizeThread(String.valueOf(allPrizeRecords.get(position).getId())).start();
							allPrizeRecords.remove(position);
							myAdapter.notifyDataSetChanged();
							break;
						//清空全部
						case 1:
							// Asks for confirmation first, because clearing cannot be undone.
							AlertDialog.Builder ab = new AlertDialog.Builder(LotteryListOfMineACtivity.this);
							ab.setMessage("清空后将不可恢复。确定要清空所有中奖记录吗？");
							ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									MSUIUtil.showDialog(LotteryListOfMineACtivity.this, "删除中，请稍侯");
									// Only ids of rows already loaded are sent; setting clearAll
									// makes the handler go on fetching and deleting pages that
									// were never loaded.
									new DelPrizeThread(getDelIds(allPrizeRecords)).start();
									clearAll = true;
									allPrizeRecords.clear();
									myAdapter.notifyDataSetChanged();
								}
							});
							ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							ab.show();
							
							break;

						default:
							break;
						}
					}
				});
				builder.create().show();
			}
		});
		
		
		new GetPrizeListThread().start();
		
		lotteryListLayout = (LinearLayout) findViewById(R.id.lottery_list_layout);
		
	}
	
	
	/**
	 * Created on the main thread, so worker threads post 1 (page loaded), 2 (failure) or 3
	 * (deleted) here to touch the list and views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 成功
			case 1:
				isFinish = true;
				// During a clear-all, each page the server still lists is deleted in turn.
				if (clearAll && !prizeRecords.isEmpty()) {
					// The break skips appending, so a page that is being deleted is never shown.
					new DelPrizeThread(getDelIds(prizeRecords)).start();
					break;
				}
				clearAll = false;
				// The page is appended and begin follows the row count, e.g. after two pages of 10
				// rows the next request sends begin=20.
				allPrizeRecords.addAll(prizeRecords);
				begin = allPrizeRecords.size();
				myAdapter.notifyDataSetChanged();
				break;
			// 数据出错
			case 2:
				isFinish = true;
				// A failure ends any clear-all, so the fetch-delete cycle cannot continue after an
				// error, and the progress dialog is closed.
				clearAll = false;
				MSUIUtil.cancelDialog();
				break;
			// 删除成功
			case 3:
				isFinish = true;
				// Deleted rows shift server offsets, so begin is taken from the rows held locally;
				// e.g. 20 loaded and one deleted gives begin=19. After a clear-all the list is
				// empty, so the next fetch starts again at 0.
				begin = allPrizeRecords.size();
				if (clearAll) {
					new GetPrizeListThread().start();
				}
				myAdapter.notifyDataSetChanged();
				MSUIUtil.cancelDialog();
				break;
	
			default:
				break;
			}
		};
	};
	

	
	
	/**
	 * Loads one page starting at begin. A 302 follows the Location header without using a retry.
	 * Codes -1, -3, -4 and 999 are retried up to 3 times, and any other code stops the loop. If a
	 * 200 response throws while being parsed, message 2 is sent so isFinish returns to true.
	 */
	private class GetPrizeListThread extends Thread{

		@Override
		public void run() {
			isFinish = false;
			try {
				// Waits 500 ms before building the request.
				Thread.sleep(500l);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// With no cached base URL, no request is made and no message is posted.
			if (MSNetCache.getApi_base_url() != null) {
				String strURL = MSNetCache.getApi_base_url() + "/prizeLogInfo";
				String url = MSUriUtil.replaceUri(strURL, LotteryListOfMineACtivity.this);
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("ver", "3.0.0"));
				nameValuePairs.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				nameValuePairs.add(new BasicNameValuePair("method", "1"));
				nameValuePairs.add(new BasicNameValuePair("begin", String.valueOf(begin)));
				// The parameters are folded into the final request URL by
				// MSNormalUtil.getVerifyUrl.
				url = MSNormalUtil.getVerifyUrl(url, nameValuePairs, "UTF-8");
				MSLog.e(LOGTAG, "请求中奖信息列表url：" + url);
				MSXNet net = new MSXNet(LotteryListOfMineACtivity.this, url);
				net.setHttpMethod("GET");
				
				// Counts only the retryable failure codes; following a 302 does not use up an
				// attempt.
				int count = 0;
				
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							String result = net.getHttpEntityContent();
							PrizeRecordOfMineProtocol prizeRecordProtocol = new PrizeRecordOfMineProtocol(result);
							prizeRecordProtocol.parse();
							MSLog.e(LOGTAG, "请求中奖信息列表：" + result);
							if (result != null) {
								if ("ok".equals(prizeRecordProtocol.getStatus())) {
									// The page replaces the previous contents instead of adding to
									// them; the handler decides where the rows go.
									prizeRecords.clear();
									prizeRecords.addAll(prizeRecordProtocol.getPrizeRecords());
									total = prizeRecordProtocol.getTotal();
									if (!prizeRecords.isEmpty()) {
										MSLog.e(LOGTAG, "请求中奖信息列表：item = " + prizeRecords.get(0).getInsert_time());
									}
									MSLog.e(LOGTAG, "请求中奖信息列表：total = " + total);
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
						break;
					} else if (responsecode == 302) {
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999) {
						count = count + 1;
					} else {
						break;
					}
				}
				// Sends failure when the loop ends on any code other than 200, which covers both
				// used-up retries and unexpected codes.
				if (net.getResponseCode() != 200) {
					handler.sendEmptyMessage(2);
				}
			}
			
			
		}
		
	}
	
	
	//获取需要删除的id
	private String getDelIds(List<PrizeRecordOfMine> recordOfMines){
		// Joins the record ids with commas, e.g. ids 5, 8 and 9 give "5,8,9" and one record gives
		// "5" with no comma. A null or empty list returns null.
		String ids = null;
		if (recordOfMines != null && recordOfMines.size() > 0) {
			for (int i = 0; i < recordOfMines.size(); i++) {
				// On the first pass ids is still null, so an empty prefix keeps "null" out of the
				// joined string.
				String prefix = ids == null ? "" : ids;
				if (i == recordOfMines.size() - 1) {
					ids = prefix + recordOfMines.get(i).getId();
				} else {
					ids = prefix + recordOfMines.get(i).getId() + ",";
				}
			}
			return ids;
		}
		return ids;
	}
	
	//删除中奖记录
	private class DelPrizeThread extends Thread{
		
		/**
		 * Either one record id or the comma-joined list made by getDelIds.
		 */
		private String  ids = null;
		
		public DelPrizeThread(String ids){
			this.ids = ids;
		}

		@Override
		public void run() {
			isFinish = false;
			try {
				Thread.sleep(500l);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (MSNetCache.getApi_base_url() != null) {
				String strURL = MSNetCache.getApi_base_url() + "/prizeDelByid";
				String url = MSUriUtil.replaceUri(strURL, LotteryListOfMineACtivity.this);
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("ver", "3.0.0"));
				nameValuePairs.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				nameValuePairs.add(new BasicNameValuePair("ids", ids));
				
				url = MSNormalUtil.getVerifyUrl(url, nameValuePairs, "UTF-8");
				MSLog.e(LOGTAG, "请求删除中奖信息url：" + url);
				MSXNet net = new MSXNet(LotteryListOfMineACtivity.this, url);
				net.setHttpMethod("GET");
				
				int count = 0;
				
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					// A 200 whose status is "ok" posts 3, which refreshes the list or continues a
					// clear-all. Any other status posts 2.
					if (responsecode == 200) {
						try {
							String result = net.getHttpEntityContent();
							CommonProtocol commonProtocol = new CommonProtocol(result);
							commonProtocol.parse();
							MSLog.e(LOGTAG, "请求删除中奖信息：" + result);
							if (result != null) {
								if ("ok".equals(commonProtocol.getStatus())) {
									handler.sendEmptyMessage(3);
								} else {
									handler.sendEmptyMessage(2);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					} else if (responsecode == 302) {
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999) {
						count = count + 1;
					} else {
						break;
					}
				}
				// As in the fetch thread, a final code other than 200 posts failure, which also
				// closes the progress dialog.
				if (net.getResponseCode() != 200) {
					handler.sendEmptyMessage(2);
				}
			}
		}
		
	}
	
	private class MyAdapter extends BaseAdapter {
		private Context context;
		private List<PrizeRecordOfMine> prizeRecords;

		public MyAdapter(Context context, List<PrizeRecordOfMine> prizeRecords) {
			this.context = context;
			this.prizeRecords = prizeRecords;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list; otherwise returns the record count.
			return (prizeRecords != null && prizeRecords.size() > 0 ? prizeRecords.size() : 0);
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
			View convert = null;

			if (getCount() > 0) {
				View view = LayoutInflater.from(context).inflate(R.layout.myprizelist_item, null);
				ViewHolder holder;

				// A newly inflated row gets a ViewHolder as its tag; a recycled row reuses the
				// holder stored in its tag.
				if (convertView == null) {
					holder = new ViewHolder();
					holder.titleTxt = (TextView) view.findViewById(R.id.myprizelist_item_title);
					holder.timeTxt = (TextView) view.findViewById(R.id.myprizelist_item_time);

					convert = view;
					convert.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
					convert = convertView;
				}

				setData(holder, prizeRecords.get(position));
			}

			return convert;
		}

		private void setData(ViewHolder holder, PrizeRecordOfMine prizeRecordOfMine) {
			holder.titleTxt.setText(prizeRecordOfMine.getPrize_name());
			
			// Reads night mode for each row, so the title colour follows the current setting
			// whenever rows are rebound.
			is_night = CommonCache.isNight();
			MSNormalUtil.themeModel(LotteryListOfMineACtivity.this, is_night, holder.titleTxt);
			
			holder.timeTxt.setText(prizeRecordOfMine.getInsert_time());
		}

	}

	/**
	 * Caches the two text views of a row so that rebinding does not look them up again.
	 */
	public static class ViewHolder {
		public TextView titleTxt;
		public TextView timeTxt;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back control closes only this screen.
		case R.id.lotterylistofmine_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Applies the theme again and rebinds the rows, so a night-mode change made elsewhere
		// shows when the user returns.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(LotteryListOfMineACtivity.this, is_night, lotteryListLayout);
		myAdapter.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the CloseActivity registry it joined in onCreate.
		CloseActivity.remove(this);
	}

}
