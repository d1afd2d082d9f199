/*
 * Collects a parking-lot rental listing before passing it on for submission. Address, name and
 * phone are typed in. The location and the intro come back from child screens through
 * onActivityResult, and the start and end dates come from a DateDialog whose OK button calls this
 * activity's click listener. Confirming checks each field in turn, then checks the dates with
 * compareDate, then sends everything to LeaseMyParkingActivity; a matching result code there
 * closes this screen. Each request code is handled only when the child returns the same value as
 * its result code.
 */
package com.belsalin.e_parking.two_level_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.three_level_activity.LeaseMyParkingActivity;
import com.belsalin.e_parking.three_level_activity.ParkingIntro;
import com.belsalin.e_parking.three_level_activity.ParkingLocation;
import com.belsalin.e_parking.view.DateDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LeaseActivity extends FragmentActivity {

	private EditText addressET;//地址
	private EditText nameET;//名称
	private EditText phoneEt;//手机号码
	private TextView location;//位置定位
	private TextView intro;//简介
	
	private TextView startTimeView;//开始时间
	private TextView endDateView;//结束时间
	
	/**
	 * A new dialog is created on every date tap; the datepicker_ok branch reads from the current
	 * one.
	 */
	private DateDialog dd = null;
	
	/**
	 * Stays null until a location result arrives with positive coordinates and a non-empty
	 * address; confirming requires it to be set.
	 */
	private LatLng ll = null;//地图坐标
	
	private String introText = "";//简介内容
	
	/**
	 * True when the start-date row opened the dialog, false for the end-date row, so datepicker_ok
	 * knows which date to overwrite.
	 */
	private boolean flag = false;
	
	/**
	 * Stored as year-month-day joined by dashes, without zero padding.
	 */
	String startDateString ;//开始日期
	String endDateString;//结束日期
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lease);
		
		initView();
	}

	private void initView() {

		TextView titleTv = (TextView) findViewById(R.id.top_bar_title);
		titleTv.setText("招租信息");
		
		ImageView back = (ImageView) findViewById(R.id.top_bar_left_image);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(onClickListener);
		
		findViewById(R.id.lease_ok).setOnClickListener(onClickListener);
		
		addressET = (EditText) findViewById(R.id.lease_address);
		nameET = (EditText) findViewById(R.id.lease_name);
		phoneEt = (EditText) findViewById(R.id.lease_phone);
		
		location = (TextView) findViewById(R.id.lease_location);
		location.setOnClickListener(onClickListener);
		
		intro = (TextView) findViewById(R.id.lease_intro);
		intro.setOnClickListener(onClickListener);
		
		startTimeView = (TextView) findViewById(R.id.lease_start_time);
		startTimeView.setOnClickListener(onClickListener);
		
		endDateView = (TextView) findViewById(R.id.lease_end_time);
		endDateView.setOnClickListener(onClickListener);
		
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1.
		startDateString = new StringBuilder().append(now.get(Calendar.YEAR)).append("-").append((now.get(Calendar.MONTH) + 1)).append("-").append(now.get(Calendar.DAY_OF_MONTH)).toString();
		// Both default to today, so compareDate rejects an unchanged form because the start is not
		// before the end.
		endDateString = startDateString;
		
		startTimeView.setText("开始日期：" + startDateString);
		endDateView.setText("结束日期： " + endDateString);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.datepicker_ok:
				// The three values are joined with dashes in list order, which is the order
				// compareDate parses with "yyyy-MM-dd"; parsing numeric fields accepts unpadded
				// numbers.
				ArrayList<Integer> tempList = dd.getDate();
				
				if (flag) {
					startDateString = new StringBuilder().append(tempList.get(0).toString()).append("-").append(tempList.get(1).toString()).append("-").append(tempList.get(2).toString()).toString(); 
					startTimeView.setText("开始日期 : " + startDateString);
				} else {
					endDateString = new StringBuilder().append(tempList.get(0).toString()).append("-").append(tempList.get(1).toString()).append("-").append(tempList.get(2).toString()).toString(); 
					endDateView.setText("结束日期 : " + endDateString);
				}

				dd.dismiss();
				
				break;
			case R.id.top_bar_left_image:
				finish();
				break;
			case R.id.lease_location:
				
				//停车场定位
				Intent locationIntent = new Intent(LeaseActivity.this, ParkingLocation.class);
				// The result comes back under request code 202 in onActivityResult.
				startActivityForResult(locationIntent, 202);
				
				break;
			case R.id.lease_intro:
				
				//停车场简介
				Intent introIntent = new Intent(LeaseActivity.this, ParkingIntro.class);
				// The result comes back under request code 201.
				startActivityForResult(introIntent, 201);
				
				break;
			case R.id.lease_start_time:
				flag = true;
				setDateClick();
				break;
			case R.id.lease_end_time:
				flag = false;
				setDateClick();
				break;
			case R.id.lease_ok:
				
				// getText().toString() does not return null, so the checks below fail only on
				// empty text.
				String address = addressET.getText().toString();
				String name = nameET.getText().toString();
				String phone = phoneEt.getText().toString();
				
				// Fields are checked in this order: address, name, intro, location, phone, then
				// dates; the first failure shows a toast and stops.
				if (address != null && !address.equals("")) {
					
				} else {
					PublicMethod.showToast(LeaseActivity.this, "请填写停车场地址");
					return;
				}
				
				if (name != null && !name.equals("")) {
					
				} else {
					PublicMethod.showToast(LeaseActivity.this, "请填写停车场名称");
					return;
				}
				
				if (introText != null && !introText.equals("")) {
					
				} else {
					PublicMethod.showToast(LeaseActivity.this, "请填写停车场简介");
					return;
				}
				
				if (ll == null) {
					PublicMethod.showToast(LeaseActivity.this, "未定位停车场位置");
					return;
				}
				
				if (phone != null && !phone.equals("")) {
					
				} else {
					PublicMethod.showToast(LeaseActivity.this, "请填写手机号码");
					return;
				}
				
				// compareDate returns "OK", a message to show, or "NO" when parsing failed; "NO"
				// stops without a toast.
				String res = compareDate(startDateString, endDateString, "yyyy-MM-dd");
				if ("OK".equals(res)) {
					
				} else if ("NO".equals(res)) {
					
					return;
				} else {
					PublicMethod.showToast(LeaseActivity.this, res);
					return;
				}
				
				Intent intent = new Intent(LeaseActivity.this, LeaseMyParkingActivity.class);
				intent.putExtra("address", address);
				intent.putExtra("name", name);
				intent.putExtra("introText", introText);
				intent.putExtra("latitude", ll.latitude);
				intent.putExtra("longitude", ll.longitude);
				intent.putExtra("phone", phone);
				intent.putExtra("startdate", startDateString);
				intent.putExtra("enddate", endDateString);
				
				// A result code of 200 from this screen makes onActivityResult finish this
				// activity.
				startActivityForResult(intent, 200);
				
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/* 如果从我的停车场传回来的信息说明 是传回来的 设置成功的 */
		if (requestCode == 200 &&  resultCode == 200) {
			finish();
		}
		
		if (requestCode == 201 &&  resultCode == 201) {
			
			// Overwrites introText even with null or empty text, which then fails the intro check
			// on confirm.
			introText = data.getStringExtra("text");
			if (introText != null && !introText.equals("")) {
				intro.setText(introText);
			}
		}
		
		/* 处理定位 */
		if (requestCode == 202 &&  resultCode == 202) {
			// -1 is the default when an extra is missing; a coordinate that is not positive clears
			// ll, so the location must be chosen again.
			double latitude = data.getDoubleExtra("latitude", -1);
			double longitude = data.getDoubleExtra("longitude", -1);
			
			if (latitude > 0 && longitude > 0) {
				String address = data.getStringExtra("address");
				if (address != null && !address.equals("")) {
					location.setText(address);
					ll = new LatLng(latitude, longitude);
				} else {
					ll = null;
				}
			} else {
				ll = null;
			}
		}
		
	}
	
	 /**
     * datepicker对话框显示以及确定触发事件
     */
    public void setDateClick() {
    	
		// Passing the shared listener routes the dialog's OK button to the datepicker_ok case.
		dd = new DateDialog(LeaseActivity.this, R.style.hint_dialog, R.layout.datepicker, onClickListener);
		dd.show();
	}
    
    public String compareDate(String one, String two, String format) {
		// Both strings are parsed with the same format, so the comparisons below use millisecond
		// values at midnight.
		DateFormat df = new SimpleDateFormat(format);

		try {
			Date dt1 = df.parse(one);
			Date dt2 = df.parse(two);

			// Formatting and parsing again cuts the time of day, so a start date of today passes
			// the first check.
			Date now = df.parse(df.format(new Date()));

			if (now.getTime() > dt1.getTime()) {
				return "开始时间不能小于当前时间";
			}
			
			if (now.getTime() > dt2.getTime()) {
				return "结束时间不能小于当前时间";
			}
			
			// With start today and end tomorrow the result is "OK"; with both set to today the
			// equal times return this message.
			if (dt1.getTime() >= dt2.getTime()) {
				return "结束时间不能小于或等于开始时间";
			}

			return "OK";
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Reached only when parsing throws, for example on a string that does not match the
		// format.
		return "NO";
	}
}
