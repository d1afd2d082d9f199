/*
 * Shows one points record fetched from the server. onCreate binds the views and then, only if
 * PublicMethod.isLogin passes, builds the LOOKINTER URL from the "intergral_id" extra and posts
 * it. The callbacks show a loading dialog, fill the time, title and content views from the first
 * entry of the reply, and dismiss the dialog on failure and after any reply.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分记录详情
 * 
 */
public class IntegralRecordDetailsActivity extends Activity {

	private TextView timeTV = null;
	private TextView titleTV = null;
	private TextView contentTV = null;

	/**
	 * Only the top-bar back image is registered with this listener, so its one case closes the
	 * screen.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_bar_left_image:
				IntegralRecordDetailsActivity.this.finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_record_details);

		initView();

		if(PublicMethod.isLogin(IntegralRecordDetailsActivity.this)){ //已登录
			// A missing extra becomes the literal text null in the query.
			String url = Constant.LOOKINTER + "&intergral_id=" + getIntent().getStringExtra("intergral_id");
			getServiceDate(url);  //请求服务器数据
		}else{
			// No request is made without login, so the time, title and content views keep their
			// layout defaults.
			PublicMethod.showToast(IntegralRecordDetailsActivity.this, getString(R.string.no_login_toast_text));
		}

	}

	private void initView(){
		((TextView)(findViewById(R.id.top_bar_title))).setText("积分详情");

		ImageView backIV = (ImageView)(findViewById(R.id.top_bar_left_image));
		backIV.setVisibility(View.VISIBLE);
		backIV.setOnClickListener(onClickListener);
		
		// Kept as fields because onSuccess writes to them once the reply arrives.
		timeTV = (TextView)(findViewById(R.id.integral_record_details_time));
		titleTV = (TextView)(findViewById(R.id.integral_record_details_title));
		contentTV = (TextView)(findViewById(R.id.integral_record_details_content));
	}

	/**
	 * 获取服务器数据
	 * @param url
	 */
	private void getServiceDate(String url) {
		FinalHttp fh = new FinalHttp();
		// The user parameters from PublicMethod.getUserParams are sent as the request parameters,
		// while the record id travels in the URL.
		fh.post(url, PublicMethod.getUserParams(IntegralRecordDetailsActivity.this), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				Log.e("aaaaaaaaaaaaaa", "ssssssssssssss");

				// The dialog is created here and later reached only through the static
				// HintDialog.getDialog, which is why the other callbacks null-check it.
				HintDialog.createDialog(IntegralRecordDetailsActivity.this).setTitle("小e正在加载中...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				if(HintDialog.getDialog() != null){
					HintDialog.getDialog().dismiss();
				}

				// strMsg comes from the HTTP layer, so the toast shows its failure text as given.
				PublicMethod.showToast(IntegralRecordDetailsActivity.this.getApplicationContext(), strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("aaaaaaaaaaaaaa", t.toString());

				try {
					// A reply that is not valid JSON, or that lacks any key read below, throws
					// JSONException and lands in the catch with a generic failure toast.
					JSONObject object = new JSONObject(t.toString());
					// State "0" marks a server-side error whose message is under "erro"; any other
					// state is treated as success.
					if(object.getString("state").equals("0")){
						String erro = object.getString("erro");
						PublicMethod.showToast(IntegralRecordDetailsActivity.this, erro);
					}else{
						JSONArray array = object.getJSONArray("info");
						// Only the first element of "info" is used; an empty array throws and is
						// reported as a load failure.
						JSONObject tempObject = array.getJSONObject(0);
						String intertype = tempObject.getString("intertype");
						String time = tempObject.getString("time");
						String score = tempObject.getString("score");
						String name = tempObject.getString("name");

						timeTV.setText(time);
						// Type "1" is a sign-in award and "2" a redemption, e.g. score "10" with
						// type 1 gives a title saying 10 points were earned today; any other type
						// sets only the time.
						if("1".equals(intertype)){
							titleTV.setText("亲，您今天签到获取了" + score + "个积分！");
							contentTV.setText("亲，连续签到积分翻倍哦，积分可兑换好礼");
						}else if("2".equals(intertype)){
							titleTV.setText("亲，您今天积分兑换消费了" + score + "个积分！");
							contentTV.setText("亲，您兑换的礼物是 : " + name + "，更多礼物等你来兑换哦");
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					PublicMethod.showToast(IntegralRecordDetailsActivity.this, "加载失败");
				}

				// Runs after the error-state branch, the success branch and a parse failure alike,
				// so the loading dialog does not stay up after a reply.
				if(HintDialog.getDialog() != null){
					HintDialog.getDialog().dismiss();
				}
			}

		});
	}
	
}
