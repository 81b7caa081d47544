/*
 * Runs a year/month/day picker made of the three wheels found in the given view; the years go from
 * 1900 to the later of this year and the initial year. initDateTimePicker must run before getTime
 * or any wheel change: it sets each wheel's adapter and selection, then attaches one shared
 * listener to all three. When the year or month changes, the listener rebuilds the day range for
 * that month, leap years included, and clamps the selected day. After any change it passes the
 * date as yyyy-MM-dd to the OnChangeListener, if one is set.
 */
package com.PRIRINO.patepicker;

import android.view.View;

import com.BradaLio.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择（生日）：布局里id为year、month、day的三个滚轮，年、月变化时按大小月和闰年调整日的范围。
 * 选中日期变化时回调OnChangeListener，getTime()返回yyyy-MM-dd。
 */
public class WheelMain {

	private static final int START_YEAR = 1900;

	public interface OnChangeListener {
		void change(String time);
	}

	/** 屏幕高度，决定滚轮文字大小；在initDateTimePicker之前设置 */
	public int screenheight;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private OnChangeListener onChangeListener;

	public WheelMain(View view) {
		this.view = view;
	}

	public void setOnchangerlistener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	/**
	 * @param month 从0开始（Calendar.MONTH）
	 */
	public void initDateTimePicker(int year, int month, int day) {
		// Stretches the range so an initial year later than the current year still has a slot on
		// the wheel.
		int endYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), year);

		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, endYear));
		wv_year.setLabel("年");
		// Items are offsets from 1900, so year 1990 is index 90.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		// month is 0-based and getDaysOfMonth wants 1-based, so month 1 asks for February's day
		// count.
		wv_day.setAdapter(new NumericWheelAdapter(1, getDaysOfMonth(year, month + 1)));
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// Days are 1-based and item indexes 0-based, so day 1 is index 0.
		wv_day.setCurrentItem(day - 1);

		if (screenheight > 0) {
			// Integer division comes first: a 1920-pixel screen gives 1920 / 100 = 19, then 19 * 3
			// = 57 pixels.
			int textSize = screenheight / 100 * 3;
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
		}

		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel != wv_day) {
					// 年、月变了：日的范围跟着变，选中的日不超过当月天数
					int days = getDaysOfMonth(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem() + 1);
					// Keeps the day inside the new month: going from January 31 (index 30) to
					// February of a non-leap year gives 28 days, so index 27.
					int curDay = Math.min(wv_day.getCurrentItem(), days - 1);
					wv_day.setAdapter(new NumericWheelAdapter(1, days));
					wv_day.setCurrentItem(curDay);
				}
				if (onChangeListener != null) {
					onChangeListener.change(getTime());
				}
			}
		};
		// Listeners are attached only after the initial selections are set, so setting those
		// selections never calls the callback.
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);
		wv_day.addChangingListener(dateListener);
	}

	/** 选中的日期，yyyy-MM-dd */
	public String getTime() {
		// Locale.US keeps the digits ASCII; year 1990, month index 2 and day index 4 give
		// "1990-03-05".
		return String.format(Locale.US, "%d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}

	private static int getDaysOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// The calendar is cleared and set to the first of the month, so getActualMaximum gives 28
		// or 29 for February depending on the leap year, and 30 or 31 for other months.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** min到max的整数 */
	private static class NumericWheelAdapter implements WheelAdapter {

		private int min;
		private int max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			// Inclusive range: 1 to 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public int getMaximumLength() {
			// Width hint in characters taken from max, e.g. 2 for 31 and 4 for a year.
			return String.valueOf(max).length();
		}

		@Override
		public String getItem(int index) {
			if (index < 0 || index >= getItemsCount()) {
				// Indexes outside the range give null rather than a number outside min to max.
				return null;
			}
			return String.valueOf(min + index);
		}
	}
}
