/*
 * Builds a date-and-time picker dialog. It inflates the time_and_date_picker layout, hands it to
 * TimeAndDateWheelMain along with the screen height, and seeds the wheels with the current date
 * and time. Cancel dismisses the dialog. OK runs the caller's listener, which reads the selection
 * through getDate.
 */
package com.belsalin.e_parking.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.timeselect.ScreenInfo;
import com.belsalin.e_parking.timeselect.TimeAndDateWheelMain;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeAndDateDialog extends Dialog {

	private Context context = null;
	private View.OnClickListener onClickListener = null;
	TimeAndDateWheelMain timeAndDateWheelMain = null;
	private TextView title = null;

	public TimeAndDateDialog(Context context) {
		super(context);
	}

	/**
	 * context must be an Activity, because ScreenInfo is built from a cast of it. The theme is
	 * applied, but the layout argument is not used: the content always comes from
	 * time_and_date_picker.
	 */
	public TimeAndDateDialog(Context context, int theme, int layout,View.OnClickListener onClickListener) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		View timepickerview = LayoutInflater.from(context).inflate(R.layout.time_and_date_picker, null);
		ScreenInfo screenInfo = new ScreenInfo((Activity)context);
		timeAndDateWheelMain = new TimeAndDateWheelMain(timepickerview);
		timeAndDateWheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March gives 2; the value is passed on unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		// HOUR_OF_DAY is on the 24-hour clock, so 15:30 gives 15.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		timeAndDateWheelMain.initDateTimePicker(year, month, day,hour,min);
		this.setContentView(timepickerview);
		// Looked up after setContentView, so the dialog finds the title inside the inflated
		// picker.
		title = (TextView) findViewById(R.id.time_and_date_title);
	}

	protected TimeAndDateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.time_and_datepicker_quxiao).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		// OK gets the caller's listener exactly as given; only Cancel calls dismiss here.
		findViewById(R.id.time_and_datepicker_ok).setOnClickListener(onClickListener);
	}

	public ArrayList<Integer> getDate() {
		return timeAndDateWheelMain.getTime();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void setTitle(String title) {
		if (this.title != null) {
			this.title.setText(title);
		}
	}
}
