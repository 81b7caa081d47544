/*
 * A started service that keeps the download service bound for as long as it lives. Each start
 * command binds only when MyActivityManager reports that service as not running. On destruction it
 * sends message 20 with an empty Parcel, empties the image and content temp folders, releases
 * MyActivityManager, unbinds if the download service is still reported running, and cancels
 * notification 100. onBind returns null, so clients can start this service but cannot bind to it.
 */
package com.PRIRINO.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MyActivityManager;

public class BindDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MSLog.e("startservice","startservice");

        // This check runs on every start command, so repeated starts skip binding while the named
        // service is reported running.
        if (!MyActivityManager.isServiceRunning(BindDownloadService.this,
                "com.PRIRINO.MSCoreLib.MSDownload.MSDownloadService")) {
            MyActivityManager.bindDownloadService(BindDownloadService.this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        MyActivityManager.sendMessageInResult(20, Parcel.obtain(), null);
        MSFileManager.cleanDirectory(MSFileManager.getImgtempFolderPath());
        MSFileManager.cleanDirectory(MSFileManager.getConttempFolderPath());
        MyActivityManager.release();
        // 判断MSDownloadService服务是否开启
        if (MyActivityManager.isServiceRunning(
                BindDownloadService.this,
                "com.PRIRINO.MSCoreLib.MSDownload.MSDownloadService")) {
            MyActivityManager.unbindDownloadService(BindDownloadService.this);
        }
        ((NotificationManager) getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE)).cancel(100);
        super.onDestroy();
    }

}
