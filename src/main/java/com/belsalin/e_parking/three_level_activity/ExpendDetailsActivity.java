/*
 * Shows one consumption record. onCreate binds the six detail views, then, only for a logged-in
 * user, posts the record id from the launching intent to LOOKREXPEND together with the user
 * parameters; otherwise it only shows a not-logged-in toast. The asynchronous callback shows a
 * hint dialog while the request runs, parses the JSON reply into the views, and dismisses the
 * dialog on both success and failure.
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

/***
 * 消费详情
 * 
 */
public class ExpendDetailsActivity extends Activity {

	private TextView numberTV = null;
	private TextView typeTV = null;
	private TextView expendmoneyTV = null;
	private TextView modeTV = null;
	private TextView expendtimeTV = null;
	private TextView memarkTV = null;

	/**
	 * Used only for the top-bar back arrow; any other view id falls through and does nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_bar_left_image:
				ExpendDetailsActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expend_record_details);
		initView();
		// Without login no request is sent, so the detail views keep whatever text the layout
		// gives them.
		if (PublicMethod.isLogin(this)) {
			// The id comes from the "expendid" extra; if that extra is absent, string
			// concatenation appends the text null to the URL.
			String url = Constant.LOOKREXPEND + "&expend_id="
					+ this.getIntent().getStringExtra("expendid");
			getServiceDate(url);
		} else {
			PublicMethod.showToast(this
					.getApplicationContext(), this
							.getString(R.string.no_login_toast_text));
		}
	}

	/**
	 * Must run before the request is sent, because the success callback writes into the fields
	 * assigned here.
	 */
	private void initView() {
		((TextView) findViewById(R.id.top_bar_title)).setText("消费详情");
		ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(onClickListener);
		numberTV = (TextView) findViewById(R.id.expend_record_details_number);
		typeTV = (TextView) findViewById(R.id.expend_record_details_type);
		expendmoneyTV = (TextView) findViewById(R.id.expend_record_details_expendmoney);
		modeTV = (TextView) findViewById(R.id.expend_record_details_mode);
		expendtimeTV = (TextView) findViewById(R.id.expend_record_details_expendtime);
		memarkTV = (TextView) findViewById(R.id.expend_record_details_memark);
	}

	private void getServiceDate(String url) {
		FinalHttp fh = new FinalHttp();
		fh.post(url, PublicMethod.getUserParams(ExpendDetailsActivity.this), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				// The callbacks fetch this dialog again through the static getDialog and
				// null-check it before dismissing.
				HintDialog.createDialog(ExpendDetailsActivity.this).setTitle(
						"小e正在加载中...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("aaaaaaaaaaaaaa", t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String state = jsonObject.getString("state");
					// Only state "0" counts as failure and carries the server message in "erro";
					// any other state is handled as success.
					if (state.equals("0")) {// 失败
						String erro = jsonObject.getString("erro");
						PublicMethod.showToast(ExpendDetailsActivity.this, erro);
					} else {
						// Only the first element of info is read; an empty array throws
						// JSONException and ends in the catch, which shows a load-failure toast.
						JSONObject info = jsonObject
								.getJSONArray("info").getJSONObject(0);
						String number = info.getString("number");
						String type = info.getString("type");
						String expendmoney = info
								.getString("expendmoney");
						String mode = info.getString("mode");
						String expendtime = info
								.getString("expendtime");
						String memark = info.getString("memark");

						numberTV.setText(number);
						// Type "1" shows online payment and "2" offline payment; any other code
						// leaves the view unchanged.
						if ("1".equals(type)) {
							typeTV.setText("在线支付");
						} else if ("2".equals(type)) {
							typeTV.setText("线下支付");
						}
						// The amount gets a yuan suffix, e.g. "12.5" is shown as "12.5元".
						expendmoneyTV.setText(expendmoney + "元");
						// Only mode "1" gets a label; other codes leave the view as it was.
						if ("1".equals(mode)) {
							modeTV.setText("支付宝");
						}
						expendtimeTV.setText(expendtime);
						memarkTV.setText(memark);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.showToast(ExpendDetailsActivity.this, "加载失败");
				}
				// Runs after both the parsed branches and the catch, so the dialog closes whether
				// or not parsing worked.
				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();
			}
		});
	}
}
