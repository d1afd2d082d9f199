// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * 路线规划。结果是从起点直行到终点的一条路线；缺起点或终点时为 RESULT_NOT_FOUND。结果在主线程送达。
 */
public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		// The option's driving policy never reaches the result here, while the Baidu SDK uses the
		// policy to choose which route it plans.
		RouteNode start = node(option == null ? null : option.from);
		RouteNode end = node(option == null ? null : option.to);
		if (start == null || end == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			// The line holds only the two end nodes, with no steps or road geometry, unlike the
			// Baidu SDK, which plans along the road network.
			result.routeLines.add(new DrivingRouteLine(start, end));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		RouteNode start = node(option == null ? null : option.from);
		RouteNode end = node(option == null ? null : option.to);
		if (start == null || end == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.routeLines.add(new WalkingRouteLine(start, end));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	private static RouteNode node(PlanNode planNode) {
		LatLng location = planNode == null ? null : planNode.getLocation();
		return location == null ? null : new RouteNode(location);
	}

	/** 释放检索，尚未送达的结果作废 */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
