/*
 * Lets a channel implementation receive the Application attach and create calls, which Android
 * makes in that order.
 */
package cn.welmefen.common.api;

import android.app.Application;
import android.content.Context;

/**
 * 需要Application回调的渠道实现
 */
public interface ApplicationAware {
	void onApplicationAttach(Application application, Context context);

	void onApplicationCreate(Application application);
}
