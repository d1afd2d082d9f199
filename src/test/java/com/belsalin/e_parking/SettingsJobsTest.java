/*
 * Covers the settings screen, feedback, sharing and the about page. The map is built from the
 * intent the welcome screen sends, paused while the search range is changed, then resumed, to show
 * it reads the saved range again. The failure tests wrap screens in whileEveryReplyIs, so every
 * reply is an error status or an unreadable body. They then check that the app reports the failure
 * and leaves no dialog open.
 */
package com.belsalin.e_parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.belsalin.e_parking.mainactivity.AroundCarportActivity;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.three_level_activity.SettingAboutMeActivity;
import com.belsalin.e_parking.three_level_activity.WelcomeActivity;
import com.belsalin.e_parking.two_level_activity.AllRecordActivity;
import com.belsalin.e_parking.two_level_activity.CollectActivity;
import com.belsalin.e_parking.two_level_activity.FeedbackActivity;
import com.belsalin.e_parking.two_level_activity.IndentManageActivity;
import com.belsalin.e_parking.two_level_activity.LoginActivity;
import com.belsalin.e_parking.two_level_activity.OffLineMapActivity;
import com.belsalin.e_parking.two_level_activity.SettingActivity;
import com.belsalin.e_parking.view.HintDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** J20 settings, J21 feedback, J22 share, J26 about us. */
public class SettingsJobsTest extends AppTestBase {

	@Test
	public void j20_settings_rangeIsSavedAndUsedByTheMap_rowsOpenScreens_logoutClosesTheMap() {
		Activity welcome = start(WelcomeActivity.class);
		Intent[] toMap = new Intent[1];
		// The array lets the lambda store the intent the welcome screen sends once it moves on to
		// the map.
		waitUntil(() -> (toMap[0] = next(welcome)) != null);
		loggedIn(DEMO_PHONE, DEMO_PASSWORD);
		ActivityController<AroundCarportActivity> map = Robolectric.buildActivity(AroundCarportActivity.class, toMap[0]).setup();
		// With the default 1000 m range, the top panel counts two lots.
		waitUntil(() -> screenText(map.get().getWindow().getDecorView()).contains("附近1000米"));
		assertTrue(screenText(map.get().getWindow().getDecorView()).contains("2个停车场"));
		// The map is paused rather than destroyed so it can be resumed later and must read the new
		// range.
		map.pause();

		SettingActivity setting = start(SettingActivity.class);
		assertEquals("附近停车场范围 : 1000米", text(setting, R.id.around_distance_tv));
		SeekBar bar = setting.findViewById(R.id.around_distance_sb);
		waitUntil(() -> bar.getWidth() > 0);
		// x lies 7/max of the way along the track, inside the padding, so the drag sets progress
		// 7, which the screen shows as 700 m.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 7f / bar.getMax();
		long t = SystemClock.uptimeMillis();
		// All three events share one time stamp, and the down, move and up at x make a complete
		// drag gesture.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0));
		}
		assertEquals("附近停车场范围 : 700米", text(setting, R.id.around_distance_tv));
		assertEquals(700, PublicMethod.getSettingSharedPreferences(setting).getInt("aroundDistance", 0));
		// back on the map, the top panel counts the lots within 700 m
		map.resume();
		waitUntil(() -> screenText(map.get().getWindow().getDecorView()).contains("附近700米"));
		assertTrue(screenText(map.get().getWindow().getDecorView()).contains("1个停车场"));

		Object[][] rows = { { R.id.setting_user_feedback, FeedbackActivity.class },
				{ R.id.setting_user_offlinemap, OffLineMapActivity.class }, { R.id.setting_collect, CollectActivity.class },
				{ R.id.setting_integral_exchange, AllRecordActivity.class },
				{ R.id.setting_indent_manage, IndentManageActivity.class },
				{ R.id.setting_user_aboutme, SettingAboutMeActivity.class } };
		for (Object[] row : rows) {
			click(setting, (Integer) row[0]);
			Intent opened = next(setting);
			assertEquals(((Class<?>) row[1]).getName(), opened.getComponent().getClassName());
			// The points-exchange row opens the record list with action "6", the gift list.
			if (row[1] == AllRecordActivity.class) {
				assertEquals("6", opened.getStringExtra("action"));
			}
		}

		// Logging out clears the login flag, finishes the paused map and the settings screen, and
		// opens login.
		click(setting, R.id.setting_exit_login);
		assertFalse(PublicMethod.isLogin(setting));
		assertTrue(map.get().isFinishing());
		assertEquals(LoginActivity.class.getName(), next(setting).getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void j21_feedback_needsTitleAndContent_andSuccessClearsTheFields() {
		loggedIn(newUser("111111"), "111111");
		FeedbackActivity feedback = start(FeedbackActivity.class);
		// Each missing field gets its own toast, title first, then content.
		click(feedback, R.id.user_feedback_ok);
		waitForToast("您未输入标题");
		type(feedback, R.id.user_feedback_title, "车位太少");
		click(feedback, R.id.user_feedback_ok);
		waitForToast("您未输入内容");
		type(feedback, R.id.user_feedback_content, "希望多加一些停车场");
		click(feedback, R.id.user_feedback_ok);
		waitForToast("反馈成功");
		// A successful submit empties both fields.
		assertEquals("", text(feedback, R.id.user_feedback_title));
		assertEquals("", text(feedback, R.id.user_feedback_content));
	}

	/** A reply that is not the server's JSON: feedback says it failed, closes its dialog and keeps the texts. */
	@Test
	public void j21_feedback_unreadableReplySaysFailed() throws Exception {
		loggedIn(DEMO_PHONE, DEMO_PASSWORD);
		FeedbackActivity feedback = start(FeedbackActivity.class);
		type(feedback, R.id.user_feedback_title, "车位太少");
		type(feedback, R.id.user_feedback_content, "希望多加一些停车场");
		whileEveryReplyIs(200, UNREADABLE, () -> {
			click(feedback, R.id.user_feedback_ok);
			waitForToast("反馈失败");
		});
		assertNull(HintDialog.getDialog());
		// A failed submit keeps what the user typed.
		assertEquals("车位太少", text(feedback, R.id.user_feedback_title));
	}

	@Test
	public void j22_share_handsTitleTextAndLinkToTheSystemChooser() {
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.setting_share);
		Intent chooser = next(setting);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(setting.getString(R.string.share), send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("我是分享文本") && text.contains("http://sharesdk.cn"));
	}

	@Test
	public void j26_aboutUs_loadsTheText_andSaysLoadFailedWhenTheServerFails() throws Exception {
		// The expected text is read from the server's own reply, so the check follows whatever the
		// server holds.
		String about = new JSONObject(call("aboutwe")).getJSONArray("info").getJSONObject(0).getString("contens");
		SettingAboutMeActivity page = start(SettingAboutMeActivity.class);
		waitUntil(() -> text(page, R.id.about_me_text).equals(about));

		// The app's requests pass through a proxy that answers every request with HTTP 503, then
		// with a page that is not the server's JSON.
		whileEveryReplyIs(503, "", () -> {
			SettingAboutMeActivity failed = start(SettingAboutMeActivity.class);
			// An HTTP 503 shows the load-failed text in place of the about text.
			waitUntil(() -> text(failed, R.id.about_me_text).contains("加载失败"));
		});
		whileEveryReplyIs(200, UNREADABLE, () -> {
			SettingAboutMeActivity unreadable = start(SettingAboutMeActivity.class);
			waitUntil(() -> text(unreadable, R.id.about_me_text).contains("加载失败"));
		});
	}
}
