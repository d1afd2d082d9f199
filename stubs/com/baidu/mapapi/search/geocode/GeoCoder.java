// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 地理编码，查数据文件中的地点：geocode 找该城市中同名的地点；reverseGeoCode 给出离坐标最近的地点的地址
 * （最近的也在 MAX_REVERSE_DISTANCE 米外时算没找到）。没找到时结果为 RESULT_NOT_FOUND。结果在主线程送达。
 */
public class GeoCoder {
	/** 反地理编码的最大距离，米 */
	private static final double MAX_REVERSE_DISTANCE = 50000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * An address matches only when it exactly equals a place name in the data file, after
	 * trimming, so an address written any other way gives RESULT_NOT_FOUND, unlike the SDK's
	 * geocoding service, which resolves free-form addresses.
	 */
	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		String name = option == null || option.address == null ? "" : option.address.trim();
		for (PoiInfo place : StandInData.places()) {
			if (place.name.equals(name) && StandInData.sameCity(option.city, place.city)) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.location = place.location;
				result.address = place.address;
				break;
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		if (option != null && option.location != null) {
			double nearest = MAX_REVERSE_DISTANCE;
			for (PoiInfo place : StandInData.places()) {
				double distance = DistanceUtil.getDistance(option.location, place.location);
				if (distance <= nearest) {
					nearest = distance;
					result.error = SearchResult.ERRORNO.NO_ERROR;
					result.location = option.location;
					result.address = place.address;
				}
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** 释放检索，尚未送达的结果作废 */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
