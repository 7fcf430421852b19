/*
 * Update info returned by init, with field names matching the JSON keys. fromJson requires the six
 * core keys and throws JSONException if any is missing or has the wrong type, while title and
 * content are optional. toJson writes the instance it is given, not this one.
 */
package cn.welmefen.common.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化返回的更新信息
 */
public class AppUpdate {
	public String last_app_version;
	public int is_update;
	public String update_url;
	public int is_auto_cfg;
	public int update_type;
	public int task_id;
	public String title;
	public String content;

	public String toJson(AppUpdate update) {
		try {
			return new JSONObject().put("last_app_version", update.last_app_version).put("is_update", update.is_update)
					.put("update_url", update.update_url).put("is_auto_cfg", update.is_auto_cfg)
					.put("update_type", update.update_type).put("task_id", update.task_id)
					.put("title", update.title).put("content", update.content).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	public static AppUpdate fromJson(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		AppUpdate update = new AppUpdate();
		update.last_app_version = json.getString("last_app_version");
		update.is_update = json.getInt("is_update");
		update.update_url = json.getString("update_url");
		update.is_auto_cfg = json.getInt("is_auto_cfg");
		update.update_type = json.getInt("update_type");
		update.task_id = json.getInt("task_id");
		// optString gives an empty string for a missing key, so these two never make fromJson
		// fail.
		update.title = json.optString("title");
		update.content = json.optString("content");
		return update;
	}
}
