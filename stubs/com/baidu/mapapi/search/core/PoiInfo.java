// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * 一个地点（兴趣点）。
 */
public class PoiInfo {
	public String name;
	public String address;
	public String city;
	public LatLng location;
}
