/*
 * Works out the current process name. From API 28, Application reports it directly; older versions
 * search the running processes for this pid. A failure, an empty name or no matching process falls
 * back to the package name.
 */
package cn.draritro.tools;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/** 应用进程工具 */
public class AppUtils {
	public static String getProcessName(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= 28) {
				String n = Application.getProcessName();
				if (n != null && n.length() > 0) return n;
			} else {
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				int pid = Process.myPid();
				for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
					if (p.pid == pid) return p.processName;
				}
			}
		} catch (Exception e) {
			// 忽略，使用包名
		}
		return context.getPackageName();
	}
}
