/*
 * A page region whose members are all empty. It draws nothing, ignores every scroll, scale and
 * update call, and its layout produces no rectangle.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

//提供电子杂志页面关系区渲染功能
public class MSRelativeLayout extends MSViewItem{

	public MSRelativeLayout(Context context) {
		super(context);
	}

	public void work() {
		
	}

	public void layout(MSViewItem mitem) {
		
	}

	/**
	 * Always returns null, so a caller that uses the laid-out rect must handle null here.
	 */
	public Rect layout(Rect father) {
		
		return null;
	}


	public void paint(Canvas canvas, Paint paint) {
		
	}

	public void scrollTo(int x, int y) {
		
	}

	public void scrollBy(int offx, int offy) {
		
	}

	public void scale(float s, float sx, float sy) {
		
	}

	public void updateViewAndLayout(MSItemBundle mitem) {
		
	}
}
