/*
 * Receives the permissions of a request split into granted and denied arrays.
 */
package cn.welmefen.common.api;

public interface PermissionCallback {
	void onPermissionResult(String[] grantedPermissions, String[] deniedPermissions);
}
