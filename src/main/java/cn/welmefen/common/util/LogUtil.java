/*
 * Sends every message to logcat at debug level under the tag "commonsdk"; String.valueOf makes
 * null print as "null".
 */
package cn.welmefen.common.util;

/** 统一日志输出 */
public class LogUtil {
	public static void log(Object msg) {
		android.util.Log.d("commonsdk", String.valueOf(msg));
	}
}
