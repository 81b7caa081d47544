/*
 * Draws one image inside a scrolling, scalable view item, and fills the same box with a loading
 * placeholder until the image is available. The parent calls updateViewAndLayout, which reads the
 * bitmap from storage, but only while this box overlaps the parent's displayRect. It then stores
 * the bitmap with setForeimage and asks the parent to lay out again. layout(Rect) sizes actualRect
 * from the image's aspect ratio, or from the screen's when no image is set, and then re-centres
 * loadingRect. paint draws the whole image or one half of it, depending on the shared static
 * PictureBoxItem.picType and this box's showPart, then overlays the shared frontColor; scaling is
 * followed by toCorrect to realign the box with displayRect.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSBOperate;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSFontUtil;
import com.PRIRINO.util.MSRectUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.activity.mglSimplePlayerActivity;

public class MSPictureBox extends MSViewItem {
	/**
	 * Target height of actualRect, recomputed by layout(Rect) from the image or screen
	 * proportions; the initial value only survives if picType matches neither layout branch.
	 */
	protected int minHeight = 1000;
	/**
	 * Image to draw; null or recycled means paint shows the placeholder instead. Assign it through
	 * setForeimage so the cached width and height stay in step.
	 */
	protected Bitmap foreimage = null;
	/**
	 * Cached image size, used as the source rectangle when drawing and as the aspect ratio in
	 * layout.
	 */
	protected int foreimagewidth = 0;
	protected int foreimageheight = 0;

	/**
	 * Optional icon drawn inside loadingRect while no image is available; the Bitmap constructors
	 * store their argument here, not in foreimage.
	 */
	protected Bitmap loadingIcon = null;
	protected String loadingHint = null;// 提示文字
	protected String loadingStr = "LOADING...";// 提示文字
	/**
	 * Vertical gap added below the hint line, and horizontal gap added after the loading text,
	 * when retryCalLoadingRect sizes loadingRect.
	 */
	protected int loadingSpace_v = 10;
	protected int loadingSpace_h = 10;
	/**
	 * Box centred in actualRect that holds the placeholder content; rebuilt after every layout and
	 * moved along with actualRect on scroll.
	 */
	protected Rect loadingRect = null;

	/**
	 * Hint text size; with no image, layout rescales it to w * 120 / screenwidth, e.g. 60 for a
	 * 540-wide box on a 1080-wide screen.
	 */
	protected int defaultFontSize = 120;
	protected int defaultFontColor = 0xffd7d7d7;

	/**
	 * Loading-text size, rescaled the same way to w * 70 / screenwidth, e.g. 35 for that 540-wide
	 * box.
	 */
	protected int fontsizes = 70;
	protected int fontcolors = 0xffd7d7d7;
	/**
	 * Parent item: its displayRect decides whether loading runs, it is the lock in
	 * updateViewAndLayout, and it is asked to re-layout once a bitmap arrives.
	 */
	protected MSViewItem father = null;

	private String LOGTAG = MSPictureBox.class.getSimpleName();
	/**
	 * Compared with PictureBoxItem.SHOWPART_LEFT in double-page mode; any other value draws the
	 * right half.
	 */
	private int showPart = 0;// 双页时显示左边还是右边
	public boolean isCut = false;

	public MSPictureBox(Context context) {
		super(context);
	}

	public MSPictureBox(Context context, Bitmap foreimage) {
		super(context);
		this.loadingIcon = foreimage;
	}

	public MSPictureBox(Context context, Bitmap foreimage, String loadingHint) {
		super(context);
		this.loadingIcon = foreimage;
		this.loadingHint = loadingHint;
	}

	public MSPictureBox(Context context, String loadingHint, int showPart) {
		super(context);
		this.loadingHint = loadingHint;
		this.showPart = showPart;
	}

	public MSViewItem getFather() {
		return father;
	}

	public void setFather(MSViewItem father) {
		this.father = father;
	}

	@Override
	public void work() {

	}

	@Override
	public void recycle() {
		// Only drops references; Bitmap.recycle isn't called on any of these bitmaps here.
		super.recycle();
		if (foreimage != null) {

			foreimage = null;
		}
		if (loadingIcon != null) {
			loadingIcon = null;
		}
		if (loadingRect != null) {
			loadingRect = null;
		}

	}

	@Override
	public void layout(MSViewItem mitem) {

	}
	private static final long ANIMATION_DURATION = 10;
	/**
	 * Delay in milliseconds, as taken by Handler.postDelayed, between the repaints that drawBitmap
	 * schedules.
	 */
	private static final long FRAME_TIME = 1;
	@Override
	public void paint(Canvas canvas, Paint paint) {
		if (isVisible) {
			// 背景
			switch (backgroundMode) {
			case MSViewItem.BACKGROUND_TYPE_COLOR:
				paint.setColor(backgroundColor);
				canvas.drawRect(actualRect, paint);
				break;
			default:
				break;
			}
			// A recycled bitmap can't be drawn, so it is handled like a missing one.
			if (foreimage != null && !foreimage.isRecycled()) {
				createArtwork(foreimage, canvas, paint);
			} else {
				paintLoadingEffect(canvas, paint);
			}
		}
	}

	public void createArtwork(Bitmap foreimage, Canvas canvas, Paint paint) {
		// Adds anti-aliasing and bitmap filtering to every draw on this canvas, smoothing the
		// scaled image.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// picType is static on PictureBoxItem, so all boxes switch between single and double page
		// together.
		if (PictureBoxItem.picType == PictureBoxItem.SINGLE) {

			drawBitmap(canvas, foreimage, new Rect(0, 0, foreimagewidth,
					foreimageheight), actualRect, paint);
		} else if (PictureBoxItem.picType == PictureBoxItem.DOUBLE) {

			if (showPart == PictureBoxItem.SHOWPART_LEFT) {
				MSLog.d(LOGTAG, "双页模式--左");
				// A new bitmap of the left half is cropped on every paint; the source rectangle
				// matches that half's size, so the half is stretched over the whole actualRect.
				Bitmap leftBmp = getLaftBmp(foreimage, foreimagewidth,
						foreimageheight);
				drawBitmap(canvas, leftBmp, new Rect(0, 0, foreimagewidth / 2,
						foreimageheight), actualRect, paint);
			} else {
				MSLog.d(LOGTAG, "双页模式--右");
				Bitmap rightBmp = getRightBmp(foreimage, foreimagewidth,
						foreimageheight);
				drawBitmap(canvas, rightBmp, new Rect(0, 0, foreimagewidth / 2,
						foreimageheight), actualRect, paint);
			}
		}
		// Overlay drawn over the image in the static frontColor set by setColor; how much it tints
		// depends on that color's alpha.
		Paint paint2 = new Paint();
		paint2.setColor(frontColor);
		canvas.drawRect(actualRect, paint2);
	}

	private void drawBitmap(Canvas canvas, Bitmap bitmap, Rect src, Rect dst,
			Paint paint) {
		paint.getAlpha();
		// After setForeimage resets animationTime to 0, each draw increments it and, while it is
		// still below 10, posts another repaint FRAME_TIME later. Tracing 0 → 1 … 9 → 10 gives
		// nine posted repaints, after which drawing stops rescheduling.
		if (animationTime < 10) {
			paint.setAlpha(255);
			animationTime += 1;

			if (animationTime < 10) {
				MyApplication.getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						updateView();
					}
				}, FRAME_TIME);
			}
		}
		canvas.drawBitmap(bitmap, src, dst, paint);
	}

	/**
	 * Repaint counter read by drawBitmap; starts at 1 and is set to 0 whenever a different image
	 * is assigned.
	 */
	private long animationTime = 1;

	public void setShowPart(int showPart) {
		this.showPart = showPart;
	}

	/**
	 * 获取左边的Bitmap
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap getLaftBmp(Bitmap bitmap, int width, int height) {
		// Copies columns 0 to width/2 with no matrix and no filtering; createBitmap throws if
		// width or height exceed the bitmap's own size.
		return Bitmap.createBitmap(bitmap, 0, 0, width / 2, height, null, false);
	}

	/**
	 * 获取右边的Bitmap
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap getRightBmp(Bitmap bitmap, int width, int height) {
		// Starts at column width/2 and takes width/2 columns, mirroring getLaftBmp.
		return Bitmap.createBitmap(bitmap, width / 2, 0, width / 2, height,
				null, false);
	}

	/**
	 * color
	 * 
	 * @param color
	 */
	public static void setColor(int color) {
		// Writes a static field, so the overlay color changes for every picture box at once.
		MSViewItem.frontColor = color;
	}

	public void paintLoadingEffect(Canvas canvas, Paint paint) {
		Paint paint2 = new Paint();
		// Clears the box with the color resource before drawing any placeholder content.
		paint2.setColor(context.getResources().getColor(R.color.black));
		if (actualRect != null) {
			canvas.drawRect(actualRect, paint2);
			if (this.loadingHint != null) {

				MSUIUtil.drawText(this.loadingHint, this.defaultFontSize,
						this.defaultFontColor, this.loadingRect,
						6, canvas, paint);
			}
			// 绘制图标和文字提示
			if (loadingIcon != null && !loadingIcon.isRecycled()) {
				MSUIUtil.drawBitmap(loadingIcon, loadingRect, canvas, paint,
						2, false);
			}
			if (loadingStr != null) {
				// The loading text gets a different alignment argument depending on whether the
				// icon is drawn with it.
				if (loadingIcon != null && !loadingIcon.isRecycled()) {

					MSUIUtil.drawText(loadingStr, fontsizes, fontcolors,
							loadingRect, 5, canvas, paint);
				} else {
					MSUIUtil.drawText(loadingStr, fontsizes, fontcolors,
							loadingRect, 8, canvas, paint);
				}
			}
		}
	}

	/**
	 * Sizes the placeholder as two stacked lines, the hint and then icon plus loading text, and
	 * centres it in actualRect. Example: a 1080x1920 actualRect at the origin, no hint or icon,
	 * and loading text 400 wide and 70 high give w = 410 and h = 0 + 70 + 10 = 80, so loadingRect
	 * becomes (335, 920, 745, 1000).
	 */
	protected void retryCalLoadingRect() {
		// 处理显示区域
		if (actualRect != null) {
			Rect rect = actualRect;
			Rect tempLoadingRect = loadingRect;

			if (tempLoadingRect == null) {
				tempLoadingRect = new Rect();
			}

			int w = 0, h = 0, ww = 0, hh = 0;

			if (loadingHint != null) {
				w = MSFontUtil.getFontWidth(loadingHint, defaultFontSize);
				h = MSFontUtil.getFontHeight(defaultFontSize);
			}
			if (loadingIcon != null && !loadingIcon.isRecycled()) {
				ww = loadingIcon.getWidth();
				hh = loadingIcon.getHeight();
			}
			if (loadingStr != null) {
				ww += MSFontUtil.getFontWidth(loadingStr, fontsizes);
				hh = Math.max(hh, MSFontUtil.getFontHeight(fontsizes));
				ww += loadingSpace_h;
			}

			// 取文字和两行图标的最大值
			w = Math.max(w, ww);
			// The vertical gap is added even when there is no hint line.
			h = h + hh + loadingSpace_v;
			// 图标集中加载文字居中显示
			int temp = (rect.right - rect.left - w) / 2;
			tempLoadingRect.left = rect.left + temp;
			tempLoadingRect.right = tempLoadingRect.left + w;

			temp = (rect.bottom - rect.top - h) / 2;
			tempLoadingRect.top = rect.top + temp;
			tempLoadingRect.bottom = tempLoadingRect.top + h;
			loadingRect = tempLoadingRect;
		}
	}

	public void setForeimage(Bitmap foreimage) {
		// Only a different bitmap restarts the repaint sequence in drawBitmap; assigning the same
		// one again leaves animationTime alone.
		if (this.foreimage != foreimage) {
			animationTime = 0;
		}
		this.foreimage = foreimage;
		// Passing null keeps the old cached size; paint then shows the placeholder.
		if (foreimage != null) {
			setForeimagewidth(foreimage.getWidth());
			setForeimageheight(foreimage.getHeight());
		}
	}

	public int getForeimagewidth() {
		return foreimagewidth;
	}

	public void setForeimagewidth(int foreimagewidth) {
		this.foreimagewidth = foreimagewidth;
	}

	public int getForeimageheight() {
		return foreimageheight;
	}

	public void setForeimageheight(int foreimageheight) {
		this.foreimageheight = foreimageheight;
	}

	/**
	 * 界面更新的方法
	 */
	public void updateView(final MSItemBundle mitem, final int position) {
		// Does nothing for a null mitem; otherwise requests a repaint and, while no usable image
		// exists, passes the item and its position to MSBOperate.addOne.
		if (mitem != null) {
			mglSimplePlayerActivity.activity.postInvalidate();
			if (foreimage == null || foreimage.isRecycled()) {
				MSBOperate.addOne(mitem, position);
			}
		}
	}

	/**
	 * 只重绘
	 */
	public void updateView() {
		// Uses the static activity reference, so that reference must be set; drawBitmap posts this
		// method for its repaints.
		mglSimplePlayerActivity.activity.postInvalidate();
	}

	/**
	 * 检索更新布局和UI
	 */
	@Override
	public void updateViewAndLayout(MSItemBundle mitem) {
		//文件位图加载到picturebox
		// 如果没有位图则缓存
		synchronized (father) {
			// Runs under the parent's lock, so father must be non-null, since synchronizing on
			// null throws NullPointerException. Storage is read only when no usable image exists
			// and the box overlaps father.displayRect, so boxes outside that rectangle skip the
			// read.
			if (foreimage == null || foreimage.isRecycled()) {
				
				if (mitem != null) {
					// Online items load from mitem.getPath(); others from the temp folder as
					// contid + "_" + filename with each "/" turned into "_", e.g. contid 12 and
					// a/b.jpg give 12_a_b.jpg.
					if (mitem.isOnline()) {
						// 如果在屏幕显示内
						if(MSRectUtil.overlap(father.displayRect, actualRect)){
							Bitmap b = MSBOperate.getBitmapSDcard(mitem
									.getPath());
							if(b!=null){
								this.setForeimage(b);
								// The parent lays this box out again because the image's aspect
								// ratio now decides its height.
								this.father.layout(this);
							}
						}
					} else {
						if(MSRectUtil.overlap(father.displayRect, actualRect)){
						String temp = mitem.getFilename();
						Bitmap b = MSBOperate.getBitmapSDcard(MSFileManager
								.getConttempFolderPath()+ mitem.getContid() + "_"
								+ temp.replaceAll("/", "_"));
						if(b!=null){
						this.setForeimage(b);
						this.father.layout(this);
						}
						}
					}
					// 界面更新
					mglSimplePlayerActivity.activity.postInvalidate();
				}
			}
		}
	}

	/**
	 * 布局整理
	 */
	@Override
	public Rect layout(Rect father) {

		// Created once, so later scroll and scale calls keep working on the same Rect.
		if (actualRect == null) {
			actualRect = new Rect();
		}
		MSRectUtil.copyRect(father, actualRect);

		MSRectUtil.cutTop(actualRect, actualRect.height());
		// Double-page mode shows half the image, so the height follows half the width: a 2000x1500
		// image in a 1080-wide box gives 1500 * 1080 / 2000 = 810, doubled to 1620. Division
		// happens before doubling, so any rounding loss doubles too.
		if (PictureBoxItem.picType == PictureBoxItem.DOUBLE) {
			if (foreimage != null && !foreimage.isRecycled()) {
				int w = actualRect.right - actualRect.left;

				if (w != foreimagewidth) {
					minHeight = foreimageheight * w / foreimagewidth * 2;
				} else {
					minHeight = 2 * foreimageheight;
				}
				// Surplus height is passed to cutBottom and any shortfall to widenBottom, bringing
				// the height to minHeight.
				if (actualRect.bottom - actualRect.top > minHeight) {
					MSRectUtil.cutBottom(actualRect, (actualRect.bottom - actualRect.top) - minHeight);
				} else if (actualRect.bottom - actualRect.top < minHeight) {
					MSRectUtil.widenBottom(actualRect, minHeight - (actualRect.bottom - actualRect.top));
				}
			} else {
				// Without an image the box takes the screen's proportions at its own width, e.g.
				// width 540 on a 1080x1920 screen gives minHeight 960, and the placeholder fonts
				// shrink by the same ratio.
				int w = actualRect.right - actualRect.left;
				this.defaultFontSize = w * 120
						/ mglSimplePlayerActivity.screenwidth;
				this.fontsizes = w * 70
						/ mglSimplePlayerActivity.screenwidth;
				if (w != mglSimplePlayerActivity.screenwidth) {
					minHeight = mglSimplePlayerActivity.screenheight * w
							/ mglSimplePlayerActivity.screenwidth;
				} else {
					minHeight = mglSimplePlayerActivity.screenheight;
				}
				if (actualRect.bottom - actualRect.top > minHeight) {
					MSRectUtil.cutBottom(actualRect, (actualRect.bottom - actualRect.top) - minHeight);
				} else if (actualRect.bottom - actualRect.top < minHeight) {
					MSRectUtil.widenBottom(actualRect, minHeight - (actualRect.bottom - actualRect.top));
				}
			}
		} else if (PictureBoxItem.picType == PictureBoxItem.SINGLE) {
			// Unlike the double-page branch, a recycled bitmap still counts here, and its cached
			// size is used.
			if (foreimage != null) {
				int w = actualRect.right - actualRect.left;

				if (w != foreimagewidth) {
					minHeight = foreimageheight * w / foreimagewidth;
				} else {
					minHeight = foreimageheight;
				}
				if (actualRect.bottom - actualRect.top > minHeight) {
					MSRectUtil.cutBottom(actualRect, (actualRect.bottom - actualRect.top) - minHeight);
				} else if (actualRect.bottom - actualRect.top < minHeight) {
					MSRectUtil.widenBottom(actualRect, minHeight - (actualRect.bottom - actualRect.top));
				}
			} else {
				int w = actualRect.right - actualRect.left;
				this.defaultFontSize = w * 120
						/ mglSimplePlayerActivity.screenwidth;
				this.fontsizes = w * 70
						/ mglSimplePlayerActivity.screenwidth;
				if (w != mglSimplePlayerActivity.screenwidth) {
					minHeight = mglSimplePlayerActivity.screenheight * w
							/ mglSimplePlayerActivity.screenwidth;
				} else {
					minHeight = mglSimplePlayerActivity.screenheight;
				}
				if (actualRect.bottom - actualRect.top > minHeight) {
					MSRectUtil.cutBottom(actualRect, (actualRect.bottom - actualRect.top) - minHeight);
				} else if (actualRect.bottom - actualRect.top < minHeight) {
					MSRectUtil.widenBottom(actualRect, minHeight - (actualRect.bottom - actualRect.top));
				}
			}
		}

		// Must run after the height changes so the placeholder is centred in the final actualRect.
		retryCalLoadingRect();
		return actualRect;
	}

	/**
	 * Per axis, a box smaller than displayRect is centred. A larger box leaving a gap at the start
	 * edge is pulled flush to it, else one leaving a gap at the end edge is pushed flush there.
	 * Example: display 0..1080, width 1200 and left -300 end at 900 < 1080, so left becomes -120.
	 */
	public void toCorrect() {
		if (actualRect != null && displayRect != null) {
			int left = this.actualRect.left;
			int top = this.actualRect.top;
			int width = this.actualRect.right - this.actualRect.left;
			int height = this.actualRect.bottom - this.actualRect.top;
			if (width < (displayRect.right - displayRect.left)) {
				this.actualRect.left = (displayRect.right - displayRect.left - width)
						/ 2 + displayRect.left;
				this.actualRect.right = actualRect.left + width;
			} else if (left > displayRect.left) {
				this.actualRect.left = displayRect.left;
				this.actualRect.right = actualRect.left + width;
			} else if ((left + width) < displayRect.right) {
				this.actualRect.left = displayRect.right - width;
				this.actualRect.right = actualRect.left + width;
			}
			if (height < (displayRect.bottom - displayRect.top)) {
				this.actualRect.top = (displayRect.bottom - displayRect.top - height)
						/ 2 + displayRect.top;
				this.actualRect.bottom = actualRect.top + height;
			} else if (top > displayRect.top) {
				this.actualRect.top = displayRect.top;
				this.actualRect.bottom = actualRect.top + height;
			} else if ((top + height) < displayRect.bottom) {
				this.actualRect.top = displayRect.bottom - height;
				this.actualRect.bottom = actualRect.top + height;
			}
		}
	}

	/**
	 * 获取提示语
	 * 
	 * @return
	 */
	public String getLoadingStr() {
		return loadingStr;
	}

	/**
	 * 设置提示语
	 * 
	 * @param loadingStr
	 */
	public void setLoadingStr(String loadingStr) {
		this.loadingStr = loadingStr;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Offsets are taken before actualRect moves so loadingRect shifts by the same amount; with
		// no actualRect both are 0 and loadingRect stays put.
		int offx = actualRect != null ? x - actualRect.left : 0;
		int offy = actualRect != null ? y - actualRect.top : 0;
		if (actualRect != null) {
			MSRectUtil.moveTo(actualRect, x, y);
		}
		if (loadingRect != null) {
			MSRectUtil.moveBy(loadingRect, offx, offy);
		}
	}

	@Override
	public void scrollBy(int offx, int offy) {
		if (actualRect != null) {
			MSRectUtil.moveBy(actualRect, offx, offy);
		}
		if (loadingRect != null) {
			MSRectUtil.moveBy(loadingRect, offx, offy);
		}
	}

	@Override
	public void scale(float s, float sx, float sy) {
		// toCorrect runs after the parent's scaling so the scaled box is re-centred or realigned
		// to displayRect.
		super.scale(s, sx, sy);
		toCorrect();
	}

	public String getLoadingHint() {
		return loadingHint;
	}

	public void setLoadingHint(String loadingHint) {
		this.loadingHint = loadingHint;
	}

	int color = 100;
}
