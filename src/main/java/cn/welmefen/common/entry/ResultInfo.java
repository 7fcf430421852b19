/*
 * Carries one server reply as a numeric result code, a message and a data payload kept as raw JSON
 * text for the caller to parse.
 */
package cn.welmefen.common.entry;

/**
 * 服务器返回结果，data为json文本
 */
public class ResultInfo {
	public int code;
	public String msg;
	public String data;

	public ResultInfo(int code, String msg, String data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}
}
