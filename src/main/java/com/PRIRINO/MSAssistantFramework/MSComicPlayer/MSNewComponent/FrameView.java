/*
 * Animates a horizontal sprite strip by drawing one slice of the width of a single frame at a
 * time. setFrameImage decodes the strip and derives the slice size. play() starts a background
 * task that advances curFrame every 400 ms and requests a redraw, and onDraw cuts out the current
 * slice. stop() ends the task loop and drops the bitmaps. setFrameImage must be called before
 * play() or onDraw can have anything to show.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSNewComponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.PRIRINO.config.MSLog;

/**
 *
 * Describe: 普通动画组件
 */
public class FrameView extends View {
	private final String TAG = "BradaLioPlayer->FrameView";

	/**
	 * 动画总帧数
	 */
	private int frame = 1;
	/**
	 * 当前帧数
	 */
	private int curFrame = 0;
	
	/**
	 * 帧图像宽
	 */
	private int width;
	/**
	 * 帧图像高
	 */
	private int height;
	
	private Bitmap srcBitmap = null;
	private Bitmap mBitmap = null;
	
	public FrameView(Context context) {
		super(context);
	}

	public FrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A 600x100 strip with frame 4 gives 150x100 slices. A frame count of 0 divides by zero, and a
	 * failed decode makes getWidth throw.
	 */
	public void setFrameImage(int frame, String imagePath) {
		this.frame = frame;
		srcBitmap = BitmapFactory.decodeFile(imagePath);
		// 宽度使用原图宽度pixel / 帧数
		width = srcBitmap.getWidth() / frame;
		// 高度使用原图高度pixel
		height = srcBitmap.getHeight();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint mPaint = new Paint();
		// Nothing is drawn before setFrameImage or after stop.
		if (srcBitmap == null) {
			return;
		}
		// A new sub-bitmap is cut from the strip on every draw.
		mBitmap = Bitmap.createBitmap(srcBitmap, curFrame * width, 0, width,
				height);
		canvas.drawBitmap(mBitmap, 0, 0, mPaint);
	}
	
	FrameTask ft = null;
	
	public void play() {
		// 单帧图片不需要播放
		if (frame > 1) {
			// Once created, ft is never cleared, so a second play() call starts nothing new, even
			// after stop().
			if (ft == null) {
				ft = new FrameTask();
				ft.execute();
			}
		}
	}

	public void stop() {
		if (ft != null) {
			ft.setInvalid();
		}
		
		srcBitmap = null;
		mBitmap = null;
	}

	
	private class FrameTask extends AsyncTask<Void, Void, Void> {
		private boolean isValid = true;
		
		public void setInvalid() {
			isValid = false;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			while (isValid) {
				// The rate is fixed at one frame per 400 ms, about 2.5 frames per second.
				SystemClock.sleep(400);
				curFrame++;
				if (curFrame >= frame) {
					// With frame 4, curFrame goes 3, then 4, then wraps back to 0.
					curFrame -= frame;
				}
				
				// invalidate() runs in onProgressUpdate, which is on the UI thread, not on this
				// background thread.
				publishProgress();
			}
			
			MSLog.v(TAG, "Frame display thread over......");
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			invalidate();
			super.onProgressUpdate(values);
		}
	}
}
