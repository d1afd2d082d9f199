/*
 * Resets a forgotten password with two server calls. The code button checks the phone number and
 * sends a GET to FORGETNOTE; when the server answers with a state other than "0", a 60-second
 * countdown disables the button and shows the seconds left until it offers to resend. The submit
 * button checks phone, code, both passwords and their match in that order, shows the first problem
 * in the title view, then posts all four values to FORGET; on success it sets result 1000 and
 * closes. onResume and onPause move toasts to the centre and back to the bottom while this screen
 * is visible.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 忘记密码 密码修改
 * 
 */
public class ForgerPasswordActivity extends Activity {

	private TextView title = null;
	private EditText userphone = null;
	private EditText authCode = null;
	private TextView authCodeButton = null;
	private EditText password1 = null;
	private EditText password2 = null;

	/**
	 * 60,000 ms in 1,000 ms ticks; the label shows whole seconds left, e.g. 45,300 ms remaining is
	 * shown as "45秒".
	 */
	private long totalTime = 1000 * 60;
	private long intervalTime = 1000;
	CountDownTimer countDownTimer = new CountDownTimer(totalTime, intervalTime) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on each tick keeps the button from requesting another code while the
			// countdown runs.
			authCodeButton.setEnabled(false);
			authCodeButton.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			authCodeButton.setText("重新发送");
			authCodeButton.setEnabled(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forget_password);
		((TextView) findViewById(R.id.top_bar_title)).setText("密码修改");
		ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForgerPasswordActivity.this.finish();
			}
		});
		// The title view is the error line for both buttons: it is shown with a message when a
		// check fails and hidden once the input passes.
		title = (TextView) this
				.findViewById(R.id.user_register_again_password_title);
		authCodeButton = (TextView) findViewById(R.id.user_forget_password_auth_code_button);
		// userphone is assigned further down in onCreate, but this listener only runs on a click
		// after onCreate has returned, so the field is set by then.
		authCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userp = userphone.getText()
						.toString().trim();
				title.setVisibility(View.VISIBLE);
				if (userp.equals("")) {
					title.setText("请输入手机号！");
				} else {
					// String.matches must match the whole input: 11 digits, the first 1 and the
					// second 3, 5, 7 or 8, e.g. 13812345678 passes and 14812345678 fails.
					if (!userp.matches("^[1][3578]\\d{9}")) {
						title.setText("请输入正确的手机号！");
					} else {
						title.setVisibility(View.INVISIBLE);
						// Only reached after the regex check, so the appended value is always 11
						// digits.
						String url = Constant.FORGETNOTE
								+ "&telphone=" + userp;
						postService(url);
					}
				}
			}
		});
		userphone = (EditText) this
				.findViewById(R.id.user_forget_password_phone);
		authCode = (EditText) this
				.findViewById(R.id.user_forget_password_auth_code_et);
		password1 = (EditText) this
				.findViewById(R.id.user_forget_password_password1);
		password2 = (EditText) this
				.findViewById(R.id.user_forget_password_password2);
		this.findViewById(R.id.user_forget_password_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String userphones = userphone
								.getText().toString().trim();
						String password1s = password1
								.getText().toString().trim();
						String password2s = password2
								.getText().toString().trim();
						String code = authCode.getText()
								.toString().trim();
						title.setVisibility(View.VISIBLE);
						// Cleared first so a message from an earlier attempt is not left showing
						// while the checks run.
						title.setText("");
						if (userphones.equals("")) { // 手机号未填写
							title.setText("请输入手机号！");
						} else {
							if (!userphones.matches("^[1][3578]\\d{9}")) {// 手机号格式不正确
								title.setText("请输入正确的手机号！");
							} else {
								// The length check decides here, so any six characters pass, not
								// only digits.
								if (code == null || code.equals("")
										|| code.length() != 6) {
									title.setText("请输入6位数验证码！");
								} else {
									if (password1s.equals("")
											|| password2s.equals("")) {
										title.setText("请输入密码！");
									} else {
										// Both entries must have at least 6 characters after
										// trimming; the match test comes next, so "abc123" and
										// "abc124" pass this step and fail the following one.
										if (password1s.length() < 6
												|| password2s.length() < 6) {// 密码长度不到6位
											title.setText("密码长度不足6位");
										} else {
											if (!password1s.equals(password2s)) {// 两次密码不一致
												title.setText("两次输入的密码不一致！");
											} else {
												title.setVisibility(View.INVISIBLE);
												// Both password entries are sent, even though they
												// were just checked to be equal.
												postService(userphones,
														password1s, password2s,
														code);
											}
										}
									}
								}
							}
						}
					}
				});
	}

	@Override
	protected void onPause() {
		// Puts toasts back at the bottom with a 60 offset when leaving, since onResume centres
		// them for this screen.
		PublicMethod.setToastGravity(this, Gravity.BOTTOM, 0, 60);
		super.onPause();
	}

	@Override
	protected void onResume() {
		PublicMethod.setToastGravity(this, Gravity.CENTER, 0, 0);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer write to the button once the activity is
		// destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}

	// 密码修改
	private void postService(String userphones, String password1s,
			String password2s, String code) {

		// Sends the four form values as body parameters; the hint dialog covers the request and is
		// dismissed in both result callbacks.
		String url = Constant.FORGET;
		AjaxParams params = new AjaxParams();
		params.put("userphone", userphones);
		params.put("password", password1s);
		params.put("password2", password2s);
		params.put("codetext", code);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				HintDialog.createDialog(ForgerPasswordActivity.this).setTitle(
						"小e正在修改中...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();
				PublicMethod.showToast(
						ForgerPasswordActivity.this.getApplicationContext(),
						strMsg);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				Log.e("sssssssssssssssssssss",t.toString());
				super.onSuccess(t);

				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String state = jsonObject.getString("state");
					// State "0" means the server refused and gives its reason in "erro"; any other
					// state counts as success, and result code 1000 is set for the caller before
					// finishing.
					if (state.equals("0")) {
						String erro = jsonObject.getString("erro");
						PublicMethod.showToast(ForgerPasswordActivity.this,
								erro);
					} else {
						PublicMethod.showToast(
								ForgerPasswordActivity.this, "修改成功！");
						ForgerPasswordActivity.this.setResult(1000);
						ForgerPasswordActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.showToast(ForgerPasswordActivity.this, "修改失败！");
				}
				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();
			}
		});
	}

	/**
	 * Sends the code request as a GET with the phone number already in the URL; unlike the reset
	 * call it carries no body parameters.
	 */
	private void postService(String url) {
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				HintDialog.createDialog(ForgerPasswordActivity.this).setTitle(
						"小e正在发送验证码...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();
				PublicMethod.showToast(
						ForgerPasswordActivity.this.getApplicationContext(),
						strMsg);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String state = jsonObject.getString("state");
					if (state.equals("0")) {
						String erro = jsonObject.getString("erro");
						PublicMethod.showToast(ForgerPasswordActivity.this,
								erro);
					} else {
						// The countdown starts only after the server accepts, so a refused, failed
						// or unparsable reply leaves the button enabled for another try.
						countDownTimer.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.showToast(ForgerPasswordActivity.this, "验证码发送失败");
				}
				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();
			}
		});
	}
}
