/*
 * Builds a text label from five stacked TextViews inflated from round_shadow_textview. Four back
 * copies are drawn in a shadow colour and one middle copy in the text colour, and all five share
 * the same text, size and appearance. The constructor reads the shadow styleable attributes by
 * index and applies them to each copy, and setText keeps all five in step afterwards. Where the
 * copies sit relative to each other is set by the layout.
 */
package com.PRIRINO.View;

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

//防沿描边 且四边阴影羽化
public class RoundShadowTextView extends FrameLayout{
	private TextView backTextLeft;
	private TextView backTextTop;
	private TextView backTextRight;
	private TextView backTextBottom;
	private TextView textMiddle;
	
	public RoundShadowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View menuItem = LayoutInflater.from(context).inflate(R.layout.round_shadow_textview, this);
		backTextLeft = (TextView)menuItem.findViewById(R.id.backTextLeft);
		backTextTop = (TextView)menuItem.findViewById(R.id.backTextTop);
		backTextRight = (TextView)menuItem.findViewById(R.id.backTextRight);
		backTextBottom = (TextView)menuItem.findViewById(R.id.backTextBottom);
		textMiddle = (TextView)menuItem.findViewById(R.id.textMiddle);
		
		// Indices 0 to 4 follow the order of the shadow styleable: text, text colour, size,
		// appearance and shadow colour.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.shadow);
		
		String text = typedArray.getString(0);
		backTextLeft.setText(text);
		backTextTop.setText(text);
		backTextRight.setText(text);
		backTextBottom.setText(text);
		textMiddle.setText(text);
		
		int textColor = typedArray.getColor(1, Color.BLACK);
		textMiddle.setTextColor(textColor);
		
		// getDimension returns pixels, so sizes are set in PX units; without the attribute it
		// falls back to 14sp converted, e.g. 42px at a scale of 3.
		float textSize = typedArray.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		backTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		backTextTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		backTextRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		backTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		// Applied after the size and middle colour, so a style that defines either one replaces
		// those values on the copies.
		int textStyle = typedArray.getInt(3, 0);
		backTextLeft.setTextAppearance(context, textStyle);
		backTextTop.setTextAppearance(context, textStyle);
		backTextRight.setTextAppearance(context, textStyle);
		backTextBottom.setTextAppearance(context, textStyle);
		textMiddle.setTextAppearance(context, textStyle);
		
		int textShadowColor = typedArray.getColor(4, Color.WHITE);
		backTextLeft.setTextColor(textShadowColor);
		backTextTop.setTextColor(textShadowColor);
		backTextRight.setTextColor(textShadowColor);
		backTextBottom.setTextColor(textShadowColor);
		typedArray.recycle();
	}
	
	public void setText(String text){
		backTextLeft.setText(text);
		backTextTop.setText(text);
		backTextRight.setText(text);
		backTextBottom.setText(text);
		textMiddle.setText(text);
	}
}
