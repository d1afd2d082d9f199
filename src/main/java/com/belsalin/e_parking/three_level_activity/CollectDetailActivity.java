/*
 * Shows the details of one collect record fetched from the server. The record id comes from the
 * collectid extra. Without it the screen closes at once, and without a login it only shows a toast
 * and stays empty. A reply with state "1" fills five text views from the first element of info;
 * otherwise the server's erro text is shown.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.content.Intent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectDetailActivity extends Activity {

	/**
	 * Filled, in order, from the address, name, fee, total and has keys of the reply.
	 */
	private TextView t1, t2, t3, t4, t5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.collect_detail);
		this.initView();

		Intent intent = this.getIntent();
		String collectid = intent.getStringExtra("collectid");
		// A null or empty id finishes the screen before any request, so nothing is loaded.
		if (collectid != null && !collectid.equals("")) {
			if (PublicMethod.isLogin(CollectDetailActivity.this)) {
				String url = Constant.LOOKCOLLECT
						+ "&collect_id=" + collectid;
				fromServiceCollectDetail(url);
			} else {
				PublicMethod.showToast(CollectDetailActivity.this,
						getString(R.string.no_login_toast_text));
			}
		} else {
			finish();
		}
	}

	private void fromServiceCollectDetail(String url) {
		FinalHttp fh = new FinalHttp();

		fh.post(url, PublicMethod.getUserParams(CollectDetailActivity.this), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				HintDialog.createDialog(CollectDetailActivity.this).setTitle(
						"小e正在加载...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
				PublicMethod.showToast(
						CollectDetailActivity.this.getApplicationContext(),
						strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				try {
					JSONObject object = new JSONObject(t.toString());
					String state = object.getString("state");
					Log.e("putServiceCollect", object.toString());
					// Any state other than "1" is an error; only element 0 of info is read, and an
					// empty array throws into the catch below.
					if (state.equals("1")) {
						JSONArray array = object.getJSONArray("info");
						object = array.getJSONObject(0);
						// 地址
						String s = object.getString("address");
						// getString throws on a missing key rather than returning null, so a
						// missing field skips all later fields and ends in the catch, with the
						// earlier views already set.
						if (s != null) {
							t1.setText(s);
						}
						// 泊位名称
						s = object.getString("name");
						if (s != null) {
							t2.setText(s);
						}
						// 费用
						s = object.getString("fee");
						if (s != null) {
							t3.setText(s);
						}
						s = object.getString("total");
						if (s != null) {
							t4.setText(s);
						}
						s = object.getString("has");
						if (s != null) {
							t5.setText(s);
						}
					} else {
						String str = object.getString("erro");
						PublicMethod.showToast(CollectDetailActivity.this, str);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.showToast(CollectDetailActivity.this, "加载失败");
				}

				// Runs after both branches and after a parse error, closing the loading dialog
				// opened in onStart.
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
			}
		});
	}

	private void initView() {
		((TextView) findViewById(R.id.top_bar_title)).setText("详情");
		ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(onClickListener);

		t1 = (TextView) findViewById(R.id.collect_detail_t1);
		t2 = (TextView) findViewById(R.id.collect_detail_t2);
		t3 = (TextView) findViewById(R.id.collect_detail_t3);
		t4 = (TextView) findViewById(R.id.collect_detail_t4);
		t5 = (TextView) findViewById(R.id.collect_detail_t5);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_bar_left_image:
				CollectDetailActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};
}
