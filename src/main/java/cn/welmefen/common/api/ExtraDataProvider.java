/*
 * Lets a channel return extra init parameters as a string map, given the activity and the
 * parameters built so far.
 */
package cn.welmefen.common.api;

import android.app.Activity;

import java.util.HashMap;

/**
 * 初始化时提供渠道额外参数
 */
public interface ExtraDataProvider {
	HashMap<String, String> getExtraData(Activity activity, HashMap<String, String> params);
}
