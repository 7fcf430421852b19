package cn.welmefen.control.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.util.LogUtil;

/** 文字公告弹窗（在主线程创建与显示） */
public class NoticeDialogFactory {

	public static Dialog create(Activity a, String url, String title, String content, View.OnClickListener listener,
			String urlType, SdkFlag flag, DialogInterface.OnDismissListener dismissListener) {
		return onMain(a, () -> {
			Dialog d = new UiDialog(a);
			LinearLayout box = box(a);
			box.addView(text(a, title, 18));
			TextView c = text(a, null, 15);
			c.setText(Html.fromHtml(content == null ? "" : content, Html.FROM_HTML_MODE_LEGACY));
			box.addView(c);
			if (!TextUtils.isEmpty(url))
				box.addView(button(a, "查看详情", v -> open(a, url)));
			box.addView(button(a, "确定", listener != null ? listener : v -> d.dismiss()));
			d.setContentView(box);
			d.setCancelable(listener == null);
			if (dismissListener != null)
				d.setOnDismissListener(dismissListener);
			return d;
		});
	}

	static Dialog onMain(Activity a, Supplier<Dialog> s) {
		if (Looper.myLooper() == Looper.getMainLooper())
			return s.get();
		CountDownLatch latch = new CountDownLatch(1);
		Dialog[] r = new Dialog[1];
		a.runOnUiThread(() -> {
			try {
				r[0] = s.get();
			} finally {
				latch.countDown();
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return r[0];
	}

	static LinearLayout box(Activity a) {
		LinearLayout box = new LinearLayout(a);
		box.setOrientation(LinearLayout.VERTICAL);
		int p = dp(a, 16);
		box.setPadding(p, p, p, p);
		return box;
	}

	static TextView text(Activity a, String s, int sp) {
		TextView t = new TextView(a);
		t.setText(s);
		t.setTextSize(sp);
		t.setPadding(0, 0, 0, dp(a, 8));
		return t;
	}

	static Button button(Activity a, String s, View.OnClickListener l) {
		Button b = new Button(a);
		b.setText(s);
		b.setOnClickListener(l);
		return b;
	}

	static int dp(Activity a, int v) {
		return (int) (v * a.getResources().getDisplayMetrics().density + 0.5f);
	}

	static void open(Activity a, String url) {
		try {
			a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			LogUtil.log("打开链接失败 " + url);
		}
	}

	static class UiDialog extends Dialog {
		final Activity a;

		UiDialog(Activity a) {
			super(a);
			this.a = a;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		@Override
		public void show() {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				if (!a.isFinishing())
					super.show();
			} else {
				a.runOnUiThread(this::show);
			}
		}
	}
}
