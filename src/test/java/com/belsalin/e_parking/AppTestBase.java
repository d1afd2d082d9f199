package com.belsalin.e_parking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ParkingApiServer;

import com.belsalin.e_parking.mainactivity.PublicMethod;

/**
 * Shared ground of the job tests: the parking API replacement on localhost (one for the run,
 * Constant.HEAD pointed at it), the main looper idled while the app waits, and what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String DEMO_PHONE = "13800000000";
	public static final String DEMO_PASSWORD = "123456";
	/** A reply that is not the server's JSON, as a proxy's error page. */
	public static final String UNREADABLE = "<html>502 Bad Gateway</html>";

	protected static final ParkingApiServer SERVER = startServer();

	private static ParkingApiServer startServer() {
		ParkingApiServer server = ParkingApiServer.start(0);
		System.setProperty("parking.api.head", server.url());
		return server;
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a toast with this text, the app's one shared toast included. */
	public static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The system's connectivity broadcast, as a device sends it. */
	public static void sendConnectivity() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		sendConnectivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs the user in the way the login screen leaves it. */
	public static void loggedIn(String phone, String password) {
		android.content.Context c = RuntimeEnvironment.getApplication();
		PublicMethod.setIsLogin(c, true);
		PublicMethod.setUserPhone(c, phone);
		PublicMethod.setUserPassword(c, password);
	}

	/** A new account on the server, registered through note and register; returns its phone. */
	public static String newUser(String password) {
		String phone = "139" + (10000000 + (System.nanoTime() / 1000) % 89999999);
		call("note&telphone=" + phone);
		call("register&username=" + enc("测试") + "&userphone=" + phone + "&password=" + password
				+ "&password2=" + password + "&codetext=" + ParkingApiServer.lastCode(phone));
		return phone;
	}

	/** One request to the server, as a second client would send it (a POST form); returns the body. */
	public static String call(String actionAndParams) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(SERVER.url()).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("action=" + actionAndParams).getBytes(StandardCharsets.UTF_8));
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the steps while a proxy answers every request of the app with this status and body. */
	public static void whileEveryReplyIs(int status, String body, Runnable steps) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		proxy.createContext("/", ex -> {
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		proxy.start();
		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getAddress()));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			steps.run();
		} finally {
			ProxySelector.setDefault(old);
			proxy.stop(0);
		}
	}

	public static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertTrue("not shown: " + id, v != null);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The next screen the activity started, or null. */
	public static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Every visible text on the screen, in layout order. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
