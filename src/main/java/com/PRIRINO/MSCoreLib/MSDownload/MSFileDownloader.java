/*
 * Downloads one file described by an MSFileInfo by splitting it into byte ranges, each handled by
 * an MSDownloadTask queued on an MSFileDownloaderManager. start() or taskWait() first checks free
 * storage, calls FDM.updateDownloadStatus, and queues an MSGetFileInfoTask that is given this
 * object as its listener. When onNetStatus runs while the file is still in DOWNLOAD_START, it lays
 * out several ranges if the response code was 206, or a single range otherwise. Each range task
 * then reports through transInfo, which stores the task's position in logData, recomputes progress
 * and calls the progress, pause, error and completion listeners. The tasks, logData and blockSize
 * fields are shared state that computeDownloadSize reads to derive the bytes done.
 */
package com.PRIRINO.MSCoreLib.MSDownload;

import android.content.Context;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each MSDownloadTask is registered through setTIL(this), so transInfo receives that task's
 * MSDownloadTaskInfo, indexed by its thread id.
 */
public class MSFileDownloader implements MSDownloadTaskInfoListener,
        MSOnNetStatusListener {

    private final static String TAG = "FileDownloader";

    /**
     * Status codes are shared by fileinfo's nowStatus, FDM.updateDownloadStatus and each
     * MSDownloadTaskInfo. transInfo acts on START, PAUSE, OVER and ERROR and ignores the rest.
     */
    public final static int NOT_DOWNLOAD = -1;
    public final static int DOWNLOAD_WAIT = 0; // 任务待开始（使文件下载任务等待）
    public final static int DOWNLOAD_START = 1; // 任务开始
    public final static int DOWNLOAD_PAUSE = 2; // 任务暂停
    public final static int DOWNLOAD_ERROR = 3; // 下载发生错误
    public final static int DOWNLOAD_OVER = 4; // 下载完成
    public final static int DOWNLOAD_DELETE = 5; // 删除下载
    public final static int DOWNLOAD_QUIT = 6; // 退出程序

    private Context context;

    /**
     * Bytes per range for ranged downloads. It is 2,048,000 by default and is replaced by 204,800
     * in onNetStatus on network type 1. That change stays in effect for later runs of this object.
     */
    private int BLOCKLEN = 2048000;

    private MSFileInfo fileinfo = null;

    /**
     * Nominal range length, used both to lay out the ranges and to turn each task's position back
     * into bytes done. In single-range mode it equals totalLen.
     */
    private int blockSize;
    /**
     * Maps each range index to the next offset that range should fetch. It is seeded with each
     * range's start and updated by transInfo. beginMoreTask reuses it only when its size matches
     * the range count, which is how positions given to setLogData resume a download.
     */
    private HashMap<Integer, Integer> logData = null;

    /**
     * Holds one task per range, indexed by thread id. It stays null until beginOneTask or
     * beginMoreTask runs, so pauseAllTask and removeAllTask skip their loops before then.
     */
    private MSDownloadTask[] tasks = null;

    /**
     * Number of ranges. beginMoreTask leaves it unchanged when the file is no larger than
     * BLOCKLEN, so a fresh downloader uses 1.
     */
    private int adjustThreadNum = 1;

    private MSFileDownloaderManager FDM = null;

    private MSOnDownloadProgressListener ODPL = null;
    private MSOnDownloadOverListener ODOL = null;
    private MSOnDownloadErrorListener ODEL = null;
    private MSOnDownloadPauseListener ODPAUSEL = null;

    public MSFileDownloader(Context context, MSFileInfo fileinfo,
            MSFileDownloaderManager FDM) {
        this.context = context;
        this.fileinfo = fileinfo;
        this.FDM = FDM;
        if (fileinfo.getSavePath() != null)
            MSFileManager.CreateFileFolder(fileinfo.getSavePath());
    }

    /**
     * 开始下载
     */
    public void start() {
        // Requires more than totalLen plus 10,485,760 bytes free at the save path's base. For
        // example, a 5,000,000-byte file needs over 15,485,760 bytes; otherwise the method only
        // logs and changes no status.
        long totalmemory = MSFileManager.getAvailaleSize(MSFileManager
                .getFileBasePath(fileinfo.getSavePath()));
        MSLog.e(TAG, "可用内存长度：" + totalmemory);
        MSLog.e(TAG, "当前文件预下载长度：" + fileinfo.getTotalLen());
        // 内存充足
        if (totalmemory > fileinfo.getTotalLen() + 10 * 1024 * 1024) {
            // url替换
            if (MSNetCache.getFile_url() != null
                    && MSNetCache.getRegular_exp() != null) {
                // Only the first regex match is replaced, and only when both cached values are
                // set. The rewritten URL is stored back, so every range task built later uses it.
                fileinfo.setDownUrl(fileinfo.getDownUrl().replaceFirst(
                        MSNetCache.getRegular_exp(), MSNetCache.getFile_url()));
                MSLog.e(TAG, "替换后url:" + fileinfo.getDownUrl());
            }
            // 更新数据库任务状态为“开始”
            FDM.updateDownloadStatus(fileinfo.getContentId(), DOWNLOAD_START);

            // The status must be DOWNLOAD_START before the info request completes, since
            // onNetStatus ignores callbacks in any other state.
            fileinfo.setNowStatus(DOWNLOAD_START);
            // The download itself is not queued here; it is queued later from onNetStatus.
            MSGetFileInfoTask gft = new MSGetFileInfoTask(context, this);
            FDM.appendThreadTask(gft);
            MSLog.e(TAG, "---start!!");
        } else {
            MSLog.e(TAG, "手机存储卡空间不足10M，无法完成下载！");
        }

    }

    /**
     * 将任务进入等待
     */
    public void taskWait() {
        // Same storage check as start(), but without the URL rewrite.
        long totalmemory = MSFileManager.getAvailaleSize(MSFileManager
                .getFileBasePath(fileinfo.getSavePath()));
        MSLog.e(TAG, "可用内存长度：" + totalmemory);
        MSLog.e(TAG, "当前文件预下载长度：" + fileinfo.getTotalLen());
        // 内存充足
        if (totalmemory > fileinfo.getTotalLen() + 10 * 1024 * 1024) {
            // 更新数据库任务状态为“等待开始”
            FDM.updateDownloadStatus(fileinfo.getContentId(), DOWNLOAD_WAIT);

            // Because onNetStatus acts only in DOWNLOAD_START, the info request queued here starts
            // no download while the status stays DOWNLOAD_WAIT.
            fileinfo.setNowStatus(DOWNLOAD_WAIT);
            MSGetFileInfoTask gft = new MSGetFileInfoTask(context, this);
            FDM.appendThreadTask(gft);
        } else {
            MSLog.e(TAG, "手机存储卡空间不足10M，无法完成下载！");
        }

    }

    /**
     * 单线程任务
     */
    private void beginOneTask() {

        // 初始化所需信息
        if (fileinfo != null && fileinfo.getTotalLen() > 0) {
            // 单线程运行
            adjustThreadNum = 1;
            // 初始化单一任务
            tasks = new MSDownloadTask[adjustThreadNum];
            // The single range spans the whole file, so computeDownloadSize reduces to task 0's
            // position.
            blockSize = fileinfo.getTotalLen();
            logData = new HashMap<Integer, Integer>();
            // Unlike beginMoreTask, this discards any saved positions, so this path always starts
            // from byte 0.
            logData.put(0, 0);
            RandomAccessFile raf = null;
            // 给下载的文件创建一个空间
            try {
                // Opening in rw mode creates the file if needed, and setLength preallocates it so
                // that writes can land at any offset.
                raf = new RandomAccessFile(fileinfo.getSavePath(), "rw");
                if (blockSize > 0)
                    raf.setLength(blockSize);
                // Range 0 covers bytes 0 through totalLen-1, for example 0..999 for a 1,000-byte
                // file.
                tasks[0] = new MSDownloadTask(context,
                        new MSDownloadTaskInfo(0, 0, blockSize - 1,
                                fileinfo.getDownUrl(),
                                fileinfo.getSavePath(), DOWNLOAD_START,
                                fileinfo.getContentId()));
                tasks[0].setTIL(this);
                if (FDM != null) {
                    FDM.appendThreadTask(tasks[0]);
                } else {
                    MSLog.v(TAG, "PDM is null");
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (ODEL != null)
                    ODEL.onDownloadError(this);
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // A length of zero or less cannot be turned into a range, so the file is marked
            // DOWNLOAD_ERROR and the error listener is called.
            fileinfo.setNowStatus(DOWNLOAD_ERROR);
            if (ODEL != null)
                ODEL.onDownloadError(this);
        }

    }

    /**
     * 多线程任务
     */
    private void beginMoreTask() {

        // 初始化所需信息
        if (fileinfo.getTotalLen() <= 0) {
            // Same length guard as beginOneTask: no ranges are built for a length of zero or less.
            fileinfo.setNowStatus(DOWNLOAD_ERROR);
            if (ODEL != null)
                ODEL.onDownloadError(this);
            return;
        }

        // 根据文件总长计算用几条线程来完成下载
        if (fileinfo.getTotalLen() > BLOCKLEN) {

            // Uses ceiling division. For example, 5,000,000 / 2,048,000 gives 2 with a remainder
            // of 904,000, so there are 3 ranges.
            adjustThreadNum = fileinfo.getTotalLen() / BLOCKLEN;

            if (fileinfo.getTotalLen() % BLOCKLEN != 0)
                adjustThreadNum++;
        }

        MSLog.v(TAG, "分配下载块个数：：：" + adjustThreadNum);

        // 初始化各子线程下载任务
        tasks = new MSDownloadTask[adjustThreadNum];
        // Every range except the last is blockSize long. The last ends at totalLen-1 and may be
        // shorter.
        blockSize = BLOCKLEN;
        // 配置下载任务的下载位置记录
        if (logData == null)
            logData = new HashMap<Integer, Integer>();
        // Saved positions are kept only when there is exactly one per range. Otherwise each range
        // restarts at i*blockSize, for example 0, 2,048,000 and 4,096,000.
        if (logData.size() != adjustThreadNum) {
            if (logData.size() != 0)
                logData.clear();
            for (int i = 0; i < adjustThreadNum; i++) {
                logData.put(i, i * blockSize);
            }
        }

        RandomAccessFile raf = null;
        // 给下载的文件创建一个空间
        try {
            raf = new RandomAccessFile(fileinfo.getSavePath(), "rw");
            if (fileinfo.getTotalLen() > 0) {
                raf.setLength(fileinfo.getTotalLen());
            }

            // With 5,000,000 bytes the ranges end at 2,047,999, 4,095,999 and 4,999,999.
            int endPos = 0;
            for (int i = 0; i < adjustThreadNum; i++) {
                if (i != adjustThreadNum - 1)
                    endPos = (i + 1) * blockSize - 1;
                else
                    endPos = fileinfo.getTotalLen() - 1;

                // Each task starts at its logged position, so a resumed range continues where it
                // stopped rather than at its block start.
                tasks[i] = new MSDownloadTask(context,
                        new MSDownloadTaskInfo(i, logData.get(i), endPos,
                                fileinfo.getDownUrl(),
                                fileinfo.getSavePath(), DOWNLOAD_START,
                                fileinfo.getContentId()));
                tasks[i].setTIL(this);
            }
            // Every slot is filled before any task is queued, so the completion check in transInfo
            // never meets slots that are still null for later ranges.
            for (int i = 0; i < adjustThreadNum; i++) {
                if (FDM != null) {
                    FDM.appendThreadTask(tasks[i]);
                } else {
                    MSLog.v(TAG, "PDM is null");
                }
            }
            // Handles a pause requested while the ranges were being set up. pauseAllTask sets the
            // status even when tasks was still null.
            if (getFileinfo().getNowStatus() == DOWNLOAD_PAUSE) {
                pauseAllTask();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (ODEL != null)
                ODEL.onDownloadError(this);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies the same first-match rewrite as start() to each existing task's URL, changing the
     * MSDownloadTaskInfo each task holds.
     */
    public void refreshAllTaskDownUrl() {
        MSLog.v(TAG, "refreshAllTaskDownUrl()");
        if (tasks != null && tasks.length > 0) {
            for (int i = 0; i < tasks.length; i++)
                tasks[i].getThreadinfo().setDownloadUrl(
                        tasks[i].getThreadinfo().getDownloadUrl()
                                .replaceFirst(MSNetCache.getRegular_exp(),
                                        MSNetCache.getFile_url()));
        }
    }

    /**
     * 停止某个任务
     */
    public boolean pauseTask(int i) {
        boolean status = false;
        // The caller must pass an index within tasks. Only a filled slot is handed to
        // FDM.pauseThreadTask.
        if (tasks[i] != null) {
            MSLog.v(TAG, "call FDM.pauseThreadTask(tasks[" + i + "])");
            FDM.pauseThreadTask(tasks[i]);
        }
        return status;
    }

    /**
     * 停止所有任务
     */
    public void pauseAllTask() {
        // The status is set first, so a beginMoreTask still laying out ranges sees DOWNLOAD_PAUSE
        // and pauses the tasks it creates. FDM is updated even when no tasks exist yet.
        fileinfo.setNowStatus(DOWNLOAD_PAUSE);
        MSLog.v(TAG, "pauseAllTask()");
        if (tasks != null && tasks.length > 0) {
            for (int i = 0; i < tasks.length; i++)
                pauseTask(i);
        }

        FDM.updateDownloadStatus(fileinfo.getContentId(), DOWNLOAD_PAUSE);
    }

    /**
     * 删除某个任务
     */
    public boolean removeTask(int i) {
        boolean status = false;
        // Same index precondition as pauseTask. A filled slot goes to FDM.removeThreadTask.
        if (tasks[i] != null) {
            MSLog.v(TAG, "call FDM.pauseThreadTask(tasks[" + i + "])");
            FDM.removeThreadTask(tasks[i]);
        }
        return status;
    }

    /**
     * 删除所有下载任务
     */
    public void removeAllTask() {
        // Marks the file DOWNLOAD_PAUSE in memory only. Unlike pauseAllTask, it makes no
        // updateDownloadStatus call.
        fileinfo.setNowStatus(DOWNLOAD_PAUSE);
        MSLog.v(TAG, "pauseAllTask()");
        if (tasks != null && tasks.length > 0) {
            for (int i = 0; i < tasks.length; i++)
                removeTask(i);
        }
    }

    /**
     * 统计已下载的数据总量
     */
    public long computeDownloadSize() {
        long size = 0;
        if (tasks != null && tasks.length > 0) {
            for (int i = 0; i < tasks.length; i++) {
                // Slots not yet filled, or without info, count as zero.
                if (tasks[i] == null || tasks[i].getThreadinfo() == null) {
                    continue;
                }
                // Each task's current position minus its range start gives bytes done. For
                // example, positions 1,000,000, 3,000,000 and 4,096,000 give 1,000,000 + 952,000 +
                // 0 = 1,952,000.
                size += tasks[i].getThreadinfo().getStartPos() - i * blockSize;
            }
        }
        return size;
    }

    /**
     * 获取各任务下载位置记录
     */
    public HashMap<Integer, Integer> getLogData() {
        // Returns the live map itself, so callers see later transInfo updates.
        return logData;
    }

    /**
     * 导入某些子任务的下载位置记录
     */
    public void setLogData(HashMap<Integer, Integer> hm) {

        // An empty map is ignored and leaves the existing positions in place. Entries are copied,
        // so later changes to hm do not reach this object.
        if (!hm.isEmpty()) {
            if (logData == null)
                logData = new HashMap<Integer, Integer>();
            else
                logData.clear();
            Iterator<Map.Entry<Integer, Integer>> it = hm.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Integer> entry = it.next();
                logData.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 获取下载管理器
     */
    public MSFileDownloaderManager getFDM() {
        return FDM;
    }

    /**
     * 设置下载管理器
     */
    public void setFDM(MSFileDownloaderManager fDM) {
        FDM = fDM;
    }

    /**
     * 获取下载进程监控器
     */
    public MSOnDownloadProgressListener getODPL() {
        return ODPL;
    }

    /**
     * 设置下载进程监控器
     */
    public void setODPL(MSOnDownloadProgressListener oDPL) {
        ODPL = oDPL;
    }

    /**
     * 获取当前下载文件信息
     */
    public MSFileInfo getFileinfo() {
        return fileinfo;
    }

    /**
     * 设置当前下载文件信息
     */
    public void setFileinfo(MSFileInfo fileinfo) {
        this.fileinfo = fileinfo;
    }

    /**
     * 获取下载完成监控器
     */
    public MSOnDownloadOverListener getODOL() {
        return ODOL;
    }

    /**
     * 设置下载完成监控器
     */
    public void setODOL(MSOnDownloadOverListener oDOL) {
        ODOL = oDOL;
    }

    /**
     * 获取下载错误监控器
     */
    public MSOnDownloadErrorListener getODEL() {
        return ODEL;
    }

    /**
     * 设置下载错误监控器
     */
    public void setODEL(MSOnDownloadErrorListener oDEL) {
        ODEL = oDEL;
    }

    /**
     * 获取下载暂停监控器
     */
    public MSOnDownloadPauseListener getODPAUSEL() {
        return ODPAUSEL;
    }

    /**
     * 设置下载暂停监控器
     */
    public void setODPAUSEL(MSOnDownloadPauseListener oDPAUSEL) {
        ODPAUSEL = oDPAUSEL;
    }

    @Override
    public void transInfo(MSDownloadTaskInfo tti) {
        // Synchronizing on this makes updates from several range tasks change logData, progress
        // and listener calls one at a time.
        synchronized (this) {
            int id = tti.getThreadId();

            // A report for an empty slot is dropped entirely, including the completion check.
            if (tasks[id] != null) {
                // Keeping the latest info lets computeDownloadSize read this task's current
                // position.
                tasks[id].setThreadinfo(tti);

                switch (tti.getNowStatus()) {
                case DOWNLOAD_START:
                    logData.put(id, tti.getStartPos());
                    // Progress is a percentage of bytes done; for example, 1,952,000 of 5,000,000
                    // gives 39.04.
                    fileinfo.setProgress(computeDownloadSize() * 100.0
                            / fileinfo.getTotalLen());
                    if (ODPL != null)
                        ODPL.OnDownloadProgress(fileinfo.getContentname(),
                                fileinfo.getOpusid(), fileinfo.getContentId(),
                                fileinfo.getProgress());
                    break;

                // PAUSE and OVER share the same bookkeeping. Only PAUSE also calls the pause
                // listener.
                case DOWNLOAD_PAUSE:
                case DOWNLOAD_OVER:
                    logData.put(id, tti.getStartPos());

                    fileinfo.setProgress(computeDownloadSize() * 100.0
                            / fileinfo.getTotalLen());
                    if (ODPL != null)
                        ODPL.OnDownloadProgress(fileinfo.getContentname(),
                                fileinfo.getOpusid(), fileinfo.getContentId(),
                                fileinfo.getProgress());
                    if (ODPAUSEL != null && tti.getNowStatus() == DOWNLOAD_PAUSE)
                        ODPAUSEL.onDownloadPause(this);
                    break;
                case DOWNLOAD_ERROR:
                    logData.put(id, tti.getStartPos());

                    fileinfo.setProgress(computeDownloadSize() * 100.0
                            / fileinfo.getTotalLen());

                    // One failing range marks the whole file DOWNLOAD_ERROR. The other ranges are
                    // not stopped here.
                    fileinfo.setNowStatus(DOWNLOAD_ERROR);

                    if (ODPL != null)
                        ODPL.OnDownloadProgress(fileinfo.getContentname(),
                                fileinfo.getOpusid(), fileinfo.getContentId(),
                                fileinfo.getProgress());
                    if (ODEL != null)
                        ODEL.onDownloadError(this);

                    break;
                default:
                    break;
                }

                // 若都下载完了，通知下载完成
                boolean allOver = true;
                // The file counts as finished when every filled slot reports DOWNLOAD_OVER. The
                // check runs after each report, so the completion listener fires on the report
                // that finishes the last range.
                for (int i = 0; i < adjustThreadNum; i++) {
                    if (tasks[i] != null
                            && tasks[i].getThreadinfo().getNowStatus() != DOWNLOAD_OVER) {
                        allOver = false;
                        break;
                    }
                }
                if (allOver) {
                    MSLog.v(TAG, "下载完成-上传消息");
                    if (ODOL != null)
                        ODOL.onDownloadOver(this);
                }
            }
        }
    }

    @Override
    public void onNetStatus(int status) {
        // The callback is ignored unless the file is still in DOWNLOAD_START, for example after a
        // pause or while in DOWNLOAD_WAIT.
        if (getFileinfo().getNowStatus() == DOWNLOAD_START) {
            if (status == CONNECT_OVER) {
                MSFileInfo fi = getFileinfo();
                // HTTP 206 means the server returned a partial range, so the file is split. Any
                // other code, such as 200, falls back to a single range.
                int rc = fi.getResponseCode();
                // Network type 1 shrinks ranges to 204,800 bytes, so a 5,000,000-byte file becomes
                // 25 ranges instead of 3.
                int nettype = MSNetUtil.getNetworkType(context);
                // 特定网络类型下下载分块变小
                if (nettype == 1)
                    BLOCKLEN = 200 * 1024;
                // 206：服务器支持分段下载
                if (rc == 206) {
                    beginMoreTask();
                } else {
                    beginOneTask();
                }
            } else {
                // Any status other than CONNECT_OVER is treated as a failed info request.
                fileinfo.setNowStatus(DOWNLOAD_ERROR);
                if (ODEL != null)
                    ODEL.onDownloadError(this);
            }
        }
    }
}
