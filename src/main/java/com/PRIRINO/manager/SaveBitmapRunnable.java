package com.PRIRINO.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes one bitmap to the file as JPEG at quality 90, then reports to the handler. Success sends
 * what 88884 with savePath as obj. A false return from compress, or a file that cannot be opened or
 * written, sends 88885.
 */
class SaveBitmapRunnable implements Runnable {
    final SaveImageListener owner;
    private final Bitmap bitmap;
    private final File file;
    private final Handler mHandler;
    private final String savePath;



    SaveBitmapRunnable(SaveImageListener saveImageListener, File file, Bitmap loadedImage, Handler mHandler, String savePath) {
        owner = saveImageListener;
        this.file = file;
        this.bitmap = loadedImage;
        this.mHandler = mHandler;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            if (compress) {
                fos.flush();
                fos.close();
                Log.e("", "已经保存");
                Log.e("file---", file.toString());
                Message message = mHandler.obtainMessage();
                message.obj = savePath;
                message.what = 88884;
                mHandler.sendMessage(message);
            } else {
                mHandler.sendEmptyMessage(88885);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(88885);
        } catch (IOException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(88885);
        }
    }
}
