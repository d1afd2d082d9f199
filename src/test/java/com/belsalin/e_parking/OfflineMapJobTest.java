/*
 * Drives the offline-map screen through whole download journeys and checks both the on-screen text
 * and the state kept by MKOfflineMap. The helpers advance the main looper by a fixed number of
 * milliseconds, so each download step lands at a known time. With 25 % per 200 ms, the number of
 * steps follows from the sum of the waits. Each test first calls MKOfflineMap.clearAll(), because
 * that state is static and would otherwise carry over between tests.
 */
package com.belsalin.e_parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.belsalin.e_parking.two_level_activity.OffLineMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** J23 offline maps. */
public class OfflineMapJobTest extends AppTestBase {
	private static final int SUZHOU = 10;

	/** Lets the download stand-in take steps (25 % each 200 ms) and the lists lay out. */
	private static void pass(long millis) {
		// Idling the main looper for the given virtual time runs every task posted up to then,
		// download steps included, without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String manage(OffLineMapActivity a) {
		// The short idle lets the list rebuild after the last change before its text is read.
		pass(20);
		return screenText(a.findViewById(R.id.home_expandableListView_download_manage));
	}

	/** The button with this id in the one city's row in the download manager, its group opened. */
	private static Button manageButton(OffLineMapActivity a, int id) {
		ExpandableListView manage = a.findViewById(R.id.home_expandableListView_download_manage);
		// Expanding only when collapsed keeps a second call from changing anything.
		if (!manage.isGroupExpanded(0)) {
			manage.expandGroup(0);
		}
		pass(20);
		// With group 0 expanded, child 0 is the group header and child 1 is the single city row
		// under it.
		return (Button) manage.getChildAt(1).findViewById(id);
	}

	/** Shows the city list and taps the child-th city of 江苏省 (group 5). */
	private static ExpandableListView tapCity(OffLineMapActivity a, int child) {
		click(a, R.id.offlinemap_button_citylist);
		ExpandableListView cities = a.findViewById(R.id.home_expandableListView_citylist);
		cities.expandGroup(5);
		// Selecting the group scrolls it to the top, so its children are laid out and can be found
		// with getChildAt.
		cities.setSelectedGroup(5);
		pass(20);
		int flat = cities.getFlatListPosition(ExpandableListView.getPackedPositionForChild(5, child));
		// getChildAt counts only visible rows, so the flat list position is shifted by the first
		// visible position before the click.
		cities.performItemClick(cities.getChildAt(flat - cities.getFirstVisiblePosition()), flat, 0);
		return cities;
	}

	@Test
	public void j23_offlineMaps_downloadPauseResumeUpdateDelete() {
		MKOfflineMap.clearAll();
		ActivityController<OffLineMapActivity> first = Robolectric.buildActivity(OffLineMapActivity.class).setup();
		OffLineMapActivity a = first.get();
		// Right after clearAll, the manager list has no rows, so its text is empty.
		assertEquals("", manage(a));
		// tapping 苏州市 starts its download; the manager shows it and its progress
		ExpandableListView cities = tapCity(a, 0);
		assertEquals(View.VISIBLE, cities.getVisibility());
		assertEquals(7, cities.getExpandableListAdapter().getGroupCount());
		assertTrue(screenText(cities).contains("江苏省\n苏州市\n26.0M\n南京市"));
		// 200 ms is one 25 % step, which is enough for the row to show its downloading state.
		pass(200);
		assertTrue(screenText(cities).contains("苏州市\n(正在下载)"));
		click(a, R.id.offlinemap_button_manage);
		assertEquals("苏州市\n(26.0M)\n(正在下载)\n", manage(a));
		// The second 200 ms brings the total to about 460 ms with the helpers' idles, which is two
		// steps, or 50 %.
		pass(200);
		assertTrue(manage(a).contains("(正在下载 50%)"));

		Button pause = manageButton(a, R.id.offlinemap_manage_button1);
		assertEquals("暂停", pause.getText().toString());
		pause.performClick();
		// The long wait shows that a paused download does not move on; its ratio stays at 50.
		pass(1000);
		assertTrue(manage(a).contains("(已暂停)"));
		assertEquals(50, new MKOfflineMap().getUpdateInfo(SUZHOU).ratio);

		Button resume = manageButton(a, R.id.offlinemap_manage_button1);
		assertEquals("开始下载", resume.getText().toString());
		resume.performClick();
		// 1000 ms allows five steps, more than the two left, so the city finishes.
		pass(1000);
		assertTrue(manage(a).contains("(已下载)"));
		Button update = manageButton(a, R.id.offlinemap_manage_button1);
		assertEquals("下载更新", update.getText().toString());
		// The update button stays disabled while no newer version exists.
		assertFalse(update.isEnabled());
		first.pause().stop().destroy();

		// a newer version: the manager offers the update on the next visit
		assertTrue(MKOfflineMap.setNewVersion(SUZHOU));
		// A fresh activity is needed, because the manager offers the update only on a new visit.
		OffLineMapActivity b = Robolectric.buildActivity(OffLineMapActivity.class).setup().get();
		update = manageButton(b, R.id.offlinemap_manage_button1);
		assertTrue(update.isEnabled());
		update.performClick();
		// 450 ms plus the manager's own 20 ms is two steps, so the update is halfway done.
		pass(450);
		assertTrue(manage(b).contains("(正在下载 50%)"));
		pass(1000);
		assertTrue(manage(b).contains("(已下载)"));
		assertFalse(new MKOfflineMap().getUpdateInfo(SUZHOU).update);

		manageButton(b, R.id.offlinemap_manage_button2).performClick();
		// Button 2 deletes the city; the wait ends once its row is gone, and the city then has no
		// update info.
		waitUntil(() -> manage(b).isEmpty());
		assertNull(new MKOfflineMap().getUpdateInfo(SUZHOU));
		ExpandableListView bCities = b.findViewById(R.id.home_expandableListView_citylist);
		click(b, R.id.offlinemap_button_citylist);
		bCities.expandGroup(5);
		bCities.setSelectedGroup(5);
		pass(20);
		assertTrue(screenText(bCities).contains("苏州市\n26.0M"));
	}

	@Test
	public void finishedCityStaysDownloaded_resumedRowShowsItsFirstUpdate() {
		MKOfflineMap.clearAll();
		OffLineMapActivity a = Robolectric.buildActivity(OffLineMapActivity.class).setup().get();
		// 苏州市 paused at 75 %, resumed in the manager: the first update after it finishes the city
		tapCity(a, 0);
		// 670 ms in all after the tap, counting tapCity's 20 ms, is three steps, so the pause
		// below lands at 75 %.
		pass(650);
		click(a, R.id.offlinemap_button_manage);
		manageButton(a, R.id.offlinemap_manage_button1).performClick();
		assertTrue(manage(a).contains("(已暂停)"));
		manageButton(a, R.id.offlinemap_manage_button1).performClick();
		// One more 200 ms step after the resume takes the city from 75 % to 100 %, so its row
		// shows it downloaded together with its update and delete buttons.
		pass(250);
		assertEquals("苏州市\n(26.0M)\n(已下载)\n下载更新\n删除\n", manage(a));

		// 南京市 downloaded from the city list; tapping it again leaves it downloaded
		tapCity(a, 1);
		pass(1000);
		// Tapping an already downloaded city a second time must not start it again or change its
		// state.
		ExpandableListView cities = tapCity(a, 1);
		pass(250);
		assertTrue(screenText(cities).contains("南京市\n(已下载)"));
		click(a, R.id.offlinemap_button_manage);
		assertTrue(manage(a).endsWith("南京市\n(28.0M)\n(已下载)\n"));
	}
}
