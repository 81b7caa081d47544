package com.PRIRINO.View;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 页签下面的指示图片跟着页签滑动。
 */
public class MoveBg {

	/**
	 * 把v从(startX,startY)平移到(toX,toY)，动画结束后停在终点。
	 */
	public static void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
