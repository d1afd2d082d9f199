// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}

	/** SDK 的默认标记图标（资源 id 为 0） */
	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor(0);
	}
}
