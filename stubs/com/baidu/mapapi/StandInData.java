// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 替身的数据文件 /com/baidu/places.json（地点 places 与离线地图城市 offline），读一次。
 */
public final class StandInData {
	private static JSONObject data;

	private StandInData() {
	}

	public static synchronized JSONObject get() {
		if (data == null) {
			try (InputStream in = StandInData.class.getResourceAsStream("/com/baidu/places.json")) {
				if (in == null) {
					throw new IllegalStateException("找不到 /com/baidu/places.json");
				}
				data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException | JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return data;
	}

	/** 数据文件中的全部地点 */
	public static List<PoiInfo> places() {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		JSONArray array = get().optJSONArray("places");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			PoiInfo info = new PoiInfo();
			info.name = o.optString("name");
			info.address = o.optString("address");
			info.city = o.optString("city");
			info.location = new LatLng(o.optDouble("lat"), o.optDouble("lng"));
			list.add(info);
		}
		return list;
	}

	/** 城市是否相符（"苏州" 与 "苏州市" 相同）；未给出城市时任何城市都相符 */
	public static boolean sameCity(String wanted, String city) {
		if (wanted == null || wanted.trim().isEmpty()) {
			return true;
		}
		return trimCity(wanted).equals(trimCity(city));
	}

	private static String trimCity(String city) {
		String c = city == null ? "" : city.trim();
		return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
	}
}
