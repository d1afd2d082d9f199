// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.map.offline;

/**
 * 离线地图状态的监听器，在主线程调用。
 */
public interface MKOfflineMapListener {
	/**
	 * @param type 0 下载进度更新
	 * @param state type 为 0 时是城市 id
	 */
	void onGetOfflineMapState(int type, int state);
}
