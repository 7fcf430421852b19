/*
 * Channel hook for Activity lifecycle events forwarded by the SDK, each call naming the activity
 * concerned; onActivityResult also carries the request and result codes and the returned intent.
 */
package cn.welmefen.common.api;

import android.app.Activity;
import android.content.Intent;

/**
 * 需要生命周期的渠道实现
 */
public interface LifecycleAware {
	void onPause(Activity activity);

	void onResume(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);

	void onRestart(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
