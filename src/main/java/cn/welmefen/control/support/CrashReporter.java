/*
 * Installs a single process-wide uncaught-exception handler. On a crash it logs the error with
 * game, channel and version details, tries to send it to the server, and then hands it to
 * whichever handler was installed before. init and report may both run, in either order. Only the
 * first call installs the handler; later calls only refresh the fields that are read at crash
 * time.
 */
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
		// Captured before replacing, so the earlier handler still runs after the report.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable error) {
				// Reporting failures are swallowed so they can never stop the previous handler
				// from running.
				try {
					send(error);
				} catch (Throwable ignored) {
				}
				if (previous != null)
					previous.uncaughtException(thread, error);
			}
		});
	}

	private static void send(Throwable error) throws InterruptedException {
		StringWriter writer = new StringWriter();
		writer.append("gameId=" + gameId + " fromId=" + fromId + " version=" + version + " channel=" + channel + "\n");
		error.printStackTrace(new PrintWriter(writer, true));
		final String text = writer.toString();
		LogUtil.log("程序崩溃 " + text);
		final SdkConfig config = SdkHolder.config;
		final Context appContext = SdkHolder.context != null ? SdkHolder.context : context;
		// Without SdkHolder.config nothing is sent; the crash is only logged.
		if (config == null)
			return;
		Thread sender = new Thread(new Runnable() {
			public void run() {
				try {
					ApiClientKKK.getInstance(appContext).sendErrorLog(config, text);
				} catch (Throwable ex) {
					LogUtil.log("崩溃上报失败 " + ex);
				}
			}
		});
		sender.start();
		// Waits at most 3 s for the upload, so a slow network cannot hold the crashing thread
		// indefinitely before the previous handler runs.
		sender.join(3000);
	}
}
