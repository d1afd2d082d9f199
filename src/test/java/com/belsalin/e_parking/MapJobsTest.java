/*
 * Runs the map-based screens as a user would: the launcher fills the local database with lots,
 * then the tests read that database, the Baidu map's overlays and the panels to check markers,
 * routes, navigation hand-offs, search results and find-my-car. Most tests go through
 * mapController(), which runs the launcher, builds the map screen from the intent it produced and
 * waits until the top panel is filled, so lots, markers and the nearest lot are in place before
 * any tap. Routes and markers are found by scanning the map's overlays by type and title, and lots
 * are matched to markers by exact coordinates.
 */
package com.belsalin.e_parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.belsalin.e_parking.data.CarportInfo;
import com.belsalin.e_parking.mainactivity.AroundCarportActivity;
import com.belsalin.e_parking.mainactivity.LocationCarporttActivity;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.three_level_activity.InitNaviActivity;
import com.belsalin.e_parking.three_level_activity.NaviActivity;
import com.belsalin.e_parking.three_level_activity.WelcomeActivity;
import com.belsalin.e_parking.two_level_activity.SearchSitesActivity;
import com.belsalin.e_parking.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1–J4, J7, J8: the map screens, as their users run them. */
public class MapJobsTest extends AppTestBase {
	/** The location stand-in's default position (README). */
	private static final LatLng HERE = new LatLng(31.2990, 120.5853);

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the launcher and returns the screen it opens (after its 2 s). */
	private static Intent welcome() {
		Activity welcome = start(WelcomeActivity.class);
		// The one-element array lets the lambda store the intent it found; polling next() until it
		// is non-null waits out the launcher's delay.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = next(welcome)) != null);
		return next[0];
	}

	private static List<CarportInfo> lots() {
		// Every call queries the database again, so the list reflects what the app has stored at
		// that moment.
		return FinalDb.create(app(), Constant.DBNAME).findAll(CarportInfo.class);
	}

	/** The map screen the launcher opens, with the lots in the database and the top panel filled. */
	private static ActivityController<AroundCarportActivity> mapController() {
		ActivityController<AroundCarportActivity> c = Robolectric.buildActivity(AroundCarportActivity.class, welcome()).setup();
		// The tag on the top-name view is the signal used here that the panel has been filled.
		waitUntil(() -> c.get().findViewById(R.id.around_carport_top_name).getTag() != null);
		return c;
	}

	private static BaiduMap baiduMap(Activity activity) {
		return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
	}

	private static List<Marker> markers(BaiduMap map, String title) {
		List<Marker> list = new ArrayList<Marker>();
		for (Overlay o : map.getOverlays()) {
			// The title separates lot markers ("carport") from the search flag ("search"); other
			// overlays are skipped.
			if (o instanceof Marker && title.equals(((Marker) o).getTitle())) {
				list.add((Marker) o);
			}
		}
		return list;
	}

	private static Marker marker(BaiduMap map, CarportInfo lot) {
		for (Marker m : markers(map, "carport")) {
			// Uses exact == on doubles: a marker matches only if it holds the very same latitude
			// and longitude values; otherwise null is returned.
			if (m.getPosition().latitude == lot.getLatitude() && m.getPosition().longitude == lot.getLongitude()) {
				return m;
			}
		}
		return null;
	}

	private static Polyline route(BaiduMap map) {
		for (Overlay o : map.getOverlays()) {
			// The first Polyline found is returned; null means no route is drawn.
			if (o instanceof Polyline) {
				return (Polyline) o;
			}
		}
		return null;
	}

	private static LatLng end(Polyline route) {
		return route.getPoints().get(route.getPoints().size() - 1);
	}

	private static LatLng at(CarportInfo lot) {
		return new LatLng(lot.getLatitude(), lot.getLongitude());
	}

	/** The top panel's texts: count, range, nearest distance, nearest name. */
	private static String topPanel(Activity map) {
		// screenText ends each text with a newline, so after the replace every field ends in |,
		// including the last.
		return screenText(map.findViewById(R.id.mapview_linear_top)).replace('\n', '|');
	}

	@Test
	public void j1_appStart_fetchesLotsLogsInAgainAndOpensMap() throws Exception {
		loggedIn(DEMO_PHONE, DEMO_PASSWORD);
		Intent next = welcome();
		assertEquals(AroundCarportActivity.class.getName(), next.getComponent().getClassName());
		List<CarportInfo> lots = lots();
		// The database must hold exactly as many lots as the getpoint reply lists.
		assertEquals(new JSONObject(call("getpoint")).getJSONArray("info").length(), lots.size());
		assertEquals("阳光广场停车场", lots.get(0).getName());
		assertEquals(31.3029, lots.get(0).getLatitude(), 1e-9);
		assertEquals(120.5879, lots.get(0).getLongitude(), 1e-9);
		assertTrue(PublicMethod.isLogin(app()));

		// a remembered user whose login now fails is logged out, and the map still opens
		loggedIn(DEMO_PHONE, "000000");
		assertEquals(AroundCarportActivity.class.getName(), welcome().getComponent().getClassName());
		assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(PublicMethod.isLogin(app()));
	}

	@Test
	public void j2_nearbyParking_markersTopPanelAndRetract() {
		// The range is set before the map is built, so it applies from the first draw.
		PublicMethod.getSettingSharedPreferences(app()).edit().putInt("aroundDistance", 2500).commit();
		AroundCarportActivity map = mapController().get();
		BaiduMap baiduMap = baiduMap(map);
		List<CarportInfo> lots = lots();
		assertEquals(lots.size(), markers(baiduMap, "carport").size());
		for (CarportInfo lot : lots) {
			int has = Integer.parseInt(lot.getHas()), total = Integer.parseInt(lot.getTotal());
			// The thresholds use integer arithmetic, comparing has·10 against total·9 and total·7.
			// For 150 of 200, 1500 is short of 1800 but at least 1400, so orange. For 72 of 80,
			// 720 reaches 720 exactly, so red.
			int icon = has * 10 >= total * 9 ? R.drawable.markericon_red
					: has * 10 >= total * 7 ? R.drawable.markericon_orange : R.drawable.markericon_green;
			assertEquals(lot.getName(), icon, marker(baiduMap, lot).getIcon().getResourceId());
		}
		// lots 1-5 lie within 2500 m; 阳光广场 is the nearest, 499 m away
		assertEquals("5个停车场|附近2500米|499米|最近距离|阳光广场停车场|", topPanel(map));

		// The retract button empties the top panel, and a second press fills it again with the
		// same texts.
		click(map, R.id.around_carport_retract_button);
		assertEquals("", screenText(map.findViewById(R.id.mapview_linear_top)));
		click(map, R.id.around_carport_retract_button);
		assertEquals("5个停车场|附近2500米|499米|最近距离|阳光广场停车场|", topPanel(map));
	}

	@Test
	public void j2_panelFollowsTheSetRange_noLotInRangeShowsNoneAndPlansNothing() {
		ActivityController<AroundCarportActivity> c = mapController();
		AroundCarportActivity map = c.get();
		// No range is set in this test, and the panel shows 1000 m with only two lots.
		assertEquals("2个停车场|附近1000米|499米|最近距离|阳光广场停车场|", topPanel(map));
		// a range set in Setting applies when the map is shown again
		PublicMethod.getSettingSharedPreferences(app()).edit().putInt("aroundDistance", 300).commit();
		// Pausing and resuming the same screen makes it read the new range; no new activity is
		// built.
		c.pause().resume();
		waitUntil(() -> topPanel(map).startsWith("0个停车场|附近300米|"));
		assertEquals("0个停车场|附近300米|未发现|最近距离|", topPanel(map));
		// With no lot in range, tapping the name field draws no route and keeps the route panel
		// hidden.
		click(map, R.id.around_carport_top_name);
		waitUntil(() -> true);
		assertNull(route(baiduMap(map)));
		assertEquals(View.GONE, map.findViewById(R.id.routeline_select).getVisibility());
	}

	/** Taps a lot's marker on the map; returns that lot. */
	private static CarportInfo tapLot(AroundCarportActivity map, int index) {
		CarportInfo lot = lots().get(index);
		// The marker is found by the lot's coordinates, so the index picks a lot by database
		// order, not by marker order.
		baiduMap(map).performMarkerClick(marker(baiduMap(map), lot));
		waitUntil(() -> true);
		return lot;
	}

	/** Taps a view and waits until the route on the map is a new one; returns it. */
	private static Polyline plan(Activity map, int id) {
		Polyline before = route(baiduMap(map));
		click(map, id);
		// Routes are compared by identity, so a replanned route counts as new even with the same
		// points; the wait ends only once a different Polyline is on the map.
		waitUntil(() -> route(baiduMap(map)) != null && route(baiduMap(map)) != before);
		return route(baiduMap(map));
	}

	@Test
	public void j3_lotAndRoute_panelBlueMarkerPolicyTabsBackAndNearest() {
		AroundCarportActivity map = mapController().get();
		BaiduMap baiduMap = baiduMap(map);
		CarportInfo first = tapLot(map, 1);
		assertEquals(R.drawable.markericon_blue, marker(baiduMap, first).getIcon().getResourceId());
		// tapping another lot gives the first its own icon back (72 of 80 free: red)
		CarportInfo lot = tapLot(map, 2);
		assertEquals(R.drawable.markericon_red, marker(baiduMap, first).getIcon().getResourceId());
		assertEquals(View.VISIBLE, map.findViewById(R.id.mapview_linear_botton).getVisibility());
		assertEquals("东方大厦停车场", text(map, R.id.mapview_linear_botton_t1));
		assertEquals("总车位数：200   空车位数：150", text(map, R.id.mapview_linear_botton_t2));
		assertEquals(R.drawable.markericon_blue, marker(baiduMap, lot).getIcon().getResourceId());

		// Planning hides the lot panel and shows the route panel. The route runs from HERE to the
		// lot, and all lot markers are removed from the map while it is shown.
		Polyline route = plan(map, R.id.mapview_linear_botton_go_to_the);
		assertEquals(View.VISIBLE, map.findViewById(R.id.routeline_select).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.mapview_linear_botton).getVisibility());
		assertEquals(HERE.toString(), route.getPoints().get(0).toString());
		assertEquals(at(lot).toString(), end(route).toString());
		assertTrue(markers(baiduMap, "carport").isEmpty());
		// another policy tab plans again and is shown as the chosen one
		assertEquals(at(lot).toString(), end(plan(map, R.id.routeline_select_4)).toString());
		int blue = map.getResources().getColor(R.color.blue);
		// The tab's first child is its label; the chosen tab's label turns blue and the tab is
		// disabled, so it cannot be tapped again.
		TextView tab4 = (TextView) ((android.view.ViewGroup) map.findViewById(R.id.routeline_select_4)).getChildAt(0);
		assertEquals(blue, tab4.getCurrentTextColor());
		assertFalse(map.findViewById(R.id.routeline_select_4).isEnabled());

		// back: the route panel closes, the markers return, the chosen lot still blue
		click(map, R.id.routeline_select_back);
		assertEquals(View.GONE, map.findViewById(R.id.routeline_select).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.mapview_linear_botton).getVisibility());
		assertEquals(lots().size(), markers(baiduMap, "carport").size());
		assertEquals(R.drawable.markericon_blue, marker(baiduMap, lot).getIcon().getResourceId());

		// the nearest lot's name in the top panel plans a route to it
		assertEquals(at(lots().get(0)).toString(), end(plan(map, R.id.around_carport_top_name)).toString());
	}

	@Test
	public void j3_noNetwork_routeNotPlannedAndSaysSo() {
		AroundCarportActivity map = mapController().get();
		// Clearing the active network and broadcasting the change puts the app in its no-network
		// state before the lot is tapped.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		sendConnectivity();
		tapLot(map, 0);
		// Toasts are reset after the tap, so only the toast from the route attempt counts.
		ShadowToast.reset();
		click(map, R.id.mapview_linear_botton_go_to_the);
		waitUntil(() -> true);
		assertEquals(app().getString(R.string.no_network_connectivity), ShadowToast.getTextOfLatestToast());
		assertNull(route(baiduMap(map)));
		assertEquals(View.GONE, map.findViewById(R.id.routeline_select).getVisibility());
	}

	@Test
	public void j4_navigation_startEndAndPolicyReachNavi() {
		AroundCarportActivity map = mapController().get();
		CarportInfo lot = tapLot(map, 2);
		plan(map, R.id.mapview_linear_botton_go_to_the);
		plan(map, R.id.routeline_select_3); // 较少费用
		click(map, R.id.routeline_select_navi);
		Intent navi = next(map);
		assertEquals(InitNaviActivity.class.getName(), navi.getComponent().getClassName());
		Activity init = Robolectric.buildActivity(InitNaviActivity.class, navi).setup().get();
		Intent[] screen = new Intent[1];
		waitUntil(() -> (screen[0] = next(init)) != null);
		assertEquals(NaviActivity.class.getName(), screen[0].getComponent().getClassName());
		Activity naviScreen = Robolectric.buildActivity(NaviActivity.class, screen[0]).setup().get();
		// Locale.US keeps the decimal point a dot whatever the default locale. The start shown is
		// HERE, and the policy shown for tab 3 is 4.
		assertEquals("导航 起点 31.2990,120.5853 终点 " + String.format(java.util.Locale.US, "%.4f,%.4f",
				lot.getLatitude(), lot.getLongitude()) + " 策略 4\n", screenText(naviScreen.getWindow().getDecorView()));
	}

	@Test
	public void j3_j4_nearestNameTappedOffline_laterChosenLotKeepsItsTabsAndNavi() {
		AroundCarportActivity map = mapController().get();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the offline tap.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		sendConnectivity();
		click(map, R.id.around_carport_top_name);
		assertNull(route(baiduMap(map)));
		shadowOf(cm).setActiveNetworkInfo(online);
		sendConnectivity();

		CarportInfo lot = tapLot(map, 2);
		plan(map, R.id.mapview_linear_botton_go_to_the);
		assertEquals(at(lot).toString(), end(plan(map, R.id.routeline_select_3)).toString());
		click(map, R.id.routeline_select_navi);
		// The navigation intent carries the lot tapped afterwards, not the nearest lot tapped
		// while offline.
		assertEquals(lot.getLatitude(), next(map).getDoubleExtra("endLatitude", 0), 1e-9);
	}

	@Test
	public void j7_searchPlace_suggestionsGeocodeAndFlagOnMap() {
		AroundCarportActivity map = start(AroundCarportActivity.class);
		waitUntil(() -> map.findViewById(R.id.around_carport_top_name).getTag() != null);
		click(map, R.id.around_carport_search_sites_button);
		Intent request = next(map);
		assertEquals("苏州", request.getStringExtra("city"));
		SearchSitesActivity search = Robolectric.buildActivity(SearchSitesActivity.class, request).setup().get();
		type(search, R.id.search_sites_edittext, "苏州");
		ListView list = (ListView) search.findViewById(R.id.search_sites_listview);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertTrue(screenText(list).contains("苏州博物馆\n"));
		int i = 0;
		// Rows are scanned for the one showing exactly 苏州博物馆, since this test does not fix the
		// order of the suggestions.
		while (!screenText(list.getChildAt(i)).equals("苏州博物馆\n")) {
			i++;
		}
		shadowOf(list).performItemClick(i);
		waitUntil(search::isFinishing);
		assertEquals(101, shadowOf(search).getResultCode());

		// receiveResult hands the search screen's result to the map as the answer to the request
		// intent, so the map runs its own result handling.
		shadowOf(map).receiveResult(request, 101, shadowOf(search).getResultIntent());
		BaiduMap baiduMap = baiduMap(map);
		// The map is centred on the geocoded point, one search flag is added, and its info window
		// shows the address.
		assertEquals("31.3296,120.6327", baiduMap.getMapStatus().target.toString());
		List<Marker> flags = markers(baiduMap, "search");
		assertEquals(1, flags.size());
		assertEquals(R.drawable.popup_flag, flags.get(0).getIcon().getResourceId());
		assertEquals("苏州市姑苏区东北街204号", ((TextView) baiduMap.getInfoWindow().getView()).getText().toString());
		// the info window closes on a map tap and the flag shows it again
		baiduMap.performMapClick(HERE);
		assertNull(baiduMap.getInfoWindow());
		baiduMap.performMarkerClick(flags.get(0));
		assertEquals("苏州市姑苏区东北街204号", ((TextView) baiduMap.getInfoWindow().getView()).getText().toString());
	}

	@Test
	public void j8_findMyCar_walkingRouteAndNavi_orNoRecord() {
		String phone = newUser("111111");
		// A parking order at lot 3 gives the new user a car position; the times go through enc
		// because they contain a space and colons.
		call("orderpark&userphone=" + phone + "&password=111111&park_id=3&start_time=" + enc("2015-03-01 08:00")
				+ "&end_time=" + enc("2015-03-01 10:00"));
		loggedIn(phone, "111111");
		LocationCarporttActivity find = start(LocationCarporttActivity.class);
		waitUntil(() -> route(baiduMap(find)) != null);
		Polyline walk = route(baiduMap(find));
		assertEquals(HERE.toString(), walk.getPoints().get(0).toString());
		assertEquals("31.2971,120.5977", end(walk).toString());
		assertEquals(View.VISIBLE, find.findViewById(R.id.mapview_navi).getVisibility());
		click(find, R.id.mapview_navi);
		Intent navi = next(find);
		assertEquals(InitNaviActivity.class.getName(), navi.getComponent().getClassName());
		assertEquals(31.2971, navi.getDoubleExtra("endLatitude", 0), 1e-9);

		// A second new user with no order has no car position to find.
		loggedIn(newUser("222222"), "222222");
		LocationCarporttActivity none = start(LocationCarporttActivity.class);
		waitForToast("抱歉，您未记录车的位置");
		assertNull(route(baiduMap(none)));
		assertEquals(View.GONE, none.findViewById(R.id.mapview_navi).getVisibility());
	}

	/** Replies find my car cannot use (unreadable, an unknown state, a record without a point) close its dialog and route nothing. */
	@Test
	public void j8_unusableReplies_closeTheDialogAndRouteNothing() throws Exception {
		loggedIn(DEMO_PHONE, DEMO_PASSWORD);
		String[] replies = { UNREADABLE, "{\"state\":\"2\",\"erro\":\"\"}",
				"{\"state\":\"1\",\"info\":[{\"point\":\"\",\"id\":\"3\",\"address\":\"\",\"name\":\"\"}]}" };
		for (String reply : replies) {
			// Both shadows are reset for each reply, so the latest dialog and toast checked below
			// belong to that reply's run.
			ShadowDialog.reset();
			ShadowToast.reset();
			whileEveryReplyIs(200, reply, () -> {
				LocationCarporttActivity find = start(LocationCarporttActivity.class);
				// The wait ends once a dialog has been shown and is no longer showing, so a run
				// that never opens the dialog keeps waiting.
				waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
				assertNull(route(baiduMap(find)));
			});
			// Only the unreadable reply is checked for a toast; the other two are checked only for
			// the closed dialog and the missing route.
			if (reply.equals(UNREADABLE)) {
				assertEquals("查询失败！", ShadowToast.getTextOfLatestToast());
			}
		}
	}
}
