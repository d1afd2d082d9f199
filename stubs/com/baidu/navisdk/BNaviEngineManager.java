// Stand-in replacement for the Baidu navigation SDK (com.baidu.navisdk), written from this app's callers.
package com.baidu.navisdk;

/**
 * 导航引擎。
 */
public class BNaviEngineManager {
	/** 导航引擎初始化的监听器，在主线程调用 */
	public interface NaviEngineInitListener {
		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}
}
