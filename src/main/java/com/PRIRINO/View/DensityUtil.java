/*
 * Passes dp-to-pixel conversion straight to MSUIUtil.dip2px, so rounding and results follow that
 * helper.
 */
package com.PRIRINO.View;

import android.content.Context;

import com.PRIRINO.util.MSUIUtil;

/**
 * dp 与像素的换算，由 MSUIUtil 完成
 */
public class DensityUtil {

	public static int dip2px(Context context, float dipValue) {
		return MSUIUtil.dip2px(context, dipValue);
	}
}
