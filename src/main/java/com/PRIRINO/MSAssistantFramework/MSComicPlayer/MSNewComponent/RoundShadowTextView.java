/*
 * Draws text with a halo by stacking five TextViews inflated from round_shadow_textview: four back
 * copies and one middle copy. All five share the same text and size. The back copies take the
 * shadow color and the middle copy takes the text color. The constructor reads the shadow
 * styleable by index: 0 is the text, 1 the text color, 2 the size, 3 the appearance and 4 the
 * shadow color. setText keeps all five copies in step.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSNewComponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.BradaLio.R;

/**
 * 
 * Describe: 一个带有晕圈的TextView自定义组件
 */
public class RoundShadowTextView extends FrameLayout {

	private TextView backTextLeft;
	private TextView backTextTop;
	private TextView backTextRight;
	private TextView backTextBottom;

	private TextView textMiddle;

	public RoundShadowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View menuItem = inflater.inflate(R.layout.round_shadow_textview, this);

		backTextLeft = (TextView) menuItem.findViewById(R.id.backTextLeft);
		backTextTop = (TextView) menuItem.findViewById(R.id.backTextTop);
		backTextRight = (TextView) menuItem.findViewById(R.id.backTextRight);
		backTextBottom = (TextView) menuItem.findViewById(R.id.backTextBottom);

		textMiddle = (TextView) menuItem.findViewById(R.id.textMiddle);

		// The values are read by position, so the order of entries in R.styleable.shadow must
		// match indices 0 to 4.
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.shadow);

		String text = array.getString(0);
		backTextLeft.setText(text);
		backTextTop.setText(text);
		backTextRight.setText(text);
		backTextBottom.setText(text);
		
		textMiddle.setText(text);

		int textColor = array.getColor(1, Color.BLACK);
		textMiddle.setTextColor(textColor);

		// The default of 14sp is converted to pixels, so a scaled density of 2 gives 28 px. The
		// size is then set in PX so it is not scaled a second time.
		float size = array.getDimension(2, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		backTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		backTextTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		backTextRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		backTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		textMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		// setTextAppearance can replace the color and size set above whenever the appearance
		// defines them.
		int appearance = array.getInt(3, 0);
		backTextLeft.setTextAppearance(context, appearance);
		backTextTop.setTextAppearance(context, appearance);
		backTextRight.setTextAppearance(context, appearance);
		backTextBottom.setTextAppearance(context, appearance);

		textMiddle.setTextAppearance(context, appearance);
		// An explicit text color is applied again because the appearance may have replaced it.
		// Without an explicit color, the appearance's color stays.
		if (array.hasValue(1)) {
			textMiddle.setTextColor(textColor);
		}

		// The shadow color is set after the appearance, so the back copies always end with it, and
		// it defaults to white.
		int shadowColor = array.getColor(4, Color.WHITE);
		backTextLeft.setTextColor(shadowColor);
		backTextTop.setTextColor(shadowColor);
		backTextRight.setTextColor(shadowColor);
		backTextBottom.setTextColor(shadowColor);

		array.recycle();

	}

	/**
	 * Updates all five views together so the halo always matches the middle text.
	 */
	public void setText(String text) {
		backTextLeft.setText(text);
		backTextTop.setText(text);
		backTextRight.setText(text);
		backTextBottom.setText(text);

		textMiddle.setText(text);
	}

}
