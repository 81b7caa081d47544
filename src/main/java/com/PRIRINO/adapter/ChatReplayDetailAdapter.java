/*
 * Binds the replies to one comment into rows that show the avatar, name, user-type badge, time,
 * like count and tagged content, and wires each row's actions. The row's menu button opens a
 * bottom popup: the signed-in user gets delete on their own reply, and shield or report on anyone
 * else's. With no cached account, the login screen opens instead. Delete, shield and like requests
 * run on background threads that receive the shared mHandler, which removes rows, shows toasts or
 * updates like counts. Each row's holder records the position it shows, so a late like result can
 * be matched to the right row.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CommentReply;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.CustomPromptDialog.CallBackDialog;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.ReplayDelThread;
import com.PRIRINO.thread.SheildUserThread;
import com.PRIRINO.util.MSBitmapUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.activity.LoginActivity;
import com.solnonia.activity.ReportUserActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ChatReplayDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommentReply> replies;
	private CustomPromptDialog customPromptDialog;
	private Comment comment;
	/**
	 * Anchor for the action popup, which is shown at the bottom of this view's window.
	 */
	private View mView;
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Refreshed from CommonCache only when a row has a reply user; the divider colour at the end
	 * of getView uses whatever value it last held.
	 */
	private boolean is_night = false;

	public ChatReplayDetailAdapter(Context mContext,
			List<CommentReply> replies, Comment comment, View mView) {
		super();

		this.mContext = mContext;
		this.replies = replies;
		this.comment = comment;
		this.mView = mView;
	}

	@Override
	public int getCount() {
		return replies == null ? 0 : replies.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount this has no null guard, so it needs a non-null replies list and a valid
		// position.
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		// With no replies no row is built and null is returned.
		if (getCount() > 0) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.replay_detaile_item, null);
			ViewHolder holder;
			// Final copy of the holder so the like listener can hand it to the request thread.
			final ViewHolder holder1;

			// The layout inflated above becomes the row only when convertView is null; a recycled
			// row keeps its own views and tagged holder.
			if (convertView == null) {
				holder = new ViewHolder(view);
				holder1 = holder;
				convertView = view;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder1 = holder;
			}

			// The like-result handler compares against this, so a count is not written into a row
			// that has since been rebound to another reply.
			holder.position = position;

			final UserInfo userInfo = replies.get(position).getReply_user();
			if (userInfo != null) {
				// The avatar is loaded in the background and made round once it arrives.
				// Clears any background left on a recycled row before the round avatar is drawn.
				holder.headImg.setBackgroundResource(0);
				loader.displayImage(userInfo.getAvatar_url(), holder.headImg,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									((ImageView) view).setImageBitmap(MSBitmapUtil
											.toRoundBitmap(loadedImage));
								}
							}
						});
				holder.name.setText(userInfo.getNick_name());
				// themeModel styles the name before the switch, so the red or blue colour for user
				// types 1 and 2 overrides it; type 0 keeps the themed colour and hides the badge.
				is_night = CommonCache.isNight();
				MSNormalUtil.themeModel((Activity) mContext, is_night, holder.name);

				switch (userInfo.getUser_type()) {
				case 0:
					holder.vip.setVisibility(View.GONE);
					break;
				case 1:
					holder.vip.setVisibility(View.VISIBLE);
					holder.name.setTextColor(mContext.getResources().getColor(
							R.color.red1));
					holder.vip.setImageResource(R.drawable.vip_icon);
					break;
				case 2:
					holder.vip.setVisibility(View.VISIBLE);
					holder.name.setTextColor(mContext.getResources().getColor(
							R.color.blue));
					holder.vip.setImageResource(R.drawable.identity_gov);
					break;

				default:
					break;
				}
				
			}
			// Time, like count and content are set even when the reply user is null.
			holder.time.setText(replies.get(position).getReply_time());
			holder.zanTxt.setText(replies.get(position).getUp_num() + "");
			MSUIUtil.handlerTag(holder.cont,
					replies.get(position).getReply_content(),mContext);
			holder.delImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// No cached account sends the user to the login screen instead of opening the
					// menu.
					if (AccountCache.getAccount() != null) {
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.chat_popup_window, null);
						final PopupWindow pWindow = new PopupWindow(view,
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						TextView delTxt = (TextView) view
								.findViewById(R.id.del_txt);
						TextView shieldTxt = (TextView) view
								.findViewById(R.id.shield_txt);
						TextView reportTxt = (TextView) view
								.findViewById(R.id.report_txt);
						TextView cancelTxt = (TextView) view
								.findViewById(R.id.cancel_txt);

						// Compares the reply author's id with the signed-in user's id: a match
						// offers only delete, otherwise only shield and report. It needs a
						// non-null reply user and cached account info.
						if (replies.get(position).getReply_user().getUser_id() == AccountCache
								.getAccountInfo().getUser_info().getUser_id()) {
							delTxt.setVisibility(View.VISIBLE);
							shieldTxt.setVisibility(View.GONE);
							reportTxt.setVisibility(View.GONE);
							delTxt.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
										// Deletion waits for confirmation; only the dialog's
										// sendMessage callback shows the progress dialog and
										// starts the delete thread with the reply id, mHandler and
										// this row's position.
										customPromptDialog = new CustomPromptDialog(
												mContext,
												new CallBackDialog() {

													@Override
													public void sendMessage() {
														MSUIUtil.showDialog(
																mContext,
																"正在删除请稍后...");
														new ReplayDelThread(
																mContext,
																replies.get(
																		position)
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
						} else {
							delTxt.setVisibility(View.GONE);
							shieldTxt.setVisibility(View.VISIBLE);
							reportTxt.setVisibility(View.VISIBLE);
							shieldTxt.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									MSUIUtil.showDialog(mContext, "魔可正在为您解决中...");
									// The shield thread gets mHandler, the position, the parent
									// comment and this reply, with 0 as its final argument; the
									// popup closes at once.
									new SheildUserThread(mContext, mHandler,
											position, comment,
											replies.get(position), 0).start();
									pWindow.dismiss();
								}
							});
							reportTxt.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The report screen receives the parent comment, this reply
									// cast to Serializable, its position and report_type 0 as
									// extras.
									Intent intent = new Intent(mContext,
											ReportUserActivity.class);
									intent.putExtra("comment", comment);
									intent.putExtra("commentReply",
											(Serializable) replies
													.get(position));
									intent.putExtra("position", position);
									intent.putExtra("report_type", 0);
									mContext.startActivity(intent);

									pWindow.dismiss();
								}
							});
						}

						cancelTxt.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								pWindow.dismiss();
							}
						});

						// Focusable and outside-touchable with a background drawable set, so an
						// outside tap or the back key closes the popup; it opens with
						// popupwindw_style at the bottom of mView's window.
						pWindow.setFocusable(true);
						pWindow.setTouchable(true);
						pWindow.setOutsideTouchable(true);
						pWindow.setBackgroundDrawable(new ColorDrawable());
						pWindow.setAnimationStyle(R.style.popupwindw_style);
						pWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
					} else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
			holder.zanLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap starts a new like request for this reply, passing the final holder
					// and the position so the result can be applied to this row.
					new ReplyResultUpDownThread(mContext, replies.get(position)
							.getReply_id(), mHandler, holder1, position).start();
				}
			});

			// The divider follows is_night; day mode uses a fixed light grey.
			if (is_night) {
				holder.replay_detail_item_line.setBackgroundColor(mContext.getResources().getColor(R.color.chat_footer_night));
			} else {
				holder.replay_detail_item_line.setBackgroundColor(Color.rgb(
						227, 227, 227));
			}
			// Returns convertView, which is the fresh inflation on first use or the recycled row.
			view = convertView;
		}

		return view;
	}

	/**
	 * Caches a row's child views; position is rewritten on every bind and read by the like-result
	 * handler.
	 */
	private class ViewHolder {
		public ImageView headImg;
		public TextView name;
		public TextView time;
		public ImageView vip;
		public ImageView delImg;

		public LinearLayout zanLayout;
		public TextView zanTxt;

		public TextView cont;
		public LinearLayout replay_detail_item_layout;
		public View replay_detail_item_line;
		public int position;

		public ViewHolder(View view) {
			headImg = (ImageView) view
					.findViewById(R.id.replay_detail_item_head);
			name = (TextView) view.findViewById(R.id.replay_detail_item_name);
			time = (TextView) view.findViewById(R.id.replay_detail_item_time);
			vip = (ImageView) view.findViewById(R.id.replay_detail_item_vip);
			delImg = (ImageView) view.findViewById(R.id.replay_detail_item_delimg);
			zanLayout = (LinearLayout) view
					.findViewById(R.id.replay_detail_item_zan);
			zanTxt = (TextView) view
					.findViewById(R.id.replay_detail_item_zantxt);
			cont = (TextView) view
					.findViewById(R.id.replay_detail_item_content);
			this.replay_detail_item_layout = (LinearLayout) view
					.findViewById(R.id.replay_detail_item_layout);
			this.replay_detail_item_line = (View) view
					.findViewById(R.id.replay_detail_item_line);
		}

	}

	/**
	 * Runs on the looper of the thread that created the adapter. 88901 closes the progress dialog,
	 * removes the reply at arg1 and refreshes the list; 88902 closes it and shows a failure toast.
	 * 88899 writes the like count into the holder in obj only if it still shows position arg1;
	 * 88900 shows a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 88901:
				MSUIUtil.cancelDialog();
				// arg1 is the position captured when the delete began and must still be a valid
				// index.
				int pos = msg.arg1;
				replies.remove(pos);
				notifyDataSetChanged();
				break;
			case 88902:
				MSUIUtil.cancelDialog();
				MSNormalUtil.displayToast(mContext, "删除失败...");
				break;

			case 88899:
				ViewHolder holder = (ViewHolder) msg.obj;
				int post = msg.arg1;
				if (holder.position == post) {
					// Example: a reply stored with 4 likes shows 5 after a successful like; the
					// stored up_num itself is not changed.
					holder.zanTxt
							.setText((replies.get(post).getUp_num() + 1) + "");
				}
				break;
			case 88900:
				MSNormalUtil.displayToast(mContext, "您已赞过");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Sends a like request for one reply to /commentReplyUpDown and reports the outcome to the
	 * given handler, along with the holder and position it was built with.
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
			NormalProtocol protocol = new NormalProtocol(result);
			protocol.parse();
			// Any status other than ok, including a missing one, sends 88900.
			if ("ok".equals(protocol.getStatus())) {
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
			// This thread always sends type 1.
			params.add(new BasicNameValuePair("type", "1"));
		}

	}
}
