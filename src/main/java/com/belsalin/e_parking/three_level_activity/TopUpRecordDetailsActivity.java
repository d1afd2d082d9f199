/*
 * Shows the details of one top-up record. onCreate binds six text views. If PublicMethod.isLogin
 * reports a logged-in user, it builds a URL from Constant.LOOKRTOPUP and the "topupid" intent
 * extra, then POSTs it with the user parameters from PublicMethod.getUserParams. Otherwise it only
 * shows a not-logged-in toast, and the fields keep their layout text. On success, the first info
 * element of the reply fills the views, with the type and mode codes turned into labels.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpRecordDetailsActivity extends Activity {
	/**
	 * These six views are written only in onSuccess. After a failure or without login they keep
	 * whatever the layout set.
	 */
	private TextView numberTV =null;
	private TextView typeTV = null;
	private TextView topupmoneyTV = null;
	private TextView modeTV = null;
	private TextView topuptimeTV = null;
	private TextView memarkTV = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topup_record_details);
		initView();

		if(PublicMethod.isLogin(this)){
			// For example, topupid "17" gives LOOKRTOPUP + "&topup_id=17". A missing extra makes
			// getStringExtra return null, which concatenates as "&topup_id=null".
			String url = Constant.LOOKRTOPUP
					+"&topup_id="+getIntent().getStringExtra("topupid");

			getServiceDate(url);
		}else{
			PublicMethod.showToast(this,getString(R.string.no_login_toast_text));
		}

	}

	private void initView(){
		((TextView) findViewById(R.id.top_bar_title)).setText("充值详情");
		ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(onClickListener);
		numberTV = (TextView) findViewById(R.id.topup_record_details_number);
		typeTV = (TextView) findViewById(R.id.topup_record_details_type);
		topupmoneyTV = (TextView) findViewById(R.id.topup_record_details_topupmoney);
		modeTV = (TextView) findViewById(R.id.topup_record_details_mode);
		topuptimeTV = (TextView) findViewById(R.id.topup_record_details_topuptime);
		memarkTV = (TextView) findViewById(R.id.topup_record_details_memark);
	}

	private void getServiceDate(String url) {
		FinalHttp fh = new FinalHttp();
		// The record id travels in the URL, while the user parameters go as the POST body.
		fh.post(url, PublicMethod.getUserParams(TopUpRecordDetailsActivity.this),
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						HintDialog.createDialog(TopUpRecordDetailsActivity.this).setTitle("小e正在加载中...");
						HintDialog.getDialog().show();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (HintDialog.getDialog() != null) {
							HintDialog.getDialog().dismiss();
						}
						// Shows the failure message handed to onFailure, using the application
						// context.
						PublicMethod.showToast(getApplicationContext(), strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("aaaaaaaaaaaaaa",t.toString());
						try {
							JSONObject object = new JSONObject(t.toString());
							// Only state "0" is treated as an error, shown from the "erro" field.
							// Any other state takes the success branch, where a missing info array
							// throws and leads to the "加载失败" toast.
							if (object.getString("state").equals("0")) {
								String erro = object.getString("erro");
								PublicMethod.showToast(TopUpRecordDetailsActivity.this,erro);
							}else{
								// All six keys are read before any view is set. If one key is
								// missing, the JSONException leaves every view unchanged rather
								// than half-filled.
								JSONObject info = object.getJSONArray("info").getJSONObject(0);
								String number =  info.getString("number");
								String type =  info.getString("type");
								String topupmoney =  info.getString("topupmoney");
								String mode =  info.getString("mode");
								String topuptime =  info.getString("topuptime");
								String memark =  info.getString("memark");

								numberTV.setText(number);
								// A type of "1" or "2" is mapped to a label; any other value
								// leaves typeTV as it was.
								if("1".equals(type)){   //1 在线充值  2线下充值
									typeTV.setText("在线充值");
								}else if("2".equals(type)){
									typeTV.setText("线下充值");
								}
								// The amount is shown as received with the yuan sign appended; for
								// example, "50" becomes "50元".
								topupmoneyTV.setText(topupmoney+"元");
								// Only mode "1" is mapped, to Alipay; any other value leaves
								// modeTV unchanged.
								if("1".equals(mode)){
									modeTV.setText("支付宝");
								}
								topuptimeTV.setText(topuptime);
								memarkTV.setText(memark);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							PublicMethod.showToast(TopUpRecordDetailsActivity.this, "加载失败");
						}
						// Runs after both branches and after the catch, so the dialog closes on
						// every parsed or failed reply.
						if (HintDialog.getDialog() != null) {
							HintDialog.getDialog().dismiss();
						}
					}
				});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.top_bar_left_image:
					finish();
					break;
				default:break;
			}
		}
	};
}
