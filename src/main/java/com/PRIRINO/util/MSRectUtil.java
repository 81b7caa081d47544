package com.PRIRINO.util;

import android.graphics.Rect;

/**
 * 矩形的计算，都直接修改传入的矩形
 */
public class MSRectUtil {

	/** 把 src 复制到 dst */
	public static void copyRect(Rect src, Rect dst) {
		dst.set(src);
	}

	/** 两个矩形是否相交 */
	public static boolean overlap(Rect a, Rect b) {
		return Rect.intersects(a, b);
	}

	public static void moveBy(Rect r, int dx, int dy) {
		r.offset(dx, dy);
	}

	public static void moveTo(Rect r, int x, int y) {
		r.offsetTo(x, y);
	}

	/** 上边向上扩 n */
	public static void widenTop(Rect r, int n) {
		r.top -= n;
	}

	/** 下边向下扩 n */
	public static void widenBottom(Rect r, int n) {
		r.bottom += n;
	}

	/** 右边向右扩 n */
	public static void widenRight(Rect r, int n) {
		r.right += n;
	}

	/** 上边向下收 n */
	public static void cutTop(Rect r, int n) {
		r.top += n;
	}

	/** 下边向上收 n */
	public static void cutBottom(Rect r, int n) {
		r.bottom -= n;
	}

	/**
	 * item 相对显示区的位置：1 上边超出显示区，2 下边超出显示区，0 在显示区内
	 */
	public static int obtainBinner(Rect item, Rect display) {
		if (item.top < display.top) {
			return 1;
		}
		if (item.bottom > display.bottom) {
			return 2;
		}
		return 0;
	}
}
