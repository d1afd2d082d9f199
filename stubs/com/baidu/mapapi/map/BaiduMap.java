// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地图控制器：保存覆盖物、地图状态、信息窗口、监听器，不绘制；"我的位置"只接受不显示。
 * 测试可用 getOverlays、getInfoWindow、getMapStatus 等查看，用 performMapClick、
 * performMarkerClick 模拟点击（调用已注册的监听器）。
 */
public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	/** 初始缩放级别 */
	private static final float DEFAULT_ZOOM = 12f;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(null, DEFAULT_ZOOM);
	private InfoWindow infoWindow;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapStatusChangeListener onMapStatusChangeListener;

	BaiduMap() {
	}

	/**
	 * In the real SDK this turns on the layer that draws the device position; in this stub it has
	 * no effect.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * The real SDK applies this configuration to the location layer; this stub ignores it.
	 */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	/**
	 * The real SDK moves the location dot to this position; this stub drops the data, so nothing
	 * about it can be read back.
	 */
	public void setMyLocationData(MyLocationData data) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeMapStatus(update);
	}

	/** 替身不做动画，立即改变 */
	public void animateMapStatus(MapStatusUpdate update) {
		changeMapStatus(update);
	}

	private void changeMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		OnMapStatusChangeListener listener = onMapStatusChangeListener;
		if (listener != null) {
			listener.onMapStatusChangeStart(mapStatus);
		}
		mapStatus = update.applyTo(mapStatus);
		if (listener != null) {
			listener.onMapStatusChange(mapStatus);
			listener.onMapStatusChangeFinish(mapStatus);
		}
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
	}

	/** 地图上的覆盖物，按加入的先后 */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	/** 清除所有覆盖物和信息窗口 */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	/** 正在显示的信息窗口，没有时为 null */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	/** 模拟用户点击地图上的一点 */
	public void performMapClick(LatLng point) {
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	/** 模拟用户点击标记 */
	public boolean performMarkerClick(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}
}
