/*
 * Hashes the UTF-8 bytes of the string with MD5 and returns 32 lowercase hex characters. null is
 * hashed as an empty string, and a failure returns an empty string.
 */
package cn.draritro.tools.encryption;

import java.security.MessageDigest;

/** MD5 */
public class Md5Utils {
	public static String encodeByMD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
