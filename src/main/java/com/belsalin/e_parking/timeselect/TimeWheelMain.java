/*
 * Sets up hour and minute wheels from a layout and reads their positions back. Both wheels are
 * cyclic, so scrolling past 23 or 59 wraps to 00. Call initDateTimePicker before getTime, and set
 * screenheight first if the text should scale with the screen.
 */
package com.belsalin.e_parking.timeselect;

import android.view.View;

import com.belsalin.e_parking.R;

import java.util.ArrayList;

/**
 * 时、分两个滚轮（timepicker布局）
 */
public class TimeWheelMain {

	private View view;
	private WheelView wv_hours;
	private WheelView wv_mins;
	public int screenheight;	//屏幕高度，用来算文字大小

	public TimeWheelMain(View view) {
		this.view = view;
	}

	/**
	 * @param h 小时 0-23
	 * @param m 分钟 0-59
	 */
	public void initDateTimePicker(int h, int m) {
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		if (screenheight > 0) {
			// A screen height of 1280 gives a text size of 32 px.
			wv_hours.textSize = screenheight / 40;
			wv_mins.textSize = screenheight / 40;
		}
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(h);

		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(m);
	}

	/**
	 * @return [小时, 分钟]
	 */
	public ArrayList<Integer> getTime() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Positions equal values because both adapters start at 0.
		list.add(wv_hours.getCurrentItem());
		list.add(wv_mins.getCurrentItem());
		return list;
	}
}
