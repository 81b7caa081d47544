/*
 * Runs an Android bound service that takes download commands as raw Binder transaction codes and
 * hands them to an MSFileDownloaderManager (FDM), which onBind creates. Each command's arguments
 * are read from the incoming Parcel; most commands answer with "ok" or "fail" in the reply Parcel,
 * and task counts come back as an int. After many commands the service checks FDM's task counts
 * and calls sendNotification, which builds the status-bar notification on first use through init.
 * onCreate registers a receiver that keeps the static isonlywifi flag in step with the shared
 * "settings" preferences, and it caches the WebView user agent for other classes.
 */
package com.PRIRINO.MSCoreLib.MSDownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.webkit.WebView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.MSSkipActivity;
import com.solnonia.activity.NullActivity;
import com.solnonia.activity.mglMainActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Holds no download logic itself: every public wrapper below forwards to FDM, and each one only
 * logs when FDM is null.
 */
public class MSDownloadService extends Service {
	private final String TAG = "DownloadService";
	
	/**
	 * Used both as the notification id and as the PendingIntent request code, so every status
	 * update replaces the same single notification.
	 */
	public static final int NOTIFY_DOWNLOAD_ID = 100;   //通知栏ID
	public static final String SETTINGCHANGEINACTION = "settingchange.action";  //设置更改广播
	public static final String ARRAYUPDATEPROGRESS = "DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS";
	public static final String UPDATE_PROGRESS = "DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS";   //更新进度的广播
	public static final String UPDATE_ALL = "DOWNLOAD_SERVICE.ACTION_UPDATE_ALL";
	public static final String DOWNLOAD_CONTROL = "DOWNLOAD_SERVICE.ACTION_CONTROL";
	/**
	 * Transaction codes checked in MyBinder.onTransact; a client passes one of these as the code
	 * argument of IBinder.transact.
	 */
	public static final int CMD_ADD = 0x01;
	public static final int CMD_START = 0x02;//开始
	public static final int CMD_PAUSE = 0x03;//暂停
	public static final int CMD_DELETE = 0x04;//删除
	public static final int CMD_PAUSEALL = 0x05;//暂停全部
	public static final int CMD_DELETEALL = 0x06;//删除全部
	public static final int CMD_STARTALL = 0x08;//开始全部
	public static final int CMD_GETDOWNLOADINFO = 0x09;//获取下载信息
	public static final int CMD_REFRESH = 0x0a;//刷新
	public static final int CMD_GETTASKNUM = 0x0b;//获取任务数
	public static final int CMD_BATADD = 0x0c; //批量添加任务
	public static final int CMD_TRANS_OPUSINFO = 0x0d;
	public static final int CMD_TRANS_CONTINFO = 0x0e;
	public static final int CMD_REFRESH_FILEURL = 0x0f; //刷新file_url
	public static final int CMD_REFRESH_DOWNLOAD_PATH = 0x10; //刷新download_save_path
	public static final int CMD_ADD_GAME_DOWNLOAD = 0x11;  //追加游戏下载任务
	public static final int CMD_GAME_PAUSE = 0x12;//游戏暂停
	public static final int CMD_GAME_START = 0x13;  //游戏下载
	public static final int CMD_QUIT = 0x14; //退出，暂停全部任务

	public NotificationManager notificationManager = null;  //通知栏管理器
	public Notification notification = null;  //通知栏通知
	private PendingIntent pendingIntent = null;  //通知栏点击事件Intent
	
	/**
	 * Static so getUseragent can be called without a service instance; it is null until onCreate
	 * has run.
	 */
	private static String useragent = null; // useragent
	/**
	 * Static and written from two places, onCreate and MSSettingChangeReceiver, and read by
	 * CMD_START and CMD_STARTALL before they resume anything.
	 */
	public static boolean isonlywifi = false; // 仅wifi下载
	public static boolean isS = true;   //执行cmd是否成功，成功则传ok，如果失败则传fail

	// 下载任务管理器
	private MSFileDownloaderManager FDM = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls must stay paired.
	 */
	private MSSettingChangeReceiver mMSSettingChangeReceiver = null; //设置项改变广播接收器

	/**
	 * Binder returned from onBind; clients talk to the service only through transaction codes,
	 * with no AIDL interface.
	 */
	public class MyBinder extends Binder{
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
									 int flags) throws RemoteException {
			// This local shadows the static field of the same name, so each transaction starts as
			// success and only this call's failures are reported.
			boolean isS = true;
			switch (code) {
				case CMD_ADD: // 追加任务
					// The "downloading" notification goes out before the arguments are checked, so
					// it is shown even when the add then fails.
					if(FDM.getDownloadingTaskNum()==0){ //没有正在下载的文件
						sendNotification(1);
					}
					if (data != null) {
						String[] temp = data.createStringArray(); //temp[0]:opusId;temp[1]:opusName;temp[2]-contentId;temp[3]:contentName;temp[4]-url;temp[5]-contentLength
						if (temp != null && temp.length == 6) {
							try {
								int opusId = Integer.parseInt(temp[0]);
								int contentId = Integer.parseInt(temp[2]);
								MSLog.e(TAG,"追加id:"+contentId);
								if (opusId < 0 || contentId < 0) { // 值不正确
									isS = false;
								} else {
									MSLog.e(TAG, "CMD_ADD");
									int len = 0;
									// A null length string becomes 0; a non-numeric one throws,
									// which the catch below turns into "fail".
									if(temp[5] != null){
										len = Integer.parseInt(temp[5]);
									}
									addDownload(opusId, temp[1], contentId,
											temp[3], temp[4], len);
								}
							} catch (Exception e) {
								e.printStackTrace();
								isS = false;
							}
						} else { // 追加单本漫画参数长度不对
							MSLog.e(TAG, "追加单本任务失败，原因：没有任何参数或参数个数不正确");
							isS = false;
						}
					} else { // 没有传输参数
						MSLog.e(TAG, "追加单本任务失败，原因：没有发现传输载体Parcel");
						isS = false;
					}
					// The client reads one string from the reply: "ok" when every check passed,
					// otherwise "fail".
					if (reply != null) {
						if (isS)
							reply.writeString("ok");
						else {
							reply.writeString("fail");
						}
					}
					break;
				case CMD_START: // 开始任务
					// With wifi-only on, any network type other than 3 from MSNetUtil ends the
					// command with "fail", before any notification is posted and before the
					// content id is read.
					if(isonlywifi){  //设置成仅wifi下载
						int netType = MSNetUtil.getNetworkType(MSDownloadService.this);
						if(netType != 3){  //不在wifi网络,直接返回
							if (reply != null) {
								reply.writeString("fail");
							}
							break;
						}
					}
					if(FDM.getDownloadingTaskNum()==0){ //没有正在下载的文件
						sendNotification(1);
					}
					// Reads a single int; any value of 0 or more is treated as a content id, and a
					// negative value gives "fail".
					int contentid1 = data.readInt(); //通过id开始任务
					if (contentid1 >= 0) {
						MSLog.v(TAG, "get resatrt broadcast!! contentId = " + contentid1);
						restartDownload(contentid1);
					} else { // 值不正确
						isS = false;
					}
					if (reply != null) {
						if (isS)
							reply.writeString("ok");
						else {
							reply.writeString("fail");
						}
					}
					break;
				case CMD_PAUSE: // 暂停任务
					MSLog.e(TAG, "暂停单个任务");
					int contentid2 = data.readInt();
					if (contentid2 >= 0) {
						MSLog.v("收到停止的广播", "" + contentid2);
						pauseOneDownload(contentid2);
					} else { // 值不正确
						isS = false;
					}
					if (reply != null) {
						if (isS)
							reply.writeString("ok");
						else {
							reply.writeString("fail");
						}
					}
					// Only after the pause has been handed to FDM is the count checked, so the
					// "paused" notice appears once nothing is left downloading.
					if(FDM.getDownloadingTaskNum()==0){ //没有正在下载的文件
						sendNotification(2);
					}
					break;
				case CMD_GAME_PAUSE: // 暂停游戏下载任务
					MSLog.e(TAG, "暂停游戏下载任务");
					int gameid1 = data.readInt();
					if (gameid1 >= 0) {
						MSLog.v("收到停止的广播", "" + gameid1);
						pauseGameDownload(gameid1);
					} else { // 值不正确
						isS = false;
					}
					if (reply != null) {
						if (isS)
							reply.writeString("ok");
						else {
							reply.writeString("fail");
						}
					}
					if(FDM.getDownloadingTaskNum()==0){ //没有正在下载的文件
						sendNotification(2);
					}
					break;
				case CMD_QUIT: // 退出，暂停全部任务
					MSLog.e(TAG, "退出全部任务");
					// An opusId above 0 limits the pause to that work through the overload; 0 or a
					// negative value pauses everything.
					if (data != null) {
						int opusId = data.readInt();
						if (opusId > 0) {
							pauseAllDownload(opusId);
						} else {
							pauseAllDownload();
						}
					}
					if (reply != null) {
						reply.writeString("ok");
					}
					// Type 6 has no case in sendNotification, so it only cancels the current
					// notification; for example a quit that leaves 3 queued but 0 running removes
					// the status icon.
					if(FDM.getTotalTaskNum()>0){ //还有下载任务
						if(FDM.getDownloadingTaskNum()==0){ //没有正在下载的文件
							sendNotification(6);
						}
					}
					break;
				case CMD_PAUSEALL: // 暂停全部任务
					MSLog.e(TAG, "暂停全部任务");
					if (data != null) {
						int opusId = data.readInt();
						if (opusId > 0) {
							pauseAllDownload(opusId);
						} else {
							pauseAllDownload();
						}
					}
					if (reply != null) {
						reply.writeString("ok");
					}
					if(FDM.getTotalTaskNum()>0){ //还有下载任务
						if(FDM.getDownloadingTaskNum()==0){ //没有正在下载的文件
							sendNotification(2);
						}
					}
					break;
				case CMD_DELETE: // 删除单个任务
					MSLog.e(TAG, "删除单个任务");
					int contentid3 = data.readInt();
					if (contentid3 >= 0) {
						deleteDownload(contentid3);
					} else { // 值不正确
						isS = false;
					}
					if (reply != null) {
						if (isS)
							reply.writeString("ok");
						else {
							reply.writeString("fail");
						}
					}
					// Type 5 also falls to the default in sendNotification, so deleting the last
					// task clears the notification, while remaining paused tasks give the "paused"
					// text.
					if(FDM.getTotalTaskNum()==0){ //没有下载的文件
						sendNotification(5);
					}else{
						if(FDM.getDownloadingTaskNum()==0){ //没有正在下载的文件
							sendNotification(2);
						}
					}
					break;

				case CMD_DELETEALL: // 删除全部任务
					MSLog.e(TAG, "删除全部任务");
					if (data != null) {
						int opusId = data.readInt();
						if (opusId > 0) {
							deleteAllDownloading(opusId);
						} else {
							deleteAllDownloading();
						}
					}
					if (reply != null) {
						reply.writeString("ok");
					}
					if(FDM.getTotalTaskNum()==0){ //没有下载的文件
						sendNotification(5);
					}else{
						if(FDM.getDownloadingTaskNum()==0){ //没有正在下载的文件
							sendNotification(2);
						}
					}
					break;
				case CMD_STARTALL: // 开始全部任务
					if(isonlywifi){  //设置成仅wifi下载
						int netType = MSNetUtil.getNetworkType(MSDownloadService.this);
						if(netType != 3){  //不在wifi网络,直接返回
							if (reply != null) {
								reply.writeString("fail");
							}
							break;
						}
					}
					// Unlike single start, the "downloading" notice here is posted only when at
					// least one task exists.
					if(FDM.getTotalTaskNum() >0){ //还有下载任务
						if(FDM.getDownloadingTaskNum()==0){ //没有正在下载的文件
							sendNotification(1);
						}
					}
					MSLog.e(TAG, "开始全部任务");
					if (data != null) {
						int opusId = data.readInt();
						// Only exactly -1 means all works; any other value, 0 included, is passed
						// on as an opus id, which differs from the > 0 test used by pause-all and
						// delete-all.
						if (opusId == -1) {
							restartAllDownload();
						} else {
							restartAllDownload(opusId);
						}
					}
					if (reply != null) {
						reply.writeString("ok");
					}
					break;
				case CMD_GETDOWNLOADINFO: // 获取下载信息
					ArrayList<Integer> flagList = new ArrayList<Integer>();
					// Fills the list of Integer flags from the Parcel; FDM writes the answer
					// straight into reply, so the reply layout is defined by FDM.getDownloadInfo.
					data.readList(flagList, null);
					getDownloadInfo(flagList, reply);
					break;
				case CMD_REFRESH: // 刷新
					refresh();
					break;
				case CMD_GETTASKNUM: // 获取任务数目
					if (reply != null) {
						// Writes 0 when FDM is null, because getTaskNum falls back to 0.
						reply.writeInt(getTaskNum());
					}
					break;
				case CMD_BATADD: // 批量追加任务
					if(FDM.getDownloadingTaskNum()==0){ //没有正在下载的文件
						sendNotification(1);
					}
					if (data != null) {
						ArrayList<String> arrpool = data.createStringArrayList(); //arrpool数据格式：String的list（String的格式：opusId+"\n"+opusName+"\n"+contentId+"\n"+contentName+"\n"+url+"\n"+contentLength,以\n作为分隔符）
						if (arrpool != null && arrpool.size()>0) {
							int opusId;
							int contentId;
							for(int i=0;i<arrpool.size();i++){
								String contents = arrpool.get(i);
								String[] temp = contents.split("\n");
								// String.split drops trailing empty strings, so an entry whose
								// last field is blank splits into 5 parts and is rejected by this
								// count check.
								if(temp != null && temp.length == 6){  //参数值有6个
									opusId = Integer.parseInt(temp[0]);
									contentId = Integer.parseInt(temp[2]);
									if (opusId < 0 || contentId < 0) { // 值不正确
										isS = false;
										// A bad entry only marks the reply as "fail"; the loop
										// keeps adding the remaining valid entries, so "fail" can
										// mean a partial add.
										continue;
									} else {
										MSLog.e(TAG, "CMD_BATADD");
										addDownload(opusId, temp[1], contentId,
												temp[3], temp[4], temp[5]==null?0:Integer.parseInt(temp[5]));
									}
								} else { // 追加单本漫画参数长度不对
									isS = false;
									continue;
								}
							}
						} else { // 没有传输参数
							isS = false;
						}
					} else { // 没有传输参数
						isS = false;
					}
					if (reply != null) {
						if (isS)
							reply.writeString("ok");
						else {
							reply.writeString("fail");
						}
					}
					break;
				case CMD_ADD_GAME_DOWNLOAD:
					if(FDM.getDownloadingTaskNum()==0){ //没有正在下载的文件
						sendNotification(1);
					}
					if (data != null) {
						ArrayList<String> arrpool = data.createStringArrayList(); //arrpool数据格式：String的list（String的格式：gameId+"\n"+url+"\n"+size,以\n作为分隔符）
						if (arrpool != null && arrpool.size()>0) {
							int game_id;
							for(int i=0;i<arrpool.size();i++){
								String contents = arrpool.get(i);
								MSLog.e(TAG,"contents = "+contents);
								String[] temp = contents.split("\n");
								if(temp != null && temp.length == 3){  //参数值有3个
									game_id = Integer.parseInt(temp[0]);
									String url = temp[1];
									int size = Integer.parseInt(temp[2]);
									// Negative ids or sizes skip just that entry; the url is
									// passed on unchecked.
									if (game_id < 0 || size < 0) { // 值不正确
										isS = false;
										continue;
									} else {
										MSLog.e(TAG, "CMD_ADD_GAME_DOWNLOAD");
										addGameDownload(game_id, url, size);
									}
								} else { // 追加游戏下载参数长度不对
									isS = false;
									continue;
								}
							}
						} else { // 没有传输参数
							isS = false;
						}
					} else { // 没有传输参数
						isS = false;
					}
					if (reply != null) {
						if (isS)
							reply.writeString("ok");
						else {
							reply.writeString("fail");
						}
					}
					break;
				case CMD_GAME_START: // 开始游戏下载任务
					MSLog.e(TAG, "开始游戏下载任务");
					if(FDM.getDownloadingTaskNum()==0){ //没有正在下载的文件
						sendNotification(1);
					}
					// Read without a data null check; any non-negative int is used as the game id.
					int game_id = data.readInt(); //通过id开始任务
					if (game_id >= 0) {
						MSLog.v(TAG, "get resatrt broadcast!! game_id = " + game_id);
						restartGameDownload(game_id);
					} else { // 值不正确
						isS = false;
					}
					if (reply != null) {
						if (isS)
							reply.writeString("ok");
						else {
							reply.writeString("fail");
						}
					}
					break;
				case CMD_REFRESH_DOWNLOAD_PATH:
					if(data != null){
						// Passes the string straight to MSFileManager; this command writes nothing
						// to reply.
						String modify_path = data.readString();
						MSFileManager.setDownloadFolderPath(modify_path);
					}
					break;
				case CMD_REFRESH_FILEURL: // 刷新当前任务的download_url
					if(data != null){
						String file_url = data.readString();
						String regex = data.readString();
						// Both values are stored in MSNetCache before refreshCurrentDownload, so
						// FDM sees the new url and pattern when it refreshes; the two strings must
						// be written in this order by the client.
						MSNetCache.setFile_url(file_url);
						MSNetCache.setRegular_exp(regex);
						MSLog.e(TAG,"getFile_url---------:"+MSNetCache.getFile_url());
						MSLog.e(TAG,"getRegex---------:"+MSNetCache.getRegular_exp());
						refreshCurrentDownload();
					}
					break;
				case CMD_TRANS_OPUSINFO:
					break;
				case CMD_TRANS_CONTINFO: // 读取传入的int数组，不做其他处理
					if (reply != null && FDM != null) {
						int[] arrpool = data.createIntArray();
						if(arrpool != null) {
							int length = arrpool.length;
						}
						break;
					}

				default:
					break;
			}
			// Returns true for every code, including unknown ones, so callers cannot tell an
			// unhandled code from a handled one by the return value.
			return true;
		}

	}
	
	@Override
	public IBinder onBind(Intent intent) {
		MSLog.e(TAG, "onBind");
		if (null != intent) {
			MSLog.e(TAG, "开启下载任务管理器成功");
			FDM = new MSFileDownloaderManager(this);
		}else{
			MSLog.e(TAG, "开启下载任务管理器失败");
		}
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MSLog.e(TAG, "onCreate");
		mMSSettingChangeReceiver = new MSSettingChangeReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(SETTINGCHANGEINACTION);
		registerReceiver(mMSSettingChangeReceiver, mIntentFilter);
		// Creating a WebView just to read its settings gives the system's default browser user
		// agent string, kept for later requests.
		useragent = new WebView(MSDownloadService.this).getSettings()
				.getUserAgentString();
		MSLog.d(TAG, "useragent::" + useragent);
		// Initial value of the wifi-only flag; the receiver re-reads the same key whenever a
		// settings change is broadcast.
		isonlywifi = MSNormalUtil.ReadSharedPreferencesBoolean(
				MSDownloadService.this, "settings", "onlywifi", false);
		DBManager dbManager = new DBManager(MSDownloadService.this);
		// Sets the download save path through DBManager when the service is created, before any
		// bind has created FDM.
		dbManager.setDownloadSavePath();
		int resId = R.raw.release;
		Properties props = new Properties();
		InputStream is = null;
		try {
			is = getResources().openRawResource(resId);
			props.load(is); // 转换为属性集
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally so it is released whether or not props.load
			// succeeds.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	/**
	 * 追加下载任务
	 * 
	 * @param opusId
	 * @param opusName
	 * @param contentId
	 * @param contentName
	 * @param url
	 * @param contentLength
	 */
	public void addDownload(int opusId, String opusName, int contentId,
			String contentName, String url, int contentLength) {
		// Only opusId, names, contentId, url and length come from the caller; the other arguments
		// are fixed for every add made through this service.
		if (FDM != null) {
			FDM.addOneDownload(opusId, opusName, contentId, contentName, url,
					0.0, contentLength, 0, true);
		} else {
			MSLog.v(TAG, "追加任务失败 ");
		}
	}

	public void addGameDownload(int game_id, String url, int contentLength) {
		if (FDM != null) {
			FDM.addGameDownload(game_id, url,
					0.0, contentLength, 0, true);
		} else {
			MSLog.v(TAG, "追加任务失败 ");
		}
	}

	/**
	 * 刷新正在下载的任务的链接地址
	 */
	public void refreshCurrentDownload() {
		if (FDM != null) {
			MSLog.v(TAG, "刷新当前正在下载任务命令！");
			FDM.refreshCurrentDownload();
		}else{
			MSLog.v(TAG, "refreshCurrentDownload FDM is null");
		}
	}
	
	/**
	 * 暂停全部任务
	 */
	public void pauseAllDownload() {
		if (FDM != null) {
			MSLog.v(TAG, "发布全部暂停任务命令！");
			FDM.pauseAllDownload();
		}else{
			MSLog.v(TAG, "pauseAllDownload FDM is null");
		}
	}

	/**
	 * 按作品id暂停全部任务
	 */
	public void pauseAllDownload(int noOpusId) {
		if (FDM != null) {
			MSLog.v(TAG, "发布全部暂停任务命令！");
			FDM.pauseAllDownload(noOpusId);
		}else{
			MSLog.v(TAG, "pauseAllDownload FDM is null");
		}
	}

	public void pauseOneDownload(int contentId) {
		if (FDM != null) {
			FDM.pauseOneDownload(contentId, true);
		}else{
			MSLog.v(TAG, "pauseOneDownload FDM is null");
		}
	}

	public void pauseGameDownload(int game_id) {
		if (FDM != null) {
			FDM.pauseGameDownload(game_id);
		}else{
			MSLog.v(TAG, "pauseOneDownload FDM is null");
		}
	}

	public void restartDownload(int contentId) {
		if (FDM != null) {
			FDM.restartTask(contentId);
		}else{
			MSLog.v(TAG, "restartDownload FDM is null");
		}
	}

	public void restartGameDownload(int game_id) {
		if (FDM != null) {
			FDM.restartGameTask(game_id);
		}else{
			MSLog.v(TAG, "restartGameDownload FDM is null");
		}
	}

	public void restartAllDownload() {
		if (FDM != null) {
			FDM.restartAllTask();
		}else{
			MSLog.v(TAG, "restartDownload FDM is null");
		}
	}

	public void restartAllDownload(int opusId) {
		if (FDM != null) {
			FDM.restartAllTask(opusId);
		}else{
			MSLog.v(TAG, "restartDownload FDM is null");
		}
	}

	public void deleteDownload(int contentId) {
		if (FDM != null) {
			FDM.removeFileTask(contentId);
		}else{
			MSLog.v(TAG, "restartDownload FDM is null");
		}
	}
	
	/**
	 * 删除全部下载任务
	 */
	public void deleteAllDownloading() {
		if (FDM != null) {
			FDM.removeAllFileTask();
		}else{
			MSLog.v(TAG, "deleteAllDownloading FDM is null");
		}
	}

	/**
	 * 按作品id删除全部下载任务，然后开始下一个任务
	 */
	public void deleteAllDownloading(int opusId) {
		// Unlike the no-argument version, this one asks FDM to begin the next task right after
		// removing the work's tasks.
		if (FDM != null) {
			FDM.removeAllFileTask(opusId);
			FDM.beginNext();
		}else{
			MSLog.v(TAG, "deleteAllDownloading FDM is null");
		}
	}
	
	/**
	 * 请求一次刷新
	 */
	public void refresh() {
		if (FDM != null) {
			FDM.refresh();
		}else{
			MSLog.v(TAG, "getDownloadInfo FDM is null");
		}
	}

	/**
	 * Falls back to 0 when FDM is null, so callers cannot tell "no manager" from "no tasks".
	 */
	public int getTaskNum() {
		int num = 0;
		if (FDM != null) {
			num = FDM.getTotalTaskNum();
		}
		return num;
	}

	public void getDownloadInfo(ArrayList<Integer> arraylist, Parcel reply) {
		if (FDM != null) {
			FDM.getDownloadInfo(arraylist, reply);
		}else{
			MSLog.v(TAG, "getDownloadInfo FDM is null");
		}
	}

	@Override
	public void onDestroy() {
		MSLog.v(TAG, "下载服务已经完全关闭");
		// FDM.release runs only if a manager was created; the receiver is always unregistered
		// because onCreate always registers it.
		unregisterReceiver(mMSSettingChangeReceiver);
		if (FDM != null) {
			FDM.release();
		}
		super.onDestroy();
	}

	/**
	 * Returns null if read before onCreate has set it.
	 */
	public static String getUseragent() {
		return useragent;
	}

	public static void setUseragent(String useragent) {
		MSDownloadService.useragent = useragent;
	}

	/**
	 * Builds the notification and its click intent once; sendNotification calls this lazily when
	 * either field is still null.
	 */
	public void init(){
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification =new Notification(R.drawable.icon,"漫画魔屏下载任务",System.currentTimeMillis() );//通知栏状态信息
		notification.flags = Notification.FLAG_AUTO_CANCEL;//点击了以后自动取消
		Intent mIntent = null;
		// Tapping the notification opens NullActivity while mglMainActivity.Instance is set, and
		// MSSkipActivity otherwise; the choice is fixed when init runs, not when the notification
		// is tapped.
		if(mglMainActivity.Instance != null){
			mIntent=new Intent(MSDownloadService.this,NullActivity.class);
		}else{
			mIntent=new Intent(MSDownloadService.this,MSSkipActivity.class);
		}
        // FLAG_ACTIVITY_NEW_TASK is required because the intent starts an activity from a Service
        // context rather than an Activity.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT with the fixed request code reuses one PendingIntent and replaces
		// its extras instead of creating a second one.
		pendingIntent=PendingIntent.getActivity(MSDownloadService.this, NOTIFY_DOWNLOAD_ID, mIntent,PendingIntent.FLAG_UPDATE_CURRENT );
	}

	/**
	 * 发送通知栏状态
	 * @param type 状态类型：1正在下载.2已暂停,3部分下载失败,4下载完成,其他值只取消当前通知
	 */
	public void sendNotification(int type){
		// Both fields are checked so that a partly built state also triggers init.
		if(notification == null || notificationManager == null){
			init();
		}
		// Cancelling first means any type without a case, such as 5 or 6, ends with no
		// notification shown.
		notificationManager.cancel(NOTIFY_DOWNLOAD_ID);
		switch(type){
			case 1: //正在下载
				notification.setLatestEventInfo(MSDownloadService.this, "漫画魔屏下载任务", "漫画魔屏正在下载", pendingIntent);
				notificationManager.notify(NOTIFY_DOWNLOAD_ID, notification);
				break;

			case 2: //暂停
				notification.setLatestEventInfo(MSDownloadService.this, "漫画魔屏下载任务", "漫画魔屏下载已暂停", pendingIntent);
				notificationManager.notify(NOTIFY_DOWNLOAD_ID, notification);
				break;

			case 3: //部分下载失败
				notification.setLatestEventInfo(MSDownloadService.this, "漫画魔屏下载任务", "漫画魔屏部分任务下载失败", pendingIntent);
				notificationManager.notify(NOTIFY_DOWNLOAD_ID, notification);
				break;

			case 4: //下载完成
				notification.setLatestEventInfo(MSDownloadService.this, "漫画魔屏下载任务", "漫画魔屏下载完成！", pendingIntent);
				notificationManager.notify(NOTIFY_DOWNLOAD_ID, notification);
				break;

			default:
				break;
		}
	}

	/**
	 * 设置更改广播接收器
	 */
	class MSSettingChangeReceiver extends BroadcastReceiver {
		/**
		 * Runs on the main thread whenever a settings change is broadcast; only this action is
		 * handled, and the flag is read again from the same preference key used in onCreate.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (SETTINGCHANGEINACTION.equals(action)) { //设置项更改
				MSDownloadService.isonlywifi = MSNormalUtil.ReadSharedPreferencesBoolean(context, "settings", "onlywifi", false);
			}
		}
	}

}
