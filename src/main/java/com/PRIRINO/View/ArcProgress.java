/*
 * The constructor reads the styled attributes once into fields, filling defaults where none is
 * set, and builds two paints. setProgress clamps the value and redraws, and onMeasure asks for a
 * 100dp square. onDraw rebuilds the arc box from the current size on each pass. It then draws the
 * full track, the finished sweep over it, the centred number with its suffix, and the optional
 * bottom text.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.BradaLio.R;

/**
 * 圆弧进度条：缺口朝下的圆弧，已完成部分用另一种颜色，中间写百分数，缺口处可写一行说明。
 * 阅读器加载图片时显示下载进度。
 */
public class ArcProgress extends View {

	private Paint arcPaint;
	private Paint textPaint;
	private RectF rectF = new RectF();

	private int progress;
	private int max;
	private float arcAngle;
	private float strokeWidth;
	private int finishedColor;
	private int unfinishedColor;
	private int textColor;
	private float textSize;
	private String suffixText;
	private float suffixTextSize;
	private float suffixTextPadding;
	private String bottomText;
	private float bottomTextSize;

	public ArcProgress(Context context) {
		this(context, null);
	}

	public ArcProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArcProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes come from the ArcProgress styleable with defStyle as the default style
		// attribute. The TypedArray is recycled once every value has been copied out.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcProgress, defStyle, 0);
		progress = a.getInt(R.styleable.ArcProgress_arc_progress, 0);
		max = a.getInt(R.styleable.ArcProgress_arc_max, 100);
		// The default arc covers 288 degrees, which leaves a 72-degree gap that onDraw centres at
		// the bottom.
		arcAngle = a.getFloat(R.styleable.ArcProgress_arc_angle, 288f);
		strokeWidth = a.getDimension(R.styleable.ArcProgress_arc_stroke_width, dp(4));
		finishedColor = a.getColor(R.styleable.ArcProgress_arc_finished_color, Color.WHITE);
		unfinishedColor = a.getColor(R.styleable.ArcProgress_arc_unfinished_color, Color.rgb(72, 106, 176));
		textColor = a.getColor(R.styleable.ArcProgress_arc_text_color, Color.WHITE);
		textSize = a.getDimension(R.styleable.ArcProgress_arc_text_size, sp(18));
		suffixText = a.getString(R.styleable.ArcProgress_arc_suffix_text);
		// getString returns null when the attribute is unset, so the suffix defaults to a percent
		// sign. bottomText has no default and may stay null.
		if (suffixText == null) {
			suffixText = "%";
		}
		suffixTextSize = a.getDimension(R.styleable.ArcProgress_arc_suffix_text_size, sp(15));
		suffixTextPadding = a.getDimension(R.styleable.ArcProgress_arc_suffix_text_padding, dp(4));
		bottomText = a.getString(R.styleable.ArcProgress_arc_bottom_text);
		bottomTextSize = a.getDimension(R.styleable.ArcProgress_arc_bottom_text_size, sp(10));
		a.recycle();

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);
		// Round caps extend each stroke end by half the stroke width, so the arc ends reach
		// slightly past their sweep.
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setStrokeWidth(strokeWidth);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private float sp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
	}

	/**
	 * 进度超过最大值时按最大值显示。在主线程调用。
	 */
	public void setProgress(int progress) {
		// Clamps to 0..max. With max 100, 130 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a 100dp square; resolveSize keeps that unless the parent gives an exact size or
		// a smaller AT_MOST limit.
		int size = (int) dp(100);
		int w = resolveSize(size, widthMeasureSpec);
		int h = resolveSize(size, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The box is inset by half the stroke width so the stroke's outer edge stays inside the
		// square. For example, a 200x300 view with an 8px stroke gives size 200, left 4, top 54,
		// and a box spanning 4..196 by 54..246.
		float left = (getWidth() - size) / 2f + strokeWidth / 2f;
		float top = (getHeight() - size) / 2f + strokeWidth / 2f;
		rectF.set(left, top, left + size - strokeWidth, top + size - strokeWidth);

		// Angles run clockwise from 3 o'clock, so 270 points straight up and centring the arc
		// there puts the gap at the bottom. With 288 degrees the start is 126 and the sweep ends
		// at 414, which is 54.
		float startAngle = 270 - arcAngle / 2f;
		// The finished sweep is the progress share of the whole arc: 50 of 100 over 288 degrees
		// gives 144. A max of 0 draws no finished part instead of dividing by zero.
		float finishedSweep = max > 0 ? progress / (float) max * arcAngle : 0;
		arcPaint.setColor(unfinishedColor);
		canvas.drawArc(rectF, startAngle, arcAngle, false, arcPaint);
		if (finishedSweep > 0) {
			arcPaint.setColor(finishedColor);
			canvas.drawArc(rectF, startAngle, finishedSweep, false, arcPaint);
		}

		// 中间的数字和后缀
		String text = String.valueOf(progress);
		textPaint.setTextSize(textSize);
		float textWidth = textPaint.measureText(text);
		// Centres the glyphs vertically: ascent is negative, so subtracting the average of descent
		// and ascent moves the baseline down by half the text height.
		float textBaseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		float textLeft = (getWidth() - textWidth) / 2f;
		canvas.drawText(text, textLeft, textBaseline, textPaint);
		textPaint.setTextSize(suffixTextSize);
		// The suffix shares the number's baseline and starts after the number plus the padding.
		// Only the number is centred, not the pair.
		canvas.drawText(suffixText, textLeft + textWidth + suffixTextPadding, textBaseline, textPaint);

		// 缺口处的说明文字
		if (!TextUtils.isEmpty(bottomText)) {
			textPaint.setTextSize(bottomTextSize);
			float bottomWidth = textPaint.measureText(bottomText);
			// The bottom text's descent touches the arc box's bottom edge, placing the text inside
			// the gap.
			canvas.drawText(bottomText, (getWidth() - bottomWidth) / 2f, rectF.bottom - textPaint.descent(), textPaint);
		}
	}
}
