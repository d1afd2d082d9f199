package com.belsalin.e_parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ParkingApiServer;

import com.belsalin.e_parking.mainactivity.AroundCarportActivity;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.three_level_activity.ForgerPasswordActivity;
import com.belsalin.e_parking.three_level_activity.TreatyActivity;
import com.belsalin.e_parking.two_level_activity.LoginActivity;
import com.belsalin.e_parking.two_level_activity.RegisterActivity;
import com.belsalin.e_parking.two_level_activity.SettingActivity;
import com.belsalin.e_parking.view.HintDialog;

/** J10 log in, J11 register (+ agreement), J12 forgotten password, with a wrong code and the range kept. */
public class AccountJobsTest extends AppTestBase {

	@Test
	public void j10_logIn() {
		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.user_login_row);
		assertEquals("您未输入用户名或密码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.login_name, DEMO_PHONE);
		type(a, R.id.login_password, "000000");
		click(a, R.id.user_login_row);
		waitForToast("用户名或密码错误");
		assertFalse(PublicMethod.isLogin(a));
		logIn(a, DEMO_PHONE, DEMO_PASSWORD);
		SharedPreferences kept = a.getSharedPreferences("UserData", Activity.MODE_PRIVATE);
		assertTrue(kept.getBoolean("isLogin", false));
		assertEquals(DEMO_PHONE, kept.getString("userPhone", ""));
	}

	@Test
	public void j11_register() {
		RegisterActivity a = start(RegisterActivity.class);
		type(a, R.id.user_register_phone, "12345678901");
		click(a, R.id.user_register_auth_code_button);
		assertEquals("请输入正确的手机号！", text(a, R.id.user_register_title));
		String phone = freshPhone();
		String code = sendCode(a, R.id.user_register_phone, R.id.user_register_auth_code_button, phone);
		fillRegister(a, code, "111111", "111112");
		click(a, R.id.user_register_button);
		assertEquals("两次输入的密码不一致！", text(a, R.id.user_register_title));
		((CheckBox) a.findViewById(R.id.user_register_checkbox)).setChecked(false);
		click(a, R.id.user_register_button);
		assertEquals("请同意服务协议", ShadowToast.getTextOfLatestToast());

		click(a, R.id.user_register_treaty);
		TreatyActivity treaty = start(TreatyActivity.class, next(a));
		waitUntil(() -> text(treaty, R.id.treaty_text).startsWith("小e停车服务协议"));

		// a password with the characters a query string reserves reaches the server whole
		fillRegister(a, code, "1&1+1 #1", "1&1+1 #1");
		click(a, R.id.user_register_button);
		waitForToast("注册成功！");
		assertTrue(a.isFinishing());
		assertEquals(999, shadowOf(a).getResultCode());
		assertTrue(PublicMethod.isLogin(a));
		assertEquals(phone, PublicMethod.getUserPhone(a));
		assertTrue(call("login&userphone=" + phone + "&password=" + enc("1&1+1 #1")).contains("\"state\":\"1\""));
	}

	@Test
	public void j12_forgottenPassword() {
		String phone = newUser("111111");
		changePassword(phone, "2&2+2 #2");
		logIn(start(LoginActivity.class), phone, "2&2+2 #2");
		assertTrue(call("login&userphone=" + phone + "&password=111111").contains("\"state\":\"0\""));
	}

	/** The phone rule: 1, then one of 3, 5, 7, 8, then nine digits; a twelfth digit or a comma is refused. */
	@Test
	public void phoneRule_refusesATwelfthDigitAndAComma() {
		RegisterActivity r = start(RegisterActivity.class);
		ForgerPasswordActivity f = start(ForgerPasswordActivity.class);
		for (String phone : new String[] { "133123456789", "1,312345678" }) {
			type(r, R.id.user_register_phone, phone);
			click(r, R.id.user_register_auth_code_button);
			assertEquals(phone, "请输入正确的手机号！", text(r, R.id.user_register_title));
			type(f, R.id.user_forget_password_phone, phone);
			click(f, R.id.user_forget_password_auth_code_button);
			assertEquals(phone, "请输入正确的手机号！", text(f, R.id.user_register_again_password_title));
		}
	}

	/** Leaving the register or password screen during the 60 s code countdown stops it. */
	@Test
	public void codeCountdownStopsWhenTheScreenCloses() {
		sendConnectivity();
		ActivityController<RegisterActivity> r = Robolectric.buildActivity(RegisterActivity.class).setup();
		ActivityController<ForgerPasswordActivity> f = Robolectric.buildActivity(ForgerPasswordActivity.class).setup();
		sendCode(r.get(), R.id.user_register_phone, R.id.user_register_auth_code_button, freshPhone());
		sendCode(f.get(), R.id.user_forget_password_phone, R.id.user_forget_password_auth_code_button, newUser("111111"));
		r.pause().stop().destroy();
		f.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(r.get().findViewById(R.id.user_register_auth_code_button).isEnabled());
		assertFalse(f.get().findViewById(R.id.user_forget_password_auth_code_button).isEnabled());
	}

	/** A reply that is not the server's JSON: log in says it failed and closes its dialog; the agreement says so too. */
	@Test
	public void unreadableReply_logInFails_agreementSaysLoadFailed() throws Exception {
		whileEveryReplyIs(200, UNREADABLE, () -> {
			LoginActivity a = start(LoginActivity.class);
			type(a, R.id.login_name, DEMO_PHONE);
			type(a, R.id.login_password, DEMO_PASSWORD);
			click(a, R.id.user_login_row);
			waitForToast("登录失败！");
			assertNull(HintDialog.getDialog());
			assertFalse(a.isFinishing());
			assertFalse(PublicMethod.isLogin(a));
			TreatyActivity treaty = start(TreatyActivity.class);
			waitUntil(() -> text(treaty, R.id.treaty_text).contains("加载失败"));
		});
	}

	/** A wrong code refuses registration; the user stays logged out on the screen. */
	@Test
	public void j11_wrongCodeRefusesRegistration() {
		RegisterActivity a = start(RegisterActivity.class);
		String phone = freshPhone();
		String code = sendCode(a, R.id.user_register_phone, R.id.user_register_auth_code_button, phone);
		fillRegister(a, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000), "111111", "111111");
		click(a, R.id.user_register_button);
		waitForToast("验证码错误");
		assertFalse(a.isFinishing());
		assertFalse(PublicMethod.isLogin(a));
		assertTrue(call("login&userphone=" + phone + "&password=111111").contains("\"state\":\"0\""));
	}

	/** The range set in Settings holds after a password change and a new login. */
	@Test
	public void j20_rangeKeptAfterPasswordChangeAndLogin() {
		String phone = newUser("111111");
		loggedIn(phone, "111111");
		SettingActivity s = start(SettingActivity.class);
		SeekBar bar = (SeekBar) s.findViewById(R.id.around_distance_sb);
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 7f / bar.getMax();
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		assertEquals("附近停车场范围 : 700米", text(s, R.id.around_distance_tv));

		changePassword(phone, "222222");
		logIn(start(LoginActivity.class), phone, "222222");
		SettingActivity again = start(SettingActivity.class);
		assertEquals("附近停车场范围 : 700米", text(again, R.id.around_distance_tv));
		assertEquals(700, PublicMethod.getSettingSharedPreferences(again).getInt("aroundDistance", 0));
	}

	private static String freshPhone() {
		return "137" + (10000000 + (System.nanoTime() / 1000) % 89999999);
	}

	/** Types the phone, taps 获取验证码 and waits for the countdown; returns the code the server sent. */
	private static String sendCode(Activity a, int phoneField, int button, String phone) {
		type(a, phoneField, phone);
		click(a, button);
		waitUntil(() -> !a.findViewById(button).isEnabled());
		return ParkingApiServer.lastCode(phone);
	}

	private static void fillRegister(RegisterActivity a, String code, String pw1, String pw2) {
		type(a, R.id.user_register_name, "测试");
		type(a, R.id.user_register_auth_code_et, code);
		type(a, R.id.user_register_password1, pw1);
		type(a, R.id.user_register_password2, pw2);
		((CheckBox) a.findViewById(R.id.user_register_checkbox)).setChecked(true);
	}

	private static void changePassword(String phone, String password) {
		ForgerPasswordActivity f = start(ForgerPasswordActivity.class);
		String code = sendCode(f, R.id.user_forget_password_phone, R.id.user_forget_password_auth_code_button, phone);
		type(f, R.id.user_forget_password_auth_code_et, code);
		type(f, R.id.user_forget_password_password1, password);
		type(f, R.id.user_forget_password_password2, password);
		click(f, R.id.user_forget_password_button);
		waitForToast("修改成功！");
		assertTrue(f.isFinishing());
	}

	/** Logs in on the login screen: remembered, and the map opens. */
	private static void logIn(LoginActivity a, String phone, String password) {
		type(a, R.id.login_name, phone);
		type(a, R.id.login_password, password);
		click(a, R.id.user_login_row);
		waitUntil(a::isFinishing);
		assertEquals(AroundCarportActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(PublicMethod.isLogin(a));
		assertEquals(phone, PublicMethod.getUserPhone(a));
		assertEquals(password, PublicMethod.getUserPassword(a));
	}
}
