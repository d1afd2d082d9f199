// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划结果的基类。
 */
public abstract class RouteResult<L extends RouteLine> extends SearchResult {
	final List<L> routeLines = new ArrayList<L>();

	/** 规划出的路线，出错时为空表 */
	public List<L> getRouteLines() {
		return routeLines;
	}

	/** 起终点有歧义时的建议地点；替身的起终点是坐标，不会有歧义，返回空表 */
	public List<PoiInfo> getSuggestAddrInfo() {
		return new ArrayList<PoiInfo>();
	}
}
