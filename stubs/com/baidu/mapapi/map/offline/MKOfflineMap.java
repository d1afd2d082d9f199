// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线地图。城市列表来自数据文件；下载只在内存中记状态（进程内共享，SDKInitializer.initialize 时清空）：
 * start 后状态为 1，进度每 STEP_DELAY 毫秒在主线程增加 STEP，每步以 onGetOfflineMapState(0, 城市 id) 通知，
 * 到 100 时状态为 4；pause 置 3 并停止增加，再 start 从原进度继续；remove 删除该城市的记录。
 */
public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	/** 每步增加的进度，百分比 */
	private static final int STEP = 25;
	/** 两步之间的间隔，毫秒 */
	private static final long STEP_DELAY = 200;

	private static final Map<Integer, MKOLUpdateElement> elements = new LinkedHashMap<Integer, MKOLUpdateElement>();
	/** 正在下载的城市与其下一步 */
	private static final Map<Integer, Runnable> downloads = new HashMap<Integer, Runnable>();
	private static final List<MKOfflineMapListener> listeners = new ArrayList<MKOfflineMapListener>();

	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		return true;
	}

	/** 所有有离线地图的城市 */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return records(StandInData.get().optJSONArray("offline"));
	}

	private static ArrayList<MKOLSearchRecord> records(JSONArray array) {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			MKOLSearchRecord r = new MKOLSearchRecord();
			r.cityID = o.optInt("id");
			r.cityName = o.optString("name");
			r.cityType = o.optInt("type");
			r.size = o.optInt("size");
			if (o.has("children")) {
				r.childCities = records(o.optJSONArray("children"));
				for (MKOLSearchRecord child : r.childCities) {
					r.size += child.size;
				}
			}
			list.add(r);
		}
		return list;
	}

	/** 可下载的城市（没有下级城市的记录） */
	private MKOLSearchRecord findCity(List<MKOLSearchRecord> list, int cityID) {
		for (MKOLSearchRecord r : list) {
			MKOLSearchRecord found = r.childCities != null ? findCity(r.childCities, cityID)
					: r.cityID == cityID ? r : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** 所有已开始下载的城市的状态，没有时为 null */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		if (elements.isEmpty()) {
			return null;
		}
		ArrayList<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
		for (MKOLUpdateElement e : elements.values()) {
			list.add(e.copy());
		}
		return list;
	}

	/** 该城市的状态，未开始下载时为 null */
	public MKOLUpdateElement getUpdateInfo(int cityID) {
		MKOLUpdateElement e = elements.get(cityID);
		return e == null ? null : e.copy();
	}

	/** 开始、继续或更新下载 */
	public boolean start(int cityID) {
		MKOLUpdateElement e = elements.get(cityID);
		if (e == null) {
			MKOLSearchRecord city = findCity(getOfflineCityList(), cityID);
			if (city == null) {
				return false;
			}
			e = new MKOLUpdateElement();
			e.cityID = cityID;
			e.cityName = city.cityName;
			e.serversize = city.size;
			elements.put(cityID, e);
		} else if (e.status == 1) {
			return true;
		} else if (e.status == 4) {
			if (!e.update) {
				return false;
			}
			e.ratio = 0;
			e.size = 0;
		}
		e.status = 1;
		download(cityID);
		return true;
	}

	/**
	 * Nothing is fetched from the network, unlike the real SDK; progress is faked by timer steps
	 * on the main looper, e.g. 0→25→50→75→100 over four 200 ms steps.
	 */
	private static void download(final int cityID) {
		Runnable step = new Runnable() {
			@Override
			public void run() {
				MKOLUpdateElement e = elements.get(cityID);
				if (downloads.get(cityID) != this || e == null || e.status != 1) {
					return;
				}
				e.ratio = Math.min(100, e.ratio + STEP);
				e.size = (int) ((long) e.serversize * e.ratio / 100);
				if (e.ratio >= 100) {
					e.status = 4;
					e.update = false;
					downloads.remove(cityID);
				} else {
					new Handler(Looper.getMainLooper()).postDelayed(this, STEP_DELAY);
				}
				for (MKOfflineMapListener l : new ArrayList<MKOfflineMapListener>(listeners)) {
					l.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
				}
			}
		};
		downloads.put(cityID, step);
		new Handler(Looper.getMainLooper()).postDelayed(step, STEP_DELAY);
	}

	/** 暂停下载 */
	public boolean pause(int cityID) {
		MKOLUpdateElement e = elements.get(cityID);
		if (e == null || e.status != 1) {
			return false;
		}
		e.status = 3;
		downloads.remove(cityID);
		return true;
	}

	/** 删除该城市的离线地图 */
	public boolean remove(int cityID) {
		downloads.remove(cityID);
		return elements.remove(cityID) != null;
	}

	/** 不再接收通知 */
	public void destroy() {
		listeners.remove(listener);
		listener = null;
	}

	/** 清空所有下载记录和监听器，如应用刚启动（测试也可在打开界面前调用） */
	public static void clearAll() {
		elements.clear();
		downloads.clear();
		listeners.clear();
	}

	/** 测试用：服务器上有该城市（已下载完成）的新版本，之后 start 会重新下载 */
	public static boolean setNewVersion(int cityID) {
		MKOLUpdateElement e = elements.get(cityID);
		if (e == null || e.status != 4) {
			return false;
		}
		e.update = true;
		return true;
	}
}
