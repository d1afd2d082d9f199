// Stand-in replacement for the Baidu map SDK (com.baidu.mapapi), written from this app's callers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 地图控件：一块纯色底面（子 View 0）和左下角的标志（子 View 1），不画地图。
 */
public class MapView extends FrameLayout {
	/** 底面颜色 */
	private static final int SURFACE_COLOR = 0xffe9e5dc;
	/** 标志颜色 */
	private static final int LOGO_COLOR = 0xff3a80e8;

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View surface = new View(context);
		surface.setBackgroundColor(SURFACE_COLOR);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		View logo = new View(context);
		logo.setBackgroundColor(LOGO_COLOR);
		float density = context.getResources().getDisplayMetrics().density;
		addView(logo, new LayoutParams((int) (40 * density), (int) (14 * density), Gravity.BOTTOM | Gravity.LEFT));
	}

	/** 替身不画比例尺 */
	public void showScaleControl(boolean show) {
	}

	/** 替身不画缩放按钮 */
	public void showZoomControls(boolean show) {
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Only clears overlays and the info window; the map stays usable afterwards, whereas the real
	 * SDK releases the view at this point.
	 */
	public void onDestroy() {
		map.clear();
	}
}
