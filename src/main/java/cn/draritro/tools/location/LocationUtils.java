/*
 * Reads the last known location and can turn it into a text pair or an address. last returns null
 * unless fine or coarse location permission is held. It prefers the network provider's fix, falls
 * back to GPS and swallows every error. Both public methods start from last, so without permission
 * getLocations gives an empty string and getLocationAddressArr gives null.
 */
package cn.draritro.tools.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import java.util.List;
import java.util.Locale;

/** 位置信息，无权限时返回默认值 */
public class LocationUtils {
	private static Location last(Context context) {
		try {
			int pid = Process.myPid(), uid = Process.myUid();
			if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) != PackageManager.PERMISSION_GRANTED
					&& context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) != PackageManager.PERMISSION_GRANTED)
				return null;
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			return l != null ? l : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (Throwable e) {
			return null;
		}
	}

	public static String getLocations(Context context) {
		Location l = last(context);
		// Latitude then longitude, joined by a comma in the default double format.
		return l == null ? "" : l.getLatitude() + "," + l.getLongitude();
	}

	public static String[] getLocationAddressArr(Context context) {
		Location l = last(context);
		if (l == null) return null;
		try {
			// Geocoder lookups are synchronous and may go over the network, so this call can block
			// its thread.
			List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			if (list == null || list.isEmpty()) return null;
			Address a = list.get(0);
			// The order is admin area, locality, sub-locality, first address line; missing parts
			// become empty strings.
			String[] r = {a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getAddressLine(0)};
			for (int i = 0; i < r.length; i++) if (r[i] == null) r[i] = "";
			return r;
		} catch (Throwable e) {
			return null;
		}
	}
}
