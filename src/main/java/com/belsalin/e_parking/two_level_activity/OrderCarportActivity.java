/*
 * Lets a logged-in user reserve a parking spot for a chosen time window. The spot id and address
 * come from the launching Intent. Tapping either time field opens a date/time dialog, and the
 * dialog's OK button reports back through the same click listener, with flag recording which field
 * is being set. The confirm button checks login, that both times are set and that compareDate
 * accepts them, then getService posts the request and shows the server's message.
 */
package com.belsalin.e_parking.two_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;
import com.belsalin.e_parking.view.TimeAndDateDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：OrderCarportActivity.java
 * 作用： 预约车位
 */
public class OrderCarportActivity extends Activity{
	private TextView startTime = null;
	private TextView endTime = null;
	private TimeAndDateDialog timeAndDateDialog = null;
	/**
	 * Empty until the dialog's OK button fills them; the confirm button treats empty as not set.
	 */
	private String start = "";
	private String end = "";
	private int flag = -1; //标志 [-1]默认值 [1]开始时间 [2]结束时间
	/**
	 * Replaced in onCreate by the Intent's "id" extra, which is null when the extra is absent; the
	 * confirm step rejects both null and -1.
	 */
	private String id = "-1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_carport);

		TextView address = (TextView)findViewById(R.id.order_carport_address);
		address.setText(this.getIntent().getStringExtra("address"));
		id = this.getIntent().getStringExtra("id");
		
		((TextView)findViewById(R.id.top_bar_title)).setText("预约车位");
		
		ImageView left = (ImageView)findViewById(R.id.top_bar_left_image);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(onClickListener);
		
		startTime = (TextView)findViewById(R.id.order_carport_start_time);
		startTime.setOnClickListener(onClickListener);
		
		endTime = (TextView)findViewById(R.id.order_carport_end_time);
		endTime.setOnClickListener(onClickListener);
		
		findViewById(R.id.order_carport_ok).setOnClickListener(onClickListener);
	}
	
	/**
	 * 比较开始时间、结束时间与当前时间
	 * 返回值：	 [OK]：正确 [NO]：异常 其他：错误提示
	 */
	public String compareDate(String src, String dest, String pattern){
		DateFormat df = new SimpleDateFormat(pattern);
		try {
			Date srcDate = df.parse(src);
			Date destDate = df.parse(dest);
			// Formatting now and parsing it back drops seconds under yyyy-MM-dd HH:mm, so a start
			// in the current minute still passes: at 10:30:45 today becomes 10:30, and a start of
			// 10:30 is not earlier.
			Date today = df.parse(df.format(new Date()));
			
			if (today.getTime() > srcDate.getTime()) {
				return "开始时间不能小于当前时间";
			}else if (today.getTime() > destDate.getTime()) {
				return "结束时间不能小于当前时间";
			}else if (srcDate.getTime() >= destDate.getTime()) {
				return "结束时间不能小于或等于开始时间";
			}else{
				return "OK";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure yields NO, which the caller drops without a toast.
			return "NO";
		}
	}
	
	/**
	 * 作用： 弹出时间/日期选择对话框
	 */
	public void setDateClick(String title){
		// A new dialog is built on each tap with this activity's listener, so its OK button
		// arrives at the time_and_datepicker_ok case; the field lets that case read and dismiss
		// it.
		timeAndDateDialog = new TimeAndDateDialog(this, R.style.hint_dialog, R.layout.time_and_date_picker, onClickListener);
		timeAndDateDialog.setTitle(title);
		timeAndDateDialog.show();
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_bar_left_image:
				finish();
				break;
				
			case R.id.order_carport_start_time:
				setDateClick("设置开始时间");
				flag = 1;
				break;
				
			case R.id.order_carport_end_time:
				setDateClick("设置结束时间");
				flag = 2;
				break;
			case R.id.time_and_datepicker_ok:
				if (flag == 1){
					ArrayList<Integer> date = timeAndDateDialog.getDate();
					// The first five entries are joined as year-month-day hour:minute without zero
					// padding; the yyyy-MM-dd HH:mm parse still reads single-digit fields because
					// separators split them.
					start = String.valueOf(date.get(0)) + "-" + String.valueOf(date.get(1)) + "-" + 
							String.valueOf(date.get(2)) + " " + String.valueOf(date.get(3)) + ":" +
							String.valueOf(date.get(4));
					startTime.setText("开始时间 : " + start);
				}else if(flag == 2){
					ArrayList<Integer> date = timeAndDateDialog.getDate();
					end = String.valueOf(date.get(0)) + "-" + String.valueOf(date.get(1)) + "-" + 
							String.valueOf(date.get(2)) + " " + String.valueOf(date.get(3)) + ":" +
							String.valueOf(date.get(4));
					endTime.setText("结束时间 : " + end);
					// Only this branch and the else branch reset flag; after a start selection it
					// stays 1 until another field is tapped.
					flag = -1;
				}else{
					flag = -1;
				}
				
				timeAndDateDialog.dismiss();
				
				break;
			case R.id.order_carport_ok:
				
				if (PublicMethod.isLogin(OrderCarportActivity.this)) {
					if (start != null && !start.equals("") 
							&& end != null && !end.equals("")) {
						String result = compareDate(start, end, "yyyy-MM-dd HH:mm");
						if ("OK".equals(result)) {
							if (!"-1".equals(id) && id != null) {
								// The times are Uri-encoded because they contain a space and a
								// colon.
								String url = Constant.ORDERPARK+
										"&park_id="+id+
										"&start_time="+Uri.encode(start)+
										"&end_time="+Uri.encode(end);
								// 密码在表单正文里，不在网址里
								Log.e("urlllllll", url);
								getService(url);
							} else {
								PublicMethod.showToast(OrderCarportActivity.this, "预约失败");
							}
						} else if(!"NO".equals(result)){
							PublicMethod.showToast(OrderCarportActivity.this, result);
						}
					}else{
						PublicMethod.showToast(OrderCarportActivity.this, "请设置时间段");
					}
				} else {
					PublicMethod.showToast(OrderCarportActivity.this, getString(R.string.no_login_toast_text));
					// When not logged in, LoginActivity is opened and this screen stays
					// underneath.
					Intent intent = new Intent();
					intent.setClass(OrderCarportActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	private void getService(String urlString){
		FinalHttp fh = new FinalHttp();
		fh.post(urlString, PublicMethod.getUserParams(OrderCarportActivity.this), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is reached through HintDialog's static accessor, so each
				// exit path dismisses it behind a null check.
				HintDialog.createDialog(OrderCarportActivity.this).setTitle("小e正在提交数据...");
				HintDialog.getDialog().show();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
				PublicMethod.showToast(OrderCarportActivity.this, strMsg);
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("aaaaaaaaaaaaaa", t.toString());
				
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					
					String state = jsonObject.getString("state");
					
					String erro = jsonObject.getString("erro");
					
					// The server's erro text is shown whatever state holds; a missing state or
					// erro key throws JSONException and shows the generic failure toast instead.
					PublicMethod.showToast(OrderCarportActivity.this, erro);
					
					if (state.equals("0")) {
						
					}else if(state.equals("1")){
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.showToast(OrderCarportActivity.this, "预约失败");
				}
				
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
			}
		});
	}
}
