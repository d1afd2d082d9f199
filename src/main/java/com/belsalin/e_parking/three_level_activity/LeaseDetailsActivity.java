/*
 * Shows a rental listing for a car park and lets the user call its owner or read its profile.
 * onCreate wires the back button, phone row and intro view, then, for a logged-in user, posts the
 * LOOKTENANTS URL built from the "tenantsid" extra. onSuccess fills the labels from the first
 * "info" entry and saves the phone and profile into fields that the click handlers read later, so
 * both actions depend on the reply having arrived.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;
import com.belsalin.e_parking.view.InfoDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出租详情
 * 
 */
public class LeaseDetailsActivity extends Activity {
	
	/**
	 * Stays empty until a successful reply, so tapping the phone row before then does nothing.
	 */
	private String phone = ""; //电话号码
	/**
	 * Shown by the intro dialog; before a reply arrives the dialog opens with empty content.
	 */
	private String intro = ""; //停车场简介

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
		    case R.id.top_bar_left_image: //左上角返回键
		    	LeaseDetailsActivity.this.finish();
				break;
			case R.id.lease_details_phone_ll: //联系电话
				if(!phone.equals("")){
					// ACTION_CALL places the call directly without the dialer's confirm step, and
					// Android requires the CALL_PHONE permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)); // 直接拨打
					LeaseDetailsActivity.this.startActivity(intent);
				}
				break;
			case R.id.lease_details_intro: //简介
				// A new dialog is built on each tap, so it always shows the current value of
				// intro.
				InfoDialog infoDialog = new InfoDialog(LeaseDetailsActivity.this, R.style.hint_dialog, R.layout.info_dialog);
				infoDialog.setTitle("停车场简介");
				infoDialog.setContent(intro);
				infoDialog.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lease_details);

		initView();
		
		if(PublicMethod.isLogin(LeaseDetailsActivity.this)){ //已登录
			// The extra is read under "tenantsid" but sent as "tenants_id"; a missing extra
			// appends the text null.
			String url = Constant.LOOKTENANTS + "&tenants_id=" + getIntent().getStringExtra("tenantsid");
			getServiceDate(url);  //请求服务器数据
		}else{
			// No request is sent without login, so the phone row stays inert and the intro dialog
			// stays empty.
			PublicMethod.showToast(LeaseDetailsActivity.this, getString(R.string.no_login_toast_text));
		}

	}

	/**
	 * 初始化
	 */
	private void initView(){
		((TextView)(findViewById(R.id.top_bar_title))).setText("招租详情");

		ImageView backIV = (ImageView)(findViewById(R.id.top_bar_left_image));
		backIV.setVisibility(View.VISIBLE);
		backIV.setOnClickListener(onClickListener);

		// The phone row and intro view share the activity-wide listener, which dispatches on view
		// id.
		findViewById(R.id.lease_details_phone_ll).setOnClickListener(onClickListener);
		findViewById(R.id.lease_details_intro).setOnClickListener(onClickListener);
	}

	/**
	 * 获取服务器数据
	 * @param url
	 */
	private void getServiceDate(String url) {
		FinalHttp fh = new FinalHttp();
		fh.post(url, PublicMethod.getUserParams(LeaseDetailsActivity.this), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();

				// Created here and reached later through the static HintDialog.getDialog, hence
				// the null checks before dismissing.
				HintDialog.createDialog(LeaseDetailsActivity.this).setTitle("小e正在加载中...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				if(HintDialog.getDialog() != null){
					HintDialog.getDialog().dismiss();
				}

				PublicMethod.showToast(LeaseDetailsActivity.this.getApplicationContext(), strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("aaaaaaaaaaaaaa", t.toString());

				try {
					JSONObject object = new JSONObject(t.toString());
					// State "0" carries a server error message under "erro"; any other state means
					// the "info" array holds the listing.
					if(object.getString("state").equals("0")){
						String erro = object.getString("erro");
						PublicMethod.showToast(LeaseDetailsActivity.this, erro);
					}else{
						JSONArray array = object.getJSONArray("info");
						// Only the first entry is read; an empty array or any missing key throws
						// JSONException, and labels set before the throw keep their new text while
						// the rest stay as in the layout.
						JSONObject tempObject = array.getJSONObject(0);
						
						((TextView)(findViewById(R.id.lease_details_name))).setText(tempObject.getString("name"));  //停车场名称
						((TextView)(findViewById(R.id.lease_details_money))).setText("费用 : " + tempObject.getString("money") + "元");  //费用
						((TextView)(findViewById(R.id.lease_details_address))).setText(tempObject.getString("address"));  //地址
						((TextView)(findViewById(R.id.lease_details_phone))).setText("联系电话 : " + tempObject.getString("phone"));  //电话号码
						// Saved apart from the label, which carries a prefix, so the dial intent
						// gets the bare number.
						phone = tempObject.getString("phone");
						((TextView)(findViewById(R.id.lease_details_statedate))).setText("开始时间 : " + tempObject.getString("starttime"));
						((TextView)(findViewById(R.id.lease_details_enddate))).setText("结束时间 : " + tempObject.getString("endtime"));
						((TextView)(findViewById(R.id.lease_details_starttime))).setText("开始时间 : " + tempObject.getString("start"));
						((TextView)(findViewById(R.id.lease_details_endtime))).setText("结束时间 : " + tempObject.getString("end"));
						// Read last, so a reply missing any earlier key leaves intro empty even if
						// "profile" is present.
						intro = tempObject.getString("profile");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					PublicMethod.showToast(LeaseDetailsActivity.this, "加载失败");
				}

				// Dismissal after the try/catch covers the error state, success and parse failure
				// alike.
				if(HintDialog.getDialog() != null){
					HintDialog.getDialog().dismiss();
				}
			}

		});
	}
	
}
