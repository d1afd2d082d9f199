package com.belsalin.e_parking.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.timeselect.ScreenInfo;
import com.belsalin.e_parking.timeselect.TimeAndDateWheelMain;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 年月日选择对话框（datepicker布局），打开时为今天
 */
public class DateDialog extends Dialog {

	private View.OnClickListener onClickListener = null;
	private TimeAndDateWheelMain wheelMain = null;
	private View view;

	/**
	 * The context must be an Activity for the ScreenInfo cast.
	 */
	public DateDialog(Context context, int theme, int layout, View.OnClickListener onClickListener) {
		super(context, theme);
		this.onClickListener = onClickListener;
		view = LayoutInflater.from(context).inflate(R.layout.datepicker, null);
		ScreenInfo screenInfo = new ScreenInfo((Activity) context);
		wheelMain = new TimeAndDateWheelMain(view);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE), 0, 0);
		this.setContentView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view.findViewById(R.id.datepicker_quxiao).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		// 确定交给调用者的listener，由它读取getDate并关闭对话框
		view.findViewById(R.id.datepicker_ok).setOnClickListener(onClickListener);
	}

	/**
	 * @return [年, 月(1-12), 日]
	 */
	public ArrayList<Integer> getDate() {
		return wheelMain.getTime();
	}
}
