// Stand-in for the Shimmer library's text view: a TextView that, while shimmering, draws its
// text with a bright band at a position that Shimmer moves across it.
package com.romainpiel.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShimmerTextView extends TextView {

	private static final int REFLECTION_COLOR = 0xFFFFFFFF;

	private final Matrix gradientMatrix = new Matrix();
	private LinearGradient gradient;
	private float gradientX;
	private boolean shimmering;

	public ShimmerTextView(Context context) {
		super(context);
	}

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShimmerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Where the band is, from 0 (left of the text) to twice the width (past its right end). */
	void setGradientX(float x) {
		gradientX = x;
		invalidate();
	}

	void setShimmering(boolean shimmering) {
		this.shimmering = shimmering;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		gradient = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shimmering && getWidth() > 0) {
			if (gradient == null) {
				int color = getCurrentTextColor();
				// 亮带宽度等于控件宽度，初始位置在文字左侧之外
				gradient = new LinearGradient(-getWidth(), 0, 0, 0,
						new int[] { color, REFLECTION_COLOR, color },
						new float[] { 0f, 0.5f, 1f }, Shader.TileMode.CLAMP);
			}
			gradientMatrix.setTranslate(gradientX, 0);
			gradient.setLocalMatrix(gradientMatrix);
			getPaint().setShader(gradient);
		} else {
			getPaint().setShader(null);
		}
		super.onDraw(canvas);
	}
}
