/*
 * Checks external storage state, reports usable space and tests whether a downloaded file is
 * present.
 */
package cn.draritro.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** 存储工具 */
public class SDCardUtils {
	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getFreeSpace(Context context) {
		try {
			long n = isMounted() ? Environment.getExternalStorageDirectory().getUsableSpace() : 0;
			// When external storage is unmounted or reports no usable space, the internal files
			// directory is measured instead; any exception yields 0.
			return n > 0 ? n : context.getFilesDir().getUsableSpace();
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isApkFileExists(File file) {
		// A file of zero length counts as absent.
		return file != null && file.isFile() && file.length() > 0;
	}
}
