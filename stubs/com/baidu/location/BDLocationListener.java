// Stand-in replacement for the Baidu location SDK (com.baidu.location), written from this app's callers.
package com.baidu.location;

/**
 * 定位结果监听器，结果在主线程送达。
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
