// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一条路线画到地图上：路线折线，加起点标记（节点序号 0）和终点标记（节点序号 1），
 * 标记的 extraInfo 中 "index" 为节点序号。设为地图的标记点击监听器时，点击这两个标记调用 onRouteNodeClick。
 */
public abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {
	/** 默认路线颜色 */
	private static final int LINE_COLOR = 0xff3a80e8;
	/** 路线宽度，像素 */
	private static final int LINE_WIDTH = 10;
	/** 标记的层级，高于停车场标记 */
	private static final int NODE_Z_INDEX = 100000;
	/** 缩放时设想的地图宽度，像素；缩放级别 z 时每像素约 156543 / 2^z 米 */
	private static final double MAP_WIDTH_PX = 500;
	private static final double METRES_PER_PX_AT_ZOOM_0 = 156543;

	protected BaiduMap mBaiduMap;
	private RouteLine routeLine;
	private final List<Overlay> overlayList = new ArrayList<Overlay>();

	public RouteOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	void setRouteLine(RouteLine routeLine) {
		this.routeLine = routeLine;
	}

	public void addToMap() {
		removeFromMap();
		if (mBaiduMap == null || routeLine == null) {
			return;
		}
		// Unlike the real route overlay, only one polyline and two end markers are drawn; there
		// are no per-step nodes.
		overlayList.add(mBaiduMap.addOverlay(new PolylineOptions().points(routeLine.getPoints())
				.color(getLineColor()).width(LINE_WIDTH)));
		overlayList.add(addNode(routeLine.getStarting().getLocation(), getStartMarker(), 0, "起点"));
		overlayList.add(addNode(routeLine.getTerminal().getLocation(), getTerminalMarker(), 1, "终点"));
	}

	private Overlay addNode(LatLng location, BitmapDescriptor icon, int index, String title) {
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		return mBaiduMap.addOverlay(new MarkerOptions().position(location)
				.icon(icon != null ? icon : BitmapDescriptorFactory.defaultMarker())
				.zIndex(NODE_Z_INDEX).title(title).extraInfo(bundle));
	}

	public void removeFromMap() {
		for (Overlay overlay : overlayList) {
			overlay.remove();
		}
		overlayList.clear();
	}

	/** 把地图中心移到路线的中点，缩放到能看见整条路线 */
	public void zoomToSpan() {
		if (mBaiduMap == null || routeLine == null) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : routeLine.getPoints()) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		double span = DistanceUtil.getDistance(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
		// The real overlay fits the route bounds to the actual view size; here a fixed 500-pixel
		// width is assumed. For example, a 5 km span gives log2(156543·500/5000) ≈ 13.9, which is
		// clamped to 3..21 later.
		float zoom = span < 1 ? 21f
				: (float) (Math.log(METRES_PER_PX_AT_ZOOM_0 * MAP_WIDTH_PX / span) / Math.log(2));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, zoom));
	}

	/** 起点图标，null 用默认图标 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** 终点图标，null 用默认图标 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	public int getLineColor() {
		return LINE_COLOR;
	}

	/**
	 * 路线节点被点击。
	 * @param i 节点序号：0 起点，1 终点
	 * @return 是否已处理
	 */
	public boolean onRouteNodeClick(int i) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker == null || !overlayList.contains(marker)) {
			return false;
		}
		return onRouteNodeClick(marker.getExtraInfo().getInt("index"));
	}
}
