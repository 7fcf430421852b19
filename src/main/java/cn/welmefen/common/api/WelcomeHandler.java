/*
 * Lets a channel show its own splash and report through a StateCallback when it is done.
 */
package cn.welmefen.common.api;

import android.app.Activity;

/**
 * 渠道自带闪屏
 */
public interface WelcomeHandler {
	void onWelcome(Activity activity, StateCallback callback);
}
