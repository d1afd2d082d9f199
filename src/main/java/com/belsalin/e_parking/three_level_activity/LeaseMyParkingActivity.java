/*
 * Collects a daily time range and a fee for a parking space being published, then submits them
 * together with the details passed in through the launching Intent. A flag walks the user through
 * two TimeDialog picks, start then end, both confirmed through the same listener that handles
 * submit. On submit the range is checked with compareDate, the fee must be non-empty, and for a
 * logged-in user a TENANTS URL is built and posted; success returns result code 200 and closes the
 * screen.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;
import com.belsalin.e_parking.view.TimeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要发布
 * 
 */
public class LeaseMyParkingActivity extends Activity {
	
	/**
	 * The time-range view; tapping it starts the pick sequence, and it shows the chosen range once
	 * both picks are done.
	 */
	private TextView free = null;
	
	/**
	 * Replaced by a new dialog for each pick; the OK button of whichever dialog is showing routes
	 * to the shared listener.
	 */
	private TimeDialog td = null;
	
	/**
	 * Submit is accepted only at 0, and any new tap on the range view restarts at 1, so an
	 * unfinished pick blocks submission.
	 */
	private int flag = -1; //-1 : 未选择   1 : 正在设置开始时间   2 : 正在设置结束时间   0 : 时间段已选好
	
	/**
	 * Built as hour:minute without zero padding, e.g. picks 8 and 5 give "8:5".
	 */
	private String startTimeString = ""; //开始时间
	private String endTimeString = ""; //结束时间
	
	private EditText moneyET = null;

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_bar_left_image:   //左上角返回键
				LeaseMyParkingActivity.this.finish();
				break;
			case R.id.timepicker_ok: //时间控件的对号
				td.dismiss();

				// Read before setDateClick replaces td, so the values come from the dialog just
				// confirmed.
				ArrayList<Integer> list = td.getTime();
				
				if(flag == 1){  //开始时间已选，接着选结束时间
					setDateClick("设置结束时间");
					
					// The HH:mm parse in compareDate still reads "8:5" as 08:05, since
					// SimpleDateFormat ignores the pattern-letter count when parsing numeric
					// fields kept apart by a separator.
					startTimeString = list.get(0).toString() + ":" + list.get(1).toString();
					flag = 2;
				}else if(flag == 2){ //结束时间已选
					endTimeString = list.get(0).toString() + ":" + list.get(1).toString();
					// e.g. start "8:30" and end "17:0" show as 8:30 - 17:0.
					free.setText("时间段 : " + startTimeString + " - " + endTimeString);
					flag = 0;
				}
				break;
			case R.id.my_parking_free: //时间段
				setDateClick("设置开始时间");
				flag = 1;
				// Clearing both strings discards an earlier range as soon as a new pick begins.
				startTimeString = "";
				endTimeString = "";
				break;
			case R.id.my_parking_ok: //提交
				if(flag != 0){
					PublicMethod.showToast(LeaseMyParkingActivity.this, "请选择时间段");
				}else{
					// Both times are parsed onto the same base date, so only the time of day is
					// compared; an overnight range such as 22:00 to 6:00 is rejected.
					String cmpareString = compareDate(startTimeString, endTimeString, "HH:mm");

					if("OK".equals(cmpareString)){ //结束时间大于开始时间  可以提交
						String money = moneyET.getText().toString();
						if(money == null || money.equals("")){
							PublicMethod.showToast(LeaseMyParkingActivity.this, "请填写费用");
						}else{
							Intent it = getIntent();
							String address = it.getStringExtra("address"); //停车场地址
							String name = it.getStringExtra("name"); //名称
							String introText = it.getStringExtra("introText"); //简介
							// Missing coordinates fall back to -1.
							Double latitude = it.getDoubleExtra("latitude", -1); //纬度
							Double longitude = it.getDoubleExtra("longitude", -1); //经度
							String phone = it.getStringExtra("phone"); //电话号码
							String startdate = it.getStringExtra("startdate"); //开始时间
							String enddate = it.getStringExtra("enddate"); //结束时间

							// Longitude comes first, e.g. longitude 116.4 and latitude 39.9 give
							// "116.4,39.9".
							String point = "" + longitude + "," + latitude;
							
							// Login is checked only after all local validation, so a user who is
							// not logged in still sees range and fee errors first.
							if(PublicMethod.isLogin(LeaseMyParkingActivity.this)){ //已登录
								StringBuilder url = new StringBuilder(Constant.TENANTS);
								url.append("&name=");
								// The free-text values are passed through Uri.encode; the point,
								// dates, picked times and fee are appended as they are.
								url.append(Uri.encode(name));
								url.append("&profile=");
								url.append(Uri.encode(introText));
								url.append("&point=");
								url.append(point);
								url.append("&phone=");
								url.append(Uri.encode(phone));
								url.append("&address=");
								url.append(Uri.encode(address));
								url.append("&starttime=");
								url.append(startdate);
								url.append("&endtime=");
								url.append(enddate);
								url.append("&start=");
								url.append(startTimeString);
								url.append("&end=");
								url.append(endTimeString);
								url.append("&money=");
								url.append(money);
							
								postService(url.toString());  //请求服务器数据
								
							}else{
								PublicMethod.showToast(LeaseMyParkingActivity.this, "您未登录，请先登录");
							}

						}
					}else if("NO".equals(cmpareString)){ //两个时间转换失败
						
					}else{ //结束时间小于或等于开始时间
						// Here cmpareString holds the message compareDate returns when the end is
						// not after the start.
						PublicMethod.showToast(LeaseMyParkingActivity.this, cmpareString);
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_parking);

		initView();
	}

	/**
	 * 初始化
	 */
	private void initView(){
		((TextView)(findViewById(R.id.top_bar_title))).setText("我的车位");

		ImageView backIV = (ImageView)(findViewById(R.id.top_bar_left_image));
		backIV.setVisibility(View.VISIBLE);
		backIV.setOnClickListener(onClickListener);
		
		free = (TextView)(findViewById(R.id.my_parking_free));
		free.setOnClickListener(onClickListener);
		
		findViewById(R.id.my_parking_ok).setOnClickListener(onClickListener);
		
		moneyET = (EditText)(findViewById(R.id.my_parking_money));
	}
	
	/**
	 * 滚动时间弹出框
	 */
	public void setDateClick(String title){
		// The shared listener is passed in so the dialog's OK button, handled as timepicker_ok,
		// advances flag.
		td = new TimeDialog(LeaseMyParkingActivity.this, R.style.hint_dialog, R.layout.timepicker, onClickListener);
		td.setTitle(title);
		td.show();
	}
	
	/**
	 * 比较两个时间大小
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param timeParten
	 *            时间格式
	 * @return "OK"--开始时间<结束时间  "NO"--格式不对  否则为提示信息
	 */
	public String compareDate(String startTime, String endTime, String timeParten) {
		// With a pattern of only hours and minutes, both parsed Dates fall on the same default
		// date, which makes the comparison purely by time of day.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeParten);
		try {
			Date startDate = simpleDateFormat.parse(startTime);
			Date endDate = simpleDateFormat.parse(endTime);
			simpleDateFormat.parse(simpleDateFormat.format(new Date()));
			
			// Equal times count as invalid, e.g. 9:00 to 9:00 returns the message rather than
			// "OK".
			if (startDate.getTime() >= endDate.getTime()) {
				return "结束时间不能小于或等于开始时间";
			}else{
				return "OK";
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Reached only when a parse throws, such as when either string is empty.
		return "NO";
	}
	
	/**
	 * 上传服务器数据
	 * @param url
	 */
	private void postService(String url) {
		FinalHttp fh = new FinalHttp();
		fh.post(url, PublicMethod.getUserParams(LeaseMyParkingActivity.this), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();

				// The dialog is created here and reached later via the static
				// HintDialog.getDialog, which the other callbacks null-check.
				HintDialog.createDialog(LeaseMyParkingActivity.this).setTitle("小e正在赚钱中...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				if(HintDialog.getDialog() != null){
					HintDialog.getDialog().dismiss();
				}

				PublicMethod.showToast(LeaseMyParkingActivity.this.getApplicationContext(), strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("aaaaaaaaaaaaaa", t.toString());

				try {
					JSONObject object = new JSONObject(t.toString());
					if(object.getString("state").equals("0")){
						String erro = object.getString("erro");
						PublicMethod.showToast(LeaseMyParkingActivity.this, erro);
					}else{
						PublicMethod.showToast(LeaseMyParkingActivity.this, "提交成功");
						
						// The caller receives result code 200 only when the reply's state is not
						// "0".
						setResult(200);
						LeaseMyParkingActivity.this.finish();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					PublicMethod.showToast(LeaseMyParkingActivity.this, "提交失败");
				}

				// Still runs after finish() above, so the dialog is dismissed even while the
				// screen is closing.
				if(HintDialog.getDialog() != null){
					HintDialog.getDialog().dismiss();
				}
			}

		});
	}
	
}
