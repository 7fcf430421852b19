/*
 * Shows short toasts from any thread by posting to the main looper when the caller is elsewhere. A
 * null context is ignored, and a display failure is logged instead of thrown.
 */
package cn.welmefen.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toast 提示 */
public class ToastUtil {
	public static void show(final Context context, final String msg) {
		if (context == null) return;
		// Toasts must be created on the main looper, so worker-thread callers, such as the channel
		// login, get posted there.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showToast(context, msg);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					showToast(context, msg);
				}
			});
		}
	}

	public static void showToast(Context context, String msg) {
		try {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			LogUtil.log("Toast显示失败：" + msg);
		}
	}

	public static void showDetail(Context context, String msg) {
		// Shown only when the app is debuggable.
		if (AppInfoUtil.isDebug(context)) show(context, msg);
	}
}
