/*
 * Channel adapter built by KkkChannelFactory for channel id 7 under the name "mi". It adds a
 * welcome step that logs and immediately calls back with null.
 */
package cn.welmefen.common.impl;

/*
 * 小米渠道适配器：小米SDK自带的闪屏是第三方的，这里是替身，只记日志并回调。
 */

import android.app.Activity;

import cn.welmefen.common.api.StateCallback;
import cn.welmefen.common.api.WelcomeHandler;
import cn.welmefen.common.util.LogUtil;

public class MiChannelImpl extends KkkChannelImpl implements WelcomeHandler {
	public MiChannelImpl(int channelId) {
		super(channelId, "mi");
	}

	@Override
	public void onWelcome(Activity activity, StateCallback callback) {
		LogUtil.log("小米闪屏");
		if (callback != null)
			callback.onResult(null);
	}
}
