/*
 * Downloads an APK on a background thread into MHMPComic.apk in MSFileManager's APK folder. On
 * success it opens the file with the package installer intent; on failure it shows a toast and
 * calls mglMainActivity.updateSoft. The constructor opens the target RandomAccessFile, and
 * downloadSmallFile fills it through HTTP Range requests that resume at startPos. doInBackground
 * closes the file once every attempt has finished. Progress, length, retry count and outcome live
 * in instance fields shared across the recursive retries.
 */
package com.PRIRINO.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;
import com.BradaLio.R;
import com.solnonia.activity.mglMainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;

public class MSDownloadAndInstall extends AsyncTask<String, Integer, Boolean> {

    private Context mContext;

    /**
     * Allows at most 10 attempts in all. After each incomplete attempt curNum grows, and another
     * attempt starts only while it stays below this.
     */
    private final int MAXNUM = 10;

    private int curNum = 0;

    RandomAccessFile file = null;
    int startPos = 0;
    /**
     * Seconds, applied as 45 × 1000 = 45000 ms to both the connect and read timeouts.
     */
    private final int timeOut = 45;
    private int filelength = 0;
    /**
     * Kept as a field, so the outcome set by the deepest recursive attempt is what every outer
     * call returns.
     */
    boolean success = false;

    public MSDownloadAndInstall(Context context) {
        mContext = context;
        try {
            file = new RandomAccessFile(MSFileManager.getApkFolderPath() + "MHMPComic.apk", "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static ProgressDialog pBar;

    // 更新界面显示
    @Override
    protected void onPreExecute() {
        pBar = new ProgressDialog(mContext);
        pBar.setTitle(R.string.app_name);
        pBar.setIcon(R.drawable.icon);
        pBar.setMessage(mContext.getString(R.string.corelib_D_is_downloading));
        // The dialog isn't cancelable and the key listener below consumes the search key, so the
        // user can't dismiss it before the download ends.
        pBar.setCancelable(false);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        pBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH)
                    return true;
                else
                    return false;
            }
        });
        pBar.show();
        super.onPreExecute();
    }

    /**
     * 下载资源
     */
    protected Boolean doInBackground(String... params) {
        try {
            return downloadSmallFile(params[0]);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新进度条
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        pBar.setProgress(values[0]);
        // Max is set on each update because filelength is only known after the first connection.
        pBar.setMax(filelength);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        pBar.dismiss();// 关闭进度条
        if (result) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(MSFileManager.getApkFolderPath() + "MHMPComic.apk")),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } else {
            MSUIUtil.displayToast(mContext, R.string.corelib_T_download_soft_fail);
            if (mContext != null) {
                mglMainActivity.updateSoft(mContext);
            }
        }
        super.onPostExecute(result);
    }

    public boolean downloadSmallFile(String urls) {
        InputStream is = null;
        try {
            String url = MSUriUtil.replaceUri(urls, mContext);
            MSLog.e("DownloadAndInstall", "请求地址：" + url);
            URL mUrl = new URL(url);
            URLConnection conn;
            // Network type 1 routes the connection through the system default HTTP proxy host and
            // port.
            if (MSNetUtil.getNetworkType(mContext) == 1) {
                InetSocketAddress addr = new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort());
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, addr);
                conn = mUrl.openConnection(proxy);
            } else {
                conn = mUrl.openConnection();
            }

            // Asks for bytes from startPos onward, e.g. "bytes=4096-" after 4096 bytes arrived, so
            // a retry appends instead of restarting.
            String resume = "bytes=";
            resume += startPos + "-";

            conn.addRequestProperty("Range", resume);
            conn.setConnectTimeout(timeOut * 1000);
            conn.setReadTimeout(timeOut * 1000);
            conn.connect();

            is = conn.getInputStream();
            // The length comes only from the first response, since later ranged responses report
            // just the remaining bytes and must not replace it. A known length presizes the file.
            if (filelength <= 0) {
                filelength = conn.getContentLength();
                if (filelength >= 0)
                    file.setLength(filelength);// 设置文件大小
            }
            file.seek(startPos);
            byte[] buffer = new byte[1024];
            int n;
            while ((n = is.read(buffer)) != -1) {
                file.write(buffer, 0, n);
                startPos += n;
                if (filelength > startPos)
                    this.publishProgress(startPos);
            }
            // The download is complete only when startPos reaches filelength. With filelength 5000
            // and 4096 bytes read, 4097 <= 5000 triggers a retry. An unknown length (-1 or 0)
            // never counts as complete. An exception skips this check and ends the attempts with
            // success as last set.
            if ((startPos + 1) <= filelength || filelength <= 0) {
                success = false;
                curNum++;
                if (curNum < MAXNUM) {
                    downloadSmallFile(urls);
                }
            } else {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

}
