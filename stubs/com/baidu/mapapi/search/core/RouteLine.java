// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条路线：从起点直行到终点的一段，长度为两点间的距离。
 */
public class RouteLine {
	private final RouteNode starting;
	private final RouteNode terminal;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private final int distance;

	public RouteLine(RouteNode starting, RouteNode terminal) {
		this.starting = starting;
		this.terminal = terminal;
		points.add(starting.getLocation());
		points.add(terminal.getLocation());
		// The length here is the straight great-circle distance between the two nodes, rounded to
		// whole metres, whereas the SDK's route distance follows the planned road or path.
		distance = (int) Math.round(DistanceUtil.getDistance(starting.getLocation(), terminal.getLocation()));
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	/** 路线长度，米 */
	public int getDistance() {
		return distance;
	}

	/** 路线经过的点，首尾为起点和终点 */
	public List<LatLng> getPoints() {
		return points;
	}
}
