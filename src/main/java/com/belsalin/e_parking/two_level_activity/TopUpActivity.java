/*
 * Top-up screen: reads an amount from the text field, starts an Alipay payment through the Alipay
 * helper with the handler below, and reports the outcome in a toast. The result comes back as a
 * Message to the handler, and a success status closes the screen. The back arrow in the top bar
 * simply finishes.
 */
package com.belsalin.e_parking.two_level_activity;

import static com.belsalin.e_parking.mainactivity.PublicMethod.showToast;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.alipay.AliPayResult;
import com.belsalin.e_parking.alipay.Alipay;

/**
 * 充值：通过支付宝支付输入的金额
 */
public class TopUpActivity extends Activity {
	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topup);

		((TextView) findViewById(R.id.top_bar_title)).setText("充值");
		et = (EditText) findViewById(R.id.payment_info);
		ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.payment_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only blank input is rejected. The trimmed text becomes both the end of the
				// description and the amount, so "50" gives a description ending in 50元.
				String amount = et.getText().toString().trim();
				if (amount.equals("")) {
					showToast(TopUpActivity.this, "请输入充值金额");
				} else {
					new Alipay(TopUpActivity.this, handler).pay("账户充值", "账户充值" + amount + "元", amount);
				}
			}
		});
	}

	// 支付宝支付完成后的结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages whose what is 2088 are handled. A result status of "9000" counts as
			// success, and any other status as failure.
			if (msg.what == 2088) {
				AliPayResult payResult = (AliPayResult) msg.obj;
				if ("9000".equals(payResult.getResultStatus())) {
					showToast(TopUpActivity.this, "充值成功");
					finish();
				} else {
					showToast(TopUpActivity.this, "支付失败");
				}
			}
		}
	};
}
