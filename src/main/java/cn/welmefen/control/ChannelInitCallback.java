/*
 * Receives the channel's init result and hands it to the controller. It records success or failure
 * in firstInitStatus and then calls notifyInit with the original callback; deferred results skip
 * the controller.
 */
package cn.welmefen.control;

import android.app.Activity;

import cn.welmefen.common.api.ChannelApi;
import cn.welmefen.common.api.InitCallback;
import cn.welmefen.common.util.LogUtil;

/**
 * 渠道初始化回调：完成两次初始化中的第一次
 */
public class ChannelInitCallback implements InitCallback {
	private SdkController controller;
	private InitCallback callback;

	public ChannelInitCallback(Activity activity, SdkController controller, InitCallback callback, ChannelApi impl,
			SdkConstants constants, int channelId) {
		this.controller = controller;
		this.callback = callback;
	}

	@Override
	public void onInitResult(String msg, int code) {
		LogUtil.log("渠道初始化结果：" + msg + " code=" + code);
		// 0 marks the first init as succeeded and 1 as failed; this is set before notifyInit so
		// the controller sees the new status.
		controller.firstInitStatus = code == 0 ? 0 : 1;
		// On success the message is replaced with null, so only failures carry text.
		controller.notifyInit(callback, code == 0 ? null : msg, code);
	}

	@Override
	public void onInitDeferred(String msg, int code) {
		callback.onInitDeferred(msg, code);
	}
}
