/*
 * Helpers for the fusion layer: a maintenance-time check, show-once notices and cached update info
 * kept in one private SharedPreferences file, an install-permission check, a price label for
 * charges, and manifest feature switches.
 */
package cn.welmefen.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.welmefen.common.entry.AppUpdate;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkFlag;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** 融合 SDK 杂项工具 */
public class SdkUtils {
	/**
	 * A plain static flag with no synchronization; nothing in these helpers reads or writes it.
	 */
	public static boolean permissionRequested;

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("commonsdk_utils", Context.MODE_PRIVATE);
	}

	public static boolean inMaintenanceWindow(String start, String end) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			long now = System.currentTimeMillis();
			// Both ends are inclusive. Text that does not match "yyyy-MM-dd HH:mm:ss", or a null
			// argument, gives false.
			return now >= f.parse(start).getTime() && now <= f.parse(end).getTime();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns true the first time for each type and records it, then false on every later call. If
	 * the preferences fail, it logs and still returns true.
	 */
	public static boolean shouldShowNotice(Context context, String type) {
		try {
			SharedPreferences p = sp(context);
			if (p.getBoolean("notice_" + type, false)) return false;
			p.edit().putBoolean("notice_" + type, true).apply();
		} catch (Exception e) {
			LogUtil.log("公告记录失败");
		}
		return true;
	}

	public static void saveUpdate(Context context, AppUpdate update) {
		try {
			sp(context).edit().putString("app_update", update.toJson(update)).apply();
		} catch (Exception e) {
			LogUtil.log("保存更新信息失败");
		}
	}

	public static AppUpdate getCachedUpdate(Context context) {
		try {
			String s = sp(context).getString("app_update", null);
			// null when nothing is cached or the lookup or parse throws.
			return s == null ? null : AppUpdate.fromJson(s);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean allowUpdateInstall(Context context) {
		// Below API 26 there is no per-app install permission, so installs are allowed.
		if (Build.VERSION.SDK_INT < 26) return true;
		try {
			return context.getPackageManager().canRequestPackageInstalls();
		} catch (Exception e) {
			return false;
		}
	}

	public static String buildDescription(SdkChargeInfo info) {
		int a = info.getAmount();
		String name = info.getProductName() == null ? "" : info.getProductName();
		// Whole amounts drop the decimals: 600 gives "6元", 650 gives "6.5元" and 1 gives "0.01元". A
		// null product name leaves a leading space.
		return name + " " + (a % 100 == 0 ? String.valueOf(a / 100) : String.valueOf(a / 100.0)) + "元";
	}

	public static boolean isCrashEnabled(Context context) {
		// Flag NONE is passed only to build the reader; the result is the "3KWAN_CRASH" switch.
		return new MetaDataUtil(SdkFlag.NONE).getBoolean(context, "3KWAN_CRASH");
	}

	public static boolean isDataEnabled(Context context) {
		return new MetaDataUtil(SdkFlag.NONE).getBoolean(context, "3KWAN_DATA");
	}
}
