/*
 * Requests runtime permissions through a short-lived activity and reports the result to one
 * listener held in a static field. grantPermissions stores the listener, then starts this
 * activity. onCreate asks the system, and both the system's answer and an early exit route through
 * deliver, which clears the listener so it fires at most once. A new grantPermissions before the
 * answer replaces the listener, so only the last caller hears back.
 */
package cn.draritro.tools.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** 无界面的权限申请页 */
public class PermissionsGrantActivity extends Activity {
	private static final String EXTRA = "permissions";
	private static PermissionGrantedListener sListener;

	public static boolean checkAllPermissionsGranted(Context context, String[] perms) {
		// Below API 23 permissions are granted at install time, and a null list counts as all
		// granted.
		if (perms == null || Build.VERSION.SDK_INT < 23) return true;
		try {
			for (String p : perms) {
				if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void grantPermissions(Activity activity, String[] perms, PermissionGrantedListener listener) {
		sListener = listener;
		try {
			activity.startActivity(new Intent(activity, PermissionsGrantActivity.class).putExtra(EXTRA, perms));
		} catch (Exception e) {
			// If the activity cannot be started, permissions are sorted by their current grant
			// state and reported at once.
			deliver(activity, perms, null);
		}
	}

	private static void deliver(Context context, String[] perms, int[] results) {
		List<String> g = new ArrayList<String>(), d = new ArrayList<String>();
		if (perms != null) {
			for (int i = 0; i < perms.length; i++) {
				// System results are used only when they match perms one to one. Otherwise, for
				// example with an empty result array after an interrupted request, each permission
				// is checked afresh.
				boolean ok = results != null && results.length == perms.length
						? results[i] == PackageManager.PERMISSION_GRANTED
						: checkAllPermissionsGranted(context, new String[] {perms[i]});
				(ok ? g : d).add(perms[i]);
			}
		}
		PermissionGrantedListener l = sListener;
		// The field is cleared before the call, so a callback that starts another request keeps
		// its new listener.
		sListener = null;
		if (l != null) l.onPermissionsResult(g.toArray(new String[0]), d.toArray(new String[0]));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] perms = getIntent().getStringArrayExtra(EXTRA);
		if (perms == null || perms.length == 0 || Build.VERSION.SDK_INT < 23) {
			deliver(this, perms, null);
			finish();
			return;
		}
		requestPermissions(perms, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Falls back to the intent's list when the system passes no permissions.
		String[] perms = permissions != null && permissions.length > 0 ? permissions : getIntent().getStringArrayExtra(EXTRA);
		deliver(this, perms, grantResults);
		finish();
	}
}
