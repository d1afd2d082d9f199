/*
 * Builds an hour-and-minute picker dialog from the timepicker layout. TimeWheelMain drives the
 * wheels, is sized to the screen height, and starts at the current time. The title view is found
 * on the inflated view, and onCreate binds Cancel to dismiss and OK to the caller's listener,
 * which reads the choice through getTime.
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
import com.belsalin.e_parking.timeselect.TimeWheelMain;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeDialog extends Dialog {

	private Context context = null;
	private View.OnClickListener onClickListener = null;
	private TimeWheelMain wheelMain = null;
	private TextView title = null;

	public TimeDialog(Context context) {
		super(context);
	}

	private View view;
	/**
	 * context must be an Activity for the ScreenInfo cast. The layout argument is unused, since
	 * the content is always the timepicker layout.
	 */
	public TimeDialog(Context context, int theme, int layout,View.OnClickListener onClickListener) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		view = LayoutInflater.from(context).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo((Activity)context);
		wheelMain = new TimeWheelMain(view);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// HOUR_OF_DAY is on the 24-hour clock, so 15:30 starts the picker at 15.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(hour, min);
		// Found on the inflated view directly, so the lookup works before setContentView.
		title = (TextView) view.findViewById(R.id.timedialog_title);
		this.setContentView(view);
	}

	protected TimeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the view field, which only the four-argument constructor sets; onCreate runs when
		// the dialog is first shown.
		view.findViewById(R.id.timepicker_quxiao).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		view.findViewById(R.id.timepicker_ok).setOnClickListener(onClickListener);
	}

	/**
	 * Reads the wheels at call time, so the OK listener receives the user's current choice.
	 */
	public ArrayList<Integer> getTime() {
		return wheelMain.getTime();
	}

	public void setTitle(String title) {
		if (this.title != null) {
			this.title.setText(title);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
