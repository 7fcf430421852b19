/*
 * Static context and config shared across the SDK. init creates the ApiClientKKK instance only
 * once a context has been stored.
 */
package cn.welmefen.control.support;

import android.content.Context;

import cn.welmefen.control.SdkConfig;
import cn.welmefen.control.net.ServerApi;

/** 全局持有上下文与接口配置 */
public class SdkHolder {
	public static Context context;
	public static SdkConfig config;

	public static void init() {
		if (context != null)
			ServerApi.getInstance(context);
	}
}
