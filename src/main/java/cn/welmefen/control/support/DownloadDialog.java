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
	private final Handler main = new Handler(Looper.getMainLooper());
	private final TextView title, content, message, percent;
	private final ProgressBar bar;
	private final Button update, cancel, install;
	private File file, installFile;
	private int type;
	private final Activity a;

	public DownloadDialog(Activity a) {
		super(a);
		this.a = a;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		LinearLayout box = NoticeDialogFactory.box(a);
		box.addView(title = NoticeDialogFactory.text(a, null, 18));
		box.addView(content = NoticeDialogFactory.text(a, null, 15));
		box.addView(message = NoticeDialogFactory.text(a, null, 14));
		bar = new ProgressBar(a, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		box.addView(bar);
		box.addView(percent = NoticeDialogFactory.text(a, "0%", 14));
		box.addView(update = NoticeDialogFactory.button(a, "立即更新", null));
		box.addView(cancel = NoticeDialogFactory.button(a, "取消", null));
		box.addView(install = NoticeDialogFactory.button(a, "安装", v -> install()));
		setContentView(box);
		message.setVisibility(View.GONE);
		refresh();
	}

	public void setTitleContent(String t, String c) {
		ui(() -> {
			title.setText(t);
			content.setText(Html.fromHtml(c == null ? "" : c, Html.FROM_HTML_MODE_LEGACY));
		});
	}

	public void setFile(File f) {
		file = f;
	}

	public void setButtons(View.OnClickListener u, View.OnClickListener c) {
		ui(() -> {
			update.setOnClickListener(u);
			cancel.setOnClickListener(c);
		});
	}

	public void setType(int t) {
		ui(() -> {
			type = t;
			refresh();
			open();
		});
	}

	public void setProgress(long p) {
		ui(() -> {
			int v = (int) Math.max(0, Math.min(100, p));
			bar.setProgress(v);
			percent.setText(v + "%");
		});
	}

	public void showMessage(String msg) {
		ui(() -> {
			message.setText(msg);
			message.setVisibility(View.VISIBLE);
		});
	}

	public void showInstall(File f) {
		ui(() -> {
			installFile = f != null ? f : file;
			message.setVisibility(View.GONE);
			refresh();
			setProgress(100);
			open();
		});
	}

	private void open() {
		if (!isShowing() && !a.isFinishing())
			show();
	}

	private void refresh() {
		boolean done = installFile != null;
		boolean choose = !done && (type == 1 || type == 3);
		update.setVisibility(choose ? View.VISIBLE : View.GONE);
		cancel.setVisibility(choose && type == 3 ? View.VISIBLE : View.GONE);
		int pv = done || type == 2 ? View.VISIBLE : View.GONE;
		bar.setVisibility(pv);
		percent.setVisibility(pv);
		install.setVisibility(done ? View.VISIBLE : View.GONE);
	}

	private void install() {
		try {
			a.startActivity(new Intent(Intent.ACTION_VIEW)
					.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			LogUtil.log("启动安装失败 " + e);
			showMessage("安装失败，请到文件管理中手动安装");
		}
	}

	private void ui(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			main.post(r);
	}
}
