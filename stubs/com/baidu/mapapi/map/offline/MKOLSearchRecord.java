// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

/**
 * 有离线地图的城市（或省）的提要。
 */
public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	/** 0 全国，1 省（下级城市在 childCities），2 城市 */
	public int cityType;
	/** 离线包大小，字节；省为下级城市之和 */
	public int size;
	/** 下级城市，非省时为 null */
	public ArrayList<MKOLSearchRecord> childCities;
}
