// Stand-in replacement for the Baidu navigation SDK (com.baidu.navisdk), written from this app's callers.
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

import java.util.Locale;

/**
 * 导航管理。引擎初始化总是成功（不需要离线数据）；launchNavigator 把起点、终点、策略放进 Bundle 交给
 * onJumpToNavigator；createNaviView 据此 Bundle 给出一个写明起点、终点和策略的 TextView。回调都在主线程。
 */
public class BaiduNaviManager {
	/** launchNavigator 交出的 Bundle 的键 */
	public static final String KEY_START_LATITUDE = "start_latitude";
	public static final String KEY_START_LONGITUDE = "start_longitude";
	public static final String KEY_START_NAME = "start_name";
	public static final String KEY_END_LATITUDE = "end_latitude";
	public static final String KEY_END_LONGITUDE = "end_longitude";
	public static final String KEY_END_NAME = "end_name";
	public static final String KEY_POLICY = "policy";
	public static final String KEY_GPS_NAVI = "gps_navi";
	public static final String KEY_MODE = "mode";

	/** 导航开始的监听器 */
	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static BaiduNaviManager instance;
	private boolean engineReady = false;

	private BaiduNaviManager() {
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	/** 引擎是否已初始化 */
	public boolean checkEngineStatus(Context context) {
		return engineReady;
	}

	public void initEngine(Activity activity, String sdcardDir, final BNaviEngineManager.NaviEngineInitListener listener,
			final LBSAuthManagerListener authListener) {
		// Both the activity and sdcardDir are ignored, and authListener gets status 0 with no key
		// check, while the Baidu SDK checks the app key and prepares engine data before it reports
		// success.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (authListener != null) {
					authListener.onAuthResult(0, "");
				}
				if (listener != null) {
					listener.engineInitStart();
				}
				engineReady = true;
				if (listener != null) {
					listener.engineInitSuccess();
				}
			}
		});
	}

	/**
	 * 开始导航。
	 * @param policy 算路策略
	 * @param gpsNavi 是否真实 GPS 导航（否则模拟）
	 * @param mode 导航模式
	 */
	public void launchNavigator(Activity activity, double startLatitude, double startLongitude, String startName,
			double endLatitude, double endLongitude, String endName, int policy, boolean gpsNavi, int mode,
			final OnStartNavigationListener listener) {
		final Bundle bundle = new Bundle();
		bundle.putDouble(KEY_START_LATITUDE, startLatitude);
		bundle.putDouble(KEY_START_LONGITUDE, startLongitude);
		bundle.putString(KEY_START_NAME, startName);
		bundle.putDouble(KEY_END_LATITUDE, endLatitude);
		bundle.putDouble(KEY_END_LONGITUDE, endLongitude);
		bundle.putString(KEY_END_NAME, endName);
		bundle.putInt(KEY_POLICY, policy);
		bundle.putBoolean(KEY_GPS_NAVI, gpsNavi);
		bundle.putInt(KEY_MODE, mode);
		// No route is calculated before onJumpToNavigator, and onJumpToDownloader is never called
		// here, whereas the Baidu SDK plans the route before it hands over to the navigator.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onJumpToNavigator(bundle);
				}
			}
		});
	}

	/** 替身不显示等待框，无事可做 */
	public void dismissWaitProgressDialog() {
	}

	/** 导航界面：写明起点、终点和策略，如 "导航 起点 31.2990,120.5853 终点 31.3000,120.5900 策略 1" */
	public View createNaviView(Activity activity, Bundle configParams) {
		Bundle b = configParams != null ? configParams : new Bundle();
		// A centred text label is returned where the Baidu SDK returns its interactive navigation
		// view.
		TextView view = new TextView(activity);
		view.setGravity(Gravity.CENTER);
		view.setText("导航 起点 " + point(b.getString(KEY_START_NAME), b.getDouble(KEY_START_LATITUDE), b.getDouble(KEY_START_LONGITUDE))
				+ " 终点 " + point(b.getString(KEY_END_NAME), b.getDouble(KEY_END_LATITUDE), b.getDouble(KEY_END_LONGITUDE))
				+ " 策略 " + b.getInt(KEY_POLICY));
		return view;
	}

	private static String point(String name, double latitude, double longitude) {
		String p = String.format(Locale.US, "%.4f,%.4f", latitude, longitude);
		return name == null || name.isEmpty() ? p : name + " " + p;
	}
}
