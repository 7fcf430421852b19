/*
 * Creates a random UUID once and keeps it in the commonsdk_uuid preferences, so later calls return
 * the same value until app data is cleared. synchronized stops two threads from creating different
 * ids at once; any failure returns an empty string.
 */
package cn.draritro.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** 设备 UUID，安装内保持不变 */
public class UUIDUtils {
	public static synchronized String getUUID(Context context) {
		try {
			SharedPreferences sp = context.getSharedPreferences("commonsdk_uuid", Context.MODE_PRIVATE);
			String id = sp.getString("uuid", null);
			if (id == null || id.length() == 0) {
				id = UUID.randomUUID().toString();
				sp.edit().putString("uuid", id).commit();
			}
			return id;
		} catch (Exception e) {
			return "";
		}
	}
}
