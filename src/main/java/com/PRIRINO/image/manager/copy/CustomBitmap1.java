package com.PRIRINO.image.manager.copy;

import android.content.Context;
import android.graphics.Bitmap;

import com.PRIRINO.View.Circleview;

/**
 * One prize image of the lottery wheel. Its callback redraws the wheel once the image has been
 * loaded; the wheel then finds it in the memory cache.
 */
public class CustomBitmap1 {
	private Context context;
	private Circleview circleview;
	private String uuid;

	private BitmapCallback1 callback = new BitmapCallback1() {

		@Override
		public void onReady(String uuid, Bitmap bmp) {
			if (bmp != null && circleview != null) {
				circleview.postInvalidate();
			}
		}
	};

	public CustomBitmap1(Context context, Circleview circleview) {
		this.context = context;
		this.circleview = circleview;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public BitmapCallback1 getBitmapCallback() {
		return callback;
	}
}
