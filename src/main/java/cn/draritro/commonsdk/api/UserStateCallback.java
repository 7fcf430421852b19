/*
 * Single-method callback for a user-state query; the implementation receives the reply text
 * unparsed.
 */
package cn.draritro.commonsdk.api;

/**
 * 渠道用户状态查询回调，result为服务器返回的文本
 */
public interface UserStateCallback {
	void onResult(String result);
}
