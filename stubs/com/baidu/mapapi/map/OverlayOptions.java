// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.map;

/**
 * 覆盖物的选项，BaiduMap.addOverlay 据此生成覆盖物。
 */
public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
