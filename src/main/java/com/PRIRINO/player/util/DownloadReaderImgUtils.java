/*
 * Downloads lists of image URLs into the reader image directory on one shared single-thread pool.
 * When the class loads, readerImgPath is filled with the names of files already in that directory,
 * including subdirectories. startDownload skips any URL whose MSNormalUtil.subUrl name is already
 * listed. Each download is saved under that name, appended to the list and reported to the
 * instance's listener. Callbacks run on the pool thread, not the caller's.
 */
package com.PRIRINO.player.util;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSNormalUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 预加载图片下载帮助类。
 */
public class DownloadReaderImgUtils {
    private static String TAG = "DownloadReaderImgUtils";
    /**
     * 创建线程池
     */
    private static ExecutorService LIMITED_TASK_EXECUTOR = null;
    /**
     * Static, so statDownloadNum is serialized across every instance, not just within one.
     */
    private static Object lock = new Object();
    private static final ExecutorService DEFAULT_TASK_EXECUTOR;
    public static final int IO_BUFFER_SIZE = 8 * 1024;
    /**
     * Static and shared by every instance. It holds bare file names only, with no directory part.
     */
    public static List<String> readerImgPath = new ArrayList<String>();// 已经下载到本地的图片文件名列表
    static {
        // One thread, so queued downloads from all instances run one after another in submission
        // order.
        LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(1);
        DEFAULT_TASK_EXECUTOR = LIMITED_TASK_EXECUTOR;
        // Runs once at class load, so files added to the directory by other means later are not
        // picked up.
        getFile(MSFileManager.getSaveReaderImgPath());
    }
    private String downloadPath;
    private List<String> listURL;
    /**
     * Counts successful downloads for this instance only. Skipped and failed URLs are never
     * counted.
     */
    private int size = 0;
    DownloadStateListener listener;

    /**
     * 构造函数。
     * 
     * @param listURL
     *            以 list 的形式构造图片数组
     * @param listener
     *            监听器
     */
    public DownloadReaderImgUtils(List<String> listURL, DownloadStateListener listener) {
        this.listURL = listURL;
        this.listener = listener;
        downloadPath = MSFileManager.getSaveReaderImgPath();
    }

    /**
     * 加入线程池下载。 单线程
     */
    public void startDownload() {

        for (final String url : listURL) {
            // The check happens at submission time, and names are added only after a download
            // finishes, so the same URL appearing twice in one list is queued twice.
            if(!readerImgPath.contains(MSNormalUtil.subUrl(url))){		//如果不包含该文件。 则去下载
                try {
                    DEFAULT_TASK_EXECUTOR.execute(new Runnable() {

                        @Override
                        public void run() {
                            downloadBitmap(url);
                        }
                    });
                } catch (RejectedExecutionException e) {
                    e.printStackTrace();
                    MSLog.e(TAG, "thread pool rejected error");
                    // onFailed is called once for each URL that could not be queued, and no
                    // exception propagates to the caller.
                    listener.onFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed();
                }
            }
        }
    }

    /**
     * 下载图片。
     * 
     * @param url
     *            图片url
     */
    private File downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        try {
            // The target is downloadPath plus the subUrl name, so that path must end with a
            // separator for the file to land inside the directory.
            File destFile = new File(createFilePath(downloadPath,url));
            final URL url1 = new URL(url);
            urlConnection = (HttpURLConnection) url1.openConnection();
            final InputStream in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
            out = new BufferedOutputStream(new FileOutputStream(destFile), IO_BUFFER_SIZE);

            int b;
            // Copies one byte at a time. The buffered streams on both sides keep this from
            // becoming one system call per byte.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            // Runs only after the whole body has been copied. An IOException skips it, so
            // readerImgPath never lists that file.
            statDownloadNum(url);
            return destFile;
        } catch (final IOException e) {
            MSLog.e(TAG, "download " + url + " error");
            // The caller gets null, and a partly written file may remain on disk under the final
            // name.
            listener.onFailed();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    MSLog.e(TAG, "Error in downloadBitmap - " + e);
                }
            }
        }
        return null;
    }

    /**
     * 生成图片文件路径
     * 
     * @param fileDir
     *            文件root路径
     * @param url
     *            用于生成文件名称的图片url
     */
    private String createFilePath(String fileDir, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(fileDir);
        sb.append(MSNormalUtil.subUrl(url));
        return sb.toString();
    }

    /**
     * 统计下载的数量
     */
    private void statDownloadNum(String url) {
        synchronized (lock) {
            listener.onFinish(url);
            readerImgPath.add(MSNormalUtil.subUrl(url));
            size++;
            // Compared against the full URL list, which includes skipped URLs. With 3 URLs where 1
            // already exists locally, size peaks at 2, and the message is not logged.
            if (size == listURL.size()) {
                MSLog.d(TAG, "download finished total " + size);
            }
        }
    }

    /**
     * 先加载已经存在的数据.
     */
    private static void getFile(String path) {
        MSLog.e("已经预加载的图片---readerImgPath.size()", String.valueOf(readerImgPath.size()));
        File file = new File(path);
        File[] array = file.listFiles();
        // listFiles returns null if the path is missing or is not a directory, so the list simply
        // stays empty.
        if (array == null) {
            return;
        }

        for (int i = 0; i < array.length; i++) {
            if (array[i].isFile()) {
                readerImgPath.add(array[i].getName());
                MSLog.e("已经预加载的图片的文件名：", array[i].getName());
            } else if (array[i].isDirectory()) {
                // Files found in subdirectories are added by bare name too, so equal names at
                // different depths produce duplicate entries.
                getFile(array[i].getPath());
            }
        }
    }
    
    public interface DownloadStateListener {
        void onFailed();

        void onFinish(String imgUrl);
    }
}
