/*
 * Builds a positioned panel of text and an optional image from a ReaderBarData. The constructor
 * scales the panel's box and copies its label, text, image id and color. init turns these into a
 * vertical LinearLayout with an optional title above a ScrollView that holds the image and the
 * body text. getReaderBar returns that layout, so it is null before init and again after release,
 * which also empties the views and drops the data.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.ReaderBarData;
import com.PRIRINO.manager.MSFileManager;
import com.solnonia.activity.BradaLioPlayer;

public class ReaderBar extends FocusableItem {

	private Context context = null;
	private ReaderBarData rbd = null;
	private LinearLayout readerBar = null;
	private LinearLayout readerBarTitle = null;
	private LinearLayout readerBarContent = null;
	private ScrollView sv = null;
	private int x;
	private int y;
	private int width;
	private int height;
	private int imageId;
	private int color;
	private String title;
	private String text;

	public ReaderBar(Context context, ReaderBarData rbd) {
		this.context = context;
		this.rbd = rbd;
		itemId = this.rbd.getComponentId();
		// Position and size pass through getScaledNum here, so the layout params built in init are
		// already scaled.
		x = BradaLioPlayer.getScaledNum(this.rbd.getDisplayX());
		y = BradaLioPlayer.getScaledNum(this.rbd.getDisplayY());
		width = BradaLioPlayer.getScaledNum(this.rbd.getDisplayWidth());
		height = BradaLioPlayer.getScaledNum(this.rbd.getDisplayHeight());
		imageId = this.rbd.getImageId();
		// 文字颜色（不透明）
		color = this.rbd.getColor()|0xFF000000;
		title = this.rbd.getLabel();
		text = this.rbd.getText();
	}

	@Override
	public void init() {
		readerBar = new LinearLayout(context);
		// x and y take effect only when the parent is an AbsoluteLayout.
		AbsoluteLayout.LayoutParams rbLp = new AbsoluteLayout.LayoutParams(
				width, height, x, y);
		readerBar.setLayoutParams(rbLp);
		readerBar.setOrientation(LinearLayout.VERTICAL);
		// 添加标题
		if (!"".equals(title)) {
			readerBarTitle = new LinearLayout(context);
			LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			readerBarTitle.setLayoutParams(titleLp);
			readerBarTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			TextView tvTitle = new TextView(context);
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PT, 12);
			tvTitle.setText(title);
			tvTitle.setTextColor(color);
			readerBarTitle.addView(tvTitle);
			readerBar.addView(readerBarTitle);
		}
		// 添加正文
		readerBarContent = new LinearLayout(context);
		readerBarContent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		readerBarContent.setLayoutParams(contentLp);
		sv = new ScrollView(context);
		// A ScrollView takes one direct child, so the image and the text are both added to
		// readerBarContent.
		sv.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
		sv.addView(readerBarContent);
		// -1 means no image.
		if (imageId != -1) {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(contentLp);
			iv.setImageDrawable(MSFileManager.getDrawable(String.valueOf(imageId),
					2));
			readerBarContent.addView(iv);
		}
		if (!"".equals(text)) {
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setTextColor(color);
			readerBarContent.addView(tv);
		}

		readerBar.addView(sv);
	}

	@Override
	public void draw() {
	}

	@Override
	public void play() {
		// 可进行场景动画操作
	}

	public LinearLayout getReaderBar() {
		return this.readerBar;
	}

	@Override
	public void release() {
		// Both layouts are emptied before they are dropped, so their child views are detached from
		// them.
		if (sv != null) {
			sv.removeAllViews();
			sv = null;
		}
		if (readerBar != null) {
			readerBar.removeAllViews();
			readerBar = null;
		}
		rbd = null;
	}

}
