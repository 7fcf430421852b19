/*
 * Reads device and network facts from Android system services and Build. nz turns null into an
 * empty string, and failures are caught, so callers always get a value: empty, "none" or false.
 * Network state comes from the active NetworkInfo and is one of none, wifi or mobile;
 * isNetworkConnected is built on that string. getImei checks READ_PHONE_STATE first and returns an
 * empty string without it.
 */
package cn.draritro.tools.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

/** 设备信息，取不到时返回默认值 */
public class DeviceInfoUtils {
	private static TelephonyManager tm(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	public static boolean isNetworkConnected(Context context) {
		return !"none".equals(getNet(context));
	}

	public static String getModel() {
		return nz(Build.MODEL);
	}

	public static String getMacAddress(Context context) {
		try {
			// Uses the application context for the Wi-Fi service; a null manager or null
			// connection info throws here and becomes an empty string.
			return nz(((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNet(Context context) {
		try {
			NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (ni == null || !ni.isConnected()) return "none";
			// Any connected type other than Wi-Fi, Ethernet included, is reported as mobile.
			return ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		} catch (Exception e) {
			return "none";
		}
	}

	public static String getSimOperator(Context context) {
		try {
			return nz(tm(context).getSimOperatorName());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		try {
			if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
					!= PackageManager.PERMISSION_GRANTED) return "";
			return nz(tm(context).getDeviceId());
		} catch (Throwable e) {
			return "";
		}
	}

	public static boolean isEmulator(Context context) {
		// Substring match on the lowercased fingerprint, model and product joined by |; any of the
		// three words anywhere counts as an emulator.
		String s = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.PRODUCT).toLowerCase();
		return s.contains("generic") || s.contains("sdk") || s.contains("emulator");
	}

	public static boolean isRooted() {
		for (String d : new String[] {"/system/bin/", "/system/xbin/", "/sbin/"}) {
			// Only looks for an su file in these three directories.
			if (new File(d + "su").exists()) return true;
		}
		return false;
	}

	public static String getSerialNumber() {
		try {
			// getSerial needs API 26; if it throws, for example without permission, Build.SERIAL
			// is used instead.
			return nz(Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL);
		} catch (Throwable e) {
			return nz(Build.SERIAL);
		}
	}

	public static String getImsi(Context context) {
		try {
			return nz(tm(context).getSubscriberId());
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getAndroidDeviceId(Context context) {
		try {
			return nz(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}
}
