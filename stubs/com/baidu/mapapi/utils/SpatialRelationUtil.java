// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * 空间关系判断。
 */
public class SpatialRelationUtil {
	/**
	 * @return 点 point 是否在以 center 为圆心、radius 米为半径的圆内（含圆周）
	 */
	public static boolean isCircleContainsPoint(LatLng center, int radius, LatLng point) {
		if (center == null || point == null || radius < 0) {
			return false;
		}
		return DistanceUtil.getDistance(center, point) <= radius;
	}
}
