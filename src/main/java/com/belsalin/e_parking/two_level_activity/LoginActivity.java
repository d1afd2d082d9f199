/*
 * Signs a user in by phone and password. Tapping the login row trims both fields, and if neither
 * is empty posts them to the login endpoint. A state of "1" stores the login flag and credentials
 * through PublicMethod, opens AroundCarportActivity and closes this screen. Other links open the
 * register and forgot-password screens; a register result of 999 also closes this screen. Toasts
 * are centered while this screen is in front and moved to the bottom when it pauses.
 */
package com.belsalin.e_parking.two_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.AroundCarportActivity;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.three_level_activity.ForgerPasswordActivity;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);

		TextView titleTv = (TextView) findViewById(R.id.top_bar_title);
		titleTv.setText("用户登录");

		ImageView back = (ImageView) findViewById(R.id.top_bar_left_image);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(onClickListener);

		findViewById(R.id.user_login_row).setOnClickListener(onClickListener);
		TextView re = (TextView) findViewById(R.id.user_login_register);
		re.setOnClickListener(onClickListener);

		findViewById(R.id.top_bar_left_image).setOnClickListener(onClickListener);
		findViewById(R.id.user_login_forget_password).setOnClickListener(onClickListener);
		
	}

	@Override
	protected void onPause() {
		// Moves toasts back to the bottom with a 60 offset before another screen shows them.
		PublicMethod.setToastGravity(LoginActivity.this, Gravity.BOTTOM, 0, 60);
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Centers toasts while the login form is visible.
		PublicMethod.setToastGravity(LoginActivity.this, Gravity.CENTER, 0, 0);
		
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/* 如果从注册页面传回来说明注册成功了， 直接finish */
		if (requestCode == 999 &&  resultCode == 999) {
			// Only the register screen's matching 999 result is handled; the forgot-password
			// request (1000) has no branch here.
			finish();
		}
	}

	/**
	 * 请求服务器
	 */
	private void postService(final String name, final String password) {
		
		String url = Constant.LOGIN;
		// The server expects the phone under "userphone" and the password under "password".
		AjaxParams params = new AjaxParams();
		params.put("userphone", name);
		params.put("password", password);

		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				HintDialog.createDialog(LoginActivity.this).setTitle("小e正在登陆中...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();

				PublicMethod.showToast(LoginActivity.this, strMsg);
				// A network failure clears the stored login flag.
				PublicMethod.setIsLogin(LoginActivity.this, false);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("aaaaaaaaaaaaaa", t.toString());
				JSONObject object;
				try {
					object = new JSONObject(t.toString());
					String state = object.getString("state");

					// State "0" shows the server's erro text; a state other than "0" or "1" only
					// closes the dialog below.
					if (state.equals("0")) {
						String erro = object.getString("erro");
						PublicMethod.showToast(LoginActivity.this, erro);
					} else if (state.equals("1")) {

						// Credentials are stored before the next activity starts, so it reads the
						// new login state.
						PublicMethod.setIsLogin(LoginActivity.this, true);
						PublicMethod.setUserPhone(LoginActivity.this, name);
						PublicMethod.setUserPassword(LoginActivity.this, password);

						Intent intent = new Intent(LoginActivity.this, AroundCarportActivity.class);
						startActivity(intent);
						finish();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					// A response that is not valid JSON or has no "state" key ends here.
					PublicMethod.showToast(LoginActivity.this, "登录失败！");
				}

				// Runs for every parsed outcome, including after finish() on success.
				if (HintDialog.getDialog() != null)
					HintDialog.getDialog().dismiss();
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.user_login_forget_password:
				
				Intent forgerPasswordIntent = new Intent(LoginActivity.this, ForgerPasswordActivity.class);
				startActivityForResult(forgerPasswordIntent, 1000);
				
				break;
			case R.id.top_bar_left_image:
				finish();
				break;
			/* 点击注册 */
			case R.id.user_login_register:
				
				Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivityForResult(registerIntent, 999);
				
				break;

			case R.id.user_login_row:

				// Both values are trimmed, so input made only of spaces counts as empty.
				String name = ((EditText) findViewById(R.id.login_name)).getText().toString().trim();

				String password = ((EditText) findViewById(R.id.login_password)).getText().toString().trim();

				if (name.equals("") || password.equals("")) {

					PublicMethod.showToast(LoginActivity.this, "您未输入用户名或密码");

				} else {

					// No request is sent unless both fields are non-empty.
					postService(name, password);
				}

				break;

			default:
				break;
			}
		}
	};
}
