/*
 * Shows an update prompt whose buttons depend on a type code and on whether a downloaded file is
 * ready. Types 1 and 3 show the update button, only type 3 also offers cancel, and type 2 shows
 * the progress bar. Once showInstall supplies a file, only progress and install remain. Every
 * public setter is marshalled onto the main thread, so a download thread can call them directly.
 * setType and showInstall also show the dialog if it is hidden and the activity is not finishing.
 */
package cn.welmefen.control.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import cn.welmefen.common.util.LogUtil;

/** 更新下载弹窗：1 强制更新，2 下载中，3 可选更新 */
public class DownloadDialog extends Dialog {
	/**
	 * Queues UI work from other threads onto the main looper.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	private final TextView title, content, message, percent;
	private final ProgressBar bar;
	private final Button update, cancel, install;
	/**
	 * file is a fallback set by the caller. installFile, once set, switches the dialog into its
	 * install state and is the file that install opens.
	 */
	private File file, installFile;
	private int type;
	private final Activity activity;

	public DownloadDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses cannot close the dialog; only the caller's button listeners do.
		setCancelable(false);
		LinearLayout box = NoticeDialogFactory.box(activity);
		box.addView(title = NoticeDialogFactory.text(activity, null, 18));
		box.addView(content = NoticeDialogFactory.text(activity, null, 15));
		box.addView(message = NoticeDialogFactory.text(activity, null, 14));
		bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		box.addView(bar);
		box.addView(percent = NoticeDialogFactory.text(activity, "0%", 14));
		box.addView(update = NoticeDialogFactory.button(activity, "立即更新", null));
		box.addView(cancel = NoticeDialogFactory.button(activity, "取消", null));
		box.addView(install = NoticeDialogFactory.button(activity, "安装", new View.OnClickListener() {
			public void onClick(View view) {
				install();
			}
		}));
		setContentView(box);
		message.setVisibility(View.GONE);
		// type starts at 0, so until setType runs every choice, progress and install control is
		// hidden.
		refresh();
	}

	public void setTitleContent(final String titleText, final String contentText) {
		ui(new Runnable() {
			public void run() {
				title.setText(titleText);
				// Content is rendered as HTML, so markup such as <p> shows as formatting; null
				// becomes empty.
				content.setText(Html.fromHtml(contentText == null ? "" : contentText, Html.FROM_HTML_MODE_LEGACY));
			}
		});
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * The update and cancel buttons are created without listeners, so tapping them does nothing
	 * until this runs.
	 */
	public void setButtons(final View.OnClickListener updateListener, final View.OnClickListener cancelListener) {
		ui(new Runnable() {
			public void run() {
				update.setOnClickListener(updateListener);
				cancel.setOnClickListener(cancelListener);
			}
		});
	}

	public void setType(final int type) {
		ui(new Runnable() {
			public void run() {
				DownloadDialog.this.type = type;
				refresh();
				open();
			}
		});
	}

	public void setProgress(final long progress) {
		ui(new Runnable() {
			public void run() {
				// Clamped to 0..100 before narrowing to int, e.g. 130 shows 100% and -5 shows 0%.
				int value = (int) Math.max(0, Math.min(100, progress));
				bar.setProgress(value);
				percent.setText(value + "%");
			}
		});
	}

	public void showMessage(final String msg) {
		ui(new Runnable() {
			public void run() {
				message.setText(msg);
				message.setVisibility(View.VISIBLE);
			}
		});
	}

	public void showInstall(final File downloaded) {
		ui(new Runnable() {
			public void run() {
				// A null argument falls back to the file given to setFile.
				installFile = downloaded != null ? downloaded : file;
				message.setVisibility(View.GONE);
				refresh();
				// Already on the main thread here, so setProgress applies its update at once.
				setProgress(100);
				open();
			}
		});
	}

	private void open() {
		if (!isShowing() && !activity.isFinishing())
			show();
	}

	private void refresh() {
		boolean done = installFile != null;
		// Examples: type 3 with no file shows update and cancel, and type 1 shows update only.
		// After showInstall the type is ignored, and only progress and install show.
		boolean choose = !done && (type == 1 || type == 3);
		update.setVisibility(choose ? View.VISIBLE : View.GONE);
		cancel.setVisibility(choose && type == 3 ? View.VISIBLE : View.GONE);
		int progressVisibility = done || type == 2 ? View.VISIBLE : View.GONE;
		bar.setVisibility(progressVisibility);
		percent.setVisibility(progressVisibility);
		install.setVisibility(done ? View.VISIBLE : View.GONE);
	}

	/**
	 * Opens installFile with the package-archive type. If the activity cannot be started, the
	 * error is logged and a message asks the user to install by hand.
	 */
	private void install() {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW)
					.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			LogUtil.log("启动安装失败 " + e);
			showMessage("安装失败，请到文件管理中手动安装");
		}
	}

	private void ui(Runnable runnable) {
		// On the main thread the work runs immediately and in order; from any other thread it is
		// posted and runs later.
		if (Looper.myLooper() == Looper.getMainLooper())
			runnable.run();
		else
			main.post(runnable);
	}
}
