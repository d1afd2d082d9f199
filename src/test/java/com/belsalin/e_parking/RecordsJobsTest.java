/*
 * Covers the record lists in AllRecordActivity, the detail screens they open, and the gift
 * exchange. The test account's data is first created through direct server calls, and the checks
 * then run through the screens. The activity's "action" extra selects the list: from the
 * assertions, 1 is leases, 2 top-ups, 3 reservations, 4 exchanges, 5 sign-ins and 6 gifts. Each
 * list is opened with records(), and assertRecord follows the first row into its detail screen.
 */
package com.belsalin.e_parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import com.belsalin.e_parking.three_level_activity.AffirmExchangeActivity;
import com.belsalin.e_parking.three_level_activity.ExchangeDetailsActivity;
import com.belsalin.e_parking.three_level_activity.ExpendDetailsActivity;
import com.belsalin.e_parking.three_level_activity.IntegralRecordDetailsActivity;
import com.belsalin.e_parking.three_level_activity.LeaseDetailsActivity;
import com.belsalin.e_parking.three_level_activity.OrderRecordDetailsActivity;
import com.belsalin.e_parking.three_level_activity.TopUpRecordDetailsActivity;
import com.belsalin.e_parking.two_level_activity.AllRecordActivity;
import com.belsalin.e_parking.view.HintDialog;

/** J17 records (AllRecordActivity 1–5 and their details), J18 gift exchange. */
public class RecordsJobsTest extends AppTestBase {

	@Before
	public void freshHint() {
		// hintDialog is static, so a dialog left from an earlier test would otherwise break the
		// assertNull checks.
		HintDialog.hintDialog = null;
	}

	@Test
	public void j17_recordListsOpenTheirDetails() {
		String phone = newUser("555555");
		String auth = "&userphone=" + phone + "&password=555555";
		// Creates a lease, a reservation and a sign-in for the new user, so that lists 1, 3 and 5
		// each have a row to check.
		call("tenants" + auth + "&name=" + enc("花园车位") + "&profile=" + enc("露天") + "&point=120.6,31.3&phone=13911112222"
				+ "&address=" + enc("苏州市姑苏区花园路1号") + "&starttime=2030-1-1&endtime=2030-2-1&start=8:0&end=18:0&money=200");
		call("orderpark" + auth + "&park_id=3&start_time=" + enc("2030-1-1 8:0") + "&end_time=" + enc("2030-1-1 10:0"));
		call("signs" + auth);

		loggedIn(phone, "555555");
		assertRecord("1", "花园车位", "联系电话 : 13911112222");
		assertRecord("3", "东方大厦停车场", "2030-1-1 10:0");
		assertRecord("5", "+5分", "亲，您今天签到获取了5个积分！");
		// Top-up and exchange rows come from the demo account, because the new user has none.
		loggedIn(DEMO_PHONE, DEMO_PASSWORD);
		assertRecord("2", "2015-01-05 09:12", "TU201501050001");
		assertRecord("4", "交易成功", "EX201501060001");

		loggedIn("13900000000", "654321");
		// An account with no top-ups shows the no-record view and an empty adapter.
		AllRecordActivity empty = records("2");
		waitUntil(() -> empty.findViewById(R.id.no_record).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) empty.findViewById(R.id.topup_record)).getAdapter().getCount());
	}

	/** A reply that is not the server's JSON: the list and each detail screen close the dialog and say 加载失败. */
	@Test
	public void j17_unreadableReply_listAndDetailsSayLoadFailed() throws Exception {
		loggedIn(DEMO_PHONE, DEMO_PASSWORD);
		// While every reply is an HTTP 200 with an unreadable body, each screen in turn must toast
		// the failure and leave no hint dialog.
		whileEveryReplyIs(200, UNREADABLE, () -> {
			List<Runnable> screens = Arrays.asList(() -> records("2"), () -> start(LeaseDetailsActivity.class),
					() -> start(TopUpRecordDetailsActivity.class), () -> start(OrderRecordDetailsActivity.class),
					() -> start(ExpendDetailsActivity.class), () -> start(IntegralRecordDetailsActivity.class));
			for (Runnable screen : screens) {
				// Resetting the toasts before each screen ensures the wait sees this screen's
				// toast and not one from the screen before.
				ShadowToast.reset();
				screen.run();
				waitForToast("加载失败");
				assertNull(HintDialog.getDialog());
			}
		});
	}

	private static AllRecordActivity records(String action) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllRecordActivity.class).putExtra("action", action);
		return start(AllRecordActivity.class, intent);
	}

	/** Opens list action, checks its first row, taps it and checks the detail screen. */
	private static void assertRecord(String action, String rowText, String detailText) {
		AllRecordActivity list = records(action);
		ListView rows = (ListView) list.findViewById(R.id.topup_record);
		waitUntil(() -> rows.getAdapter().getCount() > 0);
		// getView builds row 0 from the adapter directly, so the check does not depend on the list
		// having laid out its children.
		View row = rows.getAdapter().getView(0, null, rows);
		assertTrue(action + ": " + screenText(row), screenText(row).contains(rowText));
		rows.performItemClick(row, 0, 0);
		// next(list) is the intent the row click started; open brings that detail screen up.
		Activity detail = open(next(list));
		waitUntil(() -> screenText(detail.getWindow().getDecorView()).contains(detailText));
	}

	@Test
	public void j18_exchangeAGift_refusedBeyondTheScore() throws Exception {
		String phone = "13700000000"; // 30 points in the data file; only this test spends them
		loggedIn(phone, "666666");
		AllRecordActivity gifts = records("6");
		ListView rows = (ListView) gifts.findViewById(R.id.topup_record);
		// The gift list is expected to hold four gifts; row 0 costs 20 points.
		waitUntil(() -> rows.getAdapter().getCount() == 4);
		View row = rows.getAdapter().getView(0, null, rows);
		assertTrue(screenText(row).contains("洗车券") && screenText(row).contains("20积分"));
		rows.performItemClick(row, 0, 0);
		ExchangeDetailsActivity details = (ExchangeDetailsActivity) open(next(gifts));
		waitUntil(() -> "积分 : 20".equals(text(details, R.id.exchange_details_score)));
		assertEquals("洗车券", text(details, R.id.exchange_details_name));

		click(details, R.id.exchange_details_ok);
		Intent toAffirm = next(details);
		AffirmExchangeActivity affirm = exchange(toAffirm, "请填写收货人", "请填写手机号", "请填写地址");
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && screenText(d.getWindow().getDecorView()).contains("恭喜你，兑换成功");
		});
		// 30 points minus the 20-point gift leaves 10 on the server.
		assertTrue(call("inter&userphone=" + phone + "&password=666666").contains("\"score\":\"10\""));
		ShadowDialog.getLatestDialog().dismiss();
		waitUntil(() -> affirm.isFinishing());
		// Passing the confirm screen's result code back to the details screen makes it finish too.
		shadowOf(details).receiveResult(toAffirm, shadowOf(affirm).getResultCode(), null);
		assertTrue(details.isFinishing());

		// 10 points left: the same gift again is refused, nothing is deducted
		AffirmExchangeActivity again = Robolectric.buildActivity(AffirmExchangeActivity.class, toAffirm).setup().get();
		fill(again);
		ShadowToast.reset();
		click(again, R.id.affirm_exchang_ok);
		waitForToast("积分不足");
		// A refused exchange keeps the screen open, and the score check below shows nothing was
		// deducted.
		assertFalse(again.isFinishing());
		assertTrue(call("inter&userphone=" + phone + "&password=666666").contains("\"score\":\"10\""));
	}

	/**
	 * FIELDS and VALUES are parallel arrays: the index pairs each input view with the text typed
	 * into it.
	 */
	private static final int[] FIELDS = { R.id.affirm_exchang_consignee, R.id.affirm_exchang_phone, R.id.affirm_exchang_address };
	private static final String[] VALUES = { "张三", "13911112222", "苏州市姑苏区东北街1号" };

	/** Fills the required fields one by one, each missing one refused, then confirms. */
	private static AffirmExchangeActivity exchange(Intent intent, String... refusals) {
		AffirmExchangeActivity affirm = Robolectric.buildActivity(AffirmExchangeActivity.class, intent).setup().get();
		for (int i = 0; i < FIELDS.length; i++) {
			ShadowToast.reset();
			click(affirm, R.id.affirm_exchang_ok);
			waitForToast(refusals[i]);
			type(affirm, FIELDS[i], VALUES[i]);
		}
		click(affirm, R.id.affirm_exchang_ok);
		return affirm;
	}

	private static void fill(AffirmExchangeActivity affirm) {
		for (int i = 0; i < FIELDS.length; i++) {
			type(affirm, FIELDS[i], VALUES[i]);
		}
	}
}
