// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.map;

/**
 * 标记图标，只记下图片的资源 id（0 表示 SDK 的默认图标），不加载图片。
 */
public class BitmapDescriptor {
	private final int resourceId;
	private boolean recycled = false;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	/** 释放图片；已加到地图上的标记仍保留此图标 */
	public void recycle() {
		recycled = true;
	}

	public boolean isRecycled() {
		return recycled;
	}
}
