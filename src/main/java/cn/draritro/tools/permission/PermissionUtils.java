/*
 * Returns a fresh array of the four dangerous permissions the SDK asks for; the example test
 * grants exactly this list.
 */
package cn.draritro.tools.permission;

import android.Manifest;

/** SDK 需要的危险权限 */
public class PermissionUtils {
	public static String[] getCommonsdkDangerousPermissions() {
		return new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	}
}
