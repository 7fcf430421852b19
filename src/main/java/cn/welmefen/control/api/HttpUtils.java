/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the response body read as
 * UTF-8 text. Every public method funnels into send, which puts parameters in the query string for
 * GET and in a form-encoded body for POST. request parses the body as a code/msg/data JSON
 * envelope, while the other three return the raw text. Failures never escape: request turns them
 * into a ResultInfo with code -1, and the others log and return null.
 */
package cn.welmefen.control.api;

import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * http请求工具
 */
public class HttpUtils {
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout, so a call may wait 8 s
	 * to connect and then up to 8 s on each read.
	 */
	private static final int TIMEOUT = 8000;

	/**
	 * 提交表单，返回 {"code":..,"msg":..,"data":{..}} 解析后的结果，失败时code非0
	 */
	public static ResultInfo request(String url, String contentType, HashMap<String, String> params) {
		try {
			// Any exception lands in the catch below, including a non-200 status or a body that is
			// not a JSON object.
			JSONObject json = new JSONObject(send(url, "POST", contentType, params));
			Object data = json.opt("data");
			// A missing code becomes -1, so such a body reads as failure. An absent or JSON-null
			// data becomes an empty string, and an object is kept as its JSON text, e.g.
			// {"code":0,"msg":"ok","data":{"id":5}} gives code 0, msg ok and data {"id":5}.
			return new ResultInfo(json.optInt("code", -1), json.optString("msg"), data == null || data == JSONObject.NULL ? "" : data.toString());
		} catch (Exception e) {
			LogUtil.log("请求失败 " + url + " " + e);
			return new ResultInfo(-1, "网络请求失败：" + e.getMessage(), "");
		}
	}

	public static String fetchString(String url, String contentType) {
		// No parameters are sent, and the content type is passed to send but only applied on POST.
		return sendOrNull(url, "GET", contentType, null);
	}

	/**
	 * 参数拼在地址后提交
	 */
	public static String submitForString(String url, HashMap<String, String> params) {
		return sendOrNull(url, "GET", null, params);
	}

	public static String postForString(String url, HashMap<String, String> params) {
		return sendOrNull(url, "POST", null, params);
	}

	/**
	 * 失败时记日志并返回null
	 */
	private static String sendOrNull(String url, String method, String contentType, HashMap<String, String> params) {
		try {
			return send(url, method, contentType, params);
		} catch (Exception e) {
			LogUtil.log("请求失败 " + url + " " + e);
			return null;
		}
	}

	/**
	 * Builds key=value pairs joined by &, with both sides URL-encoded as UTF-8 and null values
	 * sent as empty. Null params give an empty string, and pair order follows HashMap iteration,
	 * which is unspecified.
	 */
	private static String encode(HashMap<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * POST时参数放在表单里，GET时拼在地址后
	 */
	private static String send(String url, String method, String contentType, HashMap<String, String> params) throws Exception {
		if (method.equals("GET") && params != null)
			url += (url.contains("?") ? "&" : "?") + encode(params);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method);
		if (method.equals("POST")) {
			conn.setDoOutput(true);
			// Without a content type the body is declared as UTF-8 form data; a given type
			// replaces only the header, and the body is still form-encoded.
			conn.setRequestProperty("Content-Type", contentType == null ? "application/x-www-form-urlencoded; charset=utf-8" : contentType);
			OutputStream out = conn.getOutputStream();
			out.write(encode(params).getBytes("UTF-8"));
			out.close();
		}
		// Blocks until the status arrives. Anything but exactly 200, including other 2xx codes, is
		// thrown, so no body is read in that case.
		int status = conn.getResponseCode();
		if (status != 200)
			throw new Exception("http " + status);
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			bos.write(buf, 0, n);
		in.close();
		conn.disconnect();
		// The whole body is buffered in memory and decoded as UTF-8, whatever charset the server
		// declares.
		return bos.toString("UTF-8");
	}
}
