/*
 * encrypt turns UTF-8 text into AES ciphertext written as two hex digits per byte. The key's UTF-8
 * bytes are used directly as the key, so they must be 16, 24 or 32 bytes long. Any other length,
 * or any other failure, returns null.
 */
package cn.draritro.tools.encryption;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES/ECB/PKCS5Padding，输出小写十六进制 */
public class AesUtils {
	public static String encrypt(String text, String key) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			byte[] d = c.doFinal(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
