/*
 * An ImageView that carries a handler and load callback bound to itself and shows delivered
 * bitmaps either as its image or as its background, depending on the display mode.
 */
package com.PRIRINO.image.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.PRIRINO.util.BitmapUtil;

/**
 * 自定义的ImageView，增强与ImageUrl的联系
 * 
 */
public class CustomImageView extends ImageView {

	String imagePath = null;
	/* 背景显示 */
	private static Drawable defaultBackground;

	/**
	 * Shared by every instance and applied only by the (Context, int) constructor, so it must be
	 * set before such views are created.
	 */
	public static void setDefaultBackground(Drawable drawable) {
		defaultBackground = drawable;
	}

	/* 图像显示 */
	private static Drawable defaultImage;
	private int displayMode = 1;

	private Context context;
	public Handler handler = new ImageHandler(this);
	public ImageLoadCallback loadCallback = new ViewLoadCallback(this);

	public CustomImageView(Context c, int displayMode) {
		super(c);
		this.context = c;
		// Any mode other than 2 falls back to 1; for example 5 becomes 1.
		this.displayMode = displayMode == 2 ? displayMode : 1;
		setBackgroundDrawable(defaultBackground);
		setImageDrawable(defaultImage);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageLoadCallback getLoadCallback() {
		return this.loadCallback;
	}

	/**
	 * Mode 1 shows the bitmap after BitmapUtil.processBitmap as image content; mode 2 sets the
	 * unprocessed bitmap as the background.
	 */
	public void showBitmap(Bitmap bitmap) {
		if (this.displayMode == 1) {
			this.setImageBitmap(BitmapUtil.processBitmap(bitmap));
			return;
		}
		BitmapDrawable drawable = new BitmapDrawable(this.context.getResources(), bitmap);
		this.setBackgroundDrawable(drawable);
	}

	public void setImagePath(String path) {
		this.imagePath = path;
	}

}
