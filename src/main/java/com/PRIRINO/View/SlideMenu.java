/*
 * Builds a horizontal strip of text tabs with an arrow cursor below it, and slides the cursor to
 * whichever tab is selected. initSet fixes the tab width and places the cursor, setMenus creates
 * one TextView per string, and setCurrentPos animates the cursor and swaps the selected and
 * unselected text colours. CURRENT_POS, originalIndex and posViewIdMap together carry the
 * selection from one call to the next. Tab clicks go through setCurrentPos and then reach the
 * registered OnItemSelectedListener.
 */
package com.PRIRINO.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

import java.util.HashMap;
import java.util.List;

public class SlideMenu extends FrameLayout {
	public LinearLayout container;
	private LinearLayout mImageLayout;
	LinearLayout.LayoutParams lp;
	OnItemSelectedListener onItemSelectedListener;
	/**
	 * Index of the selected tab. It starts at 0, so setMenus styles the first tab as selected.
	 */
	int CURRENT_POS = 0;
	/**
	 * Maps a tab position to the view id that setMenus gives it (position + 1000), so
	 * setCurrentPos can find the tab's TextView with findViewById.
	 */
	HashMap<Integer, Integer> posViewIdMap = new HashMap<Integer, Integer>();
	List<String> menuList;
	/**
	 * Pixel width of each tab, and also the distance the cursor moves per position. It stays at
	 * 100 unless initSet changes it.
	 */
	private int ITEM_WIDTH = 100;
	public ImageView cursor = null;// 动画图片
	private int offset; // 动画图片偏移量
	/**
	 * Holds the cursor's last target translation in pixels (ITEM_WIDTH * position). The next
	 * animation starts from this value.
	 */
	private int originalIndex = 0; // 动画离原有坐标的移动数
	private Context mContext = null;
	private Animation animation = null;
	public HorizontalScrollView horizontalScrollView = null;
	private int startPoint;
	String Tag = getClass().getName();

	public interface OnItemSelectedListener {
		public void onItemSelected(View view, String cs, int pos);
	}

	/**
	 * Only this constructor inflates column_item_view and looks up container, the image layout and
	 * the scroll view that the other methods use.
	 */
	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.column_item_view, this);

		container = (LinearLayout) findViewById(R.id.container);
		mImageLayout = (LinearLayout) findViewById(R.id.container_imglayout);

		cursor = new ImageView(mContext);
		cursor.setImageResource(R.drawable.main_arrow);

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

		horizontalScrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the user drags, every tab is made visible. Returning false lets the scroll
				// view still do its own scrolling.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					for (int i = 0; i < container.getChildCount(); i++) {
						container.getChildAt(i).setVisibility(View.VISIBLE);
					}
					return false;
				}
				
				return false;
			}
		});
	}

	public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlideMenu(Context context) {
		super(context);
		mContext = context;

	}

	public void setOnItemSelectedListener(
			OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	/*
	 * 根据栏目数计算游标偏移量并设置初始位置
	 */

	public void initCursor(int tagNum) {
		// mContext must be an Activity for the cast below.
		DisplayMetrics dm = new DisplayMetrics();

		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(
				dm);
		// Example: a 1080 px screen with 4 tabs and ITEM_WIDTH 100 gives ((1080/4)-100)/2 = 85.
		// With tagNum 0 the integer division throws ArithmeticException.
		offset = ((dm.widthPixels/tagNum)-ITEM_WIDTH)/2;

		/*
		 * 设置动画初始位置
		 */
		Matrix matrix = new Matrix();

		matrix.setTranslate(offset, 0);
		cursor.setImageMatrix(matrix); // 设置动画初始位置

	}

	/**
	 * 初始化
	 * 
	 * @param item_width
	 *            各个项的宽度大小
	 */
	public void initSet(int item_width, int tagNum) {
		ITEM_WIDTH = item_width;
		// Centres the arrow under the first tab. With ITEM_WIDTH 100 and a cursor that
		// MSNormalUtil.getWidth reports as 20 px, startPoint = 50 - 10 = 40, which becomes the
		// left margin.
		startPoint = ITEM_WIDTH / 2 - MSNormalUtil.getWidth(cursor) / 2;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		/*这里使箭头的中心与柱体的中心对其*/
		lp.setMargins(startPoint, 0, 0, 0);

        // Gives the image strip one sixth of the screen width per tab, for example 1080/6*4 = 720
        // px for 4 tabs. The division happens before the multiply.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MSNormalUtil.getScreenWidth(mContext) / 6 * tagNum, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mImageLayout.setLayoutParams(layoutParams);

		mImageLayout.addView(cursor, lp);

		cursor.setLayoutParams(lp);
	}

	/**
	 * 初始化栏目项
	 */
	public void setMenus(List<String> articlelist) {
		this.menuList = articlelist;
		// 每个栏目项的布局参数
		lp = new LinearLayout.LayoutParams(ITEM_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < articlelist.size(); i++) {
			TextView textView = new TextView(mContext);
			textView.setText(articlelist.get(i));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(18);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setSingleLine(true);

			// Ids start at 1000, so position 0 gets id 1000. The tag carries the position and text
			// back into the click handler.
			int id = i + 1000;
			posViewIdMap.put(i, id);

			textView.setId(id);
			textView.setTag(new LiveStructWraper(i, id, articlelist.get(i)));

			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					LiveStructWraper csw = (LiveStructWraper) view.getTag();
					// A click on the tab that is already selected does nothing. Otherwise the
					// cursor animates, and the listener receives CURRENT_POS, which setCurrentPos
					// has already set to the clicked position.
					if (csw.getPos()!=CURRENT_POS) {
						setCurrentPos(csw.getPos(), true);
						onItemSelectedListener.onItemSelected(view, csw.cs,
								CURRENT_POS);
					}
				}

			});

			if (i == CURRENT_POS) {
				MSLog.d("ColumnItem", "CURRENT_POS = " + CURRENT_POS);
				setSelectViewStyle(textView, true);
			} else {
				setSelectViewStyle(textView, false);
			}

			container.addView(textView, lp);
		}

		// Cursor sizing needs the tab count, so an empty list passes 0 to initCursor.
		initCursor(articlelist.size());

	}

	private void setSelectViewStyle(TextView tv, boolean selected) {
		if (selected) {

			tv.setTextColor(Color.rgb(255, 255, 255));
		} else {
			tv.setTextColor(Color.rgb(11, 11, 11));
		}
	}

	/**
	 * newPos must be a position that setMenus registered, because the Integer from
	 * posViewIdMap.get is unboxed for findViewById. When newPos equals the current position, the
	 * call only logs and then carries on like any other move.
	 */
	public void setCurrentPos(int newPos, boolean isDuration) {

		if (newPos == CURRENT_POS) {
			MSLog.d(Tag, "setCurrentPos---CURRENT_POS = " + CURRENT_POS);
		}

		/* 设定动画起始地点和结束地点 */
		animation = new TranslateAnimation(originalIndex, ITEM_WIDTH * newPos,
				0, 0);
		// setFillAfter keeps the cursor at the end point after the animation. When isDuration is
		// false the animation lasts 1 ms, so the cursor effectively jumps. Example: with
		// ITEM_WIDTH 100, moving from position 1 to 3 animates x from 100 to 300 and stores 300.
		animation.setFillAfter(true);
		if (isDuration) {
			animation.setDuration(300);
		} else {
			animation.setDuration(1);
		}

		cursor.startAnimation(animation); // 开始动画

		originalIndex = ITEM_WIDTH * newPos;

		// The old tab is cleared before the new one is styled, so when both positions are the same
		// the tab still ends up selected.
		setSelectViewStyle(
				(TextView) container.findViewById(posViewIdMap.get(CURRENT_POS)),
				false);
		setSelectViewStyle(
				(TextView) container.findViewById(posViewIdMap.get(newPos)),
				true);

		CURRENT_POS = newPos;
		MSLog.d(Tag, "originalIndex = " + originalIndex);

	}

	/**
	 * Click tag that pairs a tab's position, view id and text. onClick reads pos and cs from it.
	 */
	private class LiveStructWraper {
		private int viewID;
		int pos;
		String cs;

		public int getViewID() {
			return viewID;
		}

		public void setViewID(int viewID) {
			this.viewID = viewID;
		}

		public int getPos() {
			return pos;
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

		public LiveStructWraper(int pos, int viewID, String cs) {
			this.pos = pos;
			this.viewID = viewID;
			this.cs = cs;
		}
	}

}
