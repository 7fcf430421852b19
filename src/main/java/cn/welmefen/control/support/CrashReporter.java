package cn.welmefen.control.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import cn.draritro.commonsdk.api.ApiClientKKK;
import cn.welmefen.common.api.ChannelApi;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.control.SdkConfig;

/** 崩溃上报：未捕获异常发到服务器后交给原处理器 */
public class CrashReporter {
	private static Context context;
	private static String gameId, fromId, version, channel;
	private static boolean installed;

	public static void init(Application app) {
		context = app;
		install();
	}

	public static void report(Activity activity, ChannelApi impl, String ver, String game, String from) {
		if (context == null)
			context = activity.getApplicationContext();
		gameId = game;
		fromId = from;
		version = ver;
		channel = impl != null ? impl.getChannelName() : null;
		install();
	}

	private static synchronized void install() {
		if (installed)
			return;
		installed = true;
		Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			try {
				send(e);
			} catch (Throwable ignored) {
			}
			if (prev != null)
				prev.uncaughtException(t, e);
		});
	}

	private static void send(Throwable e) throws InterruptedException {
		StringWriter w = new StringWriter();
		w.append("gameId=" + gameId + " fromId=" + fromId + " version=" + version + " channel=" + channel + "\n");
		e.printStackTrace(new PrintWriter(w, true));
		String text = w.toString();
		LogUtil.log("程序崩溃 " + text);
		SdkConfig config = SdkHolder.config;
		Context c = SdkHolder.context != null ? SdkHolder.context : context;
		if (config == null)
			return;
		Thread s = new Thread(() -> {
			try {
				ApiClientKKK.getInstance(c).sendErrorLog(config, text);
			} catch (Throwable ex) {
				LogUtil.log("崩溃上报失败 " + ex);
			}
		});
		s.start();
		s.join(3000);
	}
}
