/*
 * Loads one gift's details by id from the server, shows them, and lets the user go on to
 * AffirmExchangeActivity to exchange it. The id from the launching Intent is used only for the
 * request. The id, name, image and other values from the reply are stored in fields and later
 * forwarded as extras. When the confirm screen returns 2015, this screen also returns 2015 and
 * closes, passing the result up one more level.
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

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeDetailsActivity extends Activity {

	private TextView nameTv = null;
	private ImageView imgIv = null;
	private TextView numberTV = null;
	private TextView brandTv = null;
	private TextView scoreTv = null;
	private TextView intruduceTv = null;

	/**
	 * These stay empty until a successful reply fills them; the confirm button checks id to tell
	 * whether loading has finished.
	 */
	private String id = "";
	private String name = "";
	private String img = "";
	private String number = "";
	private String brand = "";
	private String score = "";
	private String intruduce = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exchange_details);

		initView();

		// Without a login no request is made and the fields stay empty, so the confirm button does
		// nothing.
		if (PublicMethod.isLogin(this)) {
			String url = Constant.LOOKGIFTS
					+ "&gift_id=" + getIntent().getStringExtra("id");
			getServiceDate(url);
		} else {
			PublicMethod.showToast(this, getString(R.string.no_login_toast_text));
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.top_bar_title)).setText("兑换详情");
		ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
		iv.setVisibility(View.VISIBLE);

		iv.setOnClickListener(onClickListener);
		findViewById(R.id.exchange_details_ok).setOnClickListener(
				onClickListener);

		nameTv = (TextView) findViewById(R.id.exchange_details_name);
		imgIv = (ImageView) findViewById(R.id.exchange_details_iv);
		numberTV = (TextView) findViewById(R.id.exchange_details_number);
		brandTv = (TextView) findViewById(R.id.exchange_details_brand);
		scoreTv = (TextView) findViewById(R.id.exchange_details_score);
		intruduceTv = (TextView) findViewById(R.id.exchange_details_intruduce);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_bar_left_image:
				finish();
				break;

			case R.id.exchange_details_ok:
				// Ignores taps made before the details load or after a failed load, when id is
				// still empty.
				if (id != null && !id.equals("")) {
					Intent intent = new Intent(ExchangeDetailsActivity.this,
							AffirmExchangeActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("name", name);
					intent.putExtra("img", img);
					intent.putExtra("number", number);
					intent.putExtra("brand", brand);
					intent.putExtra("score", score);

					// Request code 2015 is matched in onActivityResult together with the result
					// code 2015 set by the confirm screen.
					startActivityForResult(intent, 2015);
				}
				break;

			default:
				break;
			}
		}
	};

	private void getServiceDate(String url) {
		FinalHttp fh = new FinalHttp();

		fh.post(url, PublicMethod.getUserParams(ExchangeDetailsActivity.this), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				HintDialog.createDialog(ExchangeDetailsActivity.this).setTitle(
						"小e正在加载中...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
				PublicMethod
						.showToast(ExchangeDetailsActivity.this, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("aaaaaaaaaaaaaa", t.toString());

				try {
					JSONObject object = new JSONObject(t.toString());
					// State "0" is an error shown from erro; any other state is taken as success,
					// and the first info element is read.
					if (object.getString("state").equals("0")) {
						String erro = object.getString("erro");
						PublicMethod.showToast(
								ExchangeDetailsActivity.this, erro);
					} else {
						JSONArray array = object.getJSONArray("info");
						object = array.getJSONObject(0);
						name = object.getString("name");
						img = object.getString("img");
						number = object.getString("number");
						brand = object.getString("brand");
						score = object.getString("score");
						intruduce = object.getString("intruduce");
						// id is taken from the reply, not the launching Intent, and is assigned
						// last, so if any earlier key is missing the exception leaves id empty and
						// the button stays inert.
						id = object.getString("id");

						nameTv.setText(name);
						numberTV.setText("礼品号 : " + number);
						brandTv.setText("品牌 : " + brand);
						scoreTv.setText("积分 : " + score);
						intruduceTv.setText(intruduce);

						// 加载图片
						FinalBitmap finalBitmap = FinalBitmap
								.create(getApplicationContext());
						PublicMethod.configFinaBitmap(finalBitmap);
						finalBitmap.display(imgIv, img);

						// Enabled only here, after every field has been filled.
						findViewById(R.id.exchange_details_ok).setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.showToast(ExchangeDetailsActivity.this, "加载失败");
				}

				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 2015: the request code from the confirm launch and the result set
		// when its success dialog is dismissed. Backing out of the confirm screen does not set
		// 2015, so it leaves this screen open.
		if (requestCode == 2015 && resultCode == 2015) {
			setResult(2015);
			finish();
		}
	}
}
