/*
 * Displays one magazine page image and animates it: it loads the page bitmap, sizes the page
 * rectangle, and runs fling, tap-scroll and zoom animations. Gesture handlers call goFling,
 * singleTapScroll, goAutoScale, gestureScale or gestureScroll, which only record state. Each call
 * to work() then advances every active animation by one step and posts a repaint. All movement
 * goes through scrollBy, which keeps the page covering the display area. Every rescale re-runs
 * layout, which takes the page height from the image's aspect ratio and the page type held in
 * PictureBoxItem. Edge and page-turn events are sent to the fling and page listeners.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSBOperate;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSRectUtil;
import com.solnonia.activity.mglSimplePlayerActivity;

/**
 * 提供电子杂志单个页面渲染模块
 * 
 * @note 项目中命名为PictureView。主要功能是将MSPictureBox
 *       做好画面渲染，并将一些基本操作作好处理
 * @see MSPictureBox，MSModuleInterface，MSViewItem，MSOnPageListener
 */
public class MSPictureView extends MSPictureBox {

	/**
	 * Values for autoScaleDirection. goAutoScale picks one and autoScale switches on it;
	 * stopAutoScale sets -1, which matches none of them.
	 */
	public static final int TOBIGGERIN = 0;
	public static final int TOBIGGEROUT = 1;
	public static final int TOSMALL = 2;
	/**
	 * Pixels moved per work() tick by a tap scroll.
	 */
	public static final int SCROLLSTEP = 50;

	private boolean isFling = false; // 惯性滑动
	private boolean isAutoScale = false;
	private boolean isSingleTapScroll = false; // 自动翻页
	private boolean singleTapdirection = true; // 自动翻页控制标记，true=下翻页，false=上翻页
	private int singleTapDistance = 0; // 自动翻页距离
	/**
	 * Holds TOBIGGERIN, TOBIGGEROUT, TOSMALL or -1; it is only read while isAutoScale is true.
	 */
	private int autoScaleDirection = 0;
	/**
	 * Pivot point for each per-tick scale step of an auto zoom.
	 */
	private float autoScaleX = 0;
	private float autoScaleY = 0;
	/**
	 * Per-tick scale increment: each step multiplies the width by 1 + value when growing or 1 -
	 * value when shrinking.
	 */
	private float autoScaleValue = 0;
	private MSOnPageListener mMSOnPageListener = null;
	// 回调接口
	private MSOnFlingListener mMSOnFlingListener = null; 

	// 惯性滑动的速度、剩余步数和当前/下一位置
	int flingVelX = 0;
	int flingVelY = 0;
	int flingSteps = 0;
	int flingX = 0;
	int flingY = 0;
	int flingNextX = 0;
	int flingNextY = 0;

	public MSPictureView(Context context) {
		super(context);
	}

	/**
	 * Runs one animation frame. Each step is a no-op unless its flag is set, so this is safe to
	 * call on every frame.
	 */
	public @Override void work() {
		autoFling();
		autoScale();
		autoScroll();
	}

	public MSOnFlingListener getmMSOnFlingListener() {
		return mMSOnFlingListener;
	}

	public void setmMSOnFlingListener(MSOnFlingListener mMSOnFlingListener) {
		this.mMSOnFlingListener = mMSOnFlingListener;
	}

	/**
	 * The online and offline branches differ only in the bitmap path and in whether the show part
	 * is set. Layout reuses the current actualRect if one exists, so the page keeps its position
	 * and size. A repaint is requested even when the item is null or the bitmap fails to load.
	 */
	public @Override void updateViewAndLayout(MSItemBundle mitem) {
		if (mitem != null) {
			if (mitem.isOnline()) {
				Bitmap bitmap = MSBOperate.getBitmapSDcard(mitem.getPath());
				if (bitmap != null) {
					setForeimage(bitmap);
					setShowPart(mitem.getPicType());
					if (actualRect != null) {
						layout(actualRect); // calculate the view to show
					} else {
						layout(displayRect); // calculate the view to show
					}
					toCorrect();
				}
			} else {
				// The offline path is the temp folder plus the content id, "_" and the file name
				// with slashes turned into underscores; for example "img/a.jpg" with id 12 becomes
				// the folder followed by "12_img_a.jpg".
				String temp = mitem.getFilename();
				Bitmap bitmap = MSBOperate.getBitmapSDcard(MSFileManager
						.getConttempFolderPath() + mitem.getContid() + "_"
						+ temp.replaceAll("/", "_"));
				if (bitmap != null) {
					setForeimage(bitmap);
					if (actualRect != null) {
						layout(actualRect); // calculate the view to show
					} else {
						layout(displayRect); // calculate the view to show
					}
					toCorrect();
				}
			}

		}
		mglSimplePlayerActivity.activity.postInvalidate();
	}

	/*
	 * 获取当前actualrect
	 */
	public @Override Rect layout(Rect father) {
		if (actualRect == null) {
			actualRect = new Rect();
		}
		// Copies the parent, then cuts off its whole height, leaving a zero-height rect at the
		// parent's top. The widen steps below then give it exactly minHeight. If picType is
		// neither SINGLE nor DOUBLE, the height stays zero.
		MSRectUtil.copyRect(father, actualRect);
		MSRectUtil.cutBottom(actualRect, actualRect.bottom - actualRect.top);
		if (PictureBoxItem.getPicType() == PictureBoxItem.DOUBLE) {

			if (foreimage != null) {

				// 计算自适应高度
				int w = actualRect.right - actualRect.left;
				if (w != foreimagewidth) {
					// Keeps the image aspect ratio and doubles it for a two-page spread; for
					// example, a 400x300 image at w=800 gives 300*800/400*2 = 1200. The
					// multiplication happens before the integer division.
					minHeight = foreimageheight * w / foreimagewidth * 2;
				} else {
					minHeight = foreimageheight * 2;
				}
				if (actualRect.bottom - actualRect.top > minHeight) {
					MSRectUtil
							.cutBottom(actualRect, actualRect.bottom
									- actualRect.top - minHeight);
				} else if (actualRect.bottom - actualRect.top < minHeight) {
					MSRectUtil.widenBottom(actualRect, minHeight
							- (actualRect.bottom - actualRect.top));
				}

			} else {
				int w = actualRect.right - actualRect.left;
				// With no image yet, font sizes and height scale with screen proportions; for
				// example, on a 480x800 screen with w=960, defaultFontSize=240, fontsizes=140 and
				// minHeight=1600.
				defaultFontSize = w * 120 / mglSimplePlayerActivity.screenwidth;
				fontsizes = w * 70 / mglSimplePlayerActivity.screenwidth;
				if (w != mglSimplePlayerActivity.screenwidth) {
					minHeight = mglSimplePlayerActivity.screenheight * w
							/ mglSimplePlayerActivity.screenwidth;
				} else {
					minHeight = mglSimplePlayerActivity.screenheight;
				}
				if (actualRect.bottom - actualRect.top > minHeight) {
					MSRectUtil
							.cutBottom(actualRect, actualRect.bottom
									- actualRect.top - minHeight);
				} else if (actualRect.bottom - actualRect.top < minHeight) {
					MSRectUtil.widenBottom(actualRect, minHeight
							- (actualRect.bottom - actualRect.top));
				}
			}
		} else if (PictureBoxItem.getPicType() == PictureBoxItem.SINGLE) {
			if (foreimage != null) {

				// 计算自适应高度
				int w = actualRect.right - actualRect.left;
				if (w != foreimagewidth) {
					minHeight = foreimageheight * w / foreimagewidth;
				} else {
					minHeight = foreimageheight;
				}
				if (actualRect.bottom - actualRect.top > minHeight) {
					MSRectUtil
							.cutBottom(actualRect, actualRect.bottom
									- actualRect.top - minHeight);
				} else if (actualRect.bottom - actualRect.top < minHeight) {
					MSRectUtil.widenBottom(actualRect, minHeight
							- (actualRect.bottom - actualRect.top));
				}
			} else {
				int w = actualRect.right - actualRect.left;
				defaultFontSize = w * 120 / mglSimplePlayerActivity.screenwidth;
				fontsizes = w * 70 / mglSimplePlayerActivity.screenwidth;
				if (w != mglSimplePlayerActivity.screenwidth) {
					minHeight = mglSimplePlayerActivity.screenheight * w
							/ mglSimplePlayerActivity.screenwidth;
				} else {
					minHeight = mglSimplePlayerActivity.screenheight;
				}
				if (actualRect.bottom - actualRect.top > minHeight) {
					MSRectUtil
							.cutBottom(actualRect, actualRect.bottom
									- actualRect.top - minHeight);
				} else if (actualRect.bottom - actualRect.top < minHeight) {
					MSRectUtil.widenBottom(actualRect, minHeight
							- (actualRect.bottom - actualRect.top));
				}
			}
		}
		// Runs after the rect is final so the loading indicator matches the new page size.
		retryCalLoadingRect();
		return actualRect;
	}

	/**
	 * direction true reveals content below and false reveals content above. If the page is already
	 * at that edge, the tap turns the page through the page listener instead of scrolling.
	 * displayRect must be set; otherwise nothing happens.
	 */
	public void singleTapScroll(boolean direction) {
		if (displayRect != null) {
			singleTapdirection = direction;

			int h = displayRect.bottom - displayRect.top;
			if (direction) {
				int sh = actualRect.bottom - displayRect.bottom;
				if (sh > 0) {
					// Each tap moves at most three quarters of the visible height; for example,
					// h=800 with 1000 px remaining gives a 600 px scroll, and with 300 px
					// remaining gives 300.
					if (sh > h * 3 / 4) {
						singleTapDistance = h * 3 / 4;
					} else {
						singleTapDistance = sh;
					}
					isSingleTapScroll = true;
				} else { // 换页
					MSLog.e("PictureView", "下翻");
					if (mMSOnPageListener != null) {
						mMSOnPageListener.turnnext();
					}
				}
			} else {
				int sh = displayRect.top - actualRect.top;
				if (sh > 0) {
					if (sh > h * 3 / 4) {
						singleTapDistance = h * 3 / 4;
					} else {
						singleTapDistance = sh;
					}
					isSingleTapScroll = true;
				} else {
					MSLog.e("PictureView", "上翻");
					if (mMSOnPageListener != null) {
						mMSOnPageListener.turnpre();
					}
				}
			}
		}
	}

	public void goFling(int x, int y, int velocityX, int velocityY) {
		isFling = true;
		// Velocity is divided down into a base per-tick step. Speeds below 800 in magnitude become
		// 0, so that axis does not move, but the 30 steps still run.
		flingVelX = velocityX / 800;
		flingVelY = velocityY / 800;
		flingSteps = 30;
		flingX = x;
		flingY = y;
		flingNextX = 0;
		flingNextY = 0;
	}

	public void stopFling() {
		isFling = false;
	}

	public void gestureScale(float s, float sx, float sy) {
		scale(s, sx, sy);
		layout(actualRect);
	}

	/**
	 * mode true zooms toward the display width and false toward the minimum width. The increment
	 * is chosen so that about 18 ticks cover the gap. A page already within 50 px of the target
	 * grows toward 2.5 times the target instead.
	 */
	public void goAutoScale(float x, float y, boolean mode) {
		if (actualRect != null) {
			int width = actualRect.width();
			setMode(mode);
			int displaywidth;
			if (mode) {
				displaywidth = displayRect.width();
			} else {
				displaywidth = getMinRectWidth();
			}
			if (width > displaywidth) {
				autoScaleDirection = TOSMALL;
				// For example, width 1200 and target 800 give 400/800/18, which is about 0.028
				// shrink per tick.
				autoScaleValue = (float) (width - displaywidth) / displaywidth
						/ 18;
			} else if (width < displaywidth - 50) { // 阀值50
				autoScaleDirection = TOBIGGERIN;
				autoScaleValue = (float) (displaywidth - width) / width / 18;
			} else {
				autoScaleDirection = TOBIGGEROUT;
				// For example, width 800 and target 800 give (2000-800)/800/18, which is about
				// 0.083 growth per tick.
				autoScaleValue = (displaywidth * 2.5f - width) / width
						/ 18;
			}
			isAutoScale = true;
			autoScaleX = x;
			autoScaleY = y;
		}
	}

	public float getCurScale() {
		// Float division: if minRectWidth is 0 the result is infinity or NaN rather than an
		// exception.
		return (float) actualRect.width() / (float) getMinRectWidth();
	}

	private void autoFling() {
		if (isFling) {
			if (flingSteps > 0) {
				// The offset per tick is velocity times the remaining steps, so it shrinks
				// linearly from 30 down to 1. X uses the count before the decrement on the Y line.
				// For example, flingVelX=2 moves 60, then 58, and so on, 930 px in total before
				// clamping.
				flingNextX = flingX + flingVelX * flingSteps;
				flingNextY = flingY + flingVelY * flingSteps--;
				scrollBy(flingNextX - flingX, flingNextY - flingY);
				flingX = flingNextX;
				flingY = flingNextY;
			} else {
				stopFling();
				if (mMSOnFlingListener != null) {
					// After the fling ends, every edge where the page no longer extends past the
					// display is reported, so several callbacks can fire in one tick.
					if (actualRect.left >= displayRect.left) {
						mMSOnFlingListener.onFlingStateChanged(this, MSOnFlingListener.FLING_STATE_LEFT);
					}
					if (actualRect.right <= displayRect.right) {
						mMSOnFlingListener.onFlingStateChanged(this, MSOnFlingListener.FLING_STATE_RIGHT);
					}
					if (actualRect.top >= displayRect.top) {
						mMSOnFlingListener.onFlingStateChanged(this, MSOnFlingListener.FLING_STATE_TOP);
					}
					if (actualRect.bottom <= displayRect.bottom) {
						mMSOnFlingListener.onFlingStateChanged(this, MSOnFlingListener.FLING_STATE_BOTTOM);
					}
				}
			}
			mglSimplePlayerActivity.activity.postInvalidate();
		}
	}

	private void autoScroll() {
		if (isSingleTapScroll) {
			if (singleTapdirection) {
				// Moves in 50 px steps and finishes with the remainder; for example, a distance of
				// 120 takes 50, 50, then 20. Exactly 50 finishes in a single tick.
				if (singleTapDistance - SCROLLSTEP > 0) {
					scrollBy(0, -SCROLLSTEP);
					singleTapDistance = singleTapDistance - SCROLLSTEP;
				} else {
					scrollBy(0, -singleTapDistance);
					isSingleTapScroll = false;
				}
			} else {
				if (singleTapDistance - SCROLLSTEP > 0) {
					scrollBy(0, SCROLLSTEP);
					singleTapDistance = singleTapDistance - SCROLLSTEP;
				} else {
					scrollBy(0, singleTapDistance);
					isSingleTapScroll = false;
				}
			}
			mglSimplePlayerActivity.activity.postInvalidate();
		}
	}

	private void autoScale() {
		if (isAutoScale) {
			int width = actualRect.width();
			int displaywidth;
			// The target width is recomputed each tick from the mode that goAutoScale set.
			if (isMode()) {
				displaywidth = displayRect.width();
			} else {
				displaywidth = getMinRectWidth();
			}

			switch (autoScaleDirection) {
			case TOBIGGERIN:
				if (width < displaywidth) {
					if (width * (autoScaleValue + 1) < displaywidth) {
						gestureScale(autoScaleValue + 1, autoScaleX,
								autoScaleY);
					} else {
						// The final grow step is not multiplied: the right edge is widened to
						// exactly the target width, then toCorrect runs.
						MSRectUtil
								.widenRight(actualRect, displaywidth - width);
						toCorrect();
						stopAutoScale();
					}
				} else {
					stopAutoScale();
				}
				break;
			case TOBIGGEROUT:
				if (width < displaywidth * 2.5f) {
					if (width * (autoScaleValue + 1) < displaywidth * 2.5f) {
						gestureScale(autoScaleValue + 1, autoScaleX,
								autoScaleY);
					} else {
						// Unlike TOBIGGERIN, the final step is applied at full size, so the width
						// can end slightly past the bound.
						gestureScale(autoScaleValue + 1, autoScaleX,
								autoScaleY);
						stopAutoScale();
					}
				} else {
					stopAutoScale();
				}
				break;
			case TOSMALL:
				if (width > displaywidth) {
					if (width * (1 - autoScaleValue) > displaywidth) {
						gestureScale(1 - autoScaleValue, autoScaleX, autoScaleY);
					} else {
						gestureScale(1 - autoScaleValue, autoScaleX, autoScaleY);
						stopAutoScale();
					}
				} else {
					stopAutoScale();
				}
				break;
			}

			mglSimplePlayerActivity.activity.postInvalidate();
		}
	} // end of autoscale

	private void stopAutoScale() {
		isAutoScale = false;
		autoScaleDirection = -1;
	}

	public void gestureScroll(int offx, int offy) {
		scrollBy(offx, offy);
	}

	/*
	 * 移动页面，偏移量限制在显示区域内
	 */
	@Override
	public void scrollBy(int offx, int offy) {
		// Along each axis, movement is allowed only when the page is larger than the display, and
		// it is clamped so no page edge moves inside the display. For example, with display left
		// at 0 and page left at -100, offx=300 is reduced to 100.
		if (actualRect.right - actualRect.left > displayRect.right
				- displayRect.left) {
			if (offx > 0) {
				if (actualRect.left + offx > displayRect.left) {
					offx = displayRect.left - actualRect.left;
				}
			} else if (offx < 0) {
				if (actualRect.right + offx < displayRect.right) {
					offx = displayRect.right - actualRect.right;
				}
			}
		} else {
			offx = 0;
		}

		if (actualRect.bottom - actualRect.top > displayRect.bottom
				- displayRect.top) {
			if (offy > 0) {
				if (actualRect.top + offy > displayRect.top) {
					offy = displayRect.top - actualRect.top;
				}
			} else if (offy < 0) {
				if (actualRect.bottom + offy < displayRect.bottom) {
					offy = displayRect.bottom - actualRect.bottom;
				}
			}
		} else {
			offy = 0;
		}
		MSRectUtil.moveBy(actualRect, offx, offy);
		// The loading indicator moves by the same clamped offset, so it stays attached to the
		// page.
		if (loadingRect != null) {
			MSRectUtil.moveBy(loadingRect, offx, offy);
		}
	}

	public MSOnPageListener getmMSOnPageListener() {
		return mMSOnPageListener;
	}

	public void setmMSOnPageListener(MSOnPageListener mMSOnPageListener) {
		this.mMSOnPageListener = mMSOnPageListener;
	}

}
