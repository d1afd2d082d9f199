// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.map.offline.MKOfflineMap;

/**
 * SDK 初始化。替身不需要密钥，也不联网；离线地图只存于本进程内存，初始化（应用启动）时为空。
 */
public class SDKInitializer {
	public static void initialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context 不能为空");
		}
		MKOfflineMap.clearAll();
	}
}
