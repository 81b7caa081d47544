/*
 * Draws a text caption strip for a magazine page. layout sizes the strip from the parent width:
 * its font size scales with the screen width, and its height is one sixth of the width but never
 * less than the font height. paint fills an optional background colour, draws the text, and then
 * overlays the shared front colour. Scrolling moves the strip rectangle directly, without
 * clamping, and scaling is ignored.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.PRIRINO.util.MSFontUtil;
import com.PRIRINO.util.MSRectUtil;
import com.PRIRINO.util.MSUIUtil;
import com.solnonia.activity.mglSimplePlayerActivity;

//提供电子杂志页面文字(容器)渲染功能
public class MSTextBox extends MSViewItem{

	private String fontText = null;
	private int fontColor = Color.WHITE;
	/**
	 * Overwritten by layout whenever fontText is set, so a value from setFontSize lasts only until
	 * the next layout.
	 */
	private int fontSize = 20;

	//其他变量定义
	private int rectScaleValue = 6;

	public MSTextBox(Context context) {
		super(context);
	}

	public void work() {

	}

	public void updateViewAndLayout(MSItemBundle mitem) {

	}

	public void layout(MSViewItem mitem) {

	}

	public Rect layout(Rect father) {
		if (actualRect == null)
			actualRect = new Rect();// 给此指针申请空间
		MSRectUtil.copyRect(father, actualRect);// 使actualrect与father的四个边相等
		// Leaves a zero-height rect at the parent's top. If fontText is null, it is returned like
		// that.
		MSRectUtil.cutTop(actualRect, actualRect.bottom - actualRect.top);// 砍掉上面actualrect.bottom - actualrect.top的大小
		if (fontText != null)// 如果标题内容不为空
		{
			int width = actualRect.right - actualRect.left;// 计算当前页的宽度
			// 根据当前手机的分辨率缩放字体大小
			fontSize = width * 44 / mglSimplePlayerActivity.screenwidth;
			int height = width / rectScaleValue;// 根据宽度计算高度
			int tempheight = MSFontUtil.getFontHeight(fontSize);// 获取字体高度
			if (height < tempheight)
				height = tempheight;
			if (actualRect.bottom - actualRect.top > height) {
				MSRectUtil.cutBottom(actualRect, actualRect.bottom
						- actualRect.top - height);
			} else if (actualRect.bottom - actualRect.top < height) {
				MSRectUtil.widenBottom(actualRect, height
						- (actualRect.bottom - actualRect.top));
			}
		}
		return actualRect;
	}

	public void paint(Canvas canvas, Paint paint) {
		if (isVisible) {
			// Only a colour background is drawn; the image and none modes draw nothing here.
			switch (backgroundMode) {
			case MSViewItem.BACKGROUND_TYPE_COLOR:
				paint.setColor(backgroundColor);
				canvas.drawRect(actualRect, paint);
				break;
			}

			if (fontText != null) {// 如果标题不为空
				MSUIUtil.drawText(fontText, fontSize, fontColor, actualRect,
						7, canvas, paint);// 对齐方式设为7
			}

			// Overlays frontColor, which every view item shares. With the default 0, which is
			// fully transparent, this has no visible effect.
			Paint frontPaint = new Paint();
			frontPaint.setColor(frontColor);
			canvas.drawRect(actualRect, frontPaint);
		}
	}

	/*
	 * (non-Javadoc)把当前矩形缩放s倍
	 * 
	 * @see
	 * com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSViewItem#scale(float,
	 * float, float)
	 */
	public void scale(float s, float sx, float sy) {

	}

	/*
	 * (non-Javadoc)把当前矩形移动到(x,y)点位置
	 * 
	 * @see
	 * com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSViewItem#scrollTo
	 * (int, int)
	 */
	public void scrollTo(int x, int y) {
		if (actualRect != null) {
			MSRectUtil.moveTo(actualRect, x, y);
		}
	}

	/*
	 * (non-Javadoc)实现TextBox的移动(offx,offy)
	 * 
	 * @see
	 * com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSViewItem#scrollBy
	 * (int, int)
	 */
	public void scrollBy(int offx, int offy) {
		if (actualRect != null) {
			MSRectUtil.moveBy(actualRect, offx, offy);
		}
	}

	/**
	 * @回收内存
	 */
	protected void recycle() {
		// Releases the base class resources first, then drops the text.
		super.recycle();
		fontText = null;
	}

	/**
	 * @return fontText
	 */
	public String getFontText() {
		return fontText;
	}

	/**
	 * @param fontText
	 *            要设置的 fontText
	 */
	public void setFontText(String fontText) {
		this.fontText = fontText;
	}

	/**
	 * @return fontColor
	 */
	public int getFontColor() {
		return fontColor;
	}

	/**
	 * @param fontColor
	 *            要设置的 fontColor
	 */
	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	/**
	 * @return fontSize
	 */
	public int getFontSize() {
		return fontSize;
	}

	/**
	 * @param fontSize
	 *            要设置的 fontSize
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
}
