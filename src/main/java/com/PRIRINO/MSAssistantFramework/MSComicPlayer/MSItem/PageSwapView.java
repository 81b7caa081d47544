/*
 * Plays a frame-by-frame page transition over a bitmap. setBitmap stores the page and its size,
 * init builds a SwapTask whose step sizes come from that size, and play shows the view and starts
 * the task. On a worker thread, the task builds each new frame from the previous frame, so every
 * effect accumulates, and it posts a redraw after each one. onDraw paints the newest frame, or the
 * stored page before the first frame exists. When the task finishes without being cancelled,
 * release hides the view, recycles both bitmaps and notifies the listener.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener.OnPageSwapOverListener;
import com.solnonia.activity.BradaLioPlayer;

/**
 * 全图绘制View
 * 
 */

public class PageSwapView extends View {

	/**
	 * Directions read by initBitmap: TURN_TYPE1 uses LEFT to BOTTOM, TURN_TYPE3 uses LEFT, TOP and
	 * ROUND, and TURN_TYPE4 uses LEFT, TOP and CENTER.
	 */
	public static final int WAY_LEFT = 1;
	public static final int WAY_RIGHT = 2;
	public static final int WAY_TOP = 3;
	public static final int WAY_BOTTOM = 4;
	public static final int WAY_CENTER = 5;
	public static final int WAY_ROUND = 6;
	/**
	 * Effect ids passed as the first argument of init; SwapTask.init tunes the frame count and
	 * interval for each id, and initBitmap draws TURN_TYPE0 to TURN_TYPE4.
	 */
	public static final int TURN_TYPE0 = 0;
	public static final int TURN_TYPE1 = 1;
	public static final int TURN_TYPE2 = 2;
	public static final int TURN_TYPE3 = 3;
	public static final int TURN_TYPE4 = 4;
	public static final int TURN_TYPE5 = 5;

	/**
	 * srcBitmap starts as the page and later holds the previous frame; tempBitmap holds the newest
	 * frame and takes priority in onDraw.
	 */
	private Bitmap srcBitmap = null;
	private Bitmap tempBitmap = null;
	/**
	 * Stay -1 until setBitmap, and SwapTask.init reads them for its grid and step sizes, so
	 * setBitmap must be called before init.
	 */
	private int w = -1;
	private int h = -1;
	private SwapTask mSwapTask = null;
	private OnPageSwapOverListener mOnPageSwapOverListener = null;

	public PageSwapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置图片
	 * 
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		srcBitmap = bitmap.isMutable() ? Bitmap.createBitmap(bitmap) : bitmap.copy(bitmap.getConfig(), false);
		w = bitmap.getWidth();
		h = bitmap.getHeight();
	}

	/**
	 * 设置结束监听器
	 * 
	 * @param l
	 */
	public void setOnPageSwapOverListener(OnPageSwapOverListener l) {
		mOnPageSwapOverListener = l;
	}

	/**
	 * 初始化
	 * 
	 * @param type_a
	 *            切换效果 0-5
	 * @param type_b
	 *            0=整体 1=局部
	 * @param way
	 *            1=由左向右 2=由右向左 3=由上向下 4=由下向上 5=由中央向左右 6=由中央向上下
	 * @param frame
	 *            切割帧数
	 * @param width
	 *            未使用，切割宽度固定
	 */
	public void init(int type_a, int type_b, int way, int frame, int width) {
		// A running task is cancelled first so that two tasks never draw into the shared bitmaps.
		if (mSwapTask != null)
			mSwapTask.cancel(true);
		mSwapTask = new SwapTask();
		mSwapTask.init(type_a, type_b, way, frame, width);
	}

	public void play() {
		setVisibility(View.VISIBLE);
		// mSwapTask is null until init runs, and an AsyncTask can be executed only once, so each
		// play needs a fresh init.
		mSwapTask.execute();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tempBitmap != null) {
			canvas.drawBitmap(tempBitmap, 0, 0, null);
		} else if (srcBitmap != null) {
			canvas.drawBitmap(srcBitmap, 0, 0, null);
		}
	}

	/**
	 * Holds the view's lock, like the frame step in doInBackground, so the bitmaps are never
	 * recycled while a frame is being built from them.
	 */
	public synchronized void release() {
		setVisibility(View.INVISIBLE);
		if (srcBitmap != null) {
			srcBitmap.recycle();
			srcBitmap = null;
		}
		if (tempBitmap != null) {
			tempBitmap.recycle();
			tempBitmap = null;
		}
		if (mSwapTask != null) {
			mSwapTask.cancel(true);
			mSwapTask = null;
		}
		// The listener is cleared after the call, so a second release does not notify it again.
		if (mOnPageSwapOverListener != null) {
			mOnPageSwapOverListener.OnPageSwapOver();
			mOnPageSwapOverListener = null;
		}
	}

	private class SwapTask extends AsyncTask<Void, Void, Void> {

		private boolean isValid = true;
		private Rect copyRect = null;
		private int iCount = -1;
		private Canvas canvas = null;
		private int turn = -1;
		private int type = -1;
		private int way = -1;
		private int frame = -1;
		private int width = -1;
		private int rows = -1;// 行数
		private int cols = -1;// 列数
		private int frameTime = -1;// 每帧间隔
		private int alphaChange = -1;
		private int alphaNow = -1;
		private int tempLeft;// 当前左
		private int tempRight;// 当前右
		private int tempTop;// 当前上
		private int tempBottom;// 当前下
		private int widthChange = -1;
		private int heightChange = -1;
		private int halfFrame = -1;// 总帧数/2

		/**
		 * Worked example with w=480, h=800, frame=10 and a 48 px cell: rows=ceil(800/48)=17,
		 * cols=10, widthChange=48, heightChange=80.
		 */
		public void init(int type_a, int type_b, int way, int frame, int width) {

			this.turn = type_a;
			this.type = type_b;
			this.way = way;
			this.frame = frame;
			// The width argument is ignored; the cell size is always the scaled value of 48.
			this.width = BradaLioPlayer.getScaledNum(48);
			halfFrame = frame / 2;
			rows = (int) Math.ceil((float) h / this.width);
			cols = (int) Math.ceil((float) w / this.width);
			widthChange = (int) Math.ceil((float) w / frame);
			heightChange = (int) Math.ceil((float) h / frame);

			// reset
			tempLeft = 0;
			tempRight = w;
			tempTop = 0;
			tempBottom = h;

			// set
			switch (type_a) {
			// With w=480: widthChange=ceil(480/32)*2=30, so frames 1 to 15 cut 450 px from the
			// right edge. Frames 16 to 32 draw the white wash at alpha 128, 120, … down to 0.
			case 0:
				alphaNow = 128;
				this.frame = 32;
				halfFrame = 16;
				alphaChange = 8;
				widthChange = (int) Math.ceil((float) w / this.frame) * 2;
				frameTime = 50;
				break;
			case 1:
				frameTime = 50;
				break;
			case 2:
				this.frame = 4;
				frameTime = 150;
				break;
			case 3:
				// Halved because both edges move on each frame: ceil(480/10)/2=24 px per side, and
				// 10 frames bring the edges together at 240.
				widthChange /= 2;
				heightChange /= 2;
				frameTime = 50;
				break;
			case 4:
				// Edges start at the centre and move outward, opening a gap.
				tempLeft = tempRight = w / 2;
				tempTop = tempBottom = h / 2;
				widthChange /= 2;
				heightChange /= 2;
				frameTime = 50;
				break;
			case 5:
				this.frame = 8;
				frameTime = 1000;
				break;
			}
		}

		@Override
		protected void onCancelled() {
			isValid = false;
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(Void... params) {
			copyRect = new Rect(0, 0, w, h);
			// SystemClock.sleep ignores interruption, so a cancel is seen only when isCancelled is
			// checked after the sleep. That check and the frame hold the view's lock, as release
			// does, so the bitmaps are never freed while a frame is drawn from them. The sleep comes
			// first, so the untouched page shows for one interval.
			for (iCount = 1; iCount <= frame && isValid; iCount++) {
				SystemClock.sleep(frameTime);
				synchronized (PageSwapView.this) {
					if (isCancelled())
						break;
					initBitmap();
				}
				postInvalidate();
			}
			// Also reached after a cancel, so the task's drawing state is always cleared.
			isValid = false;
			canvas = null;
			copyRect = null;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// AsyncTask runs this on the UI thread only when the task was not cancelled, so a
			// cancelled task never calls the view's release.
			release();
			super.onPostExecute(result);
		}

		private synchronized void initBitmap() {

			// From the second frame on, the previous frame becomes the source, which is why every
			// copyRect, translate and alpha step below adds to what the earlier frames already
			// did.
			if (tempBitmap != null) {
				srcBitmap.recycle();
				srcBitmap = tempBitmap;
			}
			// The new frame starts fully transparent, so any area that is not drawn shows whatever
			// lies beneath the view.
			tempBitmap = Bitmap.createBitmap(w, h,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(tempBitmap);
			switch (turn) {
			case TURN_TYPE0:

				// In the first half, a translucent white wash is drawn and the shrinking left part
				// of the previous frame is copied over it. In the second half, only the wash is
				// drawn, with falling alpha, so the page content is dropped.
				if (iCount < halfFrame) {
					canvas.drawARGB(alphaNow, 255, 255, 255);
					copyRect.right -= widthChange;
					canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
				} else {
					canvas.drawARGB(alphaNow, 255, 255, 255);
					alphaNow -= alphaChange;
				}
				break;
			case TURN_TYPE1:
				if (type == 0) {
					switch (way) {
					case WAY_LEFT:
						// The translation is applied to an already shifted frame, so after k
						// frames the page has moved k*widthChange or k*heightChange.
						canvas.translate(widthChange, 0);
						break;
					case WAY_RIGHT:
						canvas.translate(-widthChange, 0);
						break;
					case WAY_TOP:
						canvas.translate(0, heightChange);
						break;
					case WAY_BOTTOM:
						canvas.translate(0, -heightChange);
						break;
					}
					canvas.drawBitmap(srcBitmap, 0, 0, null);
				} else if (type == 1) {
					switch (way) {
					case WAY_LEFT:
						// The kept rectangle loses one strip per frame; with widthChange=48 and
						// w=480, ten frames leave nothing.
						copyRect.left += widthChange;
						break;
					case WAY_RIGHT:
						copyRect.right -= widthChange;
						break;
					case WAY_TOP:
						copyRect.top += heightChange;
						break;
					case WAY_BOTTOM:
						copyRect.bottom -= heightChange;
						break;
					}
					canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
				}
				break;
			case TURN_TYPE2:
				switch (iCount) {
				case 0:
					canvas.drawBitmap(srcBitmap, 0, 0, null);
					break;
				case 1:

					// Each pass handles two rows of cells: cells in columns 0, 2, 4… of the first
					// row are kept, then the whole second row. With rows=17, i takes the values 1,
					// 3, …, 15, covering rows 0 to 15.
					tempTop = 0;
					for (int i = 1; i < rows; i += 2) {

						tempLeft = -width;

						copyRect.top = tempTop;
						copyRect.bottom = tempTop += width;
						for (int j = 0; j < cols; j += 2) {
							copyRect.left = tempLeft += width;
							copyRect.right = tempLeft += width;
							canvas.drawBitmap(srcBitmap, copyRect, copyRect,
									null);
						}
						copyRect.left = 0;
						copyRect.right = w;
						copyRect.top = tempTop;
						copyRect.bottom = tempTop += width;
						canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
					}
					break;
				case 2:
					// Reverses the first pattern: the first row of each pair is kept whole, and
					// the second keeps cells in columns 1, 3, 5…
					tempTop = 0;
					for (int i = 1; i < rows; i += 2) {
						// 实现横线
						copyRect.left = 0;
						copyRect.right = w;
						copyRect.top = tempTop;
						copyRect.bottom = tempTop += width;
						canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
						// 实现间隔
						tempLeft = 0;
						copyRect.top = tempTop;
						copyRect.bottom = tempTop += width;
						for (int j = 1; j < cols; j += 2) {
							copyRect.left = tempLeft += width;
							copyRect.right = tempLeft += width;
							canvas.drawBitmap(srcBitmap, copyRect, copyRect,
									null);
						}
					}
					break;
				case 3:

					// tempTop is advanced before each copy, so only rows 1, 3, 5… are kept.
					tempTop = 0;
					// 实现横线
					copyRect.left = 0;
					copyRect.right = w;
					for (int i = 1; i < rows; i += 2) {
						copyRect.top = tempTop += width;
						copyRect.bottom = tempTop += width;
						canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
					}
					break;
				}
				break;
			case TURN_TYPE3:
				switch (way) {
				case WAY_LEFT:
					copyRect.left += widthChange;
					copyRect.right -= widthChange;
					canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
					break;
				case WAY_TOP:
					copyRect.top += heightChange;
					copyRect.bottom -= heightChange;
					canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
					break;
				case WAY_ROUND:
					copyRect.left += widthChange;
					copyRect.right -= widthChange;
					copyRect.top += heightChange;
					copyRect.bottom -= heightChange;
					canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
					break;
				}
				break;
			case TURN_TYPE4:
				switch (way) {
				case WAY_LEFT:
					copyRect.left = 0;
					// Keeps [0, tempRight] and [tempLeft, w]. With w=480 and widthChange=24, the
					// first frame keeps 0–216 and 264–480, leaving a 48 px gap that widens each
					// frame.
					copyRect.right = tempRight -= widthChange;
					canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
					copyRect.left = tempLeft += widthChange;
					copyRect.right = w;
					canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
					break;
				case WAY_TOP:
					copyRect.top = 0;
					copyRect.bottom = tempBottom -= heightChange;
					canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
					copyRect.top = tempTop += heightChange;
					copyRect.bottom = h;
					canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
					break;
				case WAY_CENTER:
					copyRect.left = 0;
					copyRect.right = tempRight -= widthChange;
					copyRect.top = 0;
					copyRect.bottom = h;
					canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
					copyRect.left = tempLeft += widthChange;
					copyRect.right = w;
					canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);

					// The middle column between the two vertical parts is cut top and bottom as
					// well, so the gap grows as a cross.
					copyRect.left = tempRight;
					copyRect.right = tempLeft;
					copyRect.top = 0;
					copyRect.bottom = tempBottom -= heightChange;
					canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
					copyRect.top = tempTop += heightChange;
					copyRect.bottom = h;
					canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);

					break;
				}
				canvas.drawBitmap(srcBitmap, copyRect, copyRect, null);
				break;
			}
		}
	}
}
