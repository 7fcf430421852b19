/*
 * Calls channel methods by name through reflection, so optional features such as share, update,
 * forum and QuXuan work only when the adapter declares a public method with exactly matching
 * parameter types. A missing method or a failed call is logged and gives null.
 */
package cn.welmefen.control;

import android.content.Context;
import android.os.Handler;

import cn.draritro.commonsdk.api.UserStateCallback;
import cn.welmefen.common.util.LogUtil;

import java.util.HashMap;

/**
 * 按名字反射调用渠道的方法，渠道没有该方法时只记日志
 */
public class ChannelInvoker {
	public static Object invoke(Object impl, String name, Class<?>[] types, Object[] args) {
		if (impl == null)
			return null;
		try {
			// getMethod finds public methods, including inherited ones, and matches declared
			// parameter types exactly, so a method taking Map instead of HashMap is not found.
			return impl.getClass().getMethod(name, types).invoke(impl, args);
		} catch (NoSuchMethodException e) {
			LogUtil.log("渠道没有方法：" + name);
		} catch (Exception e) {
			LogUtil.log("渠道方法调用失败：" + name + " " + e);
		}
		// null means no method, a failed call, or a method that returns void, so callers cannot
		// tell these apart.
		return null;
	}

	public static Object invoke(Object impl, String name) {
		return invoke(impl, name, new Class[0], new Object[0]);
	}

	public static Object invoke(Object impl, String name, HashMap<String, String> message, UserStateCallback callback) {
		// Targets methods shaped like the QuXuan calls, taking (HashMap, UserStateCallback).
		return invoke(impl, name, new Class[] { HashMap.class, UserStateCallback.class }, new Object[] { message, callback });
	}

	public static Object invoke(Object impl, Context context, HashMap<String, String> message) {
		// Always calls "share".
		return invoke(impl, "share", new Class[] { Context.class, HashMap.class }, new Object[] { context, message });
	}

	public static Object invoke(Object impl, Context context, HashMap<String, String> message, Handler handler) {
		// Always calls "updateApk".
		return invoke(impl, "updateApk", new Class[] { Context.class, HashMap.class, Handler.class },
				new Object[] { context, message, handler });
	}
}
