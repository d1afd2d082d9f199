/*
 * Lets a logged-in user confirm a gift exchange by entering consignee, phone and address, then
 * posts the order to the server. Gift details arrive as Intent extras and are shown on screen, and
 * the gift id is reused in the request. On a reply whose state is not "0", a success dialog
 * appears. Dismissing it sets result 2015 and finishes, which ExchangeDetailsActivity also treats
 * as its own signal to close.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;
import com.belsalin.e_parking.view.InfoDialog;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AffirmExchangeActivity extends Activity {
	private String id = "";
	private String name = "";
	private String img = "";
	private String number = "";
	private String brand = "";
	private String score = "";

	private EditText consigneeEt = null;
	private EditText phoneEt = null;
	private EditText addressEt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.affirm_exchange);

		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.top_bar_title)).setText("确认订单");
		ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
		iv.setVisibility(View.VISIBLE);

		iv.setOnClickListener(onClickListener);
		findViewById(R.id.affirm_exchang_ok).setOnClickListener(onClickListener);

		consigneeEt = (EditText) findViewById(R.id.affirm_exchang_consignee);
		phoneEt = (EditText) findViewById(R.id.affirm_exchang_phone);
		addressEt = (EditText) findViewById(R.id.affirm_exchang_address);

		Intent intent = this.getIntent();
		// Extras are read once here; a missing extra leaves its field null.
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		img = intent.getStringExtra("img");
		number = intent.getStringExtra("number");
		brand = intent.getStringExtra("brand");
		score = intent.getStringExtra("score");

		// 加载图片
		FinalBitmap finalBitmap = FinalBitmap.create(getApplicationContext());
		PublicMethod.configFinaBitmap(finalBitmap);
		finalBitmap.display(findViewById(R.id.affirm_exchang_img), img);

		((TextView) findViewById(R.id.affirm_exchang_name)).setText(name);
		((TextView) findViewById(R.id.affirm_exchang_number)).setText("礼品号 : "
				+ number);
		((TextView) findViewById(R.id.affirm_exchang_brand)).setText("品牌 : "
				+ brand);
		((TextView) findViewById(R.id.affirm_exchang_score)).setText("积分 : "
				+ score);
	}

	/** 对用户输入做URL编码，避免破坏请求参数 */
	private static String encodeParam(String value) {
		// If UTF-8 is reported unsupported, the raw text is appended instead of failing the
		// request.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_bar_left_image:
				finish();
				break;

			case R.id.affirm_exchang_ok:
				String consignee = consigneeEt.getText().toString();
				String phone = phoneEt.getText().toString();
				String address = addressEt.getText().toString();
				// Fields are checked in the order consignee, phone, address; the first empty one
				// produces its own toast and nothing is sent. The request is built only when all
				// three are filled and the user is logged in.
				if (consignee != null && !consignee.equals("")) {
					if (phone != null && !phone.equals("")) {
						if (address != null && !address.equals("")) {
							if (PublicMethod
									.isLogin(AffirmExchangeActivity.this)) {
								// Only the typed values are URL-encoded; for a consignee typed as
								// "A B" the query gets name=A+B.
								String url = Constant.GIFTINDET
										+ "&gift_id=" + id + "&name="
										+ encodeParam(consignee) + "&phone=" + encodeParam(phone)
										+ "&address=" + encodeParam(address);
								getServiceDate(url);
							} else {
								PublicMethod
										.showToast(
												AffirmExchangeActivity.this
														.getApplicationContext(),
												AffirmExchangeActivity.this
														.getString(R.string.no_login_toast_text));
							}
						} else {
							PublicMethod.showToast(
									AffirmExchangeActivity.this
											.getApplicationContext(), "请填写地址");
						}
					} else {
						PublicMethod.showToast(AffirmExchangeActivity.this
								.getApplicationContext(), "请填写手机号");
					}
				} else {
					PublicMethod.showToast(AffirmExchangeActivity.this
							.getApplicationContext(), "请填写收货人");
				}
				break;

			default:
				break;
			}
		}
	};

	private void getServiceDate(String url) {
		FinalHttp fh = new FinalHttp();

		fh.post(url, PublicMethod.getUserParams(AffirmExchangeActivity.this), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				// Shows the shared loading dialog while the request runs; both result callbacks
				// dismiss it.
				HintDialog.createDialog(AffirmExchangeActivity.this).setTitle(
						"小e正在加载中...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
				PublicMethod.showToast(
						AffirmExchangeActivity.this.getApplicationContext(),
						strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("aaaaaaaaaaaaaa", t.toString());

				try {
					JSONObject object = new JSONObject(t.toString());
					// Only state "0" is treated as an error, with the message taken from erro; any
					// other state counts as a successful exchange.
					if (object.getString("state").equals("0")) {
						String erro = object.getString("erro");
						PublicMethod.showToast(
								AffirmExchangeActivity.this
										.getApplicationContext(), erro);
					} else {
						InfoDialog infoDialog = new InfoDialog(
								AffirmExchangeActivity.this,
								R.style.hint_dialog, R.layout.info_dialog)
								.setTitle("提示").setContent("恭喜你，兑换成功");
						infoDialog
								.setOnDismissListener(new DialogInterface.OnDismissListener() {

									public void onDismiss(DialogInterface arg0) {
										// Closing the dialog by any means returns 2015, the code
										// ExchangeDetailsActivity checks so that it finishes as
										// well.
										setResult(2015);
										finish();
									}
								});
						infoDialog.show();
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or that lacks state or erro, lands here.
					e.printStackTrace();
					PublicMethod.showToast(AffirmExchangeActivity.this, "兑换失败");
				}

				// Dismissed after both branches, so the loading dialog also closes when parsing
				// fails.
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
			}
		});
	}
}
