/*
 * Receives the requested permissions split into granted and denied arrays.
 */
package cn.draritro.tools.permission;

/** 权限申请结果回调 */
public interface PermissionGrantedListener {
	void onPermissionsResult(String[] grantedPermissions, String[] deniedPermissions);
}
