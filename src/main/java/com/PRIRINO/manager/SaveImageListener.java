/*
 * Universal Image Loader listener that saves a loaded image: when loading completes it starts a
 * new thread running SaveBitmapRunnable with the bitmap and the file, handler and path given here.
 * The start, failure and cancel callbacks are empty, so a failed or cancelled load sends nothing
 * to the handler.
 */
package com.PRIRINO.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

class SaveImageListener implements ImageLoadingListener {
    private final File file;
    private final Handler mHandler;
    private final String savePath;



    /**
     * 保存图片设定路径的构造方法
     */
    SaveImageListener(File file, Handler mHandler, String savePath) {
        this.file = file;
        this.mHandler = mHandler;
        this.savePath = savePath;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        new Thread(new SaveBitmapRunnable(this, file, loadedImage, mHandler, savePath)).start();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
