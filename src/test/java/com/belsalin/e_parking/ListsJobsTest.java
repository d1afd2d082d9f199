/*
 * Drives the favourites, bills and service-city screens by sending touch events and item clicks to
 * their list views, then checks rows, opened screens, toasts and server records. row() maps an
 * adapter position to the child view on screen. swipe(), longPress() and tap() each fetch the row
 * first, then advance the main looper so the app's posted work runs before any assertion.
 * Favourites are added through call() before login, so the list opens onto known rows, and
 * favourites() counts them again through call() to confirm each delete reached the server.
 */
package com.belsalin.e_parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belsalin.e_parking.three_level_activity.CollectDetailActivity;
import com.belsalin.e_parking.three_level_activity.IndentManageDetailActivity;
import com.belsalin.e_parking.two_level_activity.CollectActivity;
import com.belsalin.e_parking.two_level_activity.IndentManageActivity;
import com.belsalin.e_parking.two_level_activity.ServeCityActivity;
import com.belsalin.e_parking.view.HintDialog;
import com.belsalin.e_parking.utils.CharComparator;
import com.belsalin.e_parking.utils.CharModel;
import com.belsalin.e_parking.utils.CharParser;

import org.junit.Test;

import java.time.Duration;

/** J24 favourites, J25 bills, J27 service city, and the rules of their lists. */
public class ListsJobsTest extends AppTestBase {

	/** A new user with favourites of these lots, logged in; returns the phone. */
	private static String userWithFavourites(String... lotIds) {
		String phone = newUser("222222");
		for (String id : lotIds) {
			call("addcollect&userphone=" + phone + "&password=222222&parkid=" + id);
		}
		loggedIn(phone, "222222");
		return phone;
	}

	private static int favourites(String phone) {
		// Counts occurrences of collectid in the reply. split with limit -1 keeps trailing empty
		// pieces, so n occurrences give n + 1 pieces: a reply of the form "x collectid y
		// collectid" splits into three pieces, giving 2.
		return call("collect&userphone=" + phone + "&password=222222").split("collectid", -1).length - 1;
	}

	/** Lets the list lay out its rows. */
	private static void frame() {
		// Advances the paused main looper by 50 ms so pending layout passes run; without it a
		// freshly filled list may have no child views yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static View row(ListView list, int position) {
		frame();
		// getChildAt counts only views on screen, so the adapter position is shifted by the first
		// visible one: position 5 with rows 3 onward visible is child 2. A position that is off
		// screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A finger drags the row from its right end two thirds of the list's width to the left. */
	private static void swipe(ListView list, int position) {
		View row = row(list, position);
		float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth(), x = w * 0.9f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of a sixth of the width each, 40 ms apart. With a 600 px list x goes 540,
		// 440, 340, 240, 140, and the release at 140 ends a 400 px drag (two thirds of the width)
		// after 200 ms.
		for (int i = 1; i <= 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, x - w * i / 6, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - w * 2 / 3, y, 0));
		// Half a second of looper time lets whatever the release scheduled finish before the
		// caller checks the count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A finger held on the row past the long-press time. */
	private static void longPress(ListView list, int position) {
		View row = row(list, position);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, y, 0));
		// One second is longer than the platform's long-press timeout, so the press counts as a
		// long press and not a tap; the up event then takes the advanced uptime.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, list.getWidth() / 2f, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void tap(ListView list, int position) {
		// performItemClick calls the list's item-click listener directly with the row view and
		// adapter id, without touch handling; the idle afterwards runs anything the listener
		// posted.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void j24_favourites_listDetailSwipeAndBatchDelete() {
		String phone = userWithFavourites("1", "2", "3");
		CollectActivity collect = start(CollectActivity.class);
		ListView list = collect.findViewById(R.id.swipeDismissListView);
		waitUntil(() -> list.getCount() == 3);
		assertTrue(screenText(list).contains("阳光广场停车场\n新天地地下停车场\n东方大厦停车场"));

		tap(list, 0);
		Intent detail = next(collect);
		assertEquals(CollectDetailActivity.class.getName(), detail.getComponent().getClassName());
		CollectDetailActivity page = start(CollectDetailActivity.class, detail);
		waitUntil(() -> text(page, R.id.collect_detail_t2).equals("阳光广场停车场"));
		assertEquals("苏州市姑苏区阳光路18号", text(page, R.id.collect_detail_t1));
		assertEquals("5元/小时", text(page, R.id.collect_detail_t3));

		// The swipe removes the first row both on screen and on the server, leaving the rows for
		// lots 2 and 3.
		swipe(list, 0);
		waitUntil(() -> list.getCount() == 2);
		assertEquals(2, favourites(phone));

		// After the swipe the rows are 新天地 and 东方大厦. The long press enters batch mode, tapping
		// position 1 then marks 东方大厦, and deleting the marked rows leaves only 新天地.
		longPress(list, 0);
		assertEquals("清空选中的历史记录", text(collect, R.id.slide_delete_delete));
		assertEquals(View.VISIBLE, collect.findViewById(R.id.slide_delete_checkbox).getVisibility());
		tap(list, 1);
		click(collect, R.id.slide_delete_delete);
		waitUntil(() -> list.getCount() == 1);
		assertTrue(screenText(list).contains("新天地地下停车场"));
		assertEquals(1, favourites(phone));
		// the batch delete ends batch mode
		assertEquals("点击批量删除", text(collect, R.id.slide_delete_delete));
		assertEquals(View.GONE, collect.findViewById(R.id.slide_delete_checkbox).getVisibility());
	}

	/** A swiped row the server does not delete (another device deleted it first) stays, with the server's words. */
	@Test
	public void favourites_swipedRowStaysWhenTheServerRefuses() {
		String phone = userWithFavourites("5");
		CollectActivity collect = start(CollectActivity.class);
		ListView list = collect.findViewById(R.id.swipeDismissListView);
		waitUntil(() -> list.getCount() == 1);
		// The greedy pattern keeps the digits of the collectid field; with the single favourite
		// added above there is only one such field.
		String id = call("collect&userphone=" + phone + "&password=222222").replaceAll(".*\"collectid\":\"(\\d+)\".*", "$1");
		// Deleting the favourite directly before the swipe makes the app's own delete request
		// fail, which is the refusal this test needs.
		call("deletecollect&userphone=" + phone + "&password=222222&collect_id=" + id);
		swipe(list, 0);
		waitForToast("该收藏不存在");
		assertEquals(1, list.getCount());
	}

	@Test
	public void favourites_swipeDismissesOnlyWhileSlidingIsOn() {
		String phone = userWithFavourites("4");
		CollectActivity collect = start(CollectActivity.class);
		ListView list = collect.findViewById(R.id.swipeDismissListView);
		waitUntil(() -> list.getCount() == 1);
		// batch mode turns sliding off
		longPress(list, 0);
		// With sliding off the swipe is ignored, so the count stays 1.
		swipe(list, 0);
		assertEquals(1, list.getCount());
		// leaving batch mode turns it on again
		longPress(list, 0);
		assertEquals("点击批量删除", text(collect, R.id.slide_delete_delete));
		swipe(list, 0);
		waitUntil(() -> list.getCount() == 0);
		assertEquals(0, favourites(phone));
	}

	@Test
	public void j25_bills_listAndDetail() {
		loggedIn(DEMO_PHONE, DEMO_PASSWORD);
		IndentManageActivity bills = start(IndentManageActivity.class);
		ListView list = bills.findViewById(R.id.swipeDismissListView);
		waitUntil(() -> list.getCount() == 2);
		// The count can be right before the rows are laid out; the extra frame lets screenText see
		// both rows.
		frame();
		assertTrue(screenText(list).contains("阳光广场停车场\n20\n消费\n已付款\n账户充值\n150\n充值\n等待付款"));
		// Position 1 is the second row, the 150 top-up still awaiting payment, so the detail page
		// must show that bill.
		tap(list, 1);
		Intent detail = next(bills);
		assertEquals(IndentManageDetailActivity.class.getName(), detail.getComponent().getClassName());
		IndentManageDetailActivity page = start(IndentManageDetailActivity.class, detail);
		waitUntil(() -> text(page, R.id.indent_manage_style).equals("充值订单"));
		assertEquals("B201502110002", text(page, R.id.indent_manage_bnumber));
		assertEquals("150", text(page, R.id.indent_manage_money));
		assertEquals("线下充值", text(page, R.id.indent_manage_etype));
		assertEquals("等待付款", text(page, R.id.indent_manage_type));
	}

	/** A reply that is not the server's JSON: the bills list closes its dialog and says 加载失败. */
	@Test
	public void j25_bills_unreadableReplySaysLoadFailed() throws Exception {
		loggedIn(DEMO_PHONE, DEMO_PASSWORD);
		whileEveryReplyIs(200, UNREADABLE, () -> {
			start(IndentManageActivity.class);
			waitForToast("加载失败");
		});
		// A null here shows the shared dialog reference was cleared, not only dismissed.
		assertNull(HintDialog.getDialog());
	}

	@Test
	public void j27_serviceCity_lettersJumpFilterAndReturn() {
		ServeCityActivity cities = start(ServeCityActivity.class);
		ListView list = cities.findViewById(R.id.serve_city_list);
		View bar = cities.findViewById(R.id.sidrbar);
		frame();
		// the letter bar: N jumps to the first city under N
		float y = (13 + 0.5f) * bar.getHeight() / 27;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("N", text(cities, R.id.city_dialog));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
		frame();
		assertEquals("南京", ((CharModel) list.getItemAtPosition(list.getFirstVisiblePosition())).getName());
		assertTrue(screenText(list).startsWith("N\n南京\n"));

		type(cities, R.id.serve_city_edittext, "南");
		waitUntil(() -> list.getCount() == 4);
		// A name with no match shows a toast and brings back the whole list of 62 rows, not an
		// empty list.
		type(cities, R.id.serve_city_edittext, "纽约");
		waitForToast("没有搜索到该城市");
		waitUntil(() -> list.getCount() == 62);

		// In the full list, position 2 is 北京, after 鞍山 and 安庆, as the grouping test shows. The tap
		// returns that city with result code 2 and finishes the screen.
		tap(list, 2);
		assertEquals(2, shadowOf(cities).getResultCode());
		assertEquals("北京", shadowOf(cities).getResultIntent().getStringExtra("city"));
		assertTrue(cities.isFinishing());

		ServeCityActivity hot = start(ServeCityActivity.class);
		click(hot, R.id.server_city_hot_l2_2);
		assertEquals(2, shadowOf(hot).getResultCode());
		assertEquals(text(hot, R.id.server_city_hot_l2_2), shadowOf(hot).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void serviceCity_filterWidensAgainAsTextIsDeleted() {
		ServeCityActivity cities = start(ServeCityActivity.class);
		ListView list = cities.findViewById(R.id.serve_city_list);
		type(cities, R.id.serve_city_edittext, "南京");
		waitUntil(() -> list.getCount() == 1);
		// Deleting a character after narrowing to one match brings back four rows, so each filter
		// runs against the full city list, not the rows currently shown.
		type(cities, R.id.serve_city_edittext, "南");
		waitUntil(() -> list.getCount() == 4);
	}

	@Test
	public void serviceCity_groupsByTheFirstPinyinLetter() {
		ServeCityActivity cities = start(ServeCityActivity.class);
		ListView list = cities.findViewById(R.id.serve_city_list);
		StringBuilder groups = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			CharModel city = (CharModel) list.getItemAtPosition(i);
			groups.append(city.getName()).append(city.getCharLetters());
		}
		for (String expected : new String[] { "鞍山A", "沧州C", "大庆D", "哈尔滨H", "石家庄S", "乌鲁木齐W", "淄博Z" }) {
			assertTrue(expected, groups.toString().contains(expected));
		}
		// This prefix checks sort order too: 鞍山 and 安庆 under A come before 北京 under B.
		assertTrue(groups.toString().startsWith("鞍山A安庆A北京B"));
		// two cities under the same special letter compare as equal, both ways
		CharModel a = new CharModel(), b = new CharModel();
		a.setCharLetters("#");
		b.setCharLetters("#");
		assertEquals(0, new CharComparator().compare(a, b));
		assertEquals(0, new CharComparator().compare(b, a));
		// a word the dictionary reads otherwise than its first character alone
		assertTrue(CharParser.getInstance().getSelling("重庆").startsWith("chongqing"));
		assertTrue(CharParser.getInstance().getSelling("厦门").startsWith("xiamen"));
	}
}
