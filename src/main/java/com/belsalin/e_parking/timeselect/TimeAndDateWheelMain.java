/*
 * Sets up year, month and day wheels, plus hour and minute wheels when the layout has them, from
 * an initial date and time. getTime reads the selection back as integers. The day wheel's adapter
 * is rebuilt whenever year or month changes, so its length matches that month. initDateTimePicker
 * must run before getTime, and screenheight must be set before it to affect the text size.
 */
package com.belsalin.e_parking.timeselect;

import android.view.View;

import com.belsalin.e_parking.R;

import java.util.ArrayList;

/**
 * 年、月、日、时、分滚轮（time_and_date_picker布局）；布局里没有时、分滚轮时（datepicker）只有年月日
 */
public class TimeAndDateWheelMain {

	/**
	 * For a given year Y, the wheel spans Y-5 to Y+5: eleven entries.
	 */
	private static final int YEARS = 5;	//当前年份前后各几年

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private int startYear;
	/**
	 * A height of 1920 px gives a text size of 48 px.
	 */
	public int screenheight;	//屏幕高度，用来算文字大小

	public TimeAndDateWheelMain(View view) {
		this.view = view;
	}

	/**
	 * @param month 月份，从0开始
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		// The year, month and day wheels are used below without null checks; only hour and min may
		// be missing from the layout.
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		if (screenheight > 0) {
			for (WheelView wv : new WheelView[] { wv_year, wv_month, wv_day, wv_hours, wv_mins }) {
				if (wv != null) {
					wv.textSize = screenheight / 40;
				}
			}
		}

		startYear = year - YEARS;
		wv_year.setAdapter(new NumericWheelAdapter(startYear, year + YEARS, null));
		wv_year.setLabel("年");
		// The initial year is always position 5, because the range starts five years earlier.
		wv_year.setCurrentItem(year - startYear);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// month is zero-based and matches positions 0..11 of the 1..12 adapter.
		wv_month.setCurrentItem(month);

		// The wheel is made cyclic before its adapter is set, so an out-of-range day wraps instead
		// of clamping. Day 31 in April is index 30 of 30 items, which becomes item 0.
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		updateDays();
		wv_day.setCurrentItem(day - 1);

		// 年、月变化时日的天数跟着变
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Listeners are added after the initial setCurrentItem calls, so the setup itself does not
		// trigger updateDays.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);

		if (wv_hours != null) {
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			wv_hours.setCyclic(true);
			wv_hours.setLabel("时");
			wv_hours.setCurrentItem(h);
		}
		if (wv_mins != null) {
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_mins.setCyclic(true);
			wv_mins.setLabel("分");
			wv_mins.setCurrentItem(m);
		}
	}

	/** 按选中的年、月设置日滚轮的天数（28/29/30/31） */
	private void updateDays() {
		// If day 31 is selected and the month changes to February in a non-leap year, the new
		// 28-item adapter makes WheelView.setAdapter move the day to item 27, which is the 28th.
		int year = startYear + wv_year.getCurrentItem();
		int month = wv_month.getCurrentItem() + 1;
		int days;
		if (month == 2) {
			// Gregorian rule: a year divisible by 4 is a leap year, but a century year is one only
			// when it is divisible by 400.
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			days = leap ? 29 : 28;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			days = 30;
		} else {
			days = 31;
		}
		wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
	}

	/**
	 * @return [年, 月(1-12), 日, 小时, 分钟]，没有时、分滚轮时只有[年, 月, 日]
	 */
	public ArrayList<Integer> getTime() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Positions are turned back into values: month and day add one, while hour and minute
		// positions already equal their values because those adapters start at 0.
		list.add(startYear + wv_year.getCurrentItem());
		list.add(wv_month.getCurrentItem() + 1);
		list.add(wv_day.getCurrentItem() + 1);
		if (wv_hours != null) {
			list.add(wv_hours.getCurrentItem());
		}
		if (wv_mins != null) {
			list.add(wv_mins.getCurrentItem());
		}
		return list;
	}
}
