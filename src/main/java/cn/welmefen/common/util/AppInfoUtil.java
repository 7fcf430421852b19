/*
 * Reads facts about the running app from a Context, each returning false or "" instead of
 * throwing.
 */
package cn.welmefen.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;

/** 应用信息 */
public class AppInfoUtil {
	public static boolean isDebug(Context context) {
		try {
			// Tests the debuggable bit of the installed application's flags; ToastUtil.showDetail
			// uses this to show messages only in debug builds.
			return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getAppVersion(Context context) {
		try {
			String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return v == null ? "" : v;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getScreenSize(Context context) {
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Width first, for example "1080x1920", in the current orientation's pixels.
			return dm.widthPixels + "x" + dm.heightPixels;
		} catch (Exception e) {
			return "";
		}
	}
}
