/*
 * Init outcome callback with two paths, a final result and a deferred notice, each carrying a
 * message and a code.
 */
package cn.welmefen.common.api;

/**
 * 初始化回调
 */
public interface InitCallback {
	void onInitResult(String msg, int code);

	void onInitDeferred(String msg, int code);
}
