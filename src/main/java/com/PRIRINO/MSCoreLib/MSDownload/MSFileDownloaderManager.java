/*
 * Keeps an in-memory list of per-file downloaders for comic contents and games. The list is loaded
 * from the database shortly after construction and extended by the add methods. Each downloader's
 * status (start, wait, pause, error, over, delete) drives scheduling: beginNext starts waiting
 * entries until MAXDOWNLOADERNUM are running, and the pause, restart and remove methods change
 * status in memory, in the database and by broadcast. Downloaders hand their thread runnables to a
 * shared pool through appendThreadTask and report back through four listener fields. Those
 * listeners update the tables, play completion alerts and throttle progress broadcasts, and they
 * require the context to be the MSDownloadService.
 */
package com.PRIRINO.MSCoreLib.MSDownload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Vibrator;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSSetting;
import com.PRIRINO.util.MSStringUtil;
import com.BradaLio.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MSFileDownloaderManager {

	/**
	 * beginNext starts DOWNLOAD_WAIT entries only while fewer than this many entries are in
	 * DOWNLOAD_START, so with 1 it starts files one at a time.
	 */
	public static final int MAXDOWNLOADERNUM = 1;//一个批次下载文件的数量

	private static final String TAG = "FileDownloaderManager";
	
	/**
	 * OnDownloadProgress reads this on every update: NOTIFYATONCE broadcasts each update,
	 * NOTIFYWAITMOMENT batches them, and any other value broadcasts nothing.
	 */
	private int notifymode = NOTIFYWAITMOMENT;//通知的下载进度模式
	public static final int NOTIFYATONCE = 0;//立刻通知
	public static final int NOTIFYWAITMOMENT = 1;//等待一段时间通知
	/**
	 * Time of the last batched flush. Starting at 0 makes the first throttled update always flush,
	 * since the current time minus 0 is far above NOTIFYWAITTIME.
	 */
	private long lastupdatetime = 0;
	public static final int NOTIFYWAITTIME = 1200;//毫秒
	
	/**
	 * Runs the per-thread runnables passed to appendThreadTask; pauseThreadTask and
	 * removeThreadTask take runnables back out of it.
	 */
	private MSDownloadPoolExecutor threadPool = null;
	
	/**
	 * Closes input streams on separate threads so the caller of addToCloseInputStreamPool returns
	 * without waiting for the close.
	 */
	private ExecutorService close_stream_executer = null;
	
	private final int COREPOOLSIZE = 2;
	private final int MAXNUMPOOLSIZE = 2;
	private final int KEEPALIVETIME = 18;
	
	/**
	 * Every tracked downloader in insertion order. Content ids and game ids are matched against
	 * the same getContentId value, so a game and a content with the same number count as one
	 * entry. Entries whose opus id is 0 are handled as games by the pause, error and completion
	 * code.
	 */
	private ArrayList<MSFileDownloader> filepool = new ArrayList<MSFileDownloader>();
	
	/**
	 * Latest unsent progress per content id between throttled flushes; a newer value for the same
	 * id replaces the older one.
	 */
	private Hashtable<Integer, Double> notifypool = null;

	private Context context  = null;

	private DBManager mMSDBManager = null;

	public MSFileDownloaderManager(Context context) {
		this.context = context;
		mMSDBManager = new DBManager(context);
		notifypool = new Hashtable<Integer, Double>();
		// Core and maximum size are both 2, idle threads are kept 18 seconds, and queued runnables
		// wait in an unbounded LinkedBlockingQueue.
		threadPool = new MSDownloadPoolExecutor(COREPOOLSIZE, MAXNUMPOOLSIZE, KEEPALIVETIME, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());

		close_stream_executer = Executors.newCachedThreadPool();
		
		// A no-argument Handler binds to the constructing thread's Looper, so the constructor must
		// run on a thread that has one. refresh is posted, so it runs after the constructor
		// returns, once that queue reaches it.
		Handler h = new Handler();
		h.post(new Runnable() {
			
			@Override
			public void run() {
				refresh();
			}
		});
	}

	/**
	 * This empties the pool and shuts down the thread pools.
	 */
	public void release() {
		// Clears the list without pausing or saving any downloader, so nothing is written to the
		// database here.
		if (filepool != null) {
			filepool.clear();
		}
		// shutdownNow interrupts running download runnables and drops the queued ones, while
		// shutdown lets already submitted stream closes finish.
		threadPool.shutdownNow();
		close_stream_executer.shutdown();
	}

	//刷新
	public void refresh() {
		// Content rows are read by position: 0 opus id, 1 content id, 2 opus name, 3 content name,
		// 4 length, 5 URL, 6 save path, 7 progress, 8 status.
		ArrayList<ArrayList<Object>> st = mMSDBManager.getAllDownloadingCont();
		for (int i = 0; (st != null) && (i < st.size()); i++) {
			ArrayList<Object> arr = st.get(i);
			// Ids already in the pool are skipped, so a repeated refresh does not add a second
			// downloader for the same content.
			if (isExitContentid((Integer)(arr.get(1)))) {
				continue;
			}

			MSFileInfo fileinfo = new MSFileInfo((Integer)(arr.get(1)), (String)(arr.get(5)), ((String) (arr.get(6))), ((Integer) (arr
					.get(4))).intValue(), ((Integer)(arr.get(8))).intValue());

			// A row left as downloading by an earlier run is reloaded as paused.
			if (fileinfo.getNowStatus() == MSFileDownloader.DOWNLOAD_START) {
				fileinfo.setNowStatus(MSFileDownloader.DOWNLOAD_PAUSE);
				mMSDBManager.updateComicContStatus(fileinfo.getContentId(), MSFileDownloader.DOWNLOAD_PAUSE);
			}

			fileinfo.setOpusname(((String) (arr.get(2))));
			fileinfo.setOpusid(((Integer)(arr.get(0))));
			fileinfo.setProgress(((Double)(arr.get(7))));
			fileinfo.setContentname(((String) (arr.get(3))));

			// Each reloaded downloader gets the manager's four listeners and its saved per-thread
			// data, the same wiring appendFileTask gives new downloads.
			MSFileDownloader filedownloader = new MSFileDownloader(context, fileinfo, this);
			filedownloader.setODOL(mOnDownloadOverListener);
			filedownloader.setODEL(mOnDownloadErrorListener);
			filedownloader.setODPL(mOnDownloadProgressListener);
			filedownloader.setODPAUSEL(mMSOnDownloadPauseListener);
			filedownloader.setLogData(mMSDBManager.getThreadDownloadData((Integer)(arr.get(1))));

			filepool.add(filedownloader);

		}

		//游戏刷新
		ArrayList<ArrayList<Object>> game = mMSDBManager.getAllGame();
		// Game rows use another layout: 0 game id, 1 URL, 2 length, 3 progress, 4 status, 5 save
		// path. No opus id is set, which is what marks these entries as games elsewhere.
		for (int i = 0; (game != null) && (i < game.size()); i++) {
			ArrayList<Object> arr = game.get(i);
			MSFileInfo fileinfos = new MSFileInfo((Integer)(arr.get(0)), (String)(arr.get(1)), ((String) (arr.get(5))),
					((Integer) (arr.get(2))).intValue(), ((Integer)(arr.get(4))).intValue());

			fileinfos.setProgress(((Double)(arr.get(3))));

			if (fileinfos.getNowStatus() == MSFileDownloader.DOWNLOAD_START) {
				fileinfos.setNowStatus(MSFileDownloader.DOWNLOAD_PAUSE);
				mMSDBManager.updateGameDownload(fileinfos.getProgress(), MSFileDownloader.DOWNLOAD_PAUSE, fileinfos.getContentId());
			}

			MSFileDownloader filedownloader = new MSFileDownloader(context, fileinfos, this);
			filedownloader.setODOL(mOnDownloadOverListener);
			filedownloader.setODEL(mOnDownloadErrorListener);
			filedownloader.setODPL(mOnDownloadProgressListener);
			filedownloader.setODPAUSEL(mMSOnDownloadPauseListener);
			filedownloader.setLogData(mMSDBManager.getThreadDownloadData((Integer)(arr.get(0))));

			filepool.add(filedownloader);

		}
		
		// The stored setting is an int holding a radio button id; with nothing stored the default
		// is the btn2 id, so auto start is on only when btn1's id was saved.
		boolean autoexcutetask = (MSNormalUtil.ReadSharedPreferencesInt(context, "settings", "autoexcutetask",
				R.id.shelf_more_setting_group5_btn2) == R.id.shelf_more_setting_group5_btn1);
        
        if(autoexcutetask)//自动执行下载
        {
            // Runs after both tables are loaded, so every reloaded entry, including those just
            // turned to paused, is started or set to wait.
            restartAllTask();
        }
	}

	//是否存在此contentid
	public boolean isExitContentid(int contentid) {
		// Linear scan that returns true at the first entry with this id; an empty pool yields
		// false.
		boolean exit = false;
		if ((filepool != null) && (filepool.size() > 0)) {
			for (int i = 0; i < filepool.size(); i++) {
				MSFileDownloader downloader = filepool.get(i);
				MSFileInfo mFileInfo = downloader.getFileinfo();
				if (contentid == mFileInfo.getContentId()) {
					return true;
				}
			}
		}

		return exit;
	}

	//添加一个下载任务到列表
	public void addOneDownload(int opusid, String opusname, int contentid, String contentname, String downloadurl,
			double progress, int contentlength, int status, boolean isBatch) 
	{
		// Locks the manager so the presence check and the append cannot interleave with another
		// add for the same id; an id already in the pool is ignored.
		synchronized (this) {
			try {
				boolean isExit = isExitContentid(contentid);
				if (!isExit) {
					String downName = MSStringUtil.convertFilurl2Filepath(downloadurl);
					// The file name is the folder path, the content id, an underscore and the
					// converted URL name. For example, content 42 with a converted name a.zip
					// saves to the folder plus 42_a.zip.
					String savePath = MSFileManager.getDownloadFolderPath() + contentid + "_" + downName;
					mMSDBManager.updateComicContPath(contentid, savePath);
					
					String last_read_time = MSNormalUtil.getSysTime("yyyy-MM-dd HH:mm:ss");
			        
			        // Tells listeners of updateshelfdata.action that this opus was touched, with
			        // the same timestamp then stored as its last read time.
			        Intent intent = new Intent();
			        intent.setAction("updateshelfdata.action");
			        intent.putExtra("opusid", opusid);
			        intent.putExtra("last_read_time", last_read_time);
			        context.sendBroadcast(intent);

			        mMSDBManager.updateOpusLastReadTime(opusid, last_read_time);
					
			        MSLog.v(TAG, "下载并保存的路径："+savePath);

					//文件信息初始化
					MSFileInfo fileinfos = new MSFileInfo(contentid, downloadurl, savePath, contentlength, status);

					fileinfos.setOpusname(opusname);
					fileinfos.setOpusid(opusid);
					fileinfos.setProgress(progress);
					fileinfos.setContentname(contentname);

					MSFileDownloader filedownloader = new MSFileDownloader(context, fileinfos, this);
					// updateDownloadStatus only broadcasts; the downloader keeps the status passed
					// in, and that status decides whether beginNext will pick it up.
					this.updateDownloadStatus(contentid, MSFileDownloader.DOWNLOAD_WAIT);//准备下载
					this.appendFileTask(filedownloader, isBatch);
				}
			} catch (Exception e) {
				// Any exception, such as a URL the converter cannot parse, is logged and nothing
				// is added, so the pool and the downloader list stay unchanged after the database
				// writes already done.
				e.printStackTrace();
				MSLog.v(TAG, "不能被解析的下载路径，请联系相关人员！");
			}

		}
	}

	public void addGameDownload(int gameid, String downloadurl, double progress, int contentlength, int status,
			boolean isBatch) 
	{
		synchronized (this) {
			try {
				// Mirrors addOneDownload for games, but writes the save path to the game table and
				// sends gameid instead of opusid in the shelf broadcast.
				boolean isExit = isExitContentid(gameid);
				if (!isExit) {
					MSLog.v(TAG, "追加游戏下载的地址 == " + downloadurl);

					String downName = MSStringUtil.convertFilurl2Filepath(downloadurl);
					String savePath = MSFileManager.getDownloadFolderPath() + gameid + "_" + downName;

					// These checks only log; the save path has already been built from the same
					// folder value.
					if(MSFileManager.getDownloadFolderPath() == null){
						MSLog.e("download_path", MSFileManager.getDownloadFolderPath());
					}else if("".equals(MSFileManager.getDownloadFolderPath())){
						MSLog.e("download_path", "不为空但是length==0");
					}
					String last_read_time = MSNormalUtil.getSysTime("yyyy-MM-dd HH:mm:ss");
					
					Intent intent = new Intent();
			        intent.setAction("updateshelfdata.action");
			        intent.putExtra("gameid", gameid);
			        intent.putExtra("last_read_time", last_read_time);
			        context.sendBroadcast(intent);
			        
			        MSLog.v(TAG, "下载并保存的路径："+savePath);

					mMSDBManager.updateGameSavepath(savePath, gameid);
					//文件信息初始化
					MSFileInfo fileinfos = new MSFileInfo(gameid, downloadurl, savePath, contentlength, status);
					fileinfos.setProgress(progress);

					MSFileDownloader filedownloader = new MSFileDownloader(context, fileinfos, this);
					this.updateDownloadStatus(gameid, MSFileDownloader.DOWNLOAD_WAIT);//准备下载
					this.appendFileTask(filedownloader, isBatch);
				}
			} catch (Exception e) {
				e.printStackTrace();
				MSLog.v(TAG, "不能被解析的下载路径，请联系相关人员！");
			}

		}
	}

	//暂停单个任务
	public void pauseOneDownload(int contentid, boolean isStartNext) {
		// Acts only on the first entry with this id that is in DOWNLOAD_START; an entry that is
		// waiting or already paused is left alone. Its threads are paused, their per-thread data
		// is saved, and progress and status are stored.
		synchronized (this) {
			if (filepool != null) {
				for (int i = 0; i < filepool.size(); i++) {
					MSFileDownloader filedownloader = filepool.get(i);

					MSFileInfo fileinfo = filedownloader.getFileinfo();
					if (fileinfo.getContentId() != contentid || fileinfo.getNowStatus() != MSFileDownloader.DOWNLOAD_START) {
						continue;
					}

					filedownloader.pauseAllTask();
					if (filedownloader.getLogData() != null) {
						mMSDBManager.saveThreadDownloadDate(fileinfo.getContentId(), filedownloader.getLogData());
					}
					fileinfo.setNowStatus(MSFileDownloader.DOWNLOAD_PAUSE);
					mMSDBManager.updateComicContProgress(fileinfo.getContentId(), fileinfo.getProgress());
					mMSDBManager.updateComicContStatus(fileinfo.getContentId(), MSFileDownloader.DOWNLOAD_PAUSE);
					
					// Pausing frees a running slot, so callers pass true to let beginNext start
					// the next waiting entry.
					if (isStartNext) {
						//尝试开始下一个
						beginNext();
					}

					break;

				}
			}
		}
	}


	/**
	 * Same steps as pauseOneDownload, but progress and status go to the game table and the next
	 * waiting entry is never started here.
	 */
	public void pauseGameDownload(int gameid) {
		synchronized (this) {
			if (filepool != null) {
				MSLog.d(TAG, "游戏下载暂停！");
				for (int i = 0; i < filepool.size(); i++) {
					MSFileDownloader filedownloader = filepool.get(i);

					MSFileInfo fileinfo = filedownloader.getFileinfo();
					if (fileinfo.getContentId() != gameid || fileinfo.getNowStatus() != MSFileDownloader.DOWNLOAD_START) {
						continue;
					}

					filedownloader.pauseAllTask();
					if (filedownloader.getLogData() != null) {
						mMSDBManager.saveThreadDownloadDate(gameid, filedownloader.getLogData());
					}
					fileinfo.setNowStatus(MSFileDownloader.DOWNLOAD_PAUSE);
					MSLog.d(TAG, "修改下载状态");
					mMSDBManager.updateGameDownload(fileinfo.getProgress(), MSFileDownloader.DOWNLOAD_PAUSE, gameid);
					break;

				}
			}
		}
	}

	public void refreshCurrentDownload() {

		// Both cached values are needed: the stored regular expression is replaced with the stored
		// file URL in a download address.
		if((MSNetCache.getFile_url() == null) || (MSNetCache.getRegular_exp() == null))//请求这两个字段不对
		{
			return;
		}
		for(int i = 0; (filepool != null) && (i < filepool.size()); i++) 
		{
			MSFileDownloader filedownloader = filepool.get(i);

			// Only started, errored or paused entries are rewritten. replaceFirst treats the
			// cached value as a regex, so the pattern ^old with the replacement new turns
			// old/f.zip into new/f.zip.
			if ((filedownloader.getFileinfo().getNowStatus() == MSFileDownloader.DOWNLOAD_START) 
					|| (filedownloader.getFileinfo().getNowStatus() == MSFileDownloader.DOWNLOAD_ERROR) 
					|| (filedownloader.getFileinfo().getNowStatus() == MSFileDownloader.DOWNLOAD_PAUSE)) {
				//重新设置url

				filedownloader.getFileinfo().setDownUrl(filedownloader.getFileinfo().getDownUrl().replaceFirst(
						MSNetCache.getRegular_exp(), MSNetCache.getFile_url()));
				
				MSLog.e(TAG, "替换后："+filedownloader.getFileinfo().getDownUrl());
				
				filedownloader.refreshAllTaskDownUrl();
				// The loop stops after the first matching entry, so at most one downloader gets a
				// new URL per call.
				break;
			}
		}
	}

	//全停
	public void pauseAllDownload() {
		// Entries already paused or errored are skipped; every other entry, including waiting
		// ones, is paused and its data saved. This method takes no lock of its own.
		for(int i = 0; (filepool != null) && (i < filepool.size()); i++) {
			MSFileDownloader filedownloader = filepool.get(i);

			if((filedownloader.getFileinfo().getNowStatus() != MSFileDownloader.DOWNLOAD_PAUSE) && (filedownloader.getFileinfo().getNowStatus() != MSFileDownloader.DOWNLOAD_ERROR)) {
				filedownloader.pauseAllTask();
				if(filedownloader.getLogData() != null) {
					mMSDBManager.saveThreadDownloadDate(filedownloader.getFileinfo().getContentId(),
							filedownloader.getLogData());
				}
				filedownloader.getFileinfo().setNowStatus(MSFileDownloader.DOWNLOAD_PAUSE);
				// Opus id 0 selects the game table; any other opus id selects the content tables.
				if(filedownloader.getFileinfo().getOpusid() == 0) {
					MSLog.e(TAG, "作品名为空，说明是游戏下载");
					mMSDBManager.updateGameDownload(filedownloader.getFileinfo().getProgress(), 2,
							filedownloader.getFileinfo().getContentId());
				}else {
					//整本数据更新操作
					MSLog.e(TAG, "作品名不为空，说明是漫画下载");
					mMSDBManager.updateComicContProgress(filedownloader.getFileinfo().getContentId(),
							filedownloader.getFileinfo().getProgress());
					mMSDBManager.updateComicContStatus(filedownloader.getFileinfo().getContentId(), MSFileDownloader.DOWNLOAD_PAUSE);
				}
			}
		}
	}

	//按作品id暂停全部
	public void pauseAllDownload(int opusid) {
		// Limited to entries of one opus; these are always written to the content tables, never
		// the game table.
		for(int i = 0; (filepool != null) && (i < filepool.size()); i++) {
			MSFileDownloader filedownloader = filepool.get(i);

			if(opusid == filedownloader.getFileinfo().getOpusid()
					&& ((filedownloader.getFileinfo().getNowStatus() != MSFileDownloader.DOWNLOAD_PAUSE) && (filedownloader
							.getFileinfo().getNowStatus() != MSFileDownloader.DOWNLOAD_ERROR))) {
				filedownloader.pauseAllTask();
				if(filedownloader.getLogData() != null) {
					mMSDBManager.saveThreadDownloadDate(filedownloader.getFileinfo().getContentId(),
							filedownloader.getLogData());
				}
				filedownloader.getFileinfo().setNowStatus(MSFileDownloader.DOWNLOAD_PAUSE);
				mMSDBManager.updateComicContProgress(filedownloader.getFileinfo().getContentId(),
						filedownloader.getFileinfo().getProgress());
				mMSDBManager.updateComicContStatus(filedownloader.getFileinfo().getContentId(), MSFileDownloader.DOWNLOAD_PAUSE);
			}
		}
	}

	/**
	 * Only the first entry with this id that is not already started is handled. If any download is
	 * running it is put to wait; otherwise it starts at once.
	 */
	public void restartTask(int contentid) {
		synchronized (this) {
			if ((filepool != null)) {
				for (int i = 0; i < filepool.size(); i++) {
					MSFileDownloader filedownloader = filepool.get(i);
					MSFileInfo fileinfo = filedownloader.getFileinfo();

					if (fileinfo.getContentId() != contentid || fileinfo.getNowStatus() == MSFileDownloader.DOWNLOAD_START) {
						continue;
					}

					if (getDownloadingTaskNum() > 0) {
						mMSDBManager.updateComicContStatus(fileinfo.getContentId(), MSFileDownloader.DOWNLOAD_WAIT);
						filedownloader.taskWait();
					}else {
						mMSDBManager.updateComicContStatus(fileinfo.getContentId(), MSFileDownloader.DOWNLOAD_START);
						filedownloader.start();
					}

					break;
				}
			} else {
				MSLog.v(TAG, "filepool or username is null");
			}
		}
	}
	/**
	 * 启动某一个游戏
	 * @param gameId
	 */
	public void restartGameTask(int gameId) {
		synchronized (this) {
			if(filepool != null)
			{
				for (int i = 0; i < filepool.size(); i++) {
					MSFileDownloader filedownloader = filepool.get(i);
					MSFileInfo fileinfo = filedownloader.getFileinfo();

					if (fileinfo.getContentId() != gameId || fileinfo.getNowStatus() == MSFileDownloader.DOWNLOAD_START) {
						continue;
					}

					// Both branches store DOWNLOAD_START in the game table; only the in-memory
					// call differs, taskWait versus start.
					if (getDownloadingTaskNum() > 0) {
						mMSDBManager.updateGameDownload(fileinfo.getProgress(), MSFileDownloader.DOWNLOAD_START, fileinfo.getContentId());
						filedownloader.taskWait();
					}else {
						mMSDBManager.updateGameDownload(fileinfo.getProgress(), MSFileDownloader.DOWNLOAD_START, fileinfo.getContentId());
						filedownloader.start();
					}

					break;
				}
			}
			else {
				MSLog.v(TAG, "filepool or username is null");
			}
		}
	}

	/**
	 * The running count is taken again for each entry, so once an entry started here reports
	 * DOWNLOAD_START, the later entries are set to wait rather than started.
	 */
	public void restartAllTask() {
		synchronized (this) {
			if ((filepool != null)) {
				for(int i = 0; i < filepool.size(); i++) {
					MSFileDownloader filedownloader = filepool.get(i);
					MSFileInfo fileinfo = filedownloader.getFileinfo();

					if (fileinfo.getNowStatus() != MSFileDownloader.DOWNLOAD_START) {

						if (getDownloadingTaskNum() > 0) {
							mMSDBManager.updateComicContStatus(fileinfo.getContentId(), MSFileDownloader.DOWNLOAD_WAIT);
							filedownloader.taskWait();
						} else {
							mMSDBManager.updateComicContStatus(fileinfo.getContentId(), MSFileDownloader.DOWNLOAD_START);
							filedownloader.start();
						}
					}

				}
			}else {
				MSLog.v(TAG, "filepool or username is null");
			}
		}
	}
	/**
	 * Returns the first started entry's info; when none is started it returns the info of the last
	 * entry examined, and null only for an empty pool.
	 */
	public MSFileInfo getDownloadingTask() {
		synchronized (this) {
			MSFileInfo fileinfo = null;
			if ((filepool != null)) {
				for (int i = 0; i < filepool.size(); i++) {
					MSFileDownloader filedownloader = filepool.get(i);
					fileinfo = filedownloader.getFileinfo();

					if(fileinfo.getNowStatus() == MSFileDownloader.DOWNLOAD_START) {
						break;
					}

				}
			}
			return fileinfo;
		}
	}
	//按作品id执行全部
	public void restartAllTask(int opusid) {
		// Same as restartAllTask without arguments, limited to entries whose opus id matches.
		synchronized (this) {
			if ((filepool != null)) {
				for(int i = 0; i < filepool.size(); i++) {
					MSFileDownloader filedownloader = filepool.get(i);
					MSFileInfo fileinfo = filedownloader.getFileinfo();

					if(opusid == fileinfo.getOpusid() && fileinfo.getNowStatus() != MSFileDownloader.DOWNLOAD_START) {
						if (getDownloadingTaskNum() > 0) {
							mMSDBManager.updateComicContStatus(fileinfo.getContentId(), MSFileDownloader.DOWNLOAD_WAIT);
							filedownloader.taskWait();
						} else {
							mMSDBManager.updateComicContStatus(fileinfo.getContentId(), MSFileDownloader.DOWNLOAD_START);
							filedownloader.start();
						}
					}

				}
			}else {
				MSLog.v(TAG, "filepool or username is null");
			}
		}
	}

	//删除一个任务
	public void removeFileTask(int contentId) {
		synchronized (this) {
			// A negative id or missing pool returns at once, without the beginNext call at the
			// end.
			if (contentId < 0 || (filepool == null)) {
				return;
			}

			for (int i = 0; i < filepool.size(); i++) {
				MSFileDownloader filedownloader = filepool.get(i);

				MSFileInfo fileinfo = filedownloader.getFileinfo();
				if (fileinfo.getContentId() != contentId) {
					continue;
				}

				// Entries already paused are not asked to remove their tasks; every matching entry
				// is marked deleted and broadcast before it leaves the pool.
				if(filedownloader.getFileinfo().getNowStatus() != MSFileDownloader.DOWNLOAD_PAUSE) {
					filedownloader.removeAllTask();
				}
				filedownloader.getFileinfo().setNowStatus(MSFileDownloader.DOWNLOAD_DELETE);
				updateDownloadStatus(fileinfo.getContentId(), MSFileDownloader.DOWNLOAD_DELETE);
				//文件下载池移除
				filepool.remove(filedownloader);
				//删除数据库记录时操作
				mMSDBManager.resetComicContState(fileinfo.getContentId());
				mMSDBManager.deleteThreadDownloadDate(fileinfo.getContentId());

				break;
			}

			// Runs even when no entry matched, so a freed slot or an idle pool gets its next
			// waiting entry started.
			this.beginNext();
		}
	}

	//移除所有任务
	public void removeAllFileTask() {
		synchronized (this) {
			if (filepool == null) {
				return;
			}

			MSLog.e(TAG,"批量删除的长度："+filepool.size());
			// Entries are processed in place and the list is cleared once afterwards, so index
			// order is not disturbed during the loop. No next task is started.
			for (int i = 0; i < filepool.size(); i++) {
				MSFileDownloader filedownloader = filepool.get(i);

				if(filedownloader.getFileinfo().getNowStatus() != MSFileDownloader.DOWNLOAD_PAUSE) {
					filedownloader.removeAllTask();
				}
				filedownloader.getFileinfo().setNowStatus(MSFileDownloader.DOWNLOAD_DELETE);
				updateDownloadStatus(filedownloader.getFileinfo().getContentId(), MSFileDownloader.DOWNLOAD_DELETE);

				mMSDBManager.resetComicContState(filedownloader.getFileinfo().getContentId());
				mMSDBManager.deleteThreadDownloadDate(filedownloader.getFileinfo().getContentId());
			}

			// Only the in-memory list is cleared here; the per-entry database rows were reset
			// inside the loop.
			filepool.clear();
			MSLog.e(TAG,"批量删除的长度："+filepool.size());
		}
	}

	public void removeAllFileTask(int opusid) {
		synchronized (this) {
			if (filepool == null) {
				return;
			}

			MSLog.e(TAG,"批量删除的长度："+filepool.size());
			// Walks backwards because remove(i) shifts later entries down. For example, removing
			// index 1 of [A, B, C] moves C to index 1, which a backward loop has already visited.
			for (int i = filepool.size() - 1; i >= 0; i--) {
				MSFileDownloader filedownloader = filepool.get(i);

				if(opusid == filedownloader.getFileinfo().getOpusid()) {
					if(filedownloader.getFileinfo().getNowStatus() != MSFileDownloader.DOWNLOAD_PAUSE) {
						filedownloader.removeAllTask();
					}
					filedownloader.getFileinfo().setNowStatus(MSFileDownloader.DOWNLOAD_DELETE);
					updateDownloadStatus(filedownloader.getFileinfo().getContentId(), MSFileDownloader.DOWNLOAD_DELETE);

					mMSDBManager.resetComicContState(filedownloader.getFileinfo().getContentId());
					mMSDBManager.deleteThreadDownloadDate(filedownloader.getFileinfo().getContentId());

					filepool.remove(i);
				}
			}

			MSLog.e(TAG,"批量删除的长度："+filepool.size());
		}

	}

	//将下载进度写入reply
	public void getDownloadInfo(ArrayList<Integer> cid, Parcel reply) {
		synchronized (this) {
			// With any null argument nothing is written to the reply, so the reading side gets no
			// list at all.
			if (cid == null || filepool == null || reply == null) {
				return;
			}

			ArrayList<Double> dou = new ArrayList<Double>();

			for (int i = 0; i < filepool.size(); i++) {
				MSFileDownloader filedownloader = filepool.get(i);
				MSFileInfo fileinfo = filedownloader.getFileinfo();

				// Progress values are added in pool order, not in the order of cid, and ids not in
				// the pool add nothing, so the list can be shorter than cid.
				if (cid.contains(fileinfo.getContentId())) {
					dou.add(fileinfo.getProgress());
				}
			}

			reply.writeList(dou);
		}
	}

	//获取正在下载的任务数量
	public int getDownloadingTaskNum() {
		int num = 0;

		// The pool reference is checked before the lock is taken; the count itself is taken under
		// the manager lock.
		if (filepool == null) {
			return num;
		}

		synchronized (this) {
			for (int i = 0; i < filepool.size(); i++) {
				MSFileDownloader filedownloader = filepool.get(i);

				if (filedownloader.getFileinfo().getNowStatus() == MSFileDownloader.DOWNLOAD_START) {
					num++;
				}
			}

			return num;
		}
	}

	//获取暂停的任务数量
	public int getDownloadPauseTaskNum() {
		int num = 0;

		if (filepool == null) {
			return num;
		}

		synchronized (this) {
			for (int i = 0; i < filepool.size(); i++) {
				MSFileDownloader filedownloader = filepool.get(i);

				if (filedownloader.getFileinfo().getNowStatus() == MSFileDownloader.DOWNLOAD_PAUSE) {
					num++;
				}
			}

			return num;
		}
	}

	/**
	 * Reads the size without locking, unlike getFileTaskPoolLen.
	 */
	public int getTotalTaskNum() {
		int num = 0;
		if (filepool == null) {
			return num;
		}

		num = filepool.size();
		return num;
	}
	
    //添加下载任务
    public void appendFileTask(MSFileDownloader f, boolean isBatch) 
    {
        // Attaches the listeners before the downloader joins the pool, so callbacks from it reach
        // this manager. A null downloader is ignored.
        if(f == null)
        {
            return;
        }
        
        //设置监听器
        f.setODOL(mOnDownloadOverListener);
        f.setODEL(mOnDownloadErrorListener);
        f.setODPL(mOnDownloadProgressListener);
        f.setODPAUSEL(mMSOnDownloadPauseListener);
        
        // Locks the list itself rather than the manager, so this add is not serialized with
        // methods that lock the manager unless the caller already holds it, as the add methods do.
        synchronized (filepool) 
        {
            filepool.add(f);
        }

        MSLog.v(TAG, "批量追加："+isBatch);
        // Batch mode asks beginNext to start it right away if a slot is free and its status is
        // DOWNLOAD_WAIT.
        if(isBatch)
        {
        	MSContInfo mMSContInfo = mMSDBManager.getOneDownload(f.getFileinfo().getContentId());
        	if(mMSContInfo != null)
        	{
        		mMSContInfo.setStatus(MSFileDownloader.DOWNLOAD_PAUSE);
        	}
        	
            this.beginNext();
        }
        else
        {
        	// Non-batch entries are parked as paused unless they arrived in error, and their saved
        	// per-thread data is attached for a later start.
        	if(f.getFileinfo().getNowStatus() != MSFileDownloader.DOWNLOAD_ERROR)
        	{
        		f.getFileinfo().setNowStatus(MSFileDownloader.DOWNLOAD_PAUSE);
        		this.updateDownloadStatus(f.getFileinfo().getContentId(), MSFileDownloader.DOWNLOAD_PAUSE);
        		mMSDBManager.updateComicContStatus(f.getFileinfo().getContentId(), MSFileDownloader.DOWNLOAD_PAUSE);
        	}

        	f.setLogData(mMSDBManager.getThreadDownloadData(f.getFileinfo().getContentId()));        	
        }
    }

	/**
	 * Does nothing on an empty pool. Counts started entries first, then starts waiting entries in
	 * pool order until MAXDOWNLOADERNUM are running.
	 */
	public void beginNext() {
		synchronized (this) {
			if (filepool == null || filepool.size() <= 0) {
				return;
			}

			int poolsize = filepool.size();
			int run_num = 0; //当前运行数量
			for (int i = 0; i < poolsize; i++) {
				MSFileDownloader fd = filepool.get(i);
				if (fd.getFileinfo().getNowStatus() == MSFileDownloader.DOWNLOAD_START) {
					run_num++;
				}
			}

			MSLog.v(TAG, "当前开始个数："+run_num);
			if (run_num < MAXDOWNLOADERNUM) {
				// With the limit 1 and a pool of [A paused, B waiting, C waiting] and nothing
				// running, B is started, run_num becomes 1 and the loop stops, leaving C waiting.
				for (int i = 0; i < poolsize && run_num < MAXDOWNLOADERNUM; i++) {
					MSFileDownloader fd = filepool.get(i);
					if (fd.getFileinfo().getNowStatus() == MSFileDownloader.DOWNLOAD_WAIT) {
						mMSDBManager.updateComicContStatus(fd.getFileinfo().getContentId(), MSFileDownloader.DOWNLOAD_START);
						fd.start();
						run_num++;
					}
				}
			}

		}
	}

	//添加线程下载任务
	public void appendThreadTask(Runnable r) 
	{
		// Null runnables are ignored; any other runnable is queued or run by the download thread
		// pool.
		if (r == null) 
		{
			return;
		}
		
		threadPool.execute(r);
	}

	//停止线程任务
	public boolean pauseThreadTask(Runnable r) 
	{
		MSLog.v(TAG, "pauseThreadTask "+r);
		boolean result = false;
		
		if (r != null) 
		{
			// The thread's status is set to paused before removal, so a task the pool no longer
			// holds in its queue is still marked. The result is only what the pool's remove
			// reports.
			if(r instanceof MSDownloadTask)
			{
				MSDownloadTask dt = (MSDownloadTask)r;
				MSLog.v(TAG, "setNowStatus = FileDownloader.DOWNLOAD_PAUSE");
				dt.getThreadinfo().setNowStatus(MSFileDownloader.DOWNLOAD_PAUSE);
			}
			
			result = threadPool.remove(r);
			MSLog.v(TAG, "threadPool.remove(r) = "+result);
		}
		
		return result;
	}

	//删除线程任务
	public boolean removeThreadTask(Runnable r) 
	{
		MSLog.v(TAG, "pauseThreadTask "+r);
		boolean result = false;
		if (r != null) 
		{
			// Same as pauseThreadTask, but the thread is marked deleted instead of paused.
			if(r instanceof MSDownloadTask)
			{
				MSDownloadTask dt = (MSDownloadTask)r;
				MSLog.v(TAG, "setNowStatus = FileDownloader.DOWNLOAD_DELETE");
				dt.getThreadinfo().setNowStatus(MSFileDownloader.DOWNLOAD_DELETE);
			}
			
			result = threadPool.remove(r);
			MSLog.v(TAG, "threadPool.remove(r) = "+result);
		}
		return result;
	}

	//获得当前的上下文
	public Context getContext() {
		return context;
	}

	public int getFileTaskPoolLen() {
		synchronized (this) {
			return filepool.size();
		}
	}

	/**
	 * Returns the progress of the first entry with this id, or 0.0 when the pool is empty or the
	 * id is not found.
	 */
	public double getContProgress(int contentid) {
		synchronized (this) {
			if (filepool.isEmpty()) {
				return 0.0;
			}

			double d = 0.0;
			int poolsize = filepool.size();
			for (int i = 0; i < poolsize; i++) {
				MSFileDownloader fd = filepool.get(i);
				if ((fd != null) && contentid == fd.getFileinfo().getContentId()) {
					d = fd.getFileinfo().getProgress();
					break;
				}
			}
			return d;
		}
	}

	//从列表移除下载
	private void removeFile(MSFileDownloader file) {
		if (file != null) 
		{
			// Completion reaches this through the listener, and it locks the manager.
			synchronized (this) 
			{
				filepool.remove(file);
			}
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Runs when a downloader finishes: it marks and removes the entry, records completion, plays
	 * the chosen alert, starts the next entry and sends a service notification.
	 */
	MSOnDownloadOverListener mOnDownloadOverListener = new MSOnDownloadOverListener() {

		@Override
		public void onDownloadOver(MSFileDownloader filedownloader) 
		{
			MSLog.v("OnDownloadCompleteListener", "" + filedownloader.getFileinfo());
			if(filedownloader == null || filedownloader.getFileinfo() == null)
			{
				return;
			}
			
			//移除下载
			MSFileInfo fileinfo = filedownloader.getFileinfo();
			
			int contentid = fileinfo.getContentId();
			// The status is set before removal, so code still holding this downloader sees it as
			// finished.
			fileinfo.setNowStatus(MSFileDownloader.DOWNLOAD_OVER);
			
			removeFile(filedownloader);

			//整本数据更新操作
			if(fileinfo.getOpusid() == 0) 
			{
				mMSDBManager.updateGameDownload(fileinfo.getProgress(), MSFileDownloader.DOWNLOAD_OVER, fileinfo.getContentId());	
			} else {
				mMSDBManager.updateComicContProgress(contentid, fileinfo.getProgress());
				mMSDBManager.updateComicContStatus(contentid, MSFileDownloader.DOWNLOAD_OVER);
			}

			// updateDownloadStatus adds a progress of 100.0 for DOWNLOAD_OVER, so receivers show
			// the file as complete.
			updateDownloadStatus(contentid,
					MSFileDownloader.DOWNLOAD_OVER);

			//下载完成提醒设置
			SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			// The stored value is a radio button id; when none is stored, the default comes from
			// MSSetting.getDownloadAlert.
			int downloadAlert_id = settings.getInt("downloadAlert", MSSetting.getDownloadAlert());
			
			switch (downloadAlert_id) 
			{
			case R.id.shelf_more_setting_group1_btn1:// 铃声提醒
				// 将alert.mp3文件拷贝到apk文件夹
				File musicFile = new File(MSFileManager.getApkFolderPath() + "alert.mp3");
				// The sound asset is copied to the apk folder only when the file is not already
				// there, and later completions reuse that copy.
				if (!MSFileManager.isFileExist(MSFileManager.getApkFolderPath() + "alert.mp3")) {
					//该文件不存在

					InputStream is = null;
					FileOutputStream fos = null;
					try {
						is = context.getAssets().open("alert.mp3");
						fos = new FileOutputStream(musicFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						byte[] buffer = new byte[1024];
						int readCount = 0;
						while ((readCount = is.read(buffer)) != -1) {
							bos.write(buffer, 0, readCount);
						}
						bos.flush();
					} catch (Exception e) {
						e.printStackTrace();
						// A failed copy deletes the partial file, so the next completion tries the
						// copy again instead of playing a broken file.
						musicFile.delete();

					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				// AsyncPlayer plays without blocking this callback, once (no looping), on the
				// alarm stream.
				AsyncPlayer ap = new AsyncPlayer("FileDownloaderManager");
        		ap.play(context, Uri.parse(MSFileManager.getApkFolderPath() + "alert.mp3"), false, AudioManager.STREAM_ALARM);
				
				break;
			case R.id.shelf_more_setting_group1_btn2:// 震动提醒
				MSLog.v("下载提示", "震动提醒");

				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for 500 milliseconds; the third option only logs.
				vibrator.vibrate(500);
				break;
			case R.id.shelf_more_setting_group1_btn3:// 消息栏提醒
				MSLog.v("下载提示", "消息栏提醒");

				break;

			}
			
			// The next entry is started before the counts are read, so the notification reflects
			// any download beginNext just started.
			beginNext();
			
			// The context is cast to MSDownloadService, so a manager built with any other context
			// throws here. An empty pool sends one notification code; a non-empty pool with
			// nothing started sends another.
			if(getTotalTaskNum() == 0)//全部下载完
			{
				((MSDownloadService)(context)).sendNotification(4);
			}else if(getDownloadingTaskNum() == 0)//当前下载完
			{
				((MSDownloadService)(context)).sendNotification(2);
			}
			
		}
	};
	
	//任务暂停
	MSOnDownloadPauseListener mMSOnDownloadPauseListener = new MSOnDownloadPauseListener() {
		
		@Override
		public void onDownloadPause(MSFileDownloader filedownloader) {
			// Callbacks with a null downloader or file info are ignored.
			if(filedownloader == null || filedownloader.getFileinfo() == null)
			{
				return;
			}
			
			MSFileInfo fileinfo = filedownloader.getFileinfo();
			
			if(fileinfo.getOpusid() == 0) 
			{
				MSLog.e(TAG,"作品名为空，说明是游戏下载");
				pauseGameDownload(fileinfo.getContentId());
			} else {
				MSLog.e(TAG,"作品名不为空，说明是漫画下载");
				int contentid = fileinfo.getContentId();
				// Passes false so a pause never starts another entry; pauseOneDownload acts only
				// on a started entry, while the writes below run either way.
				pauseOneDownload(contentid, false);

				//整本数据更新操作
				mMSDBManager.updateComicContProgress(contentid, fileinfo.getProgress());
				mMSDBManager.updateComicContStatus(contentid, MSFileDownloader.DOWNLOAD_PAUSE);

				updateDownloadStatus(contentid,
						MSFileDownloader.DOWNLOAD_PAUSE);
			}
		}
	};

	//任务错误
	MSOnDownloadErrorListener mOnDownloadErrorListener = new MSOnDownloadErrorListener() {

		@Override
		public void onDownloadError(MSFileDownloader filedownloader) {
			// Handles a failed downloader by pausing it and storing DOWNLOAD_ERROR in the matching
			// table.
			if(filedownloader == null || filedownloader.getFileinfo() == null)
			{
				return;
			}
			
			MSFileInfo fileinfo = filedownloader.getFileinfo();
			
			if(fileinfo.getOpusid() == 0) 
			{
				// For games the next entry is started explicitly, because pauseGameDownload never
				// calls beginNext.
				pauseGameDownload(fileinfo.getContentId());
				mMSDBManager.updateGameDownload(fileinfo.getProgress(), MSFileDownloader.DOWNLOAD_ERROR, fileinfo.getContentId());
				beginNext();
			} else {
				int contentid = fileinfo.getContentId();
				// Passing true lets pauseOneDownload start the next entry. The in-memory status
				// stays as the pause set it, while the stored status becomes DOWNLOAD_ERROR.
				pauseOneDownload(contentid, true);

				//整本数据更新操作
				mMSDBManager.updateComicContProgress(contentid, fileinfo.getProgress());
				mMSDBManager.updateComicContStatus(contentid, MSFileDownloader.DOWNLOAD_ERROR);

				updateDownloadStatus(contentid,
						MSFileDownloader.DOWNLOAD_ERROR);
			}
			
			// When nothing is running after the error, the service is sent its error notification
			// code; the cast requires the context to be MSDownloadService.
			if(getDownloadingTaskNum() == 0)//当前下载完
			{
				((MSDownloadService)context).sendNotification(3);
			}
		}
	};


	MSOnDownloadProgressListener mOnDownloadProgressListener = new MSOnDownloadProgressListener() {
		
		@Override
		public void OnDownloadProgress(String name, int opusId, int contentId, double progress) 
		{
			// Called on every progress report; notifymode chooses between broadcasting each update
			// and batching them.
			switch(notifymode)
			{
			case NOTIFYATONCE:
				updateDownloadProgress(name, opusId, contentId, progress);
				break;
			case NOTIFYWAITMOMENT:
				// Throttled mode. An update that arrives within 1200 ms of the last flush is only
				// stored in notifypool, keyed by content id, so a newer value replaces an older
				// one. The first update after the window is stored and then everything stored is
				// sent as one array broadcast. For example, with the last
				// flush at t=0, updates at 500 and 1000 are stored and the one at 1300 flushes
				// them.
				if(System.currentTimeMillis() - lastupdatetime > NOTIFYWAITTIME)
				{
					// This locks notifypool, whose own methods lock the same object, so stores
					// cannot interleave with the flush.
					synchronized(notifypool)
					{
						notifypool.put(contentId, progress);
						lastupdatetime = System.currentTimeMillis();
						int size = notifypool.size();
						if(size > 0)
						{
							int[] ids = new int[size]; 
							double [] progresses = new double[size];
							int j = 0;
							
							for (Enumeration<Integer> keys = notifypool.keys(); keys.hasMoreElements();) {
							     Integer id = keys.nextElement();
							     ids[j] = id;
							     progresses[j] = notifypool.get(id);
							     j++;
							}
							
							// The batched broadcast carries the name and opus id of the update
							// that triggered the flush, even if the arrays also hold ids from
							// other works. Ids and progresses are parallel arrays in the table's
							// enumeration order.
							updateDownloadProgress(name, opusId, ids, progresses);
							
							for(int i = 0; i < progresses.length; i++)
							{
								MSLog.d(TAG, "progresses == "+progresses[i]);
							}
							
							notifypool.clear();
						}
					}
					
					break;
				}
				
				notifypool.put(contentId, progress);
				
				break;
				
			}
		}
	};
	
	//更新任务进度
	public void updateDownloadProgress(String name, int opusId, int contentId, double progress) {		
		
		// Single-update broadcast with the opus id, content id, name and progress.
		Intent intent = new Intent("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS");
		
		intent.putExtra("opus_id", opusId);
		intent.putExtra("id", contentId);
		intent.putExtra("name", name);
		intent.putExtra("progress", progress);
		
		context.sendBroadcast(intent);
	}
	
	public void updateDownloadProgress(String name, int opusId, int[] contentids, double[] progresses) {
		
		// Batched broadcast, using a separate action so receivers can tell arrays from single
		// values.
		Intent intent = new Intent("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS");
		
		intent.putExtra("opus_id", opusId);
		intent.putExtra("ids", contentids);
		intent.putExtra("name", name);
		intent.putExtra("progresses", progresses);
		
		context.sendBroadcast(intent);
	}

	//更新任务状态
	public void updateDownloadStatus(int contentId, int status) {
				
		// Shares the single-progress action but carries a status extra, and includes progress only
		// for DOWNLOAD_OVER.
		Intent intent = new Intent("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS");
		
		intent.putExtra("id", contentId);
		intent.putExtra("status", status);
		
		if(status == MSFileDownloader.DOWNLOAD_OVER)
		{
			intent.putExtra("progress", 100.0d);
			MSLog.e(TAG, "MSFileDownloader.DOWNLOAD_OVER");
		}
		
		context.sendBroadcast(intent);
		
	}
	
	public void addToCloseInputStreamPool(InputStream is)
	{
		// Each stream gets its own task on the cached pool, which makes a new thread when none is
		// idle.
		close_stream_executer.execute(new CloseInputStreamThread(is));
	}
	
	class CloseInputStreamThread implements Runnable
	{
		private InputStream is = null;
		public CloseInputStreamThread(InputStream is)
		{
			this.is = is;
		}
		@Override
		public void run() 
		{
			try 
			{
				MSLog.v(TAG, "to be close InputStream");
				// Any failure, including a null stream, is caught and printed, so a bad close
				// never escapes the executor thread.
				is.close();
				is = null;
				MSLog.v(TAG, "close InputStream ok");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	public int getNotifymode() {
		return notifymode;
	}

	/**
	 * Any int is accepted; only NOTIFYATONCE and NOTIFYWAITMOMENT lead to broadcasts.
	 */
	public void setNotifymode(int notifymode) {
		this.notifymode = notifymode;
	}
}
