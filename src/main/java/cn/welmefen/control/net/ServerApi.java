/*
 * Returns the ApiClientKKK instance for a context by passing straight through to its getInstance.
 */
package cn.welmefen.control.net;

import android.content.Context;

import cn.draritro.commonsdk.api.ApiClientKKK;

/**
 * 融合服务器接口入口
 */
public class ServerApi {
	public static ApiClientKKK getInstance(Context context) {
		return ApiClientKKK.getInstance(context);
	}
}
