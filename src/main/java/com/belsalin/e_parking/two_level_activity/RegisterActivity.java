/*
 * Registers a new user account and requests the SMS verification code it needs. The code button
 * checks the phone number and sends a GET; when the server accepts, countDownTimer locks the
 * button for sixty seconds. The register button runs its checks in order, shows the first failure
 * in the title view, and posts the form. On success the phone, password and login flag are saved
 * through PublicMethod and the activity finishes with result 999.
 */
package com.belsalin.e_parking.two_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.three_level_activity.TreatyActivity;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：RegisterActivity.java
 * 作用： 用户注册界面
 */
public class RegisterActivity extends Activity {
	private EditText username = null;
	private EditText userphone = null;
	private EditText password1 = null;
	private EditText password2 = null;
	private EditText authCode = null;
	/**
	 * Inline error line: shown with a message when a check fails and hidden again when a request
	 * is sent.
	 */
	private TextView title = null;
	private TextView authCodeButton = null;
	private CheckBox checkBox = null;
	/**
	 * Countdown length and tick interval for countDownTimer. Field initializers run in textual
	 * order, so the timer, declared further down, sees 60000 and 1000; moving it above these
	 * fields would build it with zeros.
	 */
	private long totalTime = 60*1000;
	private long intervalTime = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);

		((TextView)findViewById(R.id.top_bar_title)).setText("用户注册");
		
		ImageView left = (ImageView)findViewById(R.id.top_bar_left_image);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RegisterActivity.this.finish();
			}
		});
		
		title = (TextView)findViewById(R.id.user_register_title);
		
		authCodeButton = (TextView)findViewById(R.id.user_register_auth_code_button);
		authCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// userphone is assigned later in onCreate, but that finishes before any click can
				// arrive.
				String uphone = userphone.getText().toString().trim();
				
				title.setVisibility(View.VISIBLE);
				
				if (uphone.equals("")) {
					title.setText("请输入手机号！");
				}else if(!uphone.matches("^[1][3578]\\d{9}")){
					title.setText("请输入正确的手机号！");
				}else{
					title.setVisibility(View.INVISIBLE);
					String url = Constant.NOTE + "&telphone=" + uphone;
					postService(url);
				}
			}
		});
		
		username = (EditText)findViewById(R.id.user_register_name);
		userphone = (EditText)findViewById(R.id.user_register_phone);
		authCode = (EditText)findViewById(R.id.user_register_auth_code_et);
		password1 = (EditText)findViewById(R.id.user_register_password1);
		password2 = (EditText)findViewById(R.id.user_register_password2);
		checkBox = (CheckBox)findViewById(R.id.user_register_checkbox);
		
		findViewById(R.id.user_register_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Nothing is checked until the agreement box is ticked.
				if (checkBox.isChecked()) {
					String uname = username.getText().toString().trim();
					String uphone = userphone.getText().toString().trim();
					String upassword1 = password1.getText().toString().trim();
					String upassword2 = password2.getText().toString().trim();
					String ucode = authCode.getText().toString().trim();

					title.setVisibility(View.VISIBLE);
					title.setText("");
					
					// Checks stop at the first failure, so only one message shows at a time.
					if (uname.equals("")) {
						title.setText("请输入昵称！");
					}else if (uphone.equals("")) {
						title.setText("请输入手机号！");
					}else if(!uphone.matches("^[1][3578]\\d{9}")){
						title.setText("请输入正确的手机号！");
					}else if (ucode == null || ucode.equals("") || ucode.length()!=6) {
						title.setText("请输入6位数验证码！");
					}
					else if (upassword1.equals("") || upassword2.equals("")) {
						title.setText("请输入密码！");
					}else if(upassword1.length()<6 || upassword2.length() < 6){
						title.setText("密码长度不足6位");
					}else if(!upassword1.equals(upassword2)){
						title.setText("两次输入的密码不一致！");
					}else{
						title.setVisibility(View.INVISIBLE);
						postService(uname, uphone, upassword1, upassword2, ucode);
					}
				}else{
					title.setText("");
					PublicMethod.showToast(RegisterActivity.this, "请同意服务协议");
				}
			}
		});
		
		findViewById(R.id.user_register_treaty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RegisterActivity.this, TreatyActivity.class);
				RegisterActivity.this.startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onPause() {
		// Toasts are centred while this screen is in front and moved back to the bottom, offset
		// 60, when it leaves; onResume also runs after onCreate, so the first toast is already
		// centred.
		PublicMethod.setToastGravity(RegisterActivity.this, Gravity.BOTTOM, 0, 60);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		PublicMethod.setToastGravity(RegisterActivity.this, Gravity.CENTER, 0, 0);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks from touching authCodeButton once the activity is gone.
		countDownTimer.cancel();
		super.onDestroy();
	}
	
	/**
	 * 作用： 提交注册信息
	 */
	private void postService(	final String username,
								final String userphone,
								final String password1,
								final String password2,
								final String authCode){
		String url =Constant.REGISTER;
		// Values go in the POST body; both passwords are sent, so the server also receives the
		// confirmation.
		AjaxParams params = new AjaxParams();
		params.put("username", username);
		params.put("userphone", userphone);
		params.put("password", password1);
		params.put("password2", password2);
		params.put("codetext", authCode);
		// 日志中不输出密码
		Log.e("sssssssssssssssssssss", url + "&username=" + username + "&userphone=" + userphone + "&codetext=" + authCode);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				HintDialog.createDialog(RegisterActivity.this).setTitle("小e正在注册中...");
				HintDialog.getDialog().show();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
				PublicMethod.showToast(getApplicationContext(), strMsg);
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				Log.e("sssssssssssssssssssss",  t.toString());
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Only state "0" counts as an error carrying the server's erro text; any other
					// state counts as success.
					if (jsonObject.getString("state").equals("0")) {
						String erro = jsonObject.getString("erro");
						PublicMethod.showToast(RegisterActivity.this, erro);
					}else{
						// The entered phone and first password become the stored login
						// credentials, and result 999 tells the caller that registration finished.
						PublicMethod.setIsLogin(RegisterActivity.this, true);
						PublicMethod.setUserPhone(RegisterActivity.this, userphone);
						PublicMethod.setUserPassword(RegisterActivity.this, password1);
						PublicMethod.showToast(RegisterActivity.this, "注册成功！");
						
						RegisterActivity.this.setResult(999);
						RegisterActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.showToast(RegisterActivity.this, "注册失败");
				}
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
			}
		});
	}
	
	private void postService(String url){
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				HintDialog.createDialog(RegisterActivity.this).setTitle("小e正在发送验证码...");
				HintDialog.getDialog().show();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
				PublicMethod.showToast(getApplicationContext(), strMsg);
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
					if (jsonObject.getString("state").equals("0")) {
						String erro = jsonObject.getString("erro");
						PublicMethod.showToast(RegisterActivity.this, erro);
					}else{
						// The timer starts only after the server accepts, so a failed send leaves
						// the button usable.
						countDownTimer.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.showToast(RegisterActivity.this, "验证码发送失败");
				}
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
			}
		});
	}
	
	/**
	 * Each tick shows whole seconds left by integer division: 59400 ms left shows 59秒. When it
	 * ends, the button is re-enabled with the resend label.
	 */
	CountDownTimer countDownTimer = new CountDownTimer(totalTime, intervalTime) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick blocks repeat requests during the countdown.
			authCodeButton.setEnabled(false);
			authCodeButton.setText(millisUntilFinished/1000 + "秒");
		}
		
		@Override
		public void onFinish() {
			authCodeButton.setText("重新发送");
			authCodeButton.setEnabled(true);
		}
	};
}
