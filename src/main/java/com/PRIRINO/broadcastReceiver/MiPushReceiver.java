/*
 * Handles callbacks from the MiPush SDK and turns a tapped push notification into navigation
 * inside the app. onNotificationMessageClicked parses the message content with PushProtocol.
 * Depending on the message type and banner type, it either starts an activity at once or starts a
 * fetch thread that reports back through mHandler, which then posts a system notification through
 * showNotification. The command and register callbacks record the registration id, alias, topic
 * and accept-time window in fields, and a successful registration sets the alias to the device id.
 * mContext and binnerName are written at click time and read later by mHandler, so they carry
 * state across that asynchronous step.
 */
package com.PRIRINO.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PushBanner;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PushLetter;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PushOpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PushProtocol;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.GetGameInfoThread;
import com.PRIRINO.thread.GetSubjectInfoThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.BrowserActivity;
import com.solnonia.activity.GameDetailActivity;
import com.solnonia.activity.LotteryACtivity;
import com.solnonia.activity.TalkActivity;
import com.solnonia.activity.TicketListActivity;
import com.solnonia.activity.TopicActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.activity.mglMainActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;

/**
 * 小米推送的接收的广播
 * 
 */
public class MiPushReceiver extends PushMessageReceiver {
	// 判断方法执行是否成功
	private long mResultCode = -1;
	/**
	 * Set on each notification click and read later by mHandler when a fetch thread replies, so it
	 * holds the context of the most recent click.
	 */
	private Context mContext;
	/**
	 * Banner name kept for banner type 4, because the subject notification built in mHandler uses
	 * it as its text.
	 */
	private String binnerName = "";

	// 消息
	private String mMessage;
	/**
	 * Filled from an incoming message, where a non-empty topic takes precedence and the alias is
	 * only read when the topic is empty, or from a successful command result.
	 */
	private String mTopic;
	private String mAlias;

	// 注册id
	private String mRegId;
	/**
	 * Start and end of the accept-time window, taken from the first two arguments of a successful
	 * "accept-time" command.
	 */
	private String mStartTime;
	private String mEndTime;

	// 状态信息
	private String mReason;
	private String mCommand;

	@Override
	@Deprecated
	public void onReceiveMessage(Context context, MiPushMessage message) {
		super.onReceiveMessage(context, message);
	}

	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		// Pass-through messages are only recorded and logged, and no screen is opened for them.
		mMessage = message.getContent();
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		MSLog.e("", "透传透传透透透 ==== == " + mMessage.toString());
	}

	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		// Kept so that mHandler can build intents and notifications after a fetch thread returns.
		this.mContext = context;
		mMessage = message.getContent();

		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		MSLog.e("", " >>>>>>>>>>>> message" + mMessage);
		// A JSONException from parsing is caught below, so a malformed payload only prints a stack
		// trace and opens nothing.
		if (mMessage != null) {
			try {
				PushProtocol mlp = new PushProtocol(mMessage);
				// Type 0 is an opus update. The detail-screen title is built from the opus name,
				// so a name X gives 《X》更新了, and the same string is reported through jhPushaccess.
				if (mlp.getType() == 0) {// 更新
					PushOpusInfo info = mlp.getPushOpusInfo();
					OpusInfo oInfo = new OpusInfo();
					oInfo.setOpus_id(Integer.valueOf(info.getOpus_id()));
					Intent updateIntent = new Intent(context,
							mglCartoonDetailActivity.class);
					updateIntent.putExtra("from", 5);
					updateIntent.putExtra("push", true);
					updateIntent.putExtra("data", oInfo);
					String title_push = "《" + info.getOpus_name() + "》更新了";
					updateIntent.putExtra("title_push", title_push);
					// FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an
					// activity. CLEAR_TOP removes any activities above an existing instance of the
					// target.
					updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(updateIntent);
					JhManager.getInstance().jhPushaccess(context, title_push);
				}
				// Type 1 is a private letter. The sender's id is parsed with Integer.parseInt, and
				// the extra named from_user_id carries getTo_user_id().
				if (mlp.getType() == 1) {// 私信
					PushLetter mpl = mlp.getPushLetter();
					UserInfo user = new UserInfo();// 用户信息
					user.setAvatar_url(mpl.getAvatar_url());// 用户头像
					user.setUser_id(Integer.parseInt(mpl.getFrom_user_id()));// ID
					user.setNick_name(mpl.getNick_name());// 昵称

					Intent TalkIntent = new Intent(context, TalkActivity.class);
					TalkIntent.putExtra("push", true);
					TalkIntent.putExtra("user", user);
					TalkIntent.putExtra("from_user_id", mpl.getTo_user_id());
					String title_push = mpl.getNick_name() + "的私信";
					TalkIntent.putExtra("title_push", title_push);
					TalkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(TalkIntent);
					JhManager.getInstance().jhPushaccess(context, title_push);

					// After the chat opens, the raw message is also broadcast with action
					// cn.msg.action.broadcast. setPackage restricts delivery to this app's own
					// receivers.
					Intent mIntent = new Intent();
					mIntent.setAction("cn.msg.action.broadcast");
					mIntent.setPackage(context.getPackageName());
					mIntent.putExtra("msg", mMessage);
					// 发送广播
					context.sendBroadcast(mIntent);

				}

				// Type 2 is an operational banner and dispatches on the banner type. The three
				// type tests are separate ifs, but a message has one type, so at most one branch
				// runs.
				if (mlp.getType() == 2) {// 运营
					PushBanner pushBinner = mlp.getPushBinner();
					if (pushBinner != null) {
						switch (pushBinner.getBanner_type()) {
						// Opens the opus detail as type 0 does, but takes the opus id from the
						// banner's object id and uses the banner name as the title.
						case 1:// 作品

							OpusInfo oInfo = new OpusInfo();
							oInfo.setOpus_id(pushBinner.getObject_id());

							Intent updateOpusIntent = new Intent(context,
									mglCartoonDetailActivity.class);
							updateOpusIntent.putExtra("from", 5);
							updateOpusIntent.putExtra("push", true);
							updateOpusIntent.putExtra("title_push",
									pushBinner.getBanner_name());
							updateOpusIntent.putExtra("data", oInfo);
							updateOpusIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(updateOpusIntent);
							JhManager.getInstance().jhPushaccess(context,
									pushBinner.getBanner_name());
							break;
						// When mglMainActivity.Instance is null, the URL is handed to
						// mglMainActivity; otherwise it goes to BrowserActivity. Both targets
						// receive the same name and loadUrl extras.
						case 2:
						case 3:
							// 内链
							Intent torpicIntent = null;
							if (mglMainActivity.Instance == null) {
								torpicIntent = new Intent(context,
										mglMainActivity.class);
							} else {
								torpicIntent = new Intent(context,
										BrowserActivity.class);
							}

							torpicIntent.putExtra("name",
									pushBinner.getBanner_name());
							torpicIntent.putExtra("loadUrl",
									pushBinner.getBanner_url());
							torpicIntent.putExtra("push", true);
							torpicIntent.putExtra("title_push",
									pushBinner.getBanner_name());
							torpicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(torpicIntent);
							JhManager.getInstance()
									.jhPushaccess(context,
											pushBinner.getBanner_name());
							break;
						// Nothing opens immediately. The thread fetches the subject by object id,
						// and mHandler later shows it as a notification.
						case 4:// 专题
							// 发起请求得到数据，在弹出通知，
							this.binnerName = pushBinner.getBanner_name();
							GetSubjectInfoThread get = new GetSubjectInfoThread(
									context, mHandler,
									pushBinner.getObject_id());
							get.start();
							break;
						// Like type 4, except binnerName is left alone because the game
						// notification uses the game's advert name.
						case 5:// 游戏
							// 请求游戏实体类，在发送通知
							GetGameInfoThread game = new GetGameInfoThread(
									context, mHandler,
									pushBinner.getObject_id());
							game.start();
							break;
						// The lottery and ticket screens receive only the push flag and title,
						// with no object id.
						case 6: // 抽奖
							Intent lotteryIntent = new Intent(context,
									LotteryACtivity.class);
							lotteryIntent.putExtra("push", true);
							lotteryIntent.putExtra("title_push",
									pushBinner.getBanner_name());
							lotteryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(lotteryIntent);
							JhManager.getInstance().jhPushaccess(context,
									pushBinner.getBanner_name());
							break;
						case 7: // 票券
							Intent tickIntent = new Intent(context,
									TicketListActivity.class);
							tickIntent.putExtra("push", true);
							tickIntent.putExtra("title_push",
									pushBinner.getBanner_name());
							tickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(tickIntent);
							JhManager.getInstance().jhPushaccess(context,
									pushBinner.getBanner_name());
							break;
						// Unknown banner types are ignored.
						default:
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context,
			MiPushMessage message) {
		mMessage = message.getContent();
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	/**
	 * Each recognised command updates its field only when the result code is 0, and missing
	 * arguments become null. For example, accept-time with arguments [a, b] sets mStartTime to a
	 * and mEndTime to b, while a single argument [a] leaves mEndTime null.
	 */
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
			}
		}
	}

	/**
	 * Records the registration id when the command is register. A zero result code triggers the
	 * alias step below whatever the command name is.
	 */
	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
			}
		}
		MSLog.e("mRegId ========= ", " mRegId +++++++ ============   "
				+ mRegId);

		if (message.getResultCode() == 0L) {
			MSLog.e("", "注册成功");
			// Sets the alias to the device id so that pushes can be addressed to this device by
			// alias.
			MiPushClient.setAlias(context, MSNormalUtil.getDeviceId(context),
					null);
			MSLog.e("", "设备唯一标识 ----- >>>>"
					+ MSNormalUtil.getDeviceId(context));
		}
	}

	/**
	 * Dispatches on the what codes posted by the two fetch threads and ignores any other code.
	 * Both cases open their screen only through the notification that showNotification posts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The notification text is binnerName from the click, while the analytics call reports
			// the fetched subject's title.
			case 88895:// 专题信息
				SubjectInfo subjectInfo = (SubjectInfo) msg.obj;
				Intent subjectIntent = new Intent(mContext, TopicActivity.class);

				subjectIntent.putExtra("data", subjectInfo);
				subjectIntent.putExtra("from", 1);
				subjectIntent.putExtra("push", true);
				showNotification(mContext, binnerName, subjectIntent);
				JhManager.getInstance().jhPushaccess(mContext,
						subjectInfo.getTitle());
				break;
			case 88897:// 游戏信息
				GameInfo gameInfo = (GameInfo) msg.obj;

				Intent gameIntent = new Intent(mContext,
						GameDetailActivity.class);
				gameIntent.putExtra("data", gameInfo);
				gameIntent.putExtra("push", true);
				showNotification(mContext, gameInfo.getAdvert_name(),
						gameIntent);
				JhManager.getInstance().jhPushaccess(mContext,
						gameInfo.getAdvert_name());
				break;
			}
		}
	};

	/**
	 * 通知栏显示推送信息
	 * 
	 * @param context
	 * @param content
	 * @param intent
	 */
	private void showNotification(Context context, String content, Intent intent) {
		MSLog.d("PushReceiver", "showGeTuiPushNotification:" + content);

		// Every call uses notification id 1000, so a new push replaces the one already shown. The
		// pending intent always uses request code R.string.app_name with FLAG_UPDATE_CURRENT, so
		// the latest intent's extras overwrite those of any earlier one.
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = content;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;

		// Applied here because the activity will be launched from the notification, outside any
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pi = PendingIntent.getActivity(context,
				R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "魔屏漫画", content, pi);
		mNotificationManager.notify(1000, notification);
	}

}
