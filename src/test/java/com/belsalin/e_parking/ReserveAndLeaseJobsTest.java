/*
 * Covers favouriting a parking lot from the map, reserving one with the wheel date/time dialogs,
 * and leasing out one's own space. The wheel dialogs are driven through their WheelView items and
 * their OK button. afternoon() moves the default time zone so the current hour is known, which
 * makes the time checks predictable. Any zone change is undone after each test from the value
 * stored when the test object was built.
 */
package com.belsalin.e_parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.belsalin.e_parking.data.CarportInfo;
import com.belsalin.e_parking.mainactivity.AroundCarportActivity;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.three_level_activity.LeaseMyParkingActivity;
import com.belsalin.e_parking.three_level_activity.ParkingIntro;
import com.belsalin.e_parking.three_level_activity.ParkingLocation;
import com.belsalin.e_parking.three_level_activity.WelcomeActivity;
import com.belsalin.e_parking.timeselect.TimeAndDateWheelMain;
import com.belsalin.e_parking.timeselect.WheelView;
import com.belsalin.e_parking.two_level_activity.AllRecordActivity;
import com.belsalin.e_parking.two_level_activity.LeaseActivity;
import com.belsalin.e_parking.two_level_activity.LoginActivity;
import com.belsalin.e_parking.two_level_activity.OrderCarportActivity;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;

import net.tsz.afinal.FinalDb;

/** J5 favourite a lot, J6 reserve a lot (with its date wheel), J19 lease my space. */
public class ReserveAndLeaseJobsTest extends AppTestBase {
	/**
	 * Captured when JUnit builds the test instance, before any test changes the default zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void freshHint() {
		// The static dialog reference is cleared so the assertNull checks see only this test's
		// dialogs.
		HintDialog.hintDialog = null;
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void j5_favouriteALotFromTheMapsBottomPanel() {
		start(WelcomeActivity.class);
		// The wait lasts until the welcome screen has stored carport rows in the local database,
		// which the map needs for its markers.
		waitUntil(() -> !FinalDb.create(RuntimeEnvironment.getApplication(), Constant.DBNAME).findAll(CarportInfo.class).isEmpty());
		String phone = newUser("111111");
		loggedIn(phone, "111111");
		AroundCarportActivity map = start(AroundCarportActivity.class);
		tapLot(map, "阳光广场停车场");
		assertEquals(View.VISIBLE, map.findViewById(R.id.mapview_linear_botton).getVisibility());

		ShadowToast.reset();
		// The first tap favourites the lot; the second tap on the same lot is refused as a
		// duplicate.
		click(map, R.id.mapview_linear_botton_collect);
		waitForToast("收藏成功");
		assertTrue(call("collect&userphone=" + phone + "&password=111111").contains("阳光广场停车场"));
		ShadowToast.reset();
		click(map, R.id.mapview_linear_botton_collect);
		waitForToast("您已收藏过该停车场");

		// Once logged out, the same tap opens the login screen instead.
		PublicMethod.setIsLogin(map, false);
		click(map, R.id.mapview_linear_botton_collect);
		assertEquals(LoginActivity.class.getName(), next(map).getComponent().getClassName());
	}

	/** Taps the lot's marker on the map stand-in, as the user taps it. */
	private static void tapLot(AroundCarportActivity map, String name) {
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		waitUntil(() -> !baiduMap.getOverlays().isEmpty());
		// Every marker titled "carport" is tapped in turn until the bottom panel shows the wanted
		// name.
		for (Overlay o : baiduMap.getOverlays()) {
			if (o instanceof Marker && "carport".equals(((Marker) o).getTitle())) {
				baiduMap.performMarkerClick((Marker) o);
				waitUntil(() -> true);
				if (name.equals(text(map, R.id.mapview_linear_botton_t1))) {
					return;
				}
			}
		}
		// Reached only when no carport marker brings up that name in the panel.
		throw new AssertionError("no marker for " + name);
	}

	/** In the afternoon the dialog's preset start (HOUR_OF_DAY) is accepted. */
	@Test
	public void j6_reserveALotWithThePresetStartInTheAfternoon() {
		String phone = newUser("222222");
		loggedIn(phone, "222222");
		afternoon();
		OrderCarportActivity order = orderScreen();

		click(order, R.id.order_carport_start_time);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// afternoon() makes this hour 15, which the assertion below checks only as being at least
		// 12.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		assertTrue(hour >= 12);
		assertEquals(hour, wheel(dialog, R.id.hour).getCurrentItem());
		ok(dialog);
		pickEnd(order, 1);

		ShadowToast.reset();
		click(order, R.id.order_carport_ok);
		waitForToast("预约成功");
		String orders = call("orders&userphone=" + phone + "&password=222222");
		assertTrue(orders, orders.contains("阳光广场停车场"));
	}

	@Test
	public void j6_reserveRules() {
		OrderCarportActivity order = orderScreen();
		ShadowToast.reset();
		click(order, R.id.order_carport_ok);
		waitForToast(order.getString(R.string.no_login_toast_text));
		assertEquals(LoginActivity.class.getName(), next(order).getComponent().getClassName());

		loggedIn(newUser("333333"), "333333");
		afternoon();
		click(order, R.id.order_carport_start_time);
		ok(ShadowDialog.getLatestDialog());
		// The start is set but no end yet, so the screen asks for the time period.
		reserveAndExpectToast(order, "请设置时间段");
		// An end equal to the preset start is refused because it must be later than the start.
		pickEnd(order, 0);
		reserveAndExpectToast(order, "结束时间不能小于或等于开始时间");

		click(order, R.id.order_carport_start_time);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView year = wheel(dialog, R.id.year);
		// Moving the start back one year puts it in the past.
		year.setCurrentItem(year.getCurrentItem() - 1);
		ok(dialog);
		reserveAndExpectToast(order, "开始时间不能小于当前时间");
	}

	/** A reply that is not the server's JSON: the reservation and the lease say they failed and close the dialog. */
	@Test
	public void j6_j19_unreadableReplySaysFailed() throws Exception {
		loggedIn(DEMO_PHONE, DEMO_PASSWORD);
		OrderCarportActivity order = orderScreen();
		click(order, R.id.order_carport_start_time);
		Dialog start = ShadowDialog.getLatestDialog();
		// The start is one year ahead and the end two years ahead, so both are valid and only the
		// unreadable reply can make the requests fail.
		wheel(start, R.id.year).setCurrentItem(wheel(start, R.id.year).getCurrentItem() + 1);
		ok(start);
		pickEnd(order, 2);
		Intent toMine = new Intent(RuntimeEnvironment.getApplication(), LeaseMyParkingActivity.class)
				.putExtra("name", "小区车位").putExtra("startdate", "2030-1-1").putExtra("enddate", "2030-2-1");
		LeaseMyParkingActivity mine = Robolectric.buildActivity(LeaseMyParkingActivity.class, toMine).setup().get();
		click(mine, R.id.my_parking_free);
		// The first call sets the start and the second the end, giving the range shown in j19 as
		// 8:0 - 18:30.
		setTime(8, 0);
		setTime(18, 30);
		type(mine, R.id.my_parking_money, "300");
		whileEveryReplyIs(200, UNREADABLE, () -> {
			reserveAndExpectToast(order, "预约失败");
			assertNull(HintDialog.getDialog());
			ShadowToast.reset();
			click(mine, R.id.my_parking_ok);
			waitForToast("提交失败");
			assertNull(HintDialog.getDialog());
			assertFalse(mine.isFinishing());
		});
	}

	private static void reserveAndExpectToast(Activity order, String text) {
		ShadowToast.reset();
		click(order, R.id.order_carport_ok);
		waitForToast(text);
	}

	/** Sets the default time zone so that it is now 15 o'clock, away from a minute's end. */
	private static void afternoon() {
		// Staying below second 50 keeps the minute, and with it the preset start, from rolling
		// over while the test runs.
		waitUntil(() -> Calendar.getInstance().get(Calendar.SECOND) < 50);
		// The offset is 15 minus the UTC hour, which puts the local hour at 15. For example, UTC
		// hour 20 gives -5, formatted by %+03d as GMT-05:00, and UTC hour 2 gives GMT+13:00.
		int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset < -12 ? offset + 24 : offset)));
	}

	private static OrderCarportActivity orderScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCarportActivity.class);
		// The "id" and "address" extras name the lot to reserve, which the orders list later shows
		// as 阳光广场停车场.
		intent.putExtra("id", "1");
		intent.putExtra("address", "苏州市姑苏区阳光路18号");
		return start(OrderCarportActivity.class, intent);
	}

	/** Picks the end on the wheel dialog: the preset, years later. */
	private static void pickEnd(OrderCarportActivity order, int years) {
		click(order, R.id.order_carport_end_time);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView year = wheel(dialog, R.id.year);
		// years = 0 leaves the end at the preset, which equals the start preset.
		year.setCurrentItem(year.getCurrentItem() + years);
		ok(dialog);
	}

	private static WheelView wheel(Dialog dialog, int id) {
		return (WheelView) dialog.findViewById(id);
	}

	private static void ok(Dialog dialog) {
		// The date-time, date-only and time-only dialogs each have their own OK id, so each is
		// tried in turn.
		View ok = dialog.findViewById(R.id.time_and_datepicker_ok);
		if (ok == null) {
			ok = dialog.findViewById(R.id.datepicker_ok);
		}
		if (ok == null) {
			ok = dialog.findViewById(R.id.timepicker_ok);
		}
		ok.performClick();
		waitUntil(() -> true);
	}

	/** The day wheel follows year and month (leap years), and getTime reads the wheels. */
	@Test
	public void j6_dayWheelFollowsYearAndMonth() {
		View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.time_and_date_picker, null);
		TimeAndDateWheelMain main = new TimeAndDateWheelMain(view);
		// The month argument is zero-based, since 1 comes back as month 2 from getTime, which
		// reports months one-based.
		main.initDateTimePicker(2024, 1, 29, 15, 45);
		WheelView day = (WheelView) view.findViewById(R.id.day);
		assertEquals(29, day.getAdapter().getItemsCount());
		assertEquals(Arrays.asList(2024, 2, 29, 15, 45), main.getTime());
		WheelView year = (WheelView) view.findViewById(R.id.year);
		// A year back is not a leap year, so the day list shrinks to 28 and the selected 29th is
		// pulled back to the 28th.
		year.setCurrentItem(year.getCurrentItem() - 1);
		assertEquals(28, day.getAdapter().getItemsCount());
		assertEquals(Arrays.asList(2023, 2, 28, 15, 45), main.getTime());
		((WheelView) view.findViewById(R.id.month)).setCurrentItem(3);
		assertEquals(30, day.getAdapter().getItemsCount());

		// A century year counts as leap only when divisible by 400, so 2100 gives 28 days and 2000
		// gives 29.
		main.initDateTimePicker(2100, 1, 1, 0, 0);
		assertEquals(28, day.getAdapter().getItemsCount());
		main.initDateTimePicker(2000, 1, 1, 0, 0);
		assertEquals(29, day.getAdapter().getItemsCount());
	}

	@Test
	public void j19_leaseMySpace() {
		String phone = newUser("444444");
		loggedIn(phone, "444444");
		LeaseActivity lease = start(LeaseActivity.class);
		// a name with the characters a query string reserves reaches the server whole
		type(lease, R.id.lease_name, "小区车位 A&B=1");
		type(lease, R.id.lease_address, "苏州市姑苏区东北街200号");
		type(lease, R.id.lease_phone, "13912345678");

		click(lease, R.id.lease_location);
		Intent toLocation = next(lease);
		ParkingLocation location = Robolectric.buildActivity(ParkingLocation.class, toLocation).setup().get();
		BaiduMap map = ((MapView) location.findViewById(R.id.bmapView)).getMap();
		// Tapping the map puts an info window with the address of the tapped point on it.
		map.performMapClick(new LatLng(31.3296, 120.6327));
		waitUntil(() -> map.getInfoWindow() != null);
		assertEquals("苏州市姑苏区东北街204号", ((TextView) map.getInfoWindow().getView()).getText().toString());
		click(location, R.id.top_bar_right_textview);
		returnTo(lease, toLocation, location);
		assertEquals("苏州市姑苏区东北街204号", text(lease, R.id.lease_location));

		click(lease, R.id.lease_intro);
		Intent toIntro = next(lease);
		ParkingIntro intro = Robolectric.buildActivity(ParkingIntro.class, toIntro).setup().get();
		type(intro, R.id.parking_intro_et, "地下一层，全天开放");
		click(intro, R.id.parking_intro_ok);
		returnTo(lease, toIntro, intro);
		assertEquals("地下一层，全天开放", text(lease, R.id.lease_intro));

		click(lease, R.id.lease_end_time);
		Dialog dateDialog = ShadowDialog.getLatestDialog();
		WheelView year = wheel(dateDialog, R.id.year);
		year.setCurrentItem(year.getCurrentItem() + 1);
		// The wheels are zero-based, so the expected month and day are the current items plus one.
		ArrayList<Integer> end = new ArrayList<>(Arrays.asList(Calendar.getInstance().get(Calendar.YEAR) + 1,
				wheel(dateDialog, R.id.month).getCurrentItem() + 1, wheel(dateDialog, R.id.day).getCurrentItem() + 1));
		ok(dateDialog);
		assertEquals("结束日期 : " + end.get(0) + "-" + end.get(1) + "-" + end.get(2), text(lease, R.id.lease_end_time));
		click(lease, R.id.lease_ok);
		Intent toMine = next(lease);
		assertEquals(LeaseMyParkingActivity.class.getName(), toMine.getComponent().getClassName());

		LeaseMyParkingActivity mine = Robolectric.buildActivity(LeaseMyParkingActivity.class, toMine).setup().get();
		click(mine, R.id.my_parking_free);
		setTime(8, 0);
		setTime(18, 30);
		assertEquals("时间段 : 8:0 - 18:30", text(mine, R.id.my_parking_free));
		type(mine, R.id.my_parking_money, "300");
		ShadowToast.reset();
		click(mine, R.id.my_parking_ok);
		waitForToast("提交成功");
		assertTrue(mine.isFinishing());
		// 200 is the result code the screen returns after a successful submit.
		assertEquals(200, shadowOf(mine).getResultCode());

		Intent records = new Intent(RuntimeEnvironment.getApplication(), AllRecordActivity.class).putExtra("action", "1");
		AllRecordActivity list = start(AllRecordActivity.class, records);
		ListView rows = (ListView) list.findViewById(R.id.topup_record);
		waitUntil(() -> rows.getAdapter().getCount() > 0);
		assertTrue(screenText(rows.getAdapter().getView(0, null, rows)).contains("小区车位 A&B=1"));
		String kept = call("looktenants&userphone=" + phone + "&password=444444&tenants_id="
				+ call("gettenants&userphone=" + phone + "&password=444444").replaceAll(".*\"tenantsid\":\"(\\d+)\".*", "$1"));
		assertTrue(kept, kept.contains("\"start\":\"8:0\"") && kept.contains("\"money\":\"300\""));
	}

	/** Sets the hour and minute wheels of the open time dialog and taps its OK. */
	private static void setTime(int hour, int min) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		wheel(dialog, R.id.hour).setCurrentItem(hour);
		wheel(dialog, R.id.min).setCurrentItem(min);
		ok(dialog);
	}

	/** Hands the finished screen's result back to the one that started it. */
	private static void returnTo(Activity caller, Intent request, Activity finished) {
		// Requires that the finished screen both closed and left a result intent to hand back.
		assertTrue(finished.isFinishing());
		assertNotNull(shadowOf(finished).getResultIntent());
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		waitUntil(() -> true);
	}
}
