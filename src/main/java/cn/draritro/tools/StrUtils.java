/*
 * getEvenStr keeps the characters at even indexes, so "abcde" gives "ace"; null gives an empty
 * string.
 */
package cn.draritro.tools;

/** 字符串工具 */
public class StrUtils {
	public static String getEvenStr(String s) {
		if (s == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i += 2) sb.append(s.charAt(i));
		return sb.toString();
	}
}
