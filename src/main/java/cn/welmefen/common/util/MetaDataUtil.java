/*
 * Reads string and flag values from the manifest meta-data. Every lookup degrades to a default
 * rather than throwing: "" for text, false for flags and -1 for the channel id. Each call queries
 * the PackageManager again, so nothing is cached.
 */
package cn.welmefen.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.welmefen.common.entry.SdkFlag;

/** 读取 AndroidManifest 中的 meta-data */
public class MetaDataUtil {
	private final SdkFlag flag;

	public MetaDataUtil(SdkFlag flag) {
		this.flag = flag;
	}

	/**
	 * Any lookup failure or an app without meta-data gives null, which str turns into "".
	 */
	private Object get(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.get(key);
		} catch (Exception e) {
			return null;
		}
	}

	private String str(Context context, String key) {
		Object v = get(context, key);
		// String.valueOf also covers non-string meta-data such as integers and booleans.
		return v == null ? "" : String.valueOf(v);
	}

	public int getChannelId(Context context) {
		try {
			// Missing or non-numeric values give -1, which every channel factory treats as "no
			// channel" and answers with null.
			return Integer.parseInt(str(context, "3KWAN_ChannelID").trim());
		} catch (Exception e) {
			return -1;
		}
	}

	public String getGameId(Context context) { return str(context, "3KWAN_GAMEID"); }

	public String getPackageId(Context context) { return str(context, "3KWAN_PackageID"); }

	public String getFromId(Context context) { return str(context, "3KWAN_FromID"); }

	public String getAppId(Context context) { return str(context, "3KWAN_AppID"); }

	public String getCallbackPrefix(Context context) { return str(context, "3KWAN_CallbackPrefix"); }

	public boolean isWelcomeActivity(Context context) { return getBoolean(context, "3KWAN_WELCOME"); }

	public String getGameActivity(Context context) { return str(context, "3KWAN_GAME_ACTIVITY"); }

	public boolean getBoolean(Context context, String key) {
		String v = str(context, key).trim();
		// Accepts "true" in any case or "1"; for example "TRUE" gives true, while "yes" or an
		// absent key gives false.
		return "true".equalsIgnoreCase(v) || "1".equals(v);
	}

	public String getGameName(Context context) {
		try {
			return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		} catch (Exception e) {
			return "";
		}
	}
}
