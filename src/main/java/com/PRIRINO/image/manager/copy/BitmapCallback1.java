package com.PRIRINO.image.manager.copy;

import android.graphics.Bitmap;

/**
 * Told when the bitmap of a url (uuid) has been loaded; bmp is null when it could not be loaded.
 * Called on the loading thread.
 */
public interface BitmapCallback1 {
	void onReady(String uuid, Bitmap bmp);
}
