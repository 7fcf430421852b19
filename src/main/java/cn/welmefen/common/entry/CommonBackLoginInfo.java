/*
 * Holds the current login state as one process-wide instance: channel login writes its public
 * fields, relogin clears them, and isLoggedIn and the user-id lookups read them.
 */
package cn.welmefen.common.entry;

/**
 * 当前登录用户信息
 */
public class CommonBackLoginInfo {
	private static final CommonBackLoginInfo instance = new CommonBackLoginInfo();

	public boolean isLogined;
	public String userId;
	public String guid;
	public String token;
	public String phone;
	public int is_bind_phone;
	public int is_realname;

	public static CommonBackLoginInfo getInstance() {
		return instance;
	}
}
