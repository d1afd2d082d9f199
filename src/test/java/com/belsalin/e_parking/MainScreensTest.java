/*
 * Checks the bottom-bar routing, the two-press exit, class-wide closing through ActivityManager,
 * the shared loading dialog and the app's network-type tracking. Each test starts screens and
 * reads the intents, toasts and finishing flags they leave. Tab routing is read from the next
 * started intent, so no target screen has to run. Connectivity is driven by setting the shadow
 * ConnectivityManager's active network and then calling sendConnectivity.
 */
package com.belsalin.e_parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belsalin.e_parking.application.ActivityManager;
import com.belsalin.e_parking.application.MyApplication;
import com.belsalin.e_parking.application.MyApplication.NetWorkType;
import com.belsalin.e_parking.mainactivity.AboutMeActivity;
import com.belsalin.e_parking.mainactivity.AroundCarportActivity;
import com.belsalin.e_parking.mainactivity.LocationCarporttActivity;
import com.belsalin.e_parking.mainactivity.PaymentActivity;
import com.belsalin.e_parking.two_level_activity.LoginActivity;
import com.belsalin.e_parking.view.HintDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** J9 (tabs and exit), J28 (network state) and the exit rules of the main screens. */
public class MainScreensTest extends AppTestBase {

	/** Taps a bottom-bar tab and returns the screen it asks for. */
	private static Class<?> tab(Activity screen, int id) throws ClassNotFoundException {
		click(screen, id);
		// The target is loaded from the component name with Class.forName, so the tests compare
		// classes rather than strings.
		return Class.forName(next(screen).getComponent().getClassName());
	}

	@Test
	public void j9_tabsAndExit_loginFirstThenScreensAndBackTwiceCloses() throws Exception {
		AroundCarportActivity map = start(AroundCarportActivity.class);
		// Before login each of the three tabs routes to LoginActivity instead of its own screen.
		assertEquals(LoginActivity.class, tab(map, R.id.bottom_bar_location_carport));
		assertEquals(LoginActivity.class, tab(map, R.id.bottom_bar_payment));
		assertEquals(LoginActivity.class, tab(map, R.id.bottom_bar_about_me));

		loggedIn(DEMO_PHONE, DEMO_PASSWORD);
		assertEquals(LocationCarporttActivity.class, tab(map, R.id.bottom_bar_location_carport));
		assertEquals(AboutMeActivity.class, tab(map, R.id.bottom_bar_about_me));
		click(map, R.id.bottom_bar_payment);
		// The payment screen is built from the intent the map started, so it sees the same extras.
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, next(map)).setup().get();
		assertEquals("缴费", text(pay, R.id.top_bar_title));
		assertFalse(pay.findViewById(R.id.bottom_bar_payment).isEnabled());
		assertEquals(AroundCarportActivity.class, tab(pay, R.id.bottom_bar_around_carport));

		// Two presses in a row on the payment screen finish it and also the map screen started
		// earlier, so the exit closes every main screen, not only the one pressed.
		pay.onBackPressed();
		pay.onBackPressed();
		assertTrue(pay.isFinishing());
		assertTrue(map.isFinishing());
	}

	@Test
	public void j9_backAfterTwoSecondsOnlyWarnsAgain_nextPressClosesEveryMainScreen() {
		// a warning is shown (or, if another test's warning is still fresh, everything closes)
		start(PaymentActivity.class).onBackPressed();
		long warned = System.currentTimeMillis();
		// Waits out the two-second window so the next press counts as a first press; 2100 ms
		// leaves a margin.
		waitUntil(() -> System.currentTimeMillis() - warned > 2100);

		AroundCarportActivity map = start(AroundCarportActivity.class);
		PaymentActivity pay = start(PaymentActivity.class);
		// With toasts reset first, the latest toast can only be this press's warning.
		ShadowToast.reset();
		pay.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertFalse(map.isFinishing());
		// The second press is on another screen, so the time of the last press is shared between
		// main screens, not kept per activity.
		map.onBackPressed();
		assertTrue(map.isFinishing());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void j9_exitAllActivityForClass_finishesThatClassOnly() {
		AroundCarportActivity map = start(AroundCarportActivity.class);
		PaymentActivity pay = start(PaymentActivity.class);
		ActivityManager.getInstance().exitAllActivityForClass(AroundCarportActivity.class);
		assertTrue(map.isFinishing());
		assertFalse(pay.isFinishing());
	}

	/** A screen gets a loading dialog of its own, not the one a closed screen left behind. */
	@Test
	public void hintDialog_aNewScreenGetsItsOwnDialog() {
		ActivityController<PaymentActivity> closed = Robolectric.buildActivity(PaymentActivity.class).setup();
		// This dialog belongs to a screen that is then destroyed; createDialog on the new screen
		// must give a new instance bound to that screen.
		HintDialog left = HintDialog.createDialog(closed.get());
		left.show();
		closed.pause().stop().destroy();
		PaymentActivity pay = start(PaymentActivity.class);
		HintDialog dialog = HintDialog.createDialog(pay);
		assertNotSame(left, dialog);
		dialog.show();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void j28_networkState_typeFollowsBroadcasts_lossWarnsAndClosesLoading() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		sendConnectivity();
		assertEquals(NetWorkType.WIFI, app.netWorkType);
		// low memory leaves the receiver in place: the type keeps following the broadcasts
		app.onLowMemory();

		PaymentActivity pay = start(PaymentActivity.class);
		// createDialog stores the dialog it makes where getDialog finds it, so loading is the
		// dialog the app itself closes.
		HintDialog.createDialog(pay).setTitle("小e正在加载...");
		HintDialog loading = HintDialog.getDialog();
		loading.show();
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowToast.reset();
		sendConnectivity();
		assertEquals(NetWorkType.NULL, app.netWorkType);
		assertEquals(app.getString(R.string.no_network_connectivity), ShadowToast.getTextOfLatestToast());
		// Losing the network both hides the loading dialog and clears the shared reference.
		assertFalse(loading.isShowing());
		assertNull(HintDialog.getDialog());
	}
}
