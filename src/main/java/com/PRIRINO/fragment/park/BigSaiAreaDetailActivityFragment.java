/*
 * Shows a paged three-column grid of works and lets a signed-in user vote for a work, bind a phone
 * number, or go to upload. The works are fetched either by zone id or by a comma-joined list of
 * work ids. Page loads run on worker threads that build a GET URL with the current begin offset,
 * retry, parse the reply and post the new page to handler. The handler appends that page to
 * allOpusInfos and moves begin to the list size. The scroll listener starts the next load only
 * when the list rests at its last row, more items remain and isFinish shows no load is running.
 * Voting and phone binding follow the same thread-then-handler pattern, each reporting back
 * through its own message codes.
 */
package com.PRIRINO.fragment.park;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ClickVoteProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommonProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MoreOpusProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.InputTelClickDialog;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.GetCodeThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.activity.AuthorFristOne;
import com.solnonia.activity.LoginActivity;
import com.solnonia.activity.UpLoadManageActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.baseactivity.MSBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The handlers below are anonymous inner classes that hold this fragment; the annotation silences
 * the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class BigSaiAreaDetailActivityFragment extends MSBaseFragment implements
		View.OnClickListener {
	/**
	 * ListView that GridAdapter lays out as rows of three cells, with the loading footer appended
	 * after the rows.
	 */
	private ListView mGrid;
	private GridAdapter<BaseAdapter> mGridAdapter;
	/**
	 * Row adapter over allOpusInfos, wrapped by mGridAdapter; notifying it is how each new page
	 * reaches the screen.
	 */
	private DetailAdapter mAdapter;
	private TextView textViewHint;
	/**
	 * Offset sent as the begin parameter. Message 1 sets it to the count of loaded works, so each
	 * request asks for the items after those already shown; after pages of 12 and 12 it is 24.
	 */
	private int begin;

	/**
	 * Footer views: mLoadingMore shows progress or the end text, mLoadingFail shows when there is
	 * no network.
	 */
	private LinearLayout mLoadingMore;
	private TextView mLoadingRemindTv;
	private ProgressBar mLoadingProgressBar;
	private LinearLayout mLoadingFail;

	/**
	 * Last page returned by a load thread, handed to handler as message 1's payload.
	 */
	private List<OpusInfo> opusInfos;
	/**
	 * Every loaded work in display order; the grid, the item click and the vote thread all index
	 * into this one list.
	 */
	private List<OpusInfo> allOpusInfos;
	/**
	 * Item count reported by the server, compared with begin to decide whether another page
	 * exists.
	 */
	private int total;
	/**
	 * Set by onScroll when the last row is on screen, read by onScrollStateChanged.
	 */
	private boolean isBotm;

	/**
	 * Zone id for the zone query; type 2 selects the work-id query, which uses opus_ids instead.
	 */
	private String bigsai_id;
	private int type;
	private Button button;
	private View view;
	/**
	 * Connection of the most recent load thread; each load replaces it.
	 */
	private MSXNet net;
	private String[] opus_ids = null;
	/**
	 * True while no page load is running. A load thread clears it as it starts, and it is set
	 * again by message 1 or by the loop paths that send no message.
	 */
	private boolean isFinish = true;
	private StringBuffer stringBuffer;
	/**
	 * opus_ids joined with commas, or an empty string when there are none.
	 */
	private String oids;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Runs on the main thread and receives worker results: 1 carries a page of works, 2 shows a
	 * busy toast, 7 and 8 report the phone bind result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					// msg.obj may be null; nothing is appended then, but begin, the footer and the
					// hint still refresh.
					allOpusInfos.addAll((List<OpusInfo>) msg.obj);
				}
				begin = allOpusInfos.size();
				mAdapter.notifyDataSetChanged();
				// A new page load can start only after this point, or after a failed or non-"ok"
				// request, which sends no message and sets isFinish back itself.
				isFinish = true;
				mLoadingFail.setVisibility(View.GONE);
				mLoadingMore.setVisibility(View.GONE);
				if (allOpusInfos.size() > 0) {
					textViewHint.setVisibility(View.GONE);
				} else {
					textViewHint.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				MSNormalUtil.displayToast(getActivity(), "现在人太多，换个时间再来吧");
				break;
			case 7:
				// Saves the number GetBind sent, held in telP, as the user's stored mobile, so the
				// next vote tap passes the 11-character check.
				AccountCache.getAccountInfo().getUser_info().setMigu_mobile(telP);
				Toast.makeText(getActivity(), "手机绑定成功", Toast.LENGTH_LONG).show();
				break;
			case 8:
				Toast.makeText(getActivity(), "绑定失败，请重试！！！", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

	/**
	 * With this constructor bigsai_id, opus_ids and type stay null, null and 0, so loads use the
	 * zone query with an empty zone_id and oids is "".
	 */
	public BigSaiAreaDetailActivityFragment() {
		super();
	}

	/**
	 * type 2 loads by the given work ids; any other value loads by bigsai_id.
	 */
	public BigSaiAreaDetailActivityFragment(String bigsai_id, int type,
			String[] opus_ids) {
		super();
		this.bigsai_id = bigsai_id;
		this.type = type;
		this.opus_ids = opus_ids;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.bigsaiare1, null);
		// Both lists are created before initView hands allOpusInfos to the adapter and before the
		// first load thread writes to them.
		opusInfos = new ArrayList<OpusInfo>();
		allOpusInfos = new ArrayList<OpusInfo>();

		// Joins the ids with a trailing comma, then strips it; for {"12","34"} the buffer holds
		// "12,34," and oids becomes "12,34".
		if (opus_ids != null && opus_ids.length > 0) {
			stringBuffer = new StringBuffer();
			for (int i = 0; i < opus_ids.length; i++) {
				stringBuffer.append(opus_ids[i] + ",");
			}
			oids = stringBuffer.toString();
			oids = oids.substring(0, oids.length() - 1);
		} else {
			oids = "";
		}
		initView();
		// The first page is requested at once, with begin still 0.
		if (type == 2) {
			new getOpusinfosThreadMatch().start();
		} else {
			new getOpusinfosThread().start();
		}
		return view;
	}

	/**
	 * Routes the upload button by author_stat: 1 or 2 opens upload management, 0 or 3 opens
	 * AuthorFristOne, any other value does nothing. A missing account, account info or user info
	 * opens login.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bigsai_areadetail_i_want_go:
			if (AccountCache.getAccount() != null
					&& AccountCache.getAccountInfo() != null
					&& AccountCache.getAccountInfo().getUser_info() != null) {
				if (AccountCache.getAccountInfo().getUser_info()
						.getAuthor_stat() == 2) {
					Intent intent = new Intent(getActivity(),
							UpLoadManageActivity.class);
					startActivity(intent);
				} else if (AccountCache.getAccountInfo().getUser_info()
						.getAuthor_stat() == 0
						|| AccountCache.getAccountInfo().getUser_info()
								.getAuthor_stat() == 3) {
					Intent intent = new Intent(getActivity(),
							AuthorFristOne.class);
					startActivity(intent);
				} else if (AccountCache.getAccountInfo().getUser_info()
						.getAuthor_stat() == 1) {
					Intent intent = new Intent(getActivity(),
							UpLoadManageActivity.class);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
	/**
	 * Needs view to be inflated first; binds the hint, the upload button, the loading footer, the
	 * paging scroll listener and the grid adapters with their click handlers.
	 */
	@SuppressLint("InflateParams")
	void initView() {
		textViewHint = (TextView) view
				.findViewById(R.id.bigsai_areadetail_Hint);
		button = (Button) view.findViewById(R.id.bigsai_areadetail_i_want_go);
		button.setOnClickListener(this);

		View footer = LayoutInflater.from(getActivity()).inflate(
				R.layout.loadingfooter, null);
		// Hides the footer's head part so only the loading and failure rows can show.
		footer.findViewById(R.id.square_footer_head).setVisibility(View.GONE);
		mLoadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		mLoadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);

		mLoadingProgressBar = (ProgressBar) footer
				.findViewById(R.id.moreProgressbar);
		mLoadingRemindTv = (TextView) footer.findViewById(R.id.moreText);

		mGrid = (ListView) view.findViewById(R.id.bigsai_areadetail_grid);
		mGrid.addFooterView(footer);
		mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging needs more than 9 works loaded, a stopped scroll and the last row on
				// screen. With begin at 9 or less, scrolling never requests another page.
				if (begin > 9 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& isBotm == true
						&& view.getLastVisiblePosition() == view.getCount()
								- 1) {
					// Requests more while total exceeds begin. For example, with begin 20 and
					// total 21 it requests, and with begin 20 and total 20 it shows the end text.
					if (total > begin) {
						if (MSNetUtil.CheckNet(getActivity())) {
							// isFinish keeps a second request from starting while one is in
							// flight. Message 1 or a failed request resets it.
							if (isFinish) {
								if (type == 2) {
									new getOpusinfosThreadMatch().start();
								} else {
									new getOpusinfosThread().start();
								}
								mLoadingMore.setVisibility(View.VISIBLE);
							}
							mLoadingFail.setVisibility(View.GONE);
						} else {
							// No network: hides progress and shows the failure row; the next idle
							// scroll at the end checks the network again.
							mLoadingMore.setVisibility(View.GONE);
							mLoadingFail.setVisibility(View.VISIBLE);
						}
					} else {
						// No more items: the footer stays visible with its spinner hidden and the
						// no-more text set.
						mLoadingMore.setVisibility(View.VISIBLE);
						mLoadingProgressBar.setVisibility(View.GONE);
						if (begin >= 9) {
							mLoadingMore.setVisibility(View.VISIBLE);
							mLoadingRemindTv
									.setText(getString(R.string.load_noMore));
						} else {
							mLoadingRemindTv.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first row 5 plus 4 visible rows equals 9 rows in all, so the end is
				// reached.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isBotm = true;
				} else {
					isBotm = false;
				}
			}
		});
		// Base cover size from dimension resources; DetailAdapter turns it into the size of one
		// cell in three columns.
		int h = (int) getResources().getDimension(R.dimen.pic_h);
		int w = (int) getResources().getDimension(R.dimen.pic_w);

		mAdapter = new DetailAdapter(w, h, allOpusInfos);

		mGridAdapter = new GridAdapter<BaseAdapter>(getActivity(), mAdapter);
		// Three cells per list row. The click callbacks get both pos and realPos, and realPos is
		// what indexes allOpusInfos below.
		mGridAdapter.setNumColumns(3);
		mGrid.setAdapter(mGridAdapter);
		mGridAdapter
				.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {

					@Override
					public void onLongItemClick(int pos,
							int realPos) {

					}
				});
		mGridAdapter
				.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

					@Override
					public void onItemClick(int pos, int realPos) {
						int p=realPos;
						
						// Only positions 0 to 40 send an analytics event, keyed by position;
						// realPos 7 logs key click7.
						if(p<=40){
							HashMap<String, String> map=new HashMap<String, String>();
							map.put("click"+realPos, "点击");
							MobclickAgent.onEvent(getActivity(), "recommend", map);
						}
						
						// realPos + 1 <= size is the same as realPos < size, so taps past the last
						// loaded work do nothing.
						if (allOpusInfos != null && allOpusInfos.size() > 0
								&& realPos + 1 <= allOpusInfos.size()) {
							// open_type 0 or 2 opens the in-app detail screen with the work as a
							// Serializable extra and from set to 2. open_type 1 opens open_url
							// with ACTION_VIEW. Other values do nothing.
							if (allOpusInfos.get(realPos).getOpen_type() == 0
									|| allOpusInfos.get(realPos)
											.getOpen_type() == 2) {
								Intent intent = new Intent(getActivity(),
										mglCartoonDetailActivity.class);
								intent.putExtra("data",
										(Serializable) (allOpusInfos
												.get(realPos)));
								intent.putExtra("from", 2);
								startActivity(intent);
							} else if (allOpusInfos.get(realPos)
									.getOpen_type() == 1) {
								Uri uri = Uri.parse(allOpusInfos
										.get(realPos).getOpen_url());
								Intent it = new Intent(Intent.ACTION_VIEW,
										uri);
								startActivity(it);
							}
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Binds one work per cell: a cover image sized for a three-column row, the title, author and
	 * vote count, and a tappable row that starts a vote.
	 */
	private class DetailAdapter extends BaseAdapter {

		private FrameLayout.LayoutParams singleCoverParams;
		private LinearLayout.LayoutParams linLayoutParams;
		private List<OpusInfo> allInfos;
		/**
		 * The cover size is worked out once from w, h, six horizontal margins and a column count
		 * of 3; its width also sizes the text row under the cover.
		 */
		public DetailAdapter(int w, int h, List<OpusInfo> allInfos) {
			this.allInfos = allInfos;

			int divider = (int) getResources().getDimension(
					R.dimen.horizontal_margin);
			Point singleCoverSize = MSNormalUtil.getNewSize(getActivity(),
					w, h, divider * 6, 3);
			singleCoverParams = new FrameLayout.LayoutParams(
					singleCoverSize.x, singleCoverSize.y);
			linLayoutParams=new LinearLayout.LayoutParams(singleCoverSize.x,  LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list so the grid shows nothing.
			return allInfos != null && allInfos.size() > 0 ? allInfos.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return allInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Handles vote results on the main thread. 1 adds one to the voted work's count locally
		 * without refetching. 2 shows a fixed toast whatever status came back.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// arg1 is the position captured when the vote was tapped.
					int position = msg.arg1;
					allInfos.get(position).setVote(allInfos.get(position).getVote()+1);
					DetailAdapter.this.notifyDataSetChanged();
					break;
				case 2:
					MSNormalUtil.displayToast(getActivity(), "您今天已经投过票了");
					break;

				}
			}

		};

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			 // A new row gets its ImageView built in code and added to the cover frame with
			 // singleCoverParams. Recycled rows reuse the holder from the tag, so the placeholder
			 // image is set only on inflation.
			 if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.bigsai_detail_item, null);
				holder = new ViewHolder();
				holder.mImgLayout = (FrameLayout) convertView
						.findViewById(R.id.bigsai_detail_imgLayout);
				holder.mImg = new ImageView(getActivity());
				holder.mImg.setImageResource(R.drawable.fatch);
				holder.mImg.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.mImgLayout.addView(holder.mImg, singleCoverParams);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.bigsai_detail_cartoonname);
				holder.mLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.bigsai_detail_latestupdatetv);
				holder.mLinearLayout.setLayoutParams(linLayoutParams);
				holder.mAuthor = (TextView) convertView
						.findViewById(R.id.bigsai_detail_author);
				holder.mHeartCount = (TextView) convertView
						.findViewById(R.id.bigsai_detail_heart_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (getCount() > 0) {
				setImg(holder.mImg, allInfos.get(position).getCover_url());
				holder.mTitle.setText(allInfos.get(position).getOpus_name());
				holder.mAuthor.setText(allInfos.get(position).getAuthor_name());
			}
			holder.mHeartCount.setText(allInfos.get(position).getVote()+"");
			// The listener is set on every bind so it captures this call's position; a recycled
			// row then votes for the work it now shows.
			holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AccountCache.getAccount() != null
							&& AccountCache.getAccountInfo() != null
							&& AccountCache.getAccountInfo().getUser_info() != null) {
						// telP is the fragment field, so a later bind success (message 7) saves
						// whatever this tap or the dialog last put there.
						telP=AccountCache.getAccountInfo().getUser_info().getMigu_mobile();
						// Only a stored number of exactly 11 characters starts the vote. Null or
						// any other length leads through the confirm dialog to the phone input
						// dialog.
						if (telP != null && telP.length() == 11) {
							new clickVoteThread(position).start();
						} else if (telP == null) {
							new CustomPromptDialog(getActivity(),
									R.style.CustomDialog, "此操作需要绑定手机号是否继续?",
									new CustomPromptDialog.CallBackDialog() {
										@Override
										public void sendMessage() {
											new InputTelClickDialog(
													getActivity(),
													R.style.CustomDialog,
													new InputTelClickDialog.SendClickTel() {
														@Override
														public void doAction(
																String tel,
																String code) {
															// telP is set before GetBind starts, because message
															// 7 writes telP into the cached user info.
															telP=tel;
															new GetBind(tel,
																	code).start();
														}

														@Override
														public void getCode(
																String tel) {
															// Requests a verification code for the typed number
															// on its own thread.
															new GetCodeThread(
																	tel,
																	getActivity())
																	.start();
														}
													}).show();
										}
									}).show();
						} else {
							new CustomPromptDialog(getActivity(),
									R.style.CustomDialog, "此操作需要绑定手机号是否继续?",
									new CustomPromptDialog.CallBackDialog() {
										@Override
										public void sendMessage() {
											new InputTelClickDialog(
													getActivity(),
													R.style.CustomDialog,
													new InputTelClickDialog.SendClickTel() {
														@Override
														public void doAction(
																String tel,
																String code) {
															telP=tel;
															new GetBind(tel,
																	code).start();

														}

														@Override
														public void getCode(
																String tel) {
															new GetCodeThread(
																	tel,
																	getActivity())
																	.start();
														}
													}).show();
										}
									}).show();
						}
					} else {
						// No signed-in user info: opens login instead of voting.
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}

				}
			});

			return convertView;
		}
		/**
		 * Loads the cover from its URL with the app's shared display options.
		 */
		private void setImg(ImageView imageView, String url) {

			imageLoader.displayImage(url, imageView,MyApplication.getOptions());
		}
		public class ViewHolder {
			FrameLayout mImgLayout;
			ImageView mImg;
			TextView mTitle;
			LinearLayout mLinearLayout;
			TextView mHeartCount;
			TextView mAuthor;

		}
		/**
		 * Sends one vote for the work at the captured position. It reports to mHandler with 1 and
		 * the position on status ok, or with 2 and the status otherwise.
		 */
		class clickVoteThread extends Thread {
			public clickVoteThread(int postion) {
				super();
				this.postion = postion;
			}

			private int postion;

			public void run() {
				if (MSNetCache.getApi_base_url() != null) {
					String url = MSNetCache.getApi_base_url()
							+ "/opusVote";
					url = MSUriUtil.replaceUri(url,getActivity());
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("ver",
							"3.0.0"));
					params.add(new BasicNameValuePair("mcode", MSNetCache
							.getMcode()));
					// Nothing is sent if the position is now past the end of allOpusInfos.
					if (allOpusInfos != null && allOpusInfos.size() > 0
							&& postion + 1 <= allOpusInfos.size()) {
						params.add(new BasicNameValuePair("opus_id", allOpusInfos.get(postion).getOpus_id() + ""));
						int count = 0;
						url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
						MSLog.e("作品投票url：",url);
						MSXNet net = new MSXNet(getActivity(), url);
						net.setHttpMethod("GET");
						// 重试3次，重定向不计入次数
						for (count = 0; count < 3;) {
							net.doConnect();
							int responsecode = net.getResponseCode();
							if (responsecode == HttpStatus.SC_OK) {
								try {
									String result = net
											.getHttpEntityContent();
									MSLog.e("作品投票返回结果：",result);
									ClickVoteProtocol clickVoteProtocol = new ClickVoteProtocol(
											result);
									clickVoteProtocol.parse();
									if ("ok".equals(clickVoteProtocol
											.getStatus())) {
										// 刷新ui

										Message message = mHandler
												.obtainMessage();
										message.arg1 = postion;
										message.what = 1;
										mHandler.sendMessage(message);

									} else {
										Message message = mHandler
												.obtainMessage();
										message.obj = clickVoteProtocol
												.getStatus();
										message.what = 2;
										mHandler.sendMessage(message);

									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							} else if (responsecode == HttpStatus.SC_MOVED_TEMPORARILY) {
								net.setUrl(net.getLocationUrl());
							} else if (responsecode == -1
									|| responsecode == -3
									|| responsecode == -4
									|| responsecode == 999) {
								// Only -1, -3, -4 and 999 count toward the three attempts; any
								// other status ends the loop with no message.
								count++;
							} else {
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the next page by zone id from offset begin and posts it as message 1. The loop paths
	 * that send no message set isFinish back to true.
	 */
	class getOpusinfosThread extends Thread {
		public void run() {
			// Cleared here on the worker thread, followed by a 500 ms pause before the request is
			// built.
			isFinish = false;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (MSNetCache.getApi_base_url() != null) {
				String url = MSNetCache.getApi_base_url()
						+ "/getComicOpusByZoneId";
				url = MSUriUtil.replaceUri(url,getActivity());
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
				// begin is read when this thread builds the URL, so it equals the count loaded
				// before this page.
				params.add(new BasicNameValuePair("begin", begin + ""));
				// A null or empty bigsai_id sends zone_id as an empty value.
				if (bigsai_id != null && bigsai_id.length() > 0) {
					params.add(new BasicNameValuePair("zone_id", bigsai_id));
				} else {
					params.add(new BasicNameValuePair("zone_id", ""));
				}
				int count = 0;
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e("赛区内作品请求url:",url);
				net = new MSXNet(getActivity(), url);
				net.setHttpMethod("GET");
				// 重试3次，重定向不计入次数
				for (count = 0; count < 3;) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == HttpStatus.SC_OK) {
						try {
							String result = net.getHttpEntityContent();
							MSLog.e("赛区内作品请求结果",result);
							MoreOpusProtocol moreOpusProtocol = new MoreOpusProtocol(result);
							moreOpusProtocol.parse();
							if (result != null
									&& "ok".equals(moreOpusProtocol.getStatus())) {
								total = moreOpusProtocol.getTotal();
								// The parsed list replaces opusInfos, and that list object becomes
								// message 1's payload.
								opusInfos.clear();
                                opusInfos = moreOpusProtocol.getOpusInfos();
								// Sent only for an "ok" status, so a failed parse or status leaves
								// begin and the list unchanged, and the next scroll to the end
								// asks again.
								handler.obtainMessage(1, opusInfos).sendToTarget();
							} else {
								isFinish = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
							isFinish = true;
						}
						break;
					} else if (responsecode == HttpStatus.SC_MOVED_TEMPORARILY) {
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999) {
						count++;
					} else {
						isFinish = true;
						break;
					}
				}
				// After three counted failures no message is sent, so this is what allows paging
				// again.
				if (count >= 3) {
					isFinish = true;
				}
			}
		}
	}

	/**
	 * Same flow as getOpusinfosThread, but it asks the work-id endpoint with no zone id and sends
	 * opus_ids only when oids is not empty.
	 */
	class getOpusinfosThreadMatch extends Thread {
		public void run() {
			isFinish = false;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (MSNetCache.getApi_base_url() != null) {
				String url = MSNetCache.getApi_base_url()
						+ "/getCPComics";
				url = MSUriUtil.replaceUri(url,getActivity());
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
				params.add(new BasicNameValuePair("begin", begin + ""));
				if (oids != null && !oids.equals("")) {
					params.add(new BasicNameValuePair("opus_ids", oids + ""));
				}
				int count = 0;
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e("赛区内作品请求url:", url);
				net = new MSXNet(getActivity(), url);
				net.setHttpMethod("GET");
				// 重试3次，重定向不计入次数
				for (count = 0; count < 3;) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == HttpStatus.SC_OK) {
						try {
							String result = net.getHttpEntityContent();
							MSLog.e("赛区内作品请求结果",result);
							MoreOpusProtocol moreOpusProtocol = new MoreOpusProtocol(
									result);
							moreOpusProtocol.parse();
							if (result != null
									&& "ok".equals(moreOpusProtocol.getStatus())) {
								total = moreOpusProtocol.getTotal();
								opusInfos.clear();
                                opusInfos = moreOpusProtocol.getOpusInfos();
								handler.obtainMessage(1, opusInfos).sendToTarget();
							} else {
								isFinish = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
							isFinish = true;
						}
						break;
					} else if (responsecode == HttpStatus.SC_MOVED_TEMPORARILY) {
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999) {
						count++;
					} else {
						isFinish = true;
						break;
					}
				}
				if (count >= 3) {
					isFinish = true;
				}
			}
		}
	}
	/**
	 * Phone number shared by the vote tap, the input dialog and message 7; written on the main
	 * thread before GetBind starts.
	 */
	private String telP;
	/**
	 * Binds telN with the code the user entered, posting 7 on status ok or 8 on any other status.
	 * A null result or an exception posts nothing, so no toast appears.
	 */
	private class GetBind extends Thread {
		public GetBind(String telN,String code) {
			super();
			this.telN = telN;
			this.mCode=code;
		}

		private String telN;
		private String mCode;

		public void run() {
			if (MSNetCache.getApi_base_url() != null) {
				String url = MSNetCache.getApi_base_url()
						+ "/miguBingding";
				url = MSUriUtil.replaceUri(url,
						getActivity());
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
				params.add(new BasicNameValuePair("mobile", telN));
				params.add(new BasicNameValuePair("vercode", mCode));
				int count = 0;
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSXNet net = new MSXNet(getActivity(), url);
				net.setHttpMethod("GET");
				// 重试3次，重定向不计入次数
				for (count = 0; count < 3;) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == HttpStatus.SC_OK) {
						try {
							String result = net.getHttpEntityContent();
							CommonProtocol comm = new CommonProtocol(result);
							comm.parse();
							if (result != null) {
								if ("ok".equals(comm.getStatus())) {
									MSLog.e("电话绑定成功", "返回状态=" + comm.getStatus());
									handler.sendEmptyMessage(7);
								} else {
									MSLog.e("电话绑定失败", "返回状态=" + comm.getStatus());
									handler.sendEmptyMessage(8);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					} else if (responsecode == HttpStatus.SC_MOVED_TEMPORARILY) {
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999) {
						// Same retry rule as the other threads: only these four codes use up one
						// of the three attempts.
						count++;
					} else {
						break;
					}
				}
			}
		}
	}
}
