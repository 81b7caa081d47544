/*
 * Lists private-message conversations a page at a time from "/actMessagePro". GetMsgThread asks
 * for the page starting at begin and puts the reply in msgList; Handler message 1 appends that
 * page to allMsgList, moves begin to the new size and refreshes MyAdapter, which reads allMsgList
 * directly. Scrolling to the footer asks for the next page while total exceeds begin and no
 * request is in flight. Tapping a row clears its unread mark and opens TalkActivity; the content
 * it returns updates that row through message 2. Row menus start DelMsgThread for one user or for
 * all, and a successful delete (message 3) fetches again from the new begin.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PrivateMessage;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PrivateMsgProtocol;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.solnonia.baseactivity.MsBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class MyMassageActivity extends MSBaseActivity {

	/**
	 * loadingMore and loadingFail belong to the footer view added under the list.
	 */
	private LinearLayout mBackLayout, loadingMore, loadingFail;
	private String LOGTAG = "MyMassageActivity";
	private TextView mymassage_remind, moreText;
	private ListView mListView;
	private MyAdapter adapter;
	/**
	 * Holds only the most recent page, cleared and refilled by each GetMsgThread reply.
	 */
	private List<PrivateMessage> msgList;
	/**
	 * Every page received so far; this is the same list MyAdapter displays and edits.
	 */
	private List<PrivateMessage> allMsgList;
	/**
	 * Offset sent with each page request, kept equal to the size of allMsgList.
	 */
	private int begin = 0;
	private int total = 0;
	/**
	 * False from the moment a GetMsgThread is constructed until its page is applied in message 1;
	 * it stops a scroll from starting a second request.
	 */
	private boolean isFinish = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Row index and last message content returned by TalkActivity, stored just before message 2
	 * reads them.
	 */
	private int position;
	private String cont;
	private LinearLayout mMyMsgLayout;
	private ProgressBar moreProgressbar;
	private boolean is_night = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with CloseActivity.remove in onDestroy.
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "我的消息");
		setContentView(R.layout.mymassage);
		mBackLayout = (LinearLayout) this.findViewById(R.id.mymassage_back);
		mBackLayout.setOnClickListener(this);
		mymassage_remind = (TextView) this.findViewById(R.id.mymassage_remind);
		allMsgList = new ArrayList<PrivateMessage>();
		msgList = new ArrayList<PrivateMessage>();
		mListView = (ListView) this.findViewById(R.id.mymassage_list);
		View view = LayoutInflater.from(this).inflate(R.layout.loadingfooter,
				null);
		loadingMore = (LinearLayout) view.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) view.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) view.findViewById(R.id.moreProgressbar);
		moreText = (TextView) view.findViewById(R.id.moreText);
		// The footer is added before setAdapter, because older Android versions reject
		// addFooterView once an adapter is set.
		mListView.addFooterView(view);
		adapter = new MyAdapter(this, allMsgList);
		mListView.setAdapter(adapter);
		mListView.setSelector(R.drawable.click_list_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer's position equals the list size, so this check ignores taps on the
				// footer.
				if (allMsgList != null && allMsgList.size() > position) {

					allMsgList.get(position).setMsg_new_nums(0);
					adapter.notifyDataSetChanged();
					Intent intent = new Intent(MyMassageActivity.this,
							TalkActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("user", allMsgList.get(position)
							.getMess_user());
					// Request code 1 is the only one onActivityResult handles.
					startActivityForResult(intent, 1);
				}

			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.e(LOGTAG, "scrollState = " + scrollState);
				if (scrollState == SCROLL_STATE_IDLE) {// 空闲状态
					MSLog.e(LOGTAG, "SCROLL_STATE_IDLE");
					// getCount includes the footer, so this holds once the footer row is in view.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// More pages remain while total exceeds begin; with total 25 and begin
						// 20 another page is requested.
						if (total > begin) {
							MSLog.e(LOGTAG, "1");
							if (MSNetUtil.CheckNet(MyMassageActivity.this)) {
								MSLog.e(LOGTAG, "isFinish = " + isFinish);
								if (isFinish) {
									MSLog.e(LOGTAG, "3");
									new GetMsgThread(MyMassageActivity.this)
											.start();
									loadingMore.setVisibility(View.VISIBLE);
								} else
									loadingMore.setVisibility(View.GONE);
								loadingFail.setVisibility(View.GONE);
							} else {
								loadingFail.setVisibility(View.VISIBLE);
								loadingMore.setVisibility(View.GONE);
							}
						} else {
							// When no pages remain, the footer stays visible without the spinner
							// and shows the no-more text.
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
					}
				} else if (scrollState == SCROLL_STATE_FLING) {// 滚动做动画状态
					MSLog.e(LOGTAG, "SCROLL_STATE_FLING");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// The first request goes out with begin at 0.
		new GetMsgThread(this).start();

		mMyMsgLayout = (LinearLayout) findViewById(R.id.my_msg_layout);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isFinish = true;
				allMsgList.addAll(msgList);
				// For example, after pages of 20 and then 5 messages, begin becomes 25, which is
				// the offset for the next request.
				begin = allMsgList.size();
				adapter.notifyDataSetChanged();
				if (total == 0) {
					mymassage_remind.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mymassage_remind.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				// position is the value TalkActivity returned in onActivityResult.
				allMsgList.get(position).setLast_msg_cont(cont);
				adapter.notifyDataSetChanged();
				break;
			case 3:
				MSUIUtil.displayToast(MyMassageActivity.this, "删除成功");
				// After a successful delete the list is requested again from the number of messages
				// still held, since the deleted rows have already left allMsgList.
				begin = allMsgList.size();
				new GetMsgThread(MyMassageActivity.this).start();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mMyMsgLayout);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result skips both the row update and the call to super.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 1) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// When the "position" extra is absent, position becomes -1.
					position = bundle.getInt("position", -1);
					cont = bundle.getString("cont");
					MSLog.d(LOGTAG, "cont = " + cont);
					handler.sendEmptyMessage(2);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBackLayout) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	private class GetMsgThread extends BaseNetworkRequesThread {

		public GetMsgThread(Context mContext) {
			super(mContext, "/actMessagePro");
			// This runs on the creating thread, before start, so isFinish is already false when
			// the scroll listener next checks it.
			isFinish = false;

		}

		@Override
		public void handleResult(String result) throws JSONException {
			PrivateMsgProtocol privateMsgProtocol = new PrivateMsgProtocol(
					result);
			privateMsgProtocol.parse();
			MSLog.e(LOGTAG, "请求私信列表：" + result);
			if (result != null
					&& "ok".equals(privateMsgProtocol.getStatus())) {
				total = privateMsgProtocol.getTotal();
				// msgList is cleared before being filled so that message 1 appends only this page.
				msgList.clear();
				msgList.addAll(privateMsgProtocol.getMsgList());
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// method 2 asks for the message list, and begin is the paging offset.
			params.add(new BasicNameValuePair("method", 2 + ""));
			params.add(new BasicNameValuePair("begin", begin + ""));
		}

	}

	private class DelMsgThread extends BaseNetworkRequesThread {
		private int userId = 0;

		public DelMsgThread(Context mContext, int userId) {
			super(mContext, "/actMessagePro");
			this.userId = userId;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			PrivateMsgProtocol privateMsgProtocol = new PrivateMsgProtocol(
					result);
			privateMsgProtocol.parse();
			MSLog.e(LOGTAG, "删除消息：" + result);
			if (result != null
					&& "ok".equals(privateMsgProtocol.getStatus())) {
				handler.sendEmptyMessage(3);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Deletion uses the same path as listing, with method 4.
			params.add(new BasicNameValuePair("method", 4 + ""));
			// A userId of 0 comes from the clear-all control and sends to_user_ids with a null
			// value; otherwise it is the one user's id.
			if (userId == 0)
				params.add(new BasicNameValuePair("to_user_ids", null));
			else
				params.add(new BasicNameValuePair("to_user_ids", String
						.valueOf(userId)));

		}

	}

	private class MyAdapter extends MsBaseAdapter {

		private Context mContext;
		/**
		 * This is the activity's allMsgList passed to the constructor, so removals in the row
		 * menus change the displayed list itself.
		 */
		private List<PrivateMessage> msgList;

		public MyAdapter(Context mContext, List<PrivateMessage> msgList) {
			this.mContext = mContext;
			this.msgList = msgList;
		}

		@Override
		public int getCount() {
			// A null or empty list counts as zero rows.
			return msgList != null && msgList.size() > 0 ? msgList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId give nothing usable; rows are read from msgList by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// A new row builds a ViewHolder and its listeners once; a recycled row reuses them
			// through the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mymassage_item, null);
				LinearLayout mCoverLayout = (LinearLayout) convertView
						.findViewById(R.id.mymassage_item_iconLayout);
				// The avatar is added in code, with its size taken from the chat head dimensions.
				holder.IconImg = new ImageView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						(int) mContext.getResources().getDimension(
								R.dimen.chat_head_width),
						(int) mContext.getResources().getDimension(
								R.dimen.chat_head_height));
				holder.IconImg.setScaleType(ImageView.ScaleType.FIT_XY);
				mCoverLayout.addView(holder.IconImg, layoutParams);
				holder.TopImg = (ImageView) convertView
						.findViewById(R.id.mymassage_item_vip);
				holder.MoreImg = (ImageView) convertView
						.findViewById(R.id.mymassage_item_moreimg);
				holder.playImg = (ImageView) convertView
						.findViewById(R.id.mymassage_item_remind);
				holder.MoreLayout = (LinearLayout) convertView
						.findViewById(R.id.mymassage_item_more);
				holder.MoreMenuLayout = (LinearLayout) convertView
						.findViewById(R.id.mymassage_item_moremenu);
				holder.cancelLayout = (LinearLayout) convertView
						.findViewById(R.id.mymassage_item_deletelayout);
				holder.clearLayout = (LinearLayout) convertView
						.findViewById(R.id.mymassage_item_clearlayout);
				holder.NameTxt = (TextView) convertView
						.findViewById(R.id.mymassage_item_name);
				holder.UpdateTxt = (TextView) convertView
						.findViewById(R.id.mymassage_item_time);
				holder.LookTxt = (TextView) convertView
						.findViewById(R.id.mymassage_item_content);
				// Toggles the row's menu and swaps the more icon to match its state.
				holder.MoreLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (holder.MoreMenuLayout.getVisibility() == View.GONE) {
							holder.MoreMenuLayout.setVisibility(View.VISIBLE);
							holder.MoreImg
									.setImageResource(R.drawable.collect_more_selected);
						} else {
							holder.MoreMenuLayout.setVisibility(View.GONE);
							holder.MoreImg
									.setImageResource(R.drawable.collect_more_unselect);
						}
					}
				});

				holder.IconImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext,
								OtherSpaceActivity.class);
						// The tag holds the row position last bound in getView.
						intent.putExtra("user", msgList.get((Integer) view.getTag())
								.getMess_user());
						startActivity(intent);
					}
				});

				holder.cancelLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						// The user id is read before the row is removed, since the removal shifts
						// later rows down by one.
						new DelMsgThread(MyMassageActivity.this, msgList
								.get(pos).getMess_user().getUser_id())
								.start();
						msgList.remove(pos);
						holder.MoreMenuLayout.setVisibility(View.GONE);
						holder.MoreImg
								.setImageResource(R.drawable.collect_more_unselect);
					}
				});

				holder.clearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Requests deletion of every conversation and empties the local list at
						// once.
						new DelMsgThread(MyMassageActivity.this, 0).start();
						msgList.clear();
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row's listeners are set once, so they read the position bound here each time.
			holder.IconImg.setTag(position);
			holder.cancelLayout.setTag(position);
			setData(holder, msgList.get(position));
			return convertView;
		}

		private void setData(ViewHolder holder, PrivateMessage msg) {
			String imageURL = null, name = "";
			// Stays 0 when the message or its user is null, so the row is drawn as a plain user.
			int flag = 0;
			if (msg != null) {
				UserInfo userInfo = msg.getMess_user();
				if (userInfo != null) {
					imageURL = userInfo.getAvatar_url();
					name = userInfo.getNick_name();
					flag = userInfo.getUser_type();
				}
				String last_reg_time = msg.getLast_msg_time();
				String content = msg.getLast_msg_cont();
				int newNums = msg.getMsg_new_nums();
				holder.NameTxt.setText(name);
				MSUIUtil.handlerTag(holder.LookTxt, content, mContext);
				holder.UpdateTxt.setText(last_reg_time);

				if (newNums > 0) {
					holder.playImg.setVisibility(View.VISIBLE);
				} else {
					holder.playImg.setVisibility(View.GONE);
				}
			}
			MSNormalUtil.setRoundImg(holder.IconImg, imageURL);
			// Type 0 hides the badge, 1 shows the vip icon with a red name, and 2 shows the
			// government icon with a blue name; any other value leaves the badge and colour as the
			// recycled row had them.
			if (flag == 0) {
				holder.TopImg.setVisibility(View.GONE);
				holder.NameTxt.setTextColor(mContext.getResources().getColor(R.color.black));
				// The theme is reapplied to the name only for plain users, after the black colour
				// is set.
				MSNormalUtil.themeModel(MyMassageActivity.this, is_night, holder.NameTxt);
			} else if (flag == 1) {
				holder.TopImg.setVisibility(View.VISIBLE);
				holder.TopImg.setImageResource(R.drawable.vip_icon);
				holder.NameTxt.setTextColor(mContext.getResources().getColor(R.color.red1));
			} else if (flag == 2) {
				holder.TopImg.setVisibility(View.VISIBLE);
				holder.TopImg.setImageResource(R.drawable.identity_gov);
				holder.NameTxt.setTextColor(mContext.getResources().getColor(R.color.blue));
			}
			this.notifyDataSetChanged();
		}
	}

}
