// Stand-in replacement for the Baidu location SDK (com.baidu.location), written from this app's callers.
package com.baidu.location;

/**
 * 一次定位结果。
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;
	private final String city;

	BDLocation(double latitude, double longitude, float radius, float direction, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 定位精度，米 */
	public float getRadius() {
		return radius;
	}

	/** 手机方向，度（顺时针 0-360） */
	public float getDirection() {
		return direction;
	}

	/** 城市名；定位选项未要求地址时为 null */
	public String getCity() {
		return city;
	}
}
