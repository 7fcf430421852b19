/*
 * Two-way callback: onResult with text on success, onError with a message and a code.
 */
package cn.welmefen.common.api;

public interface StateCallback {
	void onResult(String result);

	void onError(String msg, int code);
}
