/*
 * Lets a signed-in user rate the item given by the opus_id extra on a five-star bar, add a text
 * comment, and page through existing ratings below. Network work runs on two worker threads.
 * GetStarThread fetches a page starting at begin, and SendCommentThread submits the rating. Both
 * copy parsed results into the shared postStars list under its lock and post a message to the
 * handler. On the UI thread the handler appends to or replaces allPostStars, updates begin and
 * refreshes the adapter. isFinish gates page loads and isSendFinish gates submissions.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PostStar;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PostStarProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GradeActivity extends MSBaseActivity {
	private String LOGTAG = "CommentActivity";
	private LinearLayout mBackLayout, mSubmitLayout;
	private TextView mTitleTxt, mRatingTxt, mRemindTxt;
	private RatingBar mRatingBar;
	private EditText mCommentEdit;
	private ListView mListView;
	/**
	 * False while a SendCommentThread runs; onClick ignores submit taps until the thread sets it
	 * back to true.
	 */
	private boolean isSendFinish = true;
	public static final String OPUS_ID = "opus_id";
	public static final String NAME = "name";
	/**
	 * Stays -1 when the intent carries no opus_id extra, and is sent to the server as-is.
	 */
	private int opus_id;
	private String name;
	private MyAdapter adapter;
	/**
	 * total is the rating count from the last successful response, and begin is the number of rows
	 * already shown, sent as the paging offset. Worker threads write both and the UI thread reads
	 * them.
	 */
	private int total = 0, begin = 0;
	private LinearLayout loadingMore;
	private LinearLayout loadingFail;
	private ProgressBar moreProgressbar;
	private TextView moreText;
	/**
	 * postStars is a staging list that worker threads fill under its own monitor; allPostStars is
	 * the list the adapter shows, and it is changed only from the handler.
	 */
	private List<PostStar> postStars, allPostStars;
	/**
	 * Assigned only by GetStarThread; SendCommentThread uses its own local connection.
	 */
	private MSXNet net;
	/**
	 * False while a scroll-triggered page load is running, so another idle-at-bottom scroll does
	 * not start a second GetStarThread.
	 */
	private boolean isFinish = true;

	/**
	 * Message codes for handler; the handler also reacts to a literal 99.
	 */
	private final int SEND_STAR = 1;
	private final int GET_STAR_LIST = 2;
	private final int SEND_STAR_FAIL = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "评星");
		setContentView(R.layout.grade);
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			name = intent.getStringExtra(NAME);
			opus_id = intent.getIntExtra(OPUS_ID, -1);
			MSLog.d(LOGTAG, "opus_id = " + opus_id);
		}
		init();
		// Loads the first page while begin is still 0.
		new GetStarThread().start();
	}

	private void init() {
		mTitleTxt = (TextView) findViewById(R.id.grade_title);
		mTitleTxt.setText(name);

		mBackLayout = (LinearLayout) findViewById(R.id.grade_back);
		mBackLayout.setOnClickListener(this);

		mRemindTxt = (TextView) findViewById(R.id.grade_remind);

		mRatingTxt = (TextView) findViewById(R.id.grade_ratingtxt);
		mRatingBar = (RatingBar) findViewById(R.id.grade_ratingbar);
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The cast binds before the multiplication, so the rating is truncated first: 3.5
				// stars shows 6分, not 7.
				mRatingTxt.setText(new StringBuilder(String.valueOf((int) rating * 2))
						.append("分").toString());
				MSLog.d(LOGTAG, "mRatingBar.onRatingChanged");
			}
		});

		mCommentEdit = (EditText) findViewById(R.id.grade_comment);

		mListView = (ListView) findViewById(R.id.grade_list);

		View footer = LayoutInflater.from(this).inflate(
				R.layout.loadingfooter2, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer
				.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		mListView.addFooterView(footer);
		postStars = new ArrayList<PostStar>();
		allPostStars = new ArrayList<PostStar>();
		// The adapter keeps a reference to allPostStars, so changing that list and calling
		// notifyDataSetChanged updates the rows.
		adapter = new MyAdapter(this, allPostStars);
		mListView.setAdapter(adapter);

		mListView.setSelected(false);
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(null);
		mListView.setOnItemLongClickListener(null);
		mListView.setOnItemSelectedListener(null);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the footer, so this holds when the footer row is visible,
					// meaning the list is scrolled to its end.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// More pages remain while total exceeds begin; for example, with total
						// 20 and begin 10 the next page is requested.
						if (total > begin) {
							if (MSNetUtil.CheckNet(GradeActivity.this)) {
								if (isFinish) {
									isFinish = false;
									new GetStarThread().start();
									loadingMore.setVisibility(View.VISIBLE);
								} else {
									// A load is already running, so the spinner footer is not
									// shown again.
									loadingMore.setVisibility(View.GONE);
								}
								loadingFail.setVisibility(View.GONE);
							} else {
								loadingFail.setVisibility(View.VISIBLE);
								loadingMore.setVisibility(View.GONE);
							}
						} else {
							// No pages remain: the footer stays visible with its spinner hidden
							// and shows the "no more" text.
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		mSubmitLayout = (LinearLayout) findViewById(R.id.grade_submit);
		mSubmitLayout.setOnClickListener(this);
	}

	/**
	 * Created without an explicit Looper, so it binds to the thread that builds the activity, the
	 * main thread, and all view updates below run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_STAR_FAIL:
				MSUIUtil.cancelDialog();
				MSNormalUtil.displayToast(GradeActivity.this, "提交失败!");
				break;
			case GET_STAR_LIST:
				isFinish = true;
				// A total of 0 means no ratings exist, so a placeholder replaces the list.
				if (total == 0) {
					mRemindTxt.setText("快来抢沙发！");
					mRemindTxt.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mRemindTxt.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					synchronized (postStars) {
						allPostStars.addAll(postStars);
					}
					// begin becomes the next request's offset; after two pages of 10 rows it is
					// 20.
					begin = allPostStars.size();
					adapter.notifyDataSetChanged();
				}
				break;

			case SEND_STAR:
				MSUIUtil.cancelDialog();
				isFinish = true;
				// A successful submit returns the rating list, which replaces the shown rows
				// instead of being appended.
				allPostStars.clear();
				synchronized (postStars) {
					allPostStars.addAll(postStars);
				}
				begin = allPostStars.size();
				adapter.notifyDataSetChanged();
				MSNormalUtil.displayToast(GradeActivity.this, "打分成功！");
				mCommentEdit.setText("");
				break;
			// Starts a send; onClick passes this handler to Get1NetStartThread when no API base
			// URL is cached.
			case 99:
				new SendCommentThread().start();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Caches a row's views; StartImg holds the five star images in left-to-right order.
	 */
	public static class ViewHolder {
		public ImageView[] StartImg = new ImageView[5];

		TextView name;
		TextView time;
		TextView content;
	}

	/**
	 * Shows PostStar rows from the list passed in (allPostStars); getItemId always returns 0, so
	 * rows have no stable ids.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<PostStar> postStars;
		private Context mContext;

		public MyAdapter(Context mContext, List<PostStar> postStars) {
			this.mContext = mContext;
			this.postStars = postStars;
		}

		@Override
		public int getCount() {
			return postStars.size();
		}

		@Override
		public Object getItem(int position) {
			return postStars.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated and its children are looked up once; recycled rows reuse
			// the holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gradelist_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.gradelist_item_username);
				TextPaint tp = holder.name.getPaint();
				tp.setFakeBoldText(true);
				holder.content = (TextView) convertView
						.findViewById(R.id.gradelist_item_txt);
				holder.time = (TextView) convertView
						.findViewById(R.id.gradelist_item_time);

				holder.StartImg[0] = (ImageView) convertView
						.findViewById(R.id.opus_item_star1);
				holder.StartImg[1] = (ImageView) convertView
						.findViewById(R.id.opus_item_star2);
				holder.StartImg[2] = (ImageView) convertView
						.findViewById(R.id.opus_item_star3);
				holder.StartImg[3] = (ImageView) convertView
						.findViewById(R.id.opus_item_star4);
				holder.StartImg[4] = (ImageView) convertView
						.findViewById(R.id.opus_item_star5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			UserInfo userInfo = postStars.get(position).getPost_user();
			// Only posts that carry a user fill in the row; others show it empty.
			if (userInfo != null) {
				// score is out of 10, each of the 5 stars covers 2 points
				int score = postStars.get(position).getPost_star_mark();
				// Clamps the mark to the range 0 to 10.
				if (score > 10) {
					score = 10;
				} else if (score < 0) {
					score = 0;
				}
				int currscore = MSNormalUtil.mathCeil(score);
				// Star i is red when currscore ≥ 2(i+1), half when currscore is 2i+1, else grey. A
				// score of 7 gives red, red, red, half, grey.
				for (int i = 0; i < 5; i++) {
					ImageView iv = holder.StartImg[i];
					if (currscore < (i + 1) * 2) {
						if (currscore >= i * 2 + 1) {
							iv.setImageResource(R.drawable.star_half);
						} else {
							iv.setImageResource(R.drawable.star_grey);
						}
					} else {
						iv.setImageResource(R.drawable.star_red);
					}
				}
				holder.name.setText(userInfo.getNick_name());

				MSUIUtil.handlerTag(holder.content, postStars.get(position)
						.getPost_content(), mContext);
				holder.content.setText(postStars.get(position).getPost_content());
				holder.time.setText(postStars.get(position).getTime());
			} else {
				// Resets a recycled row so it does not keep another post's stars and text.
				for (int i = 0; i < 5; i++) {
					holder.StartImg[i].setImageResource(R.drawable.star_grey);
				}
				holder.name.setText("");
				holder.content.setText("");
				holder.time.setText("");
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBackLayout) {
			finish();
		} else if (v == mSubmitLayout) {
			// Checks run in order: a rating is set, the comment is not blank, no send is running,
			// a user is signed in, the network is up. Without an account the login screen opens
			// and nothing is sent.
			if (mRatingBar.getRating() > 0) {
				if (mCommentEdit.getText().toString().trim().length() > 0) {
					if (isSendFinish) {
						if (AccountCache.getAccount() != null) {
							if (MSNetUtil.getNetworkType(this) == 0) {
								MSUIUtil.displayToast(this, "无网络连接");
							} else {
								MSUIUtil.showDialog(this,
										getString(R.string.D_is_loading));
								// SendCommentThread needs the cached base URL; without it,
								// Get1NetStartThread runs first with the handler.
								if (MSNetCache.getApi_base_url()!=null) {
									new SendCommentThread().start();
								} else {
									new Get1NetStartThread(this,handler).start();
								}
							}
						} else {
							Intent intent = new Intent(this,
									LoginActivity.class);
							startActivity(intent);
						}
					}
				} else {
					MSNormalUtil.displayToast(this, "请输入评论内容！");
				}
			} else {
				MSNormalUtil.displayToast(this, "您还没有评星哦！");
			}
		}
	}

	/**
	 * Reads the rating and comment straight from the views on this worker thread, then reports
	 * SEND_STAR or SEND_STAR_FAIL through the handler.
	 */
	private class SendCommentThread extends Thread {

		@Override
		public void run() {
			isSendFinish = false;
			// Same truncation as the label: 4.5 stars sends 8.
			int stars = (int) mRatingBar.getRating() * 2;
			if (MSNetCache.getApi_base_url()!=null) {
				String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url()
						+ "/poststarSend", GradeActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver",
						"3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
				params.add(new BasicNameValuePair("opus_id", String
						.valueOf(opus_id)));
				params.add(new BasicNameValuePair("post_star_mark", String
						.valueOf(stars)));
				params.add(new BasicNameValuePair("post_content", mCommentEdit
						.getText().toString()));
				// The parameters are folded into the request URL by getVerifyUrl, and the request
				// is a GET.
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "提交评星url：" + url);
				MSXNet net = new MSXNet(GradeActivity.this, url);
				net.setHttpMethod("GET");
				int errorCount = 0;
				// Network-level failure codes are retried up to three times. A 302 follows the
				// Location header without counting as a failure. Any other code fails at once.
				// Three failures fall through to SEND_STAR_FAIL below.
				while (errorCount < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							String result = net.getHttpEntityContent();
							CommentProtocol commentProtocol = new CommentProtocol(
									result);
							commentProtocol.parse();
							MSLog.e(LOGTAG, "提交评星：" + result);
							if (result != null) {
								PostStarProtocol protocol = new PostStarProtocol(
										result);
								protocol.parse();
								if ("ok".equals(protocol
										.getStatus())) {
									// On an "ok" status the response's ratings replace postStars,
									// and the handler rebuilds the displayed list from them.
									total = protocol.getTotal();
									MSLog.e(LOGTAG,"请求用户评论：total = " + total);
									MSLog.e(LOGTAG,"请求用户评论：test = " + protocol.getPostStars().get(0).getPost_content()
											);
									synchronized (postStars) {
										postStars.clear();
										postStars.addAll(protocol.getPostStars());
									}
									handler.sendEmptyMessage(SEND_STAR);
									isSendFinish = true;
									return;
								} else {
									handler.sendEmptyMessage(SEND_STAR_FAIL);
									isSendFinish = true;
									return;
								}
							} else {
								handler.sendEmptyMessage(SEND_STAR_FAIL);
								isSendFinish = true;
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(SEND_STAR_FAIL);
							isSendFinish = true;
							return;
						}
					} else if (responsecode == 302) {
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1
							|| responsecode == -3
							|| responsecode == -4
							|| responsecode == 999) {
						// network-level failure codes are retried
						errorCount++;
					} else {
						handler.sendEmptyMessage(SEND_STAR_FAIL);
						isSendFinish = true;
						return;
					}

				}
				handler.sendEmptyMessage(SEND_STAR_FAIL);
				isSendFinish = true;

			}
		}

	}

	/**
	 * Requests the page at offset begin after a 500 ms pause. It posts GET_STAR_LIST only on an
	 * "ok" response, and every other exit resets isFinish here.
	 */
	private class GetStarThread extends Thread {

		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			if (MSNetCache.getApi_base_url()!=null) {
				String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url()
						+ "/poststarList", GradeActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver",
						"3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
				params.add(new BasicNameValuePair("opus_id", String
						.valueOf(opus_id)));
				params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "请求用户评论url：" + url);
				net = new MSXNet(GradeActivity.this, url);
				net.setHttpMethod("GET");
				int errorCount = 0;
				while (errorCount < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							String result = net.getHttpEntityContent();
							MSLog.e(LOGTAG, "请求用户评论：" + result);
							// A null body or a status other than "ok" ends the thread without a
							// message; isFinish is reset so a later scroll can retry.
							if (result != null) {
								PostStarProtocol protocol = new PostStarProtocol(
										result);
								protocol.parse();
								if ("ok".equals(protocol
										.getStatus())) {
									total = protocol.getTotal();
									MSLog.e(LOGTAG,"请求用户评论：total = " + total);
									// Guards the debug log against an empty page before reading
									// item 0.
									if (!protocol.getPostStars().isEmpty()) {
										MSLog.e(LOGTAG,"请求用户评论：test = " + protocol.getPostStars().get(0).getPost_content()
												);
									}
									synchronized (postStars) {
										postStars.clear();
										postStars.addAll(protocol.getPostStars());
									}
									// The handler sets isFinish back to true when it handles this
									// message.
									handler.sendEmptyMessage(GET_STAR_LIST);
									return;
								}
							}
							isFinish = true;
							return;
						} catch (Exception e) {
							e.printStackTrace();
							isFinish = true;
							return;
						}
					} else if (responsecode == 302) {
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1
							|| responsecode == -3
							|| responsecode == -4
							|| responsecode == 999) {
						// network-level failure codes are retried
						errorCount++;
					} else {
						isFinish = true;
						return;
					}

				}
			}
			// Reached after three network failures or when no base URL is cached.
			isFinish = true;
		}

	}

	@Override
	protected void onDestroy() {
		// Drops this activity from the CloseActivity registry it joined in onCreate.
		CloseActivity.remove(this);
		super.onDestroy();
	}
}
