/*
 * Process-wide singleton that keeps reported events in memory. Events are only kept between
 * applicationOnCreate and onDestroy; before the first and after the second, event drops them
 * silently. Every method locks the instance, and getEvents returns a copy so callers can iterate
 * while events keep arriving.
 */
package cn.draritro.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.draritro.data.bean.EventBean;
import cn.welmefen.common.util.LogUtil;

/** 数据事件管理（内存保存） */
public class DataManager {
	private static final DataManager INSTANCE = new DataManager();
	private final List<EventBean> events = new ArrayList<>();
	private boolean started;

	public static DataManager getInstance() {
		return INSTANCE;
	}

	public synchronized void applicationOnCreate(Context c) {
		started = true;
	}

	public synchronized void event(Context c, String eventName, EventBean bean) {
		if (!started || bean == null)
			return;
		// The caller's bean is stored itself, and its name and time are overwritten. Reusing one
		// bean for two events leaves both entries pointing to the same object.
		bean.name = eventName;
		bean.time = System.currentTimeMillis();
		events.add(bean);
		LogUtil.log("事件上报 " + eventName);
	}

	public synchronized List<EventBean> getEvents() {
		return new ArrayList<>(events);
	}

	public synchronized void onDestroy() {
		started = false;
		events.clear();
	}
}
