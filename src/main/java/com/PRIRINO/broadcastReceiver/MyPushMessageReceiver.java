/*
 * Handles Baidu push callbacks: onMessage parses each payload with BaiduPushMsgProtocol and
 * branches on the title code, building notifications through the two showNotification overloads,
 * which share mNotificationManager and the fixed notification ids. Comic and message notifications
 * get their tap target from makeMoodIntent, whose broadcasts let BaiduNotiBroadcastReceiver reset
 * the CommonCache counters that onMessage increments. onBind stores the channel and user ids,
 * onListTags rebuilds the tag set from the user's favorites, onNotificationClicked opens a comic
 * detail page from custom JSON, and onUnbind appends to PushUtils.logStringCache.
 * mNotificationManager is assigned at the start of onBind and onMessage, before any notification
 * is posted.
 */
package com.PRIRINO.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.BaiduPushMsg;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.BaiduPushMsgProtocol;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.service.InitSDKService;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.solnonia.activity.ChatDetailActivity;
import com.solnonia.activity.FeedbackHistoryActivity;
import com.solnonia.activity.TicketDetailsActivity;
import com.solnonia.activity.TopicActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.activity.mglMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
	/** TAG to be used for logging purposes */
	public static final String TAG = "MyPushMessageReceiver";
	/**
	 * Each notification kind has one fixed id, so a new push of the same kind replaces the earlier
	 * notification instead of adding another; only notification_msg also gets the default sound.
	 */
	private int notification_comic=1;
	private int notification_msg=2;
	private int notification_topic = 3;
	private int notification_ticket = 4;
	private int notification_reply=5;
	private int notification_reply_err=6;
	
	private NotificationManager mNotificationManager;
	
	
	/**
	 * 绑定请求的结果，成功时保存channel id和user id。
	 *
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		
		MSLog.d(TAG, "onBind-----" + responseString);
		// A successful bind stores the ids in the "push" preferences and sets the PushUtils bind
		// flag; on a non-zero errorCode only the log line is written.
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (errorCode == 0) {
			PushUtils.setBind(context, true);
			MSNormalUtil.WriteSharedPreferences(context, "push", "push_user_id", userId);
			MSNormalUtil.WriteSharedPreferences(context, "push", "push_channel_id", channelId);
			
			MSLog.d(TAG, "百度推送的用户id ： "+ MSNormalUtil.ReadSharedPreferencesString(context, "push", "push_user_id"));
			MSLog.d(TAG, "百度推送的channel id ： "+ MSNormalUtil.ReadSharedPreferencesString(context, "push", "push_channel_id"));
			
		}
	}
	
	/**
	 * 接收透传消息的函数。
	 *
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		
		MSLog.d(TAG, "message-----" + message);
		MSLog.d(TAG, "onMessage-----" + messageString);
		MSLog.d(TAG, "pushCount1 = " +CommonCache.PushComicCount);
		// The parsed title acts as a type code: "0" comic update, "1" private message, "2" SDK
		// init, "3" topic or ticket event, "4" comment reply, "5" feedback reply; any other title
		// does nothing.
		BaiduPushMsgProtocol messageProtocol = new BaiduPushMsgProtocol();
		messageProtocol.parse(message);
		MSLog.d(TAG, "====================content="+messageProtocol.getPushMsg().getTitle());
		MSLog.d(TAG, "====================content="+messageProtocol.getPushMsg());
		
		if(messageProtocol.getPushMsg().getTitle().equals("2")){
			//如果是2 开启service初始化SDK
			Intent intent=new Intent(context, InitSDKService.class);
			// Code "2" only starts InitSDKService and posts no notification.
			context.startService(intent);
		}else if(messageProtocol.getPushMsg().getTitle().equals("0")){
			// 0表示漫画更新的推送
			CommonCache.PushComicCount++;
			BaiduPushMsg.BaiduPushCustomContent content =messageProtocol.getPushMsg().getComicContent();//custom content字段 
			// PushComicCount keeps growing until a tap on a comic notification resets it. Example:
			// a third update with none tapped gives 3, so the text becomes "《name》等3部漫画有更新" and
			// replaces the earlier notification under notification_comic.
			if(CommonCache.PushComicCount>1){
				String contents = "《"+messageProtocol.getPushMsg().getComicContent().getOpus_name()+"》"+"等"+CommonCache.PushComicCount+"部漫画"+"有更新";
				// Comic notifications pass null as the time shown in the custom layout.
				showNotification(context, notification_comic , "更新提醒", contents, null, true);
			}else{
				String contents = "《"+content.getOpus_name()+"》"+content.getLast_reg_name()+"已更新";
				showNotification(context, notification_comic , "更新提醒", contents, null, true);
			}
			//更新漫画目录的最后一话信息
			DBManager mDBManager = new DBManager(context);
			// The collected-comic record is changed only when last_reg_time is non-empty: it gets
			// the new time and its update flag is set to 1.
			if(content.getLast_reg_time() != null && content.getLast_reg_time().length() > 0){
				mDBManager.updateCollectComic(content.getOpus_id(), content.getLast_reg_time());
				mDBManager.updateCollectComicIfUpdate(content.getOpus_id(), 1);
			}
			MSLog.d(TAG, "pushCount2 = " +CommonCache.PushComicCount);
		}else if(messageProtocol.getPushMsg().getTitle().equals("1")){
			// 1表示消息推送
			BaiduPushMsg.BaiduPushCustomContent content =messageProtocol.getPushMsg().getMsgContent();

			///属于自己的消息才进行发送通知操作和广播发送
			if(content.getTo_id()==MSNetCache.getUser_id()){
				
				CommonCache.PushMsgCount++;
				if(CommonCache.PushMsgCount>1){
					String contents = content.getFrom_user_name()+"等发来"+CommonCache.PushMsgCount+"条消息";
					showNotification(context, notification_msg , "消息提醒", contents, content.getCurrent_time(),true);
				}else{
					String contents = content.getFrom_user_name()+"发来消息";
					showNotification(context, notification_msg , "消息提醒", contents, content.getCurrent_time(),true);
					
				}
				// The raw message is rebroadcast with the package set, so only receivers in this
				// app get "cn.msg.action.broadcast".
				Intent broadCastIntent = new Intent();
				broadCastIntent.setAction("cn.msg.action.broadcast");
				broadCastIntent.setPackage(context.getPackageName());
				broadCastIntent.putExtra("msg", message);
				context.sendBroadcast(broadCastIntent);
				
			}
		}else if(messageProtocol.getPushMsg().getTitle().equals("3")){
			// 3表示专题，漫展，会员通知的推送
			BaiduPushMsg.BaiduPushCustomContent content =messageProtocol.getPushMsg().getTopicContent();
			MSLog.e(TAG, "==="+content.getType());
			// Each category keeps its own counter in SharedPreferences, bumped before use and
			// passed as the PendingIntent request code, so each notification gets a separate
			// PendingIntent; with flags 0 a repeated request code for an equal intent would return
			// the old PendingIntent with its old extras.
			int pushCount = MSNormalUtil
					.ReadSharedPreferencesInt(context, "baidutopicpush",
							"baidutopicpush", 0);
			pushCount++;
			MSNormalUtil.WriteSharedPreferences(context,
					"baidutopicpush", "baidutopicpush", pushCount);
			
			// Only type 3 (topic) and type 2 (ticket) post a notification; other types still bump
			// the stored counter.
			if(content.getType()==3){
				String contentDetails = content.getSubjectInfo().getContentDetails();
				//专题
				
				Intent resultIntent = new Intent(context,
						TopicActivity.class);
				resultIntent.putExtra(
						"data",
						content.getSubjectInfo());
				resultIntent.putExtra(
						"from", 1);
				PendingIntent pending = PendingIntent
						.getActivity(context, pushCount, resultIntent,
								0);
				showNotification(context, notification_topic , "专题提醒", contentDetails, content.getCurrent_time(), true, pending);
			}else if(content.getType()==2){
				//漫展
				
				
				String contentDetails = content.getTicketInfo().getContentDetail();
				 Intent mIntent = new
						Intent(context,
								TicketDetailsActivity.class);

				mIntent.putExtra(
						TicketDetailsActivity.FROM,
						0);
				mIntent.putExtra(
						TicketDetailsActivity.DATA,
						content.getTicketInfo());
				PendingIntent pending = PendingIntent
						.getActivity(context, pushCount, mIntent,
								0);
				showNotification(context, notification_ticket , "漫展提醒", contentDetails, content.getCurrent_time(), true, pending);
			}
		}else if(messageProtocol.getPushMsg().getTitle().equals("4")){
			// 4表示回复评论的推送
			BaiduPushMsg.BaiduPushCustomContent content =messageProtocol.getPushMsg().getCommentContent();
			
			int pushCount = MSNormalUtil
					.ReadSharedPreferencesInt(context, "baidupushcommentreply",
							"baidupushcommentreply", 0);
			pushCount++;
			MSNormalUtil.WriteSharedPreferences(context,
					"baidupushcommentreply", "baidupushcommentreply", pushCount);

			Intent resultIntent = new Intent(context,
					ChatDetailActivity.class);
			
			// The comment id is the only extra ChatDetailActivity receives from this notification.
			int commentid =content.getCommentId();
			resultIntent.putExtra("commentid",commentid);
			PendingIntent pending = PendingIntent
					.getActivity(context, pushCount, resultIntent, 0);
			showNotification(context, notification_reply , "回复提醒", "您的评论有人回复啦。", content.getCurrent_time(), true, pending);
		}else if(messageProtocol.getPushMsg().getTitle().equals("5")){
			// 5表示内容错误回复的推送
			BaiduPushMsg.BaiduPushCustomContent content =messageProtocol.getPushMsg().getContErrReply();
			int pushCount = MSNormalUtil
					.ReadSharedPreferencesInt(context, "baidupusherrreply",
							"baidupusherrreply", 0);
			pushCount++;
			MSNormalUtil.WriteSharedPreferences(context,
					"baidupusherrreply", "baidupusherrreply", pushCount);

			Intent resultIntent = new Intent(context,
					FeedbackHistoryActivity.class);
			// The feedback notification opens FeedbackHistoryActivity with no extras.
			PendingIntent pending = PendingIntent
					.getActivity(context, pushCount, resultIntent, 0);
			showNotification(context, notification_reply_err , "反馈提醒", "您的反馈有回复啦。", content.getCurrent_time(), true, pending);
		}
	}
	
	/**
	 * 接收通知点击的函数。
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述(一般是通知的内容)
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		MSLog.d(TAG, "onNotificationClicked-----" + notifyString);
		
		// opus_id stays null when customContentString is null, fails to parse, or lacks "opus_id"
		// (getString then throws a JSONException that is caught), and in those cases no activity
		// is opened.
		String opus_id = null;
		// 从自定义内容中读取from和opus_id
		if (customContentString != null) {
			MSLog.d(TAG, "onNotificationClicked--1---");
			
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				MSLog.d(TAG, "customJson-----" + customJson.toString());
				String myvalue = "";
				// "from" is optional and only logged; it does not affect which screen opens.
				if (!customJson.isNull("from")) {
					myvalue = customJson.getString("from");
				}
				opus_id = customJson.getString("opus_id");
				
				MSLog.d(TAG, "myvalue-----" + myvalue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The detail page opens only while mglMainActivity.Instance is set; otherwise the tap is
		// only logged here.
		if (mglMainActivity.Instance != null && opus_id != null) {
			OpusInfo opusInfo = new OpusInfo();
			
			// A non-numeric opus_id makes Integer.valueOf throw NumberFormatException, which is
			// not caught here.
			opusInfo.setOpus_id(Integer.valueOf(opus_id));
			
			Intent mIntent = new Intent(context.getApplicationContext(),
					mglCartoonDetailActivity.class);
			
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
			// application context, not from an activity.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("from", "5");
			mIntent.putExtra("data", opusInfo);
			
			context.getApplicationContext().startActivity(mIntent);
		}
	}
	
	
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		
		MSLog.d(TAG, "onSetTags-----" + responseString);
	}
	
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		
		MSLog.d(TAG, "onDelTags-----" + responseString);
	}
	
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		
		MSLog.d(TAG, "onListTags-----" + responseString);
		// Every tag the server reports is deleted, then one "opus_<id>" tag is set per favorite.
		// Example: favorites 12 and 40 give ["opus_12", "opus_40"], so subscriptions follow the
		// current favorites list.
		PushManager.delTags(context, tags);
		
		// runOperateManager runs before getFavorList is read.
		MSOperateManager.runOperateManager(context);
		
		List<OpusInfo> myFavorList = MSOperateManager.getFavorList();
		List<String> newTags = new ArrayList<String>();
		for (int i = 0; i < myFavorList.size(); i++) {
			int opusId = myFavorList.get(i).getOpus_id();
			newTags.add("opus_" + opusId);
		}
		PushManager.setTags(context, newTags);
	}
	
	/**
	 * 解绑定的结果。
	 *
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            解绑定结果，0-成功
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		MSLog.d(TAG, "onUnbind-----" + responseString);
		// The bind flag is cleared only on a successful unbind, but the result is logged either
		// way.
		if (errorCode == 0) {
			PushUtils.setBind(context, false);
		}
		updateContent(context, responseString);
	}
	
	/**
	 * Appends one line to PushUtils.logStringCache with an "HH-mm-ss" time prefix, adding a
	 * newline first unless the cache is empty. Example: "14-05-09: onUnbind errorCode=0 requestId
	 * = r1".
	 */
	private void updateContent(Context context, String content) {
		MSLog.d(TAG, "updateContent");
		String logText = ""
				+ PushUtils
				.logStringCache;
		
		if (!logText.equals("")) {
			logText += "\n";
		}
		
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
		logText += sDateFormat.format(new Date()) + ": ";
		logText += content;
		
		PushUtils.logStringCache = logText;
	}
	
	/**
	 * Chooses a notification's tap target by id. When no main activity instance exists it opens
	 * mglMainActivity with a "moodimg" extra, so the counters are not reset on that path.
	 * Otherwise comic and message ids send an in-package broadcast that BaiduNotiBroadcastReceiver
	 * uses to reset the counters, and any other id gets an empty-action activity intent. Each
	 * PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so a later notification's extras
	 * overwrite an earlier one's.
	 */
	private PendingIntent makeMoodIntent(Context context ,int id){
		PendingIntent pushIntent=null;
		if (mglMainActivity.Instance == null) {
			 pushIntent = PendingIntent.getActivity(context, 0, new Intent(
					context, mglMainActivity.class).setFlags( Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("moodimg", id),
					PendingIntent.FLAG_UPDATE_CURRENT);
		}else{
			if(id==notification_comic){
				//漫画更新的通知
				MSLog.d(TAG, "moodId--------------"+id);
				pushIntent= PendingIntent
				.getBroadcast(
						context, 0,
						new Intent("com.bradalio.comic")
								.setPackage(context.getPackageName())
								.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
										"moodimg", id),
								PendingIntent.FLAG_UPDATE_CURRENT );	
			}else if(id==notification_msg){
				MSLog.d(TAG, "moodId--------------"+id);
				
				pushIntent = PendingIntent
					.getBroadcast(
							context, 0,
								new Intent(
										"com.bradalio.msg")
										.setPackage(context.getPackageName())
										.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
												"moodimg", id),
										PendingIntent.FLAG_UPDATE_CURRENT);	
			}else{
				pushIntent = PendingIntent
				.getActivity(
						context, 0,
						new Intent()
								.setPackage(context.getPackageName())
								.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
										"moodimg", id),
								PendingIntent.FLAG_UPDATE_CURRENT);
			}
		}
		return pushIntent;
	}
    /**
     * Builds the custom-layout notification with title, text and time, and uses makeMoodIntent for
     * the tap target; only the comic and message branches call this overload. Assigning
     * FLAG_AUTO_CANCEL replaces every flag the builder set, and a failing notify is caught and
     * printed.
     */
    private void showNotification(Context context,int id,String title,String conten,String time,boolean sound){
	 	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		RemoteViews contentView = new RemoteViews("com.BradaLio",R.layout.custom_notifition); 
		contentView.setTextViewText(R.id.custom_title, title); 
		contentView.setTextViewText(R.id.custom_content ,conten);
		contentView.setTextViewText(R.id.custom_time ,time);
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setContentTitle(title);
        mBuilder.setContentText(conten);
		mBuilder.setContent(contentView);
		mBuilder.setContentIntent(makeMoodIntent(context, id)); 
		if(id==notification_msg)
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		Notification notie = mBuilder.build();
		notie.flags = Notification.FLAG_AUTO_CANCEL;
		try {
			mNotificationManager.notify(id,notie);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Same as the other overload, except that the caller supplies the tap target; the topic,
     * ticket, comment-reply and feedback branches call it with request codes taken from their own
     * counters.
     */
    private void showNotification(Context context,int id,String title,String conten,String time,boolean sound ,PendingIntent pendingIntent){
	 	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		RemoteViews contentView = new RemoteViews("com.BradaLio",R.layout.custom_notifition); 
		contentView.setTextViewText(R.id.custom_title, title); 
		contentView.setTextViewText(R.id.custom_content ,conten);
		contentView.setTextViewText(R.id.custom_time ,time);
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setContentTitle(title);
        mBuilder.setContentText(conten);
		mBuilder.setContent(contentView);
		mBuilder.setContentIntent(pendingIntent); 
		if(id==notification_msg)
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		Notification notie = mBuilder.build();
		notie.flags = Notification.FLAG_AUTO_CANCEL;
		try {
			mNotificationManager.notify(id,notie);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
