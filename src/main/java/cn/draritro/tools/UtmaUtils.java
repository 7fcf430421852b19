/*
 * Keeps a utma value in the commonsdk_utma preferences. The value is the MD5 of the stored UUID,
 * the nano time and a random number, and it is created on first read. makeUtmaInfo always replaces
 * it. isRequestCheckImei returns true once per utma value and records it under checked, so a new
 * utma makes it true again.
 */
package cn.draritro.tools;

import android.content.Context;
import android.content.SharedPreferences;

import cn.draritro.tools.encryption.Md5Utils;

/** utma 标识 */
public class UtmaUtils {
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("commonsdk_utma", Context.MODE_PRIVATE);
	}

	public static synchronized String getUtmaInfo(Context context) {
		try {
			String u = sp(context).getString("utma", null);
			// A stored value wins; only a missing or empty one makes a new value.
			return u == null || u.length() == 0 ? makeUtmaInfo(context) : u;
		} catch (Exception e) {
			return "";
		}
	}

	public static synchronized String makeUtmaInfo(Context context) {
		String u = Md5Utils.encodeByMD5(UUIDUtils.getUUID(context) + System.nanoTime() + MathUtils.ranNumber());
		sp(context).edit().putString("utma", u).commit();
		return u;
	}

	public static synchronized boolean isRequestCheckImei(Context context) {
		try {
			String u = getUtmaInfo(context);
			SharedPreferences p = sp(context);
			// An empty string from a failed getUtmaInfo is stored and compared like any other
			// value.
			if (u.equals(p.getString("checked", null))) return false;
			p.edit().putString("checked", u).commit();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
