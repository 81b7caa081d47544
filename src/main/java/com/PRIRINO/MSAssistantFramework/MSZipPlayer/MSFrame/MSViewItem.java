/*
 * Base class for elements drawn on a magazine page. Each item owns two rectangles: displayRect is
 * the visible area, and actualRect is the item's laid-out, possibly larger and moved, area.
 * Subclasses fill in layout, paint, scrolling and per-frame work, and reuse the shared pivot
 * scaling here. The setters copy incoming rects into the item's own Rect objects rather than
 * keeping the caller's. recycle releases the background bitmap and drops both rects, so later
 * users must rebuild actualRect, as subclass layout methods do when it is null.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.PRIRINO.util.MSRectUtil;

/**
 * 提供电子杂志页面渲染的基类
 */
public abstract class MSViewItem implements MSModuleInterface {

	public static final String LOGTAG = "MSViewItem";
	public static final int BACKGROUND_TYPE_NONE = -1;
	public static final int BACKGROUND_TYPE_COLOR = 0;
	public static final int BACKGROUND_TYPE_IMAGE = 1;

	public static final int GRAVITY_LEFT = 0;
	public static final int GRAVITY_RIGHT = 1;
	public static final int GRAVITY_CENTER = 2;

	/**
	 * Static: a single front colour is shared by every view item, and setFrontColor changes it for
	 * all of them.
	 */
	protected static int frontColor = 0;

	protected Context context = null;// 保留全局context
	protected int gravity = MSViewItem.GRAVITY_LEFT;// 重力默认为0,也就是左边
	protected int backgroundColor = 0;
	protected Bitmap backgroundImage = null;
	protected int backgroundMode = MSViewItem.BACKGROUND_TYPE_NONE;
	protected boolean isVisible = true;
	protected Rect displayRect = null;
	protected Rect actualRect = null;
	/**
	 * Width used as the zoom target when mode is false.
	 */
	protected int minRectWidth = 0;
	// 定义模式
	protected boolean mode = true; // true = 按全屏大小页面 , false = 按最小（默认）大小适应页面

	public MSViewItem(Context context) {
		this.context = context; // 变量context赋值
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Rect getActualRect() {
		return actualRect;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public Rect getDisplayRect() {
		return displayRect;
	}

	public boolean isMode() {
		return mode;
	}

	public void setMode(boolean mode) {
		this.mode = mode;
	}

	public int getMinRectWidth() {
		return minRectWidth;
	}

	public void setMinRectWidth(int minrectwidth) {
		this.minRectWidth = minrectwidth;
	}

	// 设置显示区域
	public void setDisplayRect(Rect displayRect) {

		// A null argument is ignored and keeps the previous rect.
		if (displayRect != null) {
			if (this.displayRect == null) {
				this.displayRect = new Rect();
			}
			MSRectUtil.copyRect(displayRect, this.displayRect);
		}
	}

	// 设置实际区域
	public void setActualRect(Rect actualRect) {

		if (actualRect != null) {
			if (this.actualRect == null) {
				this.actualRect = new Rect();
			}
			MSRectUtil.copyRect(actualRect, this.actualRect);
			// Cutting the full height leaves a zero-height rect at the given top, which a later
			// layout then extends to the computed height.
			MSRectUtil.cutBottom(this.actualRect,
					(int) (actualRect.height() * 1.0));// 目前定为砍掉最下面一条边
		}
	}

	protected void recycle() {
		if (backgroundImage != null) {
			// The bitmap is recycled here, so it must not still be drawn or shared elsewhere after
			// this call.
			backgroundImage.recycle();
			backgroundImage = null;
		}
		if (displayRect != null) {
			displayRect = null;
		}
		if (actualRect != null) {
			actualRect = null;
		}
	}

	// 实现给定的一个RECT元素的缩放s倍
	protected void scale(float s, float sx, float sy) {

		if (actualRect != null) {

			Matrix matrix = new Matrix();
			RectF temprect = new RectF(actualRect.left, actualRect.top,
					actualRect.right, actualRect.bottom);
			matrix.mapRect(temprect);
			matrix.postScale(s, s, sx, sy);
			matrix.mapRect(temprect);

			actualRect.set(Math.round(temprect.left), Math.round(temprect.top),
					Math.round(temprect.right), Math.round(temprect.bottom));

		}
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Bitmap getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(Bitmap backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public int getBackgroundMode() {
		return backgroundMode;
	}

	public void setBackgroundMode(int backgroundMode) {
		this.backgroundMode = backgroundMode;
	}

	public int getFrontColor() {
		return frontColor;
	}

	public void setFrontColor(int frontColor) {
		MSViewItem.frontColor = frontColor;
	}

	// 完成电子杂志页面渲染
	public abstract void work();

	public abstract void paint(Canvas canvas, Paint paint);

	/**
	 * 把当前矩形移动到(x,y)点位置
	 */
	public abstract void scrollTo(int x, int y);

	/**
	 * 实现viewitem的移动(offx,offy)
	 */
	public abstract void scrollBy(int offx, int offy);

	/**
	 * 完成布局
	 * 
	 * @param father
	 */
	public abstract Rect layout(Rect father);

	/**
	 * 根据给定的mitem重新布局
	 * 
	 * @param mitem
	 */
	public abstract void layout(MSViewItem mitem);

	/**
	 * 更新界面和布局
	 * 
	 * @param mitem
	 *            可能为空
	 */
	public abstract void updateViewAndLayout(MSItemBundle mitem);

}
