// Stand-in replacement for the Baidu location SDK (com.baidu.location), written from this app's callers.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端。设备的位置取自系统属性 baidu.location.lat、baidu.location.lng、baidu.location.city
 * （默认 31.2990、120.5853、苏州），每次定位时读取。启动后每次 requestLocation 在主线程向监听器送一次结果；
 * 不做周期定位。
 */
public class LocationClient {
	/** GPS 定位的精度，米 */
	private static final float GPS_RADIUS = 10f;
	/** 网络定位的精度，米 */
	private static final float NETWORK_RADIUS = 40f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
	}

	/** 停止定位，尚未送达的结果作废 */
	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * 请求定位一次。
	 * @return 0 已发出请求；1 客户端未启动，不定位
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	private BDLocation locate() {
		double lat = Double.parseDouble(System.getProperty("baidu.location.lat", "31.2990"));
		double lng = Double.parseDouble(System.getProperty("baidu.location.lng", "120.5853"));
		String city = option.isNeedAddress ? System.getProperty("baidu.location.city", "苏州") : null;
		return new BDLocation(lat, lng, option.openGps ? GPS_RADIUS : NETWORK_RADIUS, 0f, city);
	}
}
