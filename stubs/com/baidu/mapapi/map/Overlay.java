// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * 地图上的覆盖物。
 */
public abstract class Overlay {
	/** 所在的地图，移除后为 null */
	BaiduMap map;
	int zIndex;
	Bundle extraInfo;

	public int getZIndex() {
		return zIndex;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	/** 从地图上移除 */
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
