/*
 * Static entry point that keeps the shelf of collected opuses, downloaded chapters and reading
 * history consistent across the local database (`mMSDBManager`), the in-memory pools in
 * `MSOPUSCache`, the files under the content folder, and the server's comicRsync endpoint.
 * `runOperateManager` must run first, because it sets the `Context` and the `DBManager` that
 * nearly every other method uses. Adding, removing or clearing the shelf changes the database and
 * `shelfpool` on the calling thread and starts background threads that move cover images and call
 * `http2server`. `http2server` sends the local favourites and history, built by `getFavor` and
 * `getHistory`, with the last sync timestamps, then applies the server's add and delete lists and
 * replaces the local history. The remaining methods copy single field changes into the database,
 * mostly only for opuses on the shelf, or pass straight through to `DBManager`.
 */
package com.PRIRINO.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.text.TextUtils;

import com.PRIRINO.MSCoreLib.MSImageHandler.MSImageHandlerManager;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSLoadingImg;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSOpusContList;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSUpdateDownloadedOpus;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ReadHistory;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicRsyncProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSCommunityCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSStringUtil;
import com.PRIRINO.util.MSUriUtil;
import com.PRIRINO.util.MSVariableRepeater;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * All state is held in static fields, so every caller in the process shares one database helper,
 * one `Context` and one `allInfos` list.
 */
public class MSOperateManager {
	public static final String LOGTAG = "MSOperateManager";
	/**
	 * Stays null until `runOperateManager` runs; each later call replaces it with a new
	 * `DBManager`.
	 */
	public static DBManager mMSDBManager = null;
	/**
	 * Fallback source for `getFavor` when the database returns no shelf opuses; set from outside
	 * through `setAllInfos`.
	 */
	public static List<OpusInfo> allInfos;

	public static boolean isWapsWhiteUser = false;

	public static List<OpusInfo> getAllInfos() {
		return allInfos;
	}

	public static void setAllInfos(List<OpusInfo> allInfos) {
		MSOperateManager.allInfos = allInfos;
	}

	/**
	 * Used to build the image handler, the progress dialog, the sync URL, the `SharedPreferences`
	 * read and the `MSXNet` connection.
	 */
	private static Context mContext;

	/**
	 * Must be called before any other method here, since they read `mContext` and `mMSDBManager`
	 * without checking for null.
	 */
	public static void runOperateManager(Context context) {
		mContext = context;
		mMSDBManager = new DBManager(context);
	}

	/**
	 * Creates a new `MSImageHandlerManager` on each call and queues one image with it.
	 */
	public static void downloadRes(String url, String folderpath,
			String partname, String imagename) {
		MSImageHandlerManager msImageHandlerManager = new MSImageHandlerManager(
				mContext);
		msImageHandlerManager.addOne(url, folderpath, partname, imagename);
	}

	/**
	 * The opus is looked up in `mMSOpusInfoPool` when the call is made, so the thread below works
	 * on that object even if the pool changes later.
	 */
	public static void addOpus2Shelf(int opusid) {
		final int tempopusid = opusid;
		final OpusInfo mMSOpusInfo = MSOPUSCache.mMSOpusInfoPool.get(opusid);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The database and shelf updates below run on the calling thread straight
					// away, so the cover move happens at least one second after them.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				MSLog.d(LOGTAG, "先睡一会！！！");
				// When the opus is not in the pool, no covers are moved, but the sync request is
				// still sent.
				if (mMSOpusInfo != null) {
					File f = new File((MSFileManager.getContFolderPath())
							+ mMSOpusInfo.getOpus_id());
					if (!f.exists()) {
						f.mkdirs();
					}
					String cover_url = mMSOpusInfo.getCover_url();
					// Two cover sizes are moved from the temp folder into `content/<opus_id>/`.
					// For example, opusid 42 takes `imgtemp + "OC_42_" + url2path(cover,
					// "117x140")` to `content + "42/OC_42_" + ...`, and then the same is done for
					// the `"OL_"` prefix at `"80x96"`.
					String srcpath = MSFileManager.getImgtempFolderPath()
							+ "OC_"
							+ tempopusid
							+ "_"
							+ MSStringUtil.url2path(cover_url,
									"117x140");
					String destpath = MSFileManager.getContFolderPath()
							+ mMSOpusInfo.getOpus_id() + File.separator + "OC_"
							+ tempopusid + "_"
							+ MSStringUtil.url2path(cover_url,
									"117x140");
					MSFileManager.moveFile(srcpath, destpath);

					srcpath = MSFileManager.getImgtempFolderPath() + "OL_"
							+ tempopusid + "_"
							+ MSStringUtil.url2path(cover_url, 
							"80x96");
					destpath = MSFileManager.getContFolderPath()
							+ mMSOpusInfo.getOpus_id() + File.separator + "OL_"
							+ tempopusid + "_"
							+ MSStringUtil.url2path(cover_url, 
									"80x96");
					MSFileManager.moveFile(srcpath, destpath);
				}
				// Sync type 1 with `auto` 1. `http2server` starts its own thread, so this thread
				// does not wait for the reply.
				http2server(1, tempopusid, 1);
			}
		}).start();
		// A download status of 0 is the case where fresh opus and class rows are inserted. Any
		// other status keeps the existing row and only sets its collect flag to 1.
		if (mMSDBManager.getDownloadStatus(tempopusid) == 0) {// 先判断是否下载成功
			mMSDBManager.insertComicOpus(MSOPUSCache.mMSOpusInfoPool
					.get(tempopusid));// 插入数据库
			// The class row is written only when the pooled opus has a non-null `class_id`.
			if (MSOPUSCache.mMSOpusInfoPool != null
					&& MSOPUSCache.mMSOpusInfoPool.get(tempopusid) != null
					&& MSOPUSCache.mMSOpusInfoPool.get(tempopusid)
							.getClass_id() != null) {
				mMSDBManager.insertOpusClass(tempopusid,
						MSOPUSCache.mMSOpusInfoPool.get(tempopusid)
								.getClass_id());
			}
		} else {
			mMSDBManager.updateCollectStatus(tempopusid, 1);
		}
		// 其他工作
		MSOPUSCache.appendShelf(tempopusid);// 书架更新
	}

	/**
	 * Same as the four-argument form, with `sendbroadcast` set to true.
	 */
	public static void deleteContFile(int opusid, int contid, String path) {
		deleteContFile(opusid, contid, path, true);
	}

	/**
	 * A path containing "BradaLioComic" also takes its "<contid>_bradalio.cfg" under the card's
	 * BradaLioComic/Content folder. The chapter folder under the content path is emptied and then
	 * removed.
	 */
	public static void deleteContFile(int opusid, int contid, String path,
			boolean sendbroadcast) {

		if (sendbroadcast) {
			Parcel p = Parcel.obtain();
			p.writeInt(contid);
		}

		String mBradaLio_channel_cfgpath = MSFileManager.getSdcardPath();
		// Makes sure the base ends in a separator, so "/sdcard" becomes
		// "/sdcard/BradaLioComic/Content/".
		if (!mBradaLio_channel_cfgpath.endsWith(File.separator)) {
			mBradaLio_channel_cfgpath = mBradaLio_channel_cfgpath
					+ File.separator;
		}

		mBradaLio_channel_cfgpath = mBradaLio_channel_cfgpath
				+ "BradaLioComic/Content/";

		// The content-folder cleanup below runs whether or not the path carries the marker.
		if (!TextUtils.isEmpty(path)
				&& path.indexOf("BradaLioComic") > -1) {
			// moscreencomic path
			if (MSFileManager.isFileExist(path)) {
				MSFileManager.deleteFile(path);
			}

			if (MSFileManager.isFileExist(mBradaLio_channel_cfgpath + contid
					+ "_bradalio.cfg")) {
				MSFileManager.deleteFile(mBradaLio_channel_cfgpath + contid
						+ "_bradalio.cfg");
			}

		}

		MSFileManager.deleteFile(path);// 删除该咚漫
		MSFileManager.cleanDirectory(MSFileManager.getContFolderPath()
				+ opusid + File.separator + contid);
		MSFileManager.deleteFile(MSFileManager.getContFolderPath() + opusid
				+ File.separator + contid);
	}

	/**
	 * The downloaded chapter paths are read on the calling thread before the thread starts. The
	 * thread only sends a type 2 sync (when the opus is pooled) and logs those paths; no chapter
	 * files are deleted here.
	 */
	public static void removeOpus2Shelf(int opusid) {
		final int tempopusid = opusid;
		final ArrayList<String> pathArr = mMSDBManager
				.getAllDownloadedContPath(tempopusid);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 存储到服务器
				OpusInfo mMSOpusInfo = MSOPUSCache.mMSOpusInfoPool
						.get(tempopusid);
				if (mMSOpusInfo != null) {
					http2server(2, tempopusid, 1);
				}

				if (pathArr != null && pathArr.size() > 0) {
					for (String path : pathArr) {
						MSLog.e(LOGTAG, "path  === " + path);
					}
				}
			}

		}).start();
		// 更新下载信息数据库
		if (mMSDBManager.getDownloadStatus(tempopusid) == 0) {
			// With status 0, the opus's chapter rows, opus row and class row are all deleted.
			// Otherwise only the collect flag is cleared, and the row stays for its downloads.
			mMSDBManager.deleteComicCont4Opusid(tempopusid);
			mMSDBManager.deleteOpus(tempopusid);
			mMSDBManager.deleteOpusClassid(tempopusid);
			MSLog.e(LOGTAG, "没有下载，删除该作品");
		} else {
			mMSDBManager.updateCollectStatus(tempopusid, 0);
			MSLog.e(LOGTAG, "有下载，修改作品收藏状态");
		}
		// 其他工作
		MSOPUSCache.shelfpool.remove(new Integer(tempopusid));// 书架更新
	}

	/**
	 * Returns early when the shelf is null or empty, so no request, dialog or task is started in
	 * that case.
	 */
	public static void clearOpus2Shelf() {
		if (MSOPUSCache.shelfpool == null || MSOPUSCache.shelfpool.size() == 0) {
			return;
		}
		// A copy is taken so the sync request keeps every id, even though the task below empties
		// `shelfpool` while that thread may still be running.
		final ArrayList<Integer> shelfids = new ArrayList<Integer>(MSOPUSCache.shelfpool);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 存储到服务器
				http2server(2, shelfids, 1);
			}

		}).start();

		// `onPreExecute` shows a spinner that cannot be cancelled. `doInBackground` deletes the
		// shelf's content folders and database rows. `onPostExecute` dismisses the spinner
		// whatever the result.
		AsyncTask<String, Void, Boolean> clear2shelfTask = new AsyncTask<String, Void, Boolean>() {

			ProgressDialog progressDialog = null;

			@Override
			protected void onPreExecute() {

				progressDialog = new ProgressDialog(mContext);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("正在清空书架，请稍候...");
				progressDialog.show();
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				super.onPostExecute(result);
			}

			@Override
			protected Boolean doInBackground(String... params) {
				// Returns false, and leaves the database untouched, if another caller emptied
				// `shelfpool` between the check in the outer method and this point.
				long cuntime = System.currentTimeMillis();
				Parcel p = Parcel.obtain();
				if (MSOPUSCache.shelfpool != null
						&& MSOPUSCache.shelfpool.size() > 0) {
					// Walks from the last index down, so removing the current entry never shifts
					// an index that has not been visited yet. For example, `[5, 9, 12]` removes
					// 12, then 9, then 5.
					for (int i = MSOPUSCache.shelfpool.size() - 1; i >= 0; i--) {
						int opusid = MSOPUSCache.shelfpool.get(i);
						OpusInfo opusInfo = MSOPUSCache.mMSOpusInfoPool
								.get(opusid);
						if (opusInfo != null) {
							MSFileManager.cleanDirectory(MSFileManager
									.getContFolderPath()
									+ opusInfo.getOpus_id());
							MSFileManager.deleteFile(MSFileManager
									.getContFolderPath()
									+ opusInfo.getOpus_id());
						}
						// Boxing the id makes `List.remove` delete by value; passing the plain int
						// would remove by index instead.
						MSOPUSCache.shelfpool.remove(new Integer(opusid));// 书架更新
						// For an opus whose chapter list is cached, each chapter not already at
						// status -1 is set to status -1 with progress 0, so in-memory views match
						// the deleted files.
						if (MSOPUSCache.isHasExtraOpusContlist(opusid)) {

							MSOpusContList mMSOpusContList = MSOPUSCache
									.getMSOpusContList(opusid);
							HashMap<Integer, MSContInfo> mMSOpusDetailSectionDataPool = mMSOpusContList
									.getmMSOpusDetailSectionDataPool();

							for (Iterator iterator = mMSOpusContList
									.getmContsPool().iterator(); iterator
									.hasNext();) {
								Integer mIntegerDetailid = (Integer) iterator
										.next();
								int detailcontid = mIntegerDetailid;
								MSContInfo msContInfo = mMSOpusDetailSectionDataPool
										.get(detailcontid);
								if (msContInfo.getStatus() != -1) {
									msContInfo.setStatus(-1);
									msContInfo.setProgress(0);
								}
							}
						}
					}
					// 更新连接库 删除对应文件

					ArrayList<String> pathArr = mMSDBManager
							.getAllContPath();
					// Every chapter path stored in the database is deleted, not only those of
					// shelf opuses. After that, the three download tables are emptied.
					if (pathArr != null && pathArr.size() > 0) {
						for (String path : pathArr) {
							MSFileManager.deleteFile(path);
						}
					}
					// 更新下载信息数据库
					mMSDBManager.clearComicCont();
					mMSDBManager.clearOpus();
					mMSDBManager.clearOpusClassid();
					MSLog.e(LOGTAG, "清空书架 耗时 ---- ："
							+ (System.currentTimeMillis() - cuntime));
					return true;
				} else {
					return false;
				}
			}

		};
		clear2shelfTask.execute();
	}

	/**
	 * Wraps the single id in a one-element list so both overloads share one request path.
	 */
	public static void http2server(int type, int opusid, int auto) {
		ArrayList<Integer> pool = new ArrayList<Integer>();
		pool.add(opusid);
		http2server(type, pool, auto);
	}
	
    /**
     * Each call starts its own thread. `type` only affects the failure handling at the end, while
     * `auto` is sent to the server as the `"type"` parameter.
     */
    public static void http2server(final int type, final ArrayList<Integer> opusidspool, final int auto){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				int retry_count = 0;
				boolean issuccess = false;
				String url = MSUriUtil.replaceUri(
						MSNetCache.getApi_base_url() 
						+ "/comicRsync", mContext);
				ArrayList<NameValuePair> paramspool = new ArrayList<NameValuePair>();
				paramspool.add(new BasicNameValuePair("ver", "3.0.0"));
				// With an account logged in, the `MSNetCache` mcode is sent. Otherwise the mcode
				// stored in preferences is used, and `MSNetCache` is used only when no stored
				// value exists.
				if (AccountCache.getAccount() != null){
					paramspool.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				}else {
					String mcode = MSNormalUtil.ReadSharedPreferencesString(mContext, 
							"mcode", "mcode");
					if (mcode != null) {
						paramspool.add(new BasicNameValuePair("mcode",mcode));
					}else {
						paramspool.add(new BasicNameValuePair("mcode", 
								MSNetCache.getMcode()));
					}
				}
				paramspool.add(new BasicNameValuePair("type", String.valueOf(auto)));
				String all_favor = getFavor();
				paramspool.add(new BasicNameValuePair("all_favor", all_favor));
				MSLog.d(LOGTAG, "Δtime = "  + CommonCache.getDeltaTime());
				
				// The stored favour timestamp is sent with 2000 added. For example, a stored 1000
				// is sent as `"3000"`, and no stored value is sent as `"2000"`. The history
				// timestamp below is sent without any offset.
				long lastFavorTimestamp=0;
				if (mMSDBManager.getSyncCollectTime(MSNetCache
						.getUser_id()) > 0) {
					lastFavorTimestamp = mMSDBManager
							.getSyncCollectTime(MSNetCache
									.getUser_id());
				}
				paramspool.add(new BasicNameValuePair("last_favor_timestamp", 
						String.valueOf(lastFavorTimestamp+ 2000L)));
				paramspool.add(new BasicNameValuePair("all_history", getHistory()));
				long last_history_timestamp = 0;
				if (mMSDBManager.getSyncHistoryTime(MSNetCache
						.getUser_id()) > 0) {
					last_history_timestamp = mMSDBManager
							.getSyncHistoryTime(MSNetCache
									.getUser_id());
				}
				paramspool.add(new BasicNameValuePair("last_history_timestamp", String.valueOf(last_history_timestamp)));
				//===添加安全验证
				url = MSNormalUtil.getVerifyUrl(url, paramspool, "UTF-8");
				MSLog.d(LOGTAG, "同步收藏和阅读历史url：" + url);
				MSXNet xNet = new MSXNet(mContext, url);
				xNet.setHttpMethod("GET");
				// Only one counted attempt is allowed. A 302 follows the `Location` URL and loops
				// without counting. The listed error codes increment `retry_count` to 1, which
				// ends the loop. Any other code breaks out at once.
				while (retry_count < 1) {
					xNet.doConnect();
					int responsecode = xNet.getResponseCode();
					// A 200 counts as success even when parsing or applying the reply throws,
					// because the exception is caught inside this branch before `issuccess` is
					// set.
					if (responsecode == HttpStatus.SC_OK) {
						try {
							String result = xNet.getHttpEntityContent();
							ComicRsyncProtocol comicRsyncProtocol 
							= new ComicRsyncProtocol(result);
							comicRsyncProtocol.parse();
							
							// Local data is changed only when the parsed status is `"ok"`.
							if ("ok".equals(comicRsyncProtocol.getStatus())) {
								MSLog.d(LOGTAG, "同步收藏和阅读历史 result：" + result);
								// -------收藏 begin------------
								if(mMSDBManager.isExistSyncTime(MSNetCache
										.getUser_id())){
									mMSDBManager.updateSyncCollectTime(comicRsyncProtocol
											.getCollecting()
											.getFavor_timestamp(),MSNetCache
											.getUser_id());
								}else{
									mMSDBManager.clearSyncTime();
									mMSDBManager.insertSyncCollectTime(comicRsyncProtocol
											.getCollecting()
											.getFavor_timestamp(),MSNetCache
											.getUser_id());
								}
								
								
								if (MSOPUSCache.shelfpool != null) {
									int num = MSOPUSCache.shelfpool
									.size();

									MSLog.e("收藏作品数目", num
									+ "");
								}
								
								List<OpusInfo> add_opus_list = comicRsyncProtocol
										.getCollecting().getAdd_opus_list();
								List<Integer> delete_opus_list = comicRsyncProtocol
										.getCollecting().getDelete_opus_list();

								// Each added opus gets the same cover move as `addOpus2Shelf`,
								// keyed by the server's `opus_id`. Its opus and class rows are
								// inserted and it is appended to the shelf. If a read history
								// already exists for it, that history's last chapter, name and
								// time are copied into the opus row.
								if (add_opus_list != null
										&& add_opus_list.size() > 0) {
									for (int i = 0; i < add_opus_list.size(); i++) {
										MSLog.d(LOGTAG, "同步收藏和阅读历史 ：add collect");											
										OpusInfo opusInfo = add_opus_list.get(i);
										
										File f = new File(
												(MSFileManager
														.getContFolderPath())
												+ opusInfo.getOpus_id());
										if (!f.exists()) {
											f.mkdirs();
										}
										String cover_url = opusInfo.getCover_url();
										String srcpath = MSFileManager.getImgtempFolderPath()
											+ "OC_"
											+ opusInfo.getOpus_id()
											+ "_"
											+ MSStringUtil.url2path(cover_url
											, "117x140");
										String destpath = MSFileManager.getContFolderPath()
											+ opusInfo.getOpus_id()
											+ File.separator
											+ "OC_"
											+ opusInfo.getOpus_id()
											+ "_"
											+ MSStringUtil.url2path(cover_url
											,"117x140");
										MSFileManager.moveFile(srcpath, destpath);
										srcpath = MSFileManager.getImgtempFolderPath()
											+ "OL_"
											+ opusInfo.getOpus_id()
											+ "_"
											+ MSStringUtil.url2path(cover_url
											, "80x96");
										destpath = MSFileManager.getContFolderPath()
											+ opusInfo.getOpus_id()
											+ File.separator
											+ "OL_"
											+ opusInfo.getOpus_id()
											+ "_"
											+ MSStringUtil.url2path(cover_url
											, "80x96");
										MSFileManager.moveFile(srcpath, destpath);
										
										mMSDBManager
												.insertComicOpus(opusInfo);
										mMSDBManager.insertOpusClass(opusInfo
																.getOpus_id(),
																opusInfo.getClass_id());
										// 其他工作
										MSOPUSCache.appendShelf(opusInfo
												.getOpus_id());// 书架更新
										if (mMSDBManager
												.isExistHistory(
														MSNetCache.getUser_id(),
														opusInfo.getOpus_id())) {
											MSShelfHistoryLayerData h = mMSDBManager
													.getReadHistory(
															MSNetCache
																	.getUser_id(),
															opusInfo.getOpus_id());
											mMSDBManager
													.updateComicOpus(
															h.getOpusid(),
															h.getContid(),
															h.getContname(),
															h.getLast_read_time());
										}
									}
								}
								
								// Deleted ids follow the same status-0 rule as `removeOpus2Shelf`.
								// No entry is removed from `shelfpool` here, and no files are
								// touched.
								if (delete_opus_list != null
										&& delete_opus_list.size() > 0) {
									for (int i = 0; i < delete_opus_list.size(); i++) {
										int tempopusi = delete_opus_list.get(i);
										// 更新下载信息数据库
										if (mMSDBManager.getDownloadStatus(tempopusi) == 0) {
											mMSDBManager
													.deleteComicCont4Opusid(tempopusi);
											mMSDBManager.deleteOpus(tempopusi);
											mMSDBManager.deleteOpusClassid(tempopusi);
										} else {
											mMSDBManager.updateCollectStatus(
													tempopusi, 0);
											MSLog.e(LOGTAG, "有下载，修改作品收藏状态");
										}
									}
								}
								// -------收藏 end------------
								
								//------历史 begin---- 
								mMSDBManager.clearHistory();
							
								// `clearHistory` above runs even when the server returns no
								// histories, which leaves the local history empty.
								List<ReadHistory> readHistories = comicRsyncProtocol.getHistories();
								MSLog.d(LOGTAG, "------------------同步收藏和阅读历史：------------------");
								if(readHistories != null && readHistories.size() >0){
									long timemax = 0;
									for (int j = 0; j < readHistories.size(); j++) {
										MSLog.d(LOGTAG, "同步历史：----------j--------"+j);
										ReadHistory comRead = readHistories.get(j);
										OpusInfo opus = comRead.getOpusInfo();
										// `last_read_time` goes through `getStringTime` before it
										// is stored, while `timemax` keeps the raw value.
										mMSDBManager.insertHistory(MSNetCache.getUser_id(), 
												opus.getOpus_id(), comRead.getCont_id(),
												opus.getOpus_name(), opus.getCover_url(),
												comRead.getCont_name(),
												MSNormalUtil.getStringTime(String.valueOf(comRead.getLast_read_time())),
												comRead.getTotal_page_nums() + "",
												comRead.getRead_page_nums() + "", 2, 1, 1,
												opus.getOpus_type(), 0, 0, comRead.getRead_plat(),comRead.getCuttype());
									
										// `timemax` keeps the largest read time. For example, 100,
										// 300 and 200 give 300, which becomes the next
										// `last_history_timestamp`. It is stored only when the
										// list is non-empty.
										if(timemax <comRead.getLast_read_time()){
											timemax = comRead.getLast_read_time();
										}
										
										MSLog.d(LOGTAG, "同步收藏和阅读历史：--------add history----------");
									}
									// 存储 同步时间戳
									if(mMSDBManager.isExistSyncTime(MSNetCache
											.getUser_id())){
										mMSDBManager.updateSyncHistoryTime(timemax,MSNetCache
												.getUser_id());
										
									}else{
										mMSDBManager.clearSyncTime();
										mMSDBManager.insertSyncHistoryTime(timemax,MSNetCache
												.getUser_id());
									}
								}
								// ------历史 end----
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						issuccess = true;
						break;
					}else if (responsecode == HttpStatus.SC_MOVED_TEMPORARILY) {
						url = xNet.getLocationUrl();
						xNet.setUrl(url);
					}else if (responsecode == -1
							|| responsecode == -3
							|| responsecode == -4
							|| responsecode == 999) {
						retry_count++;
						
					} else {
						break;
					}
					
				}
				// A failed type 2 request hands each of its opus ids to
				// `MSVariableRepeater.addDelOpusid`. A failed type 1 request is not recorded.
				if(!issuccess){
					if (type == 2){
						if (opusidspool != null && opusidspool.size() != 0) {
							Iterator<Integer> iterator = opusidspool.iterator();
							while (iterator.hasNext()) {
								MSVariableRepeater.addDelOpusid(iterator.next());
							}
						}
					}
				}
			}
		}).start();
    }

	/**
	 * 获取收藏作品列表 opus_id|last_reg_time|last_seri_uptime
	 * 
	 * @return
	 */
	public static String getFavor() {
		// Uses the database shelf first and falls back to `allInfos` only when that is null or
		// empty.
		List<OpusInfo> opu = mMSDBManager.getAllShelfOpus();
		if(opu ==null || opu.size() <=0){
			opu = MSOperateManager.getAllInfos();
		}
		if (opu != null && opu.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			
			for (int i = 0; i < opu.size(); i++) {
				OpusInfo item = opu.get(i);
				// Each entry is written as `id|last_reg_time|last_seri_uptime` followed by a
				// comma, and the final comma is trimmed. For example, two opuses give
				// `"12|a|b,34|c|d"`. With no entries at all, the result is `""`.
				buffer.append(item.getOpus_id()).append("|")
						.append(item.getLast_reg_time()).append("|")
						.append(item.getLast_seri_uptime()).append(",");
			}
			MSLog.d(LOGTAG, "getFavor:"
					+ buffer.substring(0, buffer.length() - 1));
			return buffer.substring(0, buffer.length() - 1);
		}

		return "";
	}
	
	/**
	 * Unlike `getFavor`, there is no fallback to `allInfos`, so this may return null or an empty
	 * list.
	 */
	public static List<OpusInfo> getFavorList(){
		List<OpusInfo> opu = mMSDBManager.getAllShelfOpus();
		return opu;
	}

	/**
	 * 获取所有阅读历史 opusid|contid|last_read_page|last_read_time|platform|cuttype
	 * 
	 * @return
	 */
	public static String getHistory() {
		// Reads the history rows of the current user only.
		ArrayList<MSShelfHistoryLayerData> histories = mMSDBManager.getAllHistoryForUpload(MSNetCache
				.getUser_id());

		if (histories != null && histories.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			MSLog.d(LOGTAG, "getHistory.size = " + histories.size());
			for (int i = 0; i < histories.size(); i++) {
				MSShelfHistoryLayerData item = histories.get(i);
				// Six fields per entry, trimmed the same way as `getFavor`. The platform field
				// comes from `MSConfigInfo` for every row rather than from the stored record, for
				// example `"7|88|3|1000|p|0"`.
				buffer.append(item.getOpusid()).append("|")
						.append(item.getContid()).append("|")
						.append(item.getLast_read_page()).append("|")
						.append(item.getLast_read_time()).append("|")
						.append(MSConfigInfo.getPlatform()).append("|")
						.append(item.getCuttype()).append(",");
			}

			MSLog.d(LOGTAG, "getHistory:"
					+ buffer.substring(0, buffer.length() - 1));
			return buffer.substring(0, buffer.length() - 1);
		}

		return "";
	}

	/**
	 * 同步排序数据
	 */
	public static void synSortData() {
		// With no pending updates, the method returns before `release4ListContorderid` runs.
		if(MSOPUSCache.mMSUpdateDownloadedOpusPool==null||MSOPUSCache.mMSUpdateDownloadedOpusPool.size()<=0){
			return;
		}
		for (Iterator iterator = MSOPUSCache.mMSUpdateDownloadedOpusPool
				.iterator(); iterator.hasNext();) {
			MSUpdateDownloadedOpus msUpdateDownloadedOpus = (MSUpdateDownloadedOpus) iterator
					.next();
			int opusid = msUpdateDownloadedOpus.getOpus_id();
			String last_seri_uptime = msUpdateDownloadedOpus
					.getLast_seri_uptime();
			// The uptime is written to the database and to the cache alike, so both show the same
			// ordering data.
			mMSDBManager.updateOpusLastSeriUptime(opusid, last_seri_uptime);
			MSOPUSCache.updateOpusLastseriuptime(opusid, last_seri_uptime);
			if (msUpdateDownloadedOpus.pools != null
					&& msUpdateDownloadedOpus.pools.size() > 0) {
				for (Iterator iterator2 = msUpdateDownloadedOpus.pools
						.iterator(); iterator2.hasNext();) {
					// Each chapter's name and order id is written to its database row. No cache
					// entry is changed for chapters.
					MSUpdateDownloadedOpus.ContOrder contOrder = (MSUpdateDownloadedOpus.ContOrder) iterator2.next();
					int orderid = contOrder.getOrderid();
					int contid = contOrder.getId();
					String name = contOrder.getName();
					mMSDBManager.updateComicContNameAndOrderid(contid, name,
							orderid);
				}
			}
		}
		MSOPUSCache.release4ListContorderid();
	}

	/**
	 * 更新章节的付费状态
	 * @param contid
	 * @param is_pay
	 */
	public static void updateContsPayState(int contid, int is_pay) {
		mMSDBManager.updateComicContisPay(contid, is_pay);
	}

	/**
	 * 同步作品的付费状态（书架中的作品同时更新数据库）
	 * @param opusid
	 * @param is_payed_modou
	 */
	public static void synShelfOpusIs_payed_modou(int opusid,
			int is_payed_modou) {
		// Nothing happens when the opus is not pooled. The database is written only when the opus
		// is on the shelf, while the pooled object is always updated.
		OpusInfo opusInfo = MSOPUSCache.mMSOpusInfoPool.get(opusid);
		if (opusInfo != null) {
			if (MSOPUSCache.isHasOpusInShelf(opusid)) {
				mMSDBManager.updateIs_payed_modou(opusid, is_payed_modou);
			}
			opusInfo.setIs_payed_modou(is_payed_modou);
		}
	}

	/**
	 * 同步作品的魔豆价格和付费状态（书架中的作品同时更新数据库）
	 * @param opusid
	 * @param modou_nums
	 * @param is_payed_modou
	 */
	public static void synShelfOpusPartInfo(int opusid, int modou_nums,
			int is_payed_modou, String opus_des, String uploader,
			String last_reg_name, String last_reg_time, String last_seri_uptime) {

		// Only `modou_nums` and `is_payed_modou` are applied, each under the same shelf rule as
		// `synShelfOpusIs_payed_modou`. Price is written before pay state.
		OpusInfo opusInfo = MSOPUSCache.mMSOpusInfoPool.get(opusid);
		if (opusInfo != null) {
			if (MSOPUSCache.isHasOpusInShelf(opusid)) {
				mMSDBManager.updateOpusModouPrice(opusid, modou_nums);
			}
			opusInfo.setModou_nums(modou_nums);
		}
		if (opusInfo != null) {
			if (MSOPUSCache.isHasOpusInShelf(opusid)) {
				mMSDBManager.updateIs_payed_modou(opusid, is_payed_modou);
			}
			opusInfo.setIs_payed_modou(is_payed_modou);
		}
	}

	/**
	 * 更新用户id及mcode
	 */
	public static void updateUserInfo() {
		// Inserts the first user row when the table is empty; otherwise updates the existing row
		// with the current user id and mcode.
		if (mMSDBManager.isNullTable()) {
			mMSDBManager.insertUserInfo(MSNetCache.getUser_id(),
					MSNetCache.getMcode());
		} else {
			mMSDBManager.updatePart2(MSNetCache.getUser_id(),
					MSNetCache.getMcode());
		}
	}
	
	/**
	 * Writes the binding to the database first and then mirrors it into `AccountCache`.
	 */
	public static void updateUserBoundInfo(String uid ,String token,int btype){
		mMSDBManager.updateUserBoundInfo(uid, token, btype);
		AccountCache.setBoundInfo(uid, token, btype);
	}

	/**
	 * 更新用户登录信息
	 */
	public static void updateUserLoginInfo() {
		// After storing the login, the account, password and login type are also copied into
		// `AccountCache`'s bound info.
		if (mMSDBManager.isNullTable()) {
			mMSDBManager.insertUserLoginInfo(MSNetCache.getUser_id(),
					MSNetCache.getMcode(), AccountCache.getAccount(),
					AccountCache.getPassword(), AccountCache.getLtype());
		} else {
			mMSDBManager.updateUserLoginInfo(MSNetCache.getUser_id(),
					MSNetCache.getMcode(), AccountCache.getAccount(),
					AccountCache.getPassword(), AccountCache.getLtype());
		}
		AccountCache.setBoundInfo(AccountCache.getAccount(),
				AccountCache.getPassword(), AccountCache.getLtype());
	}

	/**
	 * 更新用户全部信息
	 */
	public static void updateUserAllInfo() {
		// Same insert-or-update choice as `updateUserInfo`, carrying every account and binding
		// field held in `AccountCache`.
		if (mMSDBManager.isNullTable()) {
			mMSDBManager.insertUserAllInfo(MSNetCache.getUser_id(),
					MSNetCache.getMcode(), AccountCache.getAccount(),
					AccountCache.getPassword(), AccountCache.getLtype(),
					AccountCache.getMp_uid(), AccountCache.getMp_psd(),
					AccountCache.getQq_uid(), AccountCache.getQq_token(),
					AccountCache.getWeibo_uid(),
					AccountCache.getWeibo_token(),
					AccountCache.getRenren_uid(),
					AccountCache.getRenren_token());
		} else {
			mMSDBManager.updateUserAllInfo(MSNetCache.getUser_id(),
					MSNetCache.getMcode(), AccountCache.getAccount(),
					AccountCache.getPassword(), AccountCache.getLtype(),
					AccountCache.getMp_uid(), AccountCache.getMp_psd(),
					AccountCache.getQq_uid(), AccountCache.getQq_token(),
					AccountCache.getWeibo_uid(),
					AccountCache.getWeibo_token(),
					AccountCache.getRenren_uid(),
					AccountCache.getRenren_token());
		}
	}

	/**
	 * 书架中存在该作品时，更新其最后阅读信息
	 * @param opusid
	 * @param last_read_cid
	 * @param last_read_cname
	 * @param last_read_time
	 */
	public static void synShelfReadinfo(int opusid, int last_read_cid,
			String last_read_cname, String last_read_time) {

		// Only opuses on the shelf have a database row to update, so others are skipped.
		// `contains` boxes the int and compares by value.
		if (MSOPUSCache.shelfpool != null
				&& MSOPUSCache.shelfpool.contains(opusid)) {
			mMSDBManager.updateOpusPartInfo(opusid, last_read_cid,
					last_read_cname, last_read_time);
		}
	}

	public static void synOpusDetailDownloaded(int opusid, int lastreadcid,
			int lastreadpagenum) {

		// The reset must run before the update, so that afterwards only `lastreadcid` carries the
		// last-read flag for this opus.
		if (MSOPUSCache.shelfpool != null
				&& MSOPUSCache.shelfpool.contains(opusid)) {
			// 设置历史最后阅读标记符 false
			mMSDBManager.resetComicContLastReadFlag(opusid);
			// 设置指定的阅读历史信息 true
			mMSDBManager.updateComicContPartInfo(lastreadcid, lastreadpagenum);
		}
	}

	/**
	 * Returns when no chapter list is cached. The read mark is set in memory only, and nothing is
	 * written to the database.
	 */
	public static void synContReadInfo(int opusid, int contid) {
		MSOpusContList mMSOpusContList = MSOPUSCache
				.getMSOpusContList(opusid);
		if (mMSOpusContList == null || mMSOpusContList.mContsPool == null) {
			return;
		}
		MSContInfo msContInfo = mMSOpusContList.mMSOpusDetailSectionDataPool
				.get(contid);
		if (msContInfo != null) {
			msContInfo.setRead(true);
		}
	}

	/**
	 * A null argument changes nothing. Otherwise any stored loading image is deleted before the
	 * insert, so at most one row is kept, and the cache is updated afterwards.
	 */
	public static void synImgLoading(MSLoadingImg msImgLoading) {
		if (msImgLoading != null) {
			int id = msImgLoading.getImgid();
			String imgurl = msImgLoading.getImgurl();
			if (mMSDBManager.isExistImgLoading()) {
				mMSDBManager.deleteImgLoading();
			}
			mMSDBManager.insertImgloading(id, imgurl);
			MSNetCache.setLoading_img(msImgLoading);
		}
	}
	
	/**
	 * For login type 1, the account stays stored and only the password is written as null. Any
	 * other type deletes the login row and clears the cached account. In every case, type 1 and a
	 * null password are left in `AccountCache` and the community cache is cleared.
	 */
	public static void Logout(){
		if (AccountCache.getLtype() == 1) {
			mMSDBManager.updateUserLoginInfo(MSNetCache.getUser_id(),
					MSNetCache.getMcode(), AccountCache.getAccount(), null,
					AccountCache.getLtype());
		}else{
			mMSDBManager.deleteUserLoginInfo(MSNetCache.getUser_id(),AccountCache.getLtype());
			AccountCache.setAccount(null);
		}
		AccountCache.setLtype(1);
		AccountCache.setPassword(null);
		MSCommunityCache.clear();
	}
	
	public static int getAllDownloadingNum(int opusid){
		return mMSDBManager.getAllDownloadingNum(opusid);
	}
	
	public static boolean isExistHistoryInShelf(int opusid){
		return mMSDBManager.isExistLastReadInShelf(opusid);
	}
	
	public static int getLastReadContid(int opusid){
		return mMSDBManager.getLastReadContid(opusid);
	}
	
	public static boolean isExistDownloaded(int contid){
		return mMSDBManager.isExistComicContInDownloaded(contid);
	}
	
	/**
	 * The page is looked up for the current `MSNetCache` user id, not for every user.
	 */
	public static int getContLastReadPage(int contid){
		return mMSDBManager.getContLastReadPage(MSNetCache.getUser_id(),contid);
	}
	
	public  static String getOpusName(int opusid){
		return mMSDBManager.getOpusname(opusid);
	}
	
	public static MSShelfHistoryLayerData getLastReadHistory(){
		return mMSDBManager.getLastReadHistory();
	}
	
	public static void updateOpusCommodityID(int opusid,long commodity_id){
		mMSDBManager.updateOpusCommodityID(opusid, commodity_id);
	}
	
	public static void updateDownloadSavePath(String save_path){
		mMSDBManager.updateDownloadSavePath(save_path);
	}
}
