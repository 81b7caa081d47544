/*
 * Keeps app-wide static state for navigation and for the download service: a pool of
 * MSActivityObject entries used like a stack, a list of live activity names, and the binder of
 * MSDownloadService. bindDownloadService connects through mConnection, which stores the binder in
 * mIBinder. The send methods then run Binder transactions on that binder, so they do nothing until
 * the connection callback has run. append moves a same-named entry to the end, and getLast,
 * getXLast and getFather read from that end. startComicPlayer picks a player activity from the
 * content's comictype and passes the reading options as extras.
 */
package com.PRIRINO.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import com.PRIRINO.MSCoreLib.MSDownload.MSDownloadService;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.solnonia.activity.BecomeVipActivity;
import com.solnonia.activity.BradaLioPlayer;
import com.solnonia.activity.mglNewSimplePlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Activity的管理类，将Activity放置到List中进行统一控制，方便退出与销毁
 */
@SuppressLint("Recycle")
public class MyActivityManager {

	/**
	 * Ordered oldest first and newest last. It is null until the first append and again after
	 * release, so every reader checks for null first.
	 */
	private static Vector<MSActivityObject> activitypools = null;
	/**
	 * Only setActvity writes this and only getActvity reads it.
	 */
	private static ActivityGroup actvity = null;

	/**
	 * Set when the download service connects and cleared on disconnect; both send methods call
	 * transact on it.
	 */
	public static IBinder mIBinder = null;

	/**
	 * Names in the order appendActivityName received them, with duplicates kept.
	 */
	public static ArrayList<String> aliveActivityName = new ArrayList<String>();
	/**
	 * Always the last entry of aliveActivityName, or null once that list is empty.
	 */
	public static String curAliveActivityName = null;

	public static void appendActivityName(String aname) {
		if (aliveActivityName == null)
			aliveActivityName = new ArrayList<String>();
		curAliveActivityName = aname;
		aliveActivityName.add(aname);
	}

	public static void removeActivityName(String aname) {
		if (aname != null && aliveActivityName != null) {
			// ArrayList.remove(Object) drops only the first match, so a name appended twice stays
			// listed once.
			aliveActivityName.remove(aname);
			if (aliveActivityName.size() > 0) {
				curAliveActivityName = aliveActivityName.get(aliveActivityName
						.size() - 1);
			} else {
				curAliveActivityName = null;
			}
		}
	}

	public static void finish() {
	}

	/**
	 * private, 销毁Activity
	 */
	private static void destroys(Activity activity) {
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * release, 清空链表中所有Activity
	 */
	public static void release() {
		// After this both lists are null. append recreates the pool, and appendActivityName
		// recreates aliveActivityName.
		if (activitypools != null) {
			activitypools.clear();
			activitypools = null;
		}
		if (aliveActivityName != null) {
			aliveActivityName.clear();
			aliveActivityName = null;
		}
	}

	/**
	 * isNull, 判断容器中是否有Activity
	 * 
	 * @return boolean
	 */
	public static boolean isNull() {
		// True both before the pool exists and when it exists but is empty.
		return (activitypools == null || activitypools.size() == 0) ? true
				: false;
	}

	/**
	 * Records whether bindService accepted the binding, so unbindDownloadService only unbinds a
	 * connection that was made.
	 */
	public static boolean succ = false;
	static ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MSLog.e("MainActivity", "执行到这里");
			if (name != null
					&& name.getShortClassName().endsWith("DownloadService")) {
				try {
					mIBinder = service;
				} catch (Exception re) {
					re.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mIBinder = null;
		}
	};

	public static void bindDownloadService(Context context) {
		Intent intent = new Intent().setClass(context,
				MSDownloadService.class);
		// Binding through the application context keeps the connection from depending on the
		// lifetime of the calling activity.
		succ = context.getApplicationContext().bindService(intent, mConnection,
				Context.BIND_AUTO_CREATE);
		MSLog.e("MyActivityManager", "是否绑定成功 ： " + succ);
	}

	public static void unbindDownloadService(Context context) {
		if (succ)
			context.getApplicationContext().unbindService(mConnection);
	}

	/**
	 * 判断服务是否在运行
	 * 
	 * @param context
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Only the first 50 running services are checked, so a match beyond them reports false.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(50);

		for (int i = 0; i < serviceList.size(); i++) {
			ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
			String serviceName = serviceInfo.service.getClassName();
			// Compared against the fully qualified class name, so a short name never matches.
			if (className.equals(serviceName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 不需要返回结果
	 * 
	 * @param messageId
	 * @param data
	 */
	public static void sendMessageOutResult(int messageId, Parcel data) {

		try {
			// FLAG_ONEWAY returns without waiting and no reply is read. If the service has not
			// connected, mIBinder is null, and the exception is caught and printed, so the message
			// is dropped.
			mIBinder.transact(messageId, data, null, IBinder.FLAG_ONEWAY); // 立即返回
		} catch (Exception re) {
			re.printStackTrace();
		}
	}

	/**
	 * 需要返回结果
	 * 
	 * @param messageId
	 * @param send
	 * @param reply
	 * @return
	 */
	public static Parcel sendMessageInResult(int messageId, Parcel send,
			Parcel reply) {
		try {
			// The flag works out to 0, a blocking call that fills reply. On any exception,
			// including a null mIBinder, reply is returned unchanged.
			mIBinder.transact(messageId, send, reply,
					IBinder.FLAG_ONEWAY - IBinder.FLAG_ONEWAY); // 返回
		} catch (Exception re) {
		}
		return reply;
	}

	/**
	 * 刷新下载服务中正则验证规则Url
	 */
	public static void refreshDownloadServiceFileUrl() {
		Parcel send = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		// The URL and then the regular expression are written in this order, so the receiving side
		// must read them in the same order.
		send.writeString(MSNetCache.getFile_url());
		send.writeString(MSNetCache.getRegular_exp());
		MyActivityManager.sendMessageInResult(15, send, reply);
		// Both parcels came from Parcel.obtain and are recycled once the blocking call returns.
		send.recycle();
		reply.recycle();
	}

	/**
	 * 刷新下载路径
	 */
	public static void refreshDownloadFolderPath() {
		Parcel send = Parcel.obtain();
		send.writeString(MSFileManager.getDownloadFolderPath());
		// No reply parcel is passed, so nothing comes back.
		MyActivityManager.sendMessageInResult(16, send, null);
		send.recycle();
	}

	/**
	 * 启动漫画播放器
	 * 
	 * @param context
	 *            启动上下文（Context）
	 * @param mContentDes
	 *            漫画的详细信息
	 * @param isOnlineMode
	 *            播放器在线或离线模式 true：表示在线模式 false:表示离线模式
	 * @param strWhere
	 *            漫画广告所需的参数 若没有可以为null,不能为空字符串
	 * @param adsids
	 *            漫画广告ID排序（离线播放漫画） 若没有可以为null,不能为空字符串
	 * @param isSavePage
	 *            记录阅读的上次位置
	 */
	public static void startComicPlayer(Context context,
			MSContentDes mContentDes, boolean isOnlineMode, String strWhere,
			boolean isSavePage, int adsids[]) {
		// comictype must be present, since a null value throws here. "1" opens BradaLioPlayer, "2"
		// to "4" open the other player, and any other value starts nothing.
		String contenttype = mContentDes.getContentFromMap("comictype");
		Intent mIntent = null;
		if (contenttype.equals("1")) {
			mIntent = new Intent(context, BradaLioPlayer.class);
			mIntent.putExtra("content_des", mContentDes);
			mIntent.putExtra("online_mode", isOnlineMode);
			mIntent.putExtra("params", strWhere);
			mIntent.putExtra("adsids", adsids);
			mIntent.putExtra("isSavePage", isSavePage);
			context.startActivity(mIntent);
		} else if (contenttype.equals("2") || contenttype.equals("3")
				|| contenttype.equals("4")) {
			// The one-element array is sent as the class_id extra to the second player only.
			int type[] = new int[] { 1 };
			// 读上下翻指的缓存
			oldReader = MSNormalUtil.ReadSharedPreferencesBoolean(context,
					"NEWREADER", "new_reader", true);
			mIntent = new Intent(context, mglNewSimplePlayerActivity.class);
			mIntent.putExtra("content_des", mContentDes);
			mIntent.putExtra("online_mode", isOnlineMode);
			mIntent.putExtra("class_id", type);
			mIntent.putExtra("params", strWhere);
			mIntent.putExtra("adsids", adsids);
			mIntent.putExtra("isSavePage", isSavePage);
			context.startActivity(mIntent);
		}
	}

	public static void startBecomeVipActivity(Context context) {
		Intent mIntent = new Intent(context, BecomeVipActivity.class);
		context.startActivity(mIntent);
	}

	public static void append(MSActivityObject activityname) {
		if (activitypools == null)
			activitypools = new Vector<MSActivityObject>();
		// Keeps at most one entry per name: a same-named entry is taken out so the new one lands
		// at the end. The break right after the removal is needed, because continuing a for-each
		// over the Vector after removing would throw ConcurrentModificationException.
		for (MSActivityObject ao : activitypools) {
			if (compare(ao, activityname)) {
				activitypools.remove(ao);
				break;
			}
		}
		activitypools.add(activityname);
	}

	public static MSActivityObject getFather(int childlevel) {
		if (activitypools == null || activitypools.size() <= 0)
			return null;
		MSActivityObject mActivityObject = null;
		// Walks from newest to oldest and returns the first entry whose level is below childlevel.
		// With levels [0,1,2] and childlevel 2 it returns the level-1 entry. If nothing is lower,
		// the loop ends on index 0, so childlevel 0 returns the oldest entry.
		for (int i = activitypools.size() - 1; i >= 0; i--) {
			mActivityObject = activitypools.elementAt(i);
			if (mActivityObject.getLevel() < childlevel)
				return mActivityObject;
		}
		return mActivityObject;
	}

	public static boolean compare(MSActivityObject ao1, MSActivityObject ao2) {
		if (ao1 == null || ao2 == null)
			return false;
		// Matches by name only. A null name on ao1 throws here.
		if (ao1.getName().equals(ao2.getName()))
			return true;
		return false;
	}

	public static MSActivityObject getObject(int index) {
		if (activitypools == null || index < 0
				|| index >= activitypools.size())
			return null;
		return activitypools.elementAt(index);
	}

	public static MSActivityObject getFirst() {
		if (activitypools == null || activitypools.size() <= 0)
			return null;
		return activitypools.firstElement();
	}

	public static MSActivityObject getLast() {
		if (activitypools == null || activitypools.size() <= 0)
			return null;
		return activitypools.lastElement();
	}

	public static MSActivityObject getXLast() {
		if (activitypools == null || activitypools.size() <= 0)
			return null;
		// Unlike getLast, this takes the newest entry out of the pool as it returns it.
		return activitypools.remove(activitypools.size() - 1);
	}

	public static MSActivityObject remove(int index) {
		if (activitypools == null || index < 0
				|| index >= activitypools.size())
			return null;
		return activitypools.remove(index);
	}

	public static boolean remove(MSActivityObject object) {
		if (activitypools == null || activitypools.size() <= 0)
			return false;
		// Vector.remove(Object) matches with equals. MSActivityObject does not override it here,
		// so only the same instance is removed, not one with the same name.
		return activitypools.remove(object);
	}

	public static boolean removeAll() {
		if (activitypools == null)
			return false;
		// Keeps the Vector, so afterwards size is 0 and isNull is true, but the pool is not null.
		activitypools.removeAllElements();
		return true;
	}

	public static int size() {
		return activitypools == null ? 0 : activitypools.size();
	}

	public static ActivityGroup getActvity() {
		return actvity;
	}

	public static void setActvity(ActivityGroup actvity) {
		MyActivityManager.actvity = actvity;
	}

	/**
	 * One pool entry: a name used by compare, a level used by getFather, and flag, run type and
	 * back setting kept for callers. All fields are mutable through setters.
	 */
	public static class MSActivityObject {
		private int flag = -1;
		private String name = null;
		private int level = 0;
		private int runtype = 0;
		private boolean isBack = false;

		public MSActivityObject(int flag, int level, int runType, String name,
				boolean isBack) {
			super();
			this.flag = flag;
			this.level = level;
			this.runtype = runType;
			this.name = name;
			this.isBack = isBack;
		}

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getRunType() {
			return runtype;
		}

		public void setRunType(int type) {
			this.runtype = type;
		}

		public boolean isBack() {
			return isBack;
		}

		public void setBack(boolean isBack) {
			this.isBack = isBack;
		}
	}

	// 判断漫画显示上下翻指还是盗版网式样
	private static boolean oldReader;
}
