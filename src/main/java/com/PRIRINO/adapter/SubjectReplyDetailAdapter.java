/*
 * Binds a list of replies into rows that show the replier's avatar, name, badge, time, like count
 * and text, and offers signed-in authors a popup to delete their own reply. Taps on the delete
 * icon or the like area start background request threads. Their handleResult posts the codes 88899
 * to 88902 to mHandler, which then updates the row's like text, shows a toast, or removes the
 * reply and refreshes the list. The adapter keeps the caller's list reference rather than a copy,
 * so a successful delete removes the item from that same list. Signed-out users who tap delete are
 * sent to LoginActivity.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectReply;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.activity.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class SubjectReplyDetailAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoader loader;
	private List<SubjectReply> subjectReplyList;
	private CustomPromptDialog customPromptDialog;
	/**
	 * Night-mode flag, refreshed from CommonCache in getView only when the row has user info; the
	 * divider colour step reads it, so a row without user info uses whatever value the last row
	 * set.
	 */
	private boolean is_night;
	
	public SubjectReplyDetailAdapter(Context context, List<SubjectReply> subjectReplyList) {
		super();
		this.is_night = false;
		this.loader = ImageLoader.getInstance();
		this.mContext = context;
		this.subjectReplyList = subjectReplyList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return subjectReplyList == null ? 0 : subjectReplyList.size();
	}

	@Override
	public Object getItem(int position) {
		return subjectReplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getCount() > 0) {
			// A new row view is inflated on every call, but it is used only when convertView is
			// null; recycled rows keep their existing view and holder.
			View view = LayoutInflater.from(mContext).inflate(R.layout.replay_detaile_item, null);
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder(view);
				convertView = view;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final alias captured by the click listeners below.
			final ViewHolder holder1 = holder;
			UserInfo userInfo = subjectReplyList.get(position)
					.getReply_user();
			if (userInfo != null) {//用户信息
				MSNormalUtil.setRoundImg(holder.headImg, userInfo
						.getAvatar_url());
				holder.name.setText(userInfo.getNick_name());
				is_night = CommonCache.isNight();
				MSNormalUtil.themeModel((Activity) mContext, is_night, holder.name);
										
				// Type 0 hides the badge, 1 shows the vip icon with a red1 name, and 2 shows the
				// government identity icon with a blue name; any other value leaves the badge as
				// the recycled row last had it.
				switch (userInfo.getUser_type()) {
				case 0:
					holder.vip.setVisibility(View.GONE);
					break;
				case 1:
					holder.vip.setVisibility(View.VISIBLE);
					holder.name.setTextColor(mContext.getResources().getColor(R.color.red1));
					holder.vip.setImageResource(R.drawable.vip_icon);
					break;
				case 2:
					holder.vip.setVisibility(View.VISIBLE);
					holder.name.setTextColor(mContext.getResources().getColor(R.color.blue));
					holder.vip.setImageResource(R.drawable.identity_gov);
					break;
				}
			}
			holder.time.setText(subjectReplyList.get(position)
					.getReply_time());
			holder.zanTxt
					.setText(subjectReplyList.get(position).getUp_num() + "");
			// The position tag lets the 88899 handler confirm that this holder still shows the
			// same reply before it changes the count, because the row may be recycled while the
			// request runs.
			holder.zanTxt.setTag(position);
			MSUIUtil.handlerTag(holder.cont, subjectReplyList.get(position).getReply_content(),mContext);
			holder.delImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A signed-out user is sent to the login screen instead of seeing any popup.
					if (AccountCache.getAccount() != null) {
						View popupWindwView = LayoutInflater.from(mContext)
								.inflate(R.layout.chat_popup_window, null);
						final PopupWindow pWindow = new PopupWindow(
								popupWindwView, ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						TextView delTxt = (TextView) popupWindwView
								.findViewById(R.id.del_txt);
						TextView shieldTxt = (TextView) popupWindwView
								.findViewById(R.id.shield_txt);
						TextView reportTxt = (TextView) popupWindwView
								.findViewById(R.id.report_txt);
						TextView cancelTxt = (TextView) popupWindwView
								.findViewById(R.id.cancel_txt);
						// The popup is shown only when the reply's author id equals the signed-in
						// user's id, with delete visible and shield and report hidden; for any
						// other reply it is built but never displayed.
						if (subjectReplyList.get(position).getReply_user() != null
								&& subjectReplyList.get(position)
								.getReply_user().getUser_id() == AccountCache
								.getAccountInfo().getUser_info().getUser_id()) {
							delTxt.setVisibility(View.VISIBLE);
							shieldTxt.setVisibility(View.GONE);
							reportTxt.setVisibility(View.GONE);
							delTxt.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 每次新建，确认回调对应当前点击的回复
									customPromptDialog = new CustomPromptDialog(
											mContext, new CustomPromptDialog.CallBackDialog() {
												@Override
												public void sendMessage() {
													MSUIUtil.showDialog(
															mContext,
															"正在删除请稍后...");
													// The position travels with the request so the 88901
													// case removes that index; the loading dialog shown
													// just above is cancelled in either the 88901 or the
													// 88902 case.
													new ProjectReplyDelThread(
															mContext,
															subjectReplyList
																	.get(position)
																	.getReply_id(),
															mHandler,
															position)
															.start();
												}
											});
									customPromptDialog.show();
									customPromptDialog.setMsg("您确定要删除吗？");
									pWindow.dismiss();
								}
							});
							cancelTxt.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									pWindow.dismiss();
								}
							});

							pWindow.setFocusable(true);
							pWindow.setTouchable(true);
							pWindow.setOutsideTouchable(true);
							// A background drawable together with outside-touchable lets taps
							// outside the popup dismiss it.
							pWindow.setBackgroundDrawable(new ColorDrawable());
							pWindow.setAnimationStyle(R.style.popupwindw_style);
							pWindow.showAtLocation(holder1.delImg,
									Gravity.BOTTOM, 0, 0);
						}
					} else {
						Intent intent = new Intent(mContext,
								LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
			holder.zanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap sends a new like request; holder1 and position go along so a
					// success can update this same row.
					new ReplyResultUpDownThread(mContext,
							subjectReplyList.get(position).getReply_id(),
							mHandler, holder1, position).start();
				}
			});
			
			if(is_night){
				holder.replay_detail_item_line.setBackgroundColor(mContext.getResources().getColor(R.color.chat_footer_night));
			}else{
				// Light divider colour for day mode.
				holder.replay_detail_item_line.setBackgroundColor(Color.rgb(227, 227, 227));
			}

			return convertView;
		}
		return null;
	}

	/**
	 * Caches the row's child views, looked up once for each inflated row and reused through the
	 * view tag.
	 */
	private class ViewHolder {
		public ImageView headImg;
		public TextView name;
		public ImageView vip;
		public TextView time;
		public ImageView delImg;
		public LinearLayout zanLayout;
		public TextView zanTxt;
		public TextView cont;
		public LinearLayout replay_detail_item_layout;
		public View replay_detail_item_line;

		public ViewHolder(View convertView) {
			headImg = (ImageView) convertView
					.findViewById(R.id.replay_detail_item_head);
			name = (TextView) convertView
					.findViewById(R.id.replay_detail_item_name);
			time = (TextView) convertView
					.findViewById(R.id.replay_detail_item_time);
			vip = (ImageView) convertView
					.findViewById(R.id.replay_detail_item_vip);
			delImg = (ImageView) convertView
					.findViewById(R.id.replay_detail_item_delimg);
			zanLayout = (LinearLayout) convertView
					.findViewById(R.id.replay_detail_item_zan);
			zanTxt = (TextView) convertView
					.findViewById(R.id.replay_detail_item_zantxt);
			cont = (TextView) convertView
					.findViewById(R.id.replay_detail_item_content);
			replay_detail_item_layout = (LinearLayout) convertView.findViewById(R.id.replay_detail_item_layout);
			replay_detail_item_line=convertView.findViewById(R.id.replay_detail_item_line);
		}
	}

	/**
	 * Created while the adapter is being constructed, so messages posted by the worker threads are
	 * handled on that thread's looper, normally the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 88899:
				ViewHolder holder = (ViewHolder) msg.obj;
				int pos = msg.arg1;
				// On a liked reply the row shows up_num + 1 only if its tag still matches. For
				// example, liking row 3 with up_num 5 shows 6, but if the view has since been
				// rebound to row 7 its tag is 7 and nothing changes.
				if (Integer.valueOf(pos).equals(holder.zanTxt.getTag())) {
					holder.zanTxt.setText((subjectReplyList.get(pos).getUp_num() + 1)+"");
				}
				break;
			// The delete succeeded: cancel the loading dialog, drop the reply at arg1 and redraw
			// the list.
			case 88900:
				MSNormalUtil.displayToast(mContext, "您已赞过");
				break;
			case 88901:
				MSUIUtil.cancelDialog();
				int pos1 = msg.arg1;
				subjectReplyList.remove(pos1);
				notifyDataSetChanged();
				break;
			// The delete was refused: cancel the loading dialog and tell the user.
			case 88902:
				MSUIUtil.cancelDialog();
				MSNormalUtil.displayToast(mContext, "删除失败...");
				break;
			}
		};
	};

	/**
	 * Sends reply_id with type 1 to "/commentReplyUpDown". An "ok" status posts 88899 carrying the
	 * holder and position, and any other status posts 88900, the "already liked" toast.
	 */
	class ReplyResultUpDownThread extends BaseNetworkRequesThread {
		private int reply_id;
		private Handler mHandler;
		private ViewHolder holder;
		private int pos;

		public ReplyResultUpDownThread(Context mContext, int reply_id,
				Handler mHandler, ViewHolder holder, int pos) {
			super(mContext, "/commentReplyUpDown");
			this.reply_id = reply_id;
			this.mHandler = mHandler;
			this.holder = holder;
			this.pos = pos;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			NormalProtocol normalProtocol = new NormalProtocol(result);
			normalProtocol.parse();
			// The constant-first equals sends a null status to the else branch without throwing.
			if ("ok".equals(normalProtocol.getStatus())) {
				Message message = mHandler.obtainMessage();
				message.obj = holder;
				message.what = 88899;
				message.arg1 = pos;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(88900);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("reply_id", reply_id + ""));
			params.add(new BasicNameValuePair("type", 1 + ""));
		}
	}

	/**
	 * Sends reply_id to "/projectReplyDel". An "ok" status posts 88901 with the position in arg1,
	 * and anything else posts 88902.
	 */
	private class ProjectReplyDelThread extends BaseNetworkRequesThread {
		private int reply_id;
		private Handler mHandler;
		private int pos;

		public ProjectReplyDelThread(Context mContext, int reply_id,
				Handler handler, int position) {
			super(mContext, "/projectReplyDel");
			this.reply_id = reply_id;
			this.mHandler = handler;
			this.pos = position;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			NormalProtocol normalProtocol = new NormalProtocol(result);
			normalProtocol.parse();
			if ("ok".equals(normalProtocol.getStatus())) {
				Message message = mHandler.obtainMessage();
				message.arg1 = pos;
				message.what = 88901;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(88902);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("reply_id", reply_id + ""));
		}
	}
}
