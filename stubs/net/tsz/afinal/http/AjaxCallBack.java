// Stand-in replacement for the afinal library (net.tsz.afinal), written from this app's callers.
package net.tsz.afinal.http;

/**
 * FinalHttp 的回调：onStart 在调用线程，其余在主线程。默认什么都不做。
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count 为总长度（未知时 -1），current 为已读取的字节数 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo 为 HTTP 状态码，没有时为 0 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
