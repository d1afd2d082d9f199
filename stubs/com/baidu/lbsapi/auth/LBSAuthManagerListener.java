// Stand-in replacement for the Baidu SDK key check (com.baidu.lbsapi.auth), written from this app's callers.
package com.baidu.lbsapi.auth;

/**
 * 密钥验证结果的监听器（本应用传入 null）。
 */
public interface LBSAuthManagerListener {
	/**
	 * @param status 0 验证通过
	 */
	void onAuthResult(int status, String message);
}
