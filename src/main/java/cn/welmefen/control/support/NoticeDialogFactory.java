/*
 * Builds text notice dialogs and supplies the layout helpers, the main-thread bridge and the
 * dialog subclass that the other notice and update dialogs reuse. onMain runs a DialogMaker on the
 * main thread. When called from another thread it blocks the caller until the dialog exists, so
 * callers get a built dialog back. UiDialog's show can likewise be called from any thread, and it
 * skips showing once the activity is finishing.
 */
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

import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.util.LogUtil;

/** 文字公告弹窗（在主线程创建与显示） */
public class NoticeDialogFactory {

	/** 在主线程创建弹窗 */
	interface DialogMaker {
		/**
		 * Always runs on the main thread; its result is returned to the caller of onMain.
		 */
		Dialog make();
	}

	public static Dialog create(final Activity activity, final String url, final String title, final String content,
			final View.OnClickListener listener, String urlType, SdkFlag flag, final DialogInterface.OnDismissListener dismissListener) {
		return onMain(activity, new DialogMaker() {
			public Dialog make() {
				final Dialog dialog = new UiDialog(activity);
				LinearLayout box = box(activity);
				box.addView(text(activity, title, 18));
				TextView contentView = text(activity, null, 15);
				contentView.setText(Html.fromHtml(content == null ? "" : content, Html.FROM_HTML_MODE_LEGACY));
				box.addView(contentView);
				if (!TextUtils.isEmpty(url))
					box.addView(button(activity, "查看详情", new View.OnClickListener() {
						public void onClick(View view) {
							open(activity, url);
						}
					}));
				// A caller's listener replaces the default dismiss, so it must close the dialog
				// itself. In that case the dialog is also made non-cancelable, so back cannot
				// bypass the listener.
				box.addView(button(activity, "确定", listener != null ? listener : new View.OnClickListener() {
					public void onClick(View view) {
						dialog.dismiss();
					}
				}));
				dialog.setContentView(box);
				dialog.setCancelable(listener == null);
				if (dismissListener != null)
					dialog.setOnDismissListener(dismissListener);
				return dialog;
			}
		});
	}

	static Dialog onMain(Activity activity, final DialogMaker maker) {
		if (Looper.myLooper() == Looper.getMainLooper())
			return maker.make();
		final CountDownLatch latch = new CountDownLatch(1);
		// A one-element array lets the UI-thread runnable hand its result back to the waiting
		// thread.
		final Dialog[] result = new Dialog[1];
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					result[0] = maker.make();
				} finally {
					// Counting down in finally releases the waiting thread even if make throws;
					// the result then stays null.
					latch.countDown();
				}
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			// On interrupt the flag is restored, and the return value may be null if the dialog
			// has not been built yet.
			Thread.currentThread().interrupt();
		}
		return result[0];
	}

	static LinearLayout box(Activity activity) {
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(activity, 16);
		box.setPadding(padding, padding, padding, padding);
		return box;
	}

	static TextView text(Activity activity, String text, int sp) {
		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setTextSize(sp);
		textView.setPadding(0, 0, 0, dp(activity, 8));
		return textView;
	}

	static Button button(Activity activity, String text, View.OnClickListener listener) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	static int dp(Activity activity, int value) {
		// Converts dp to pixels and rounds to the nearest pixel, e.g. 15 dp at density 1.5 gives
		// 22.5, plus 0.5 is 23.
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	static void open(Activity activity, String url) {
		try {
			// Failures, such as no app able to handle the URL, are only logged.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			LogUtil.log("打开链接失败 " + url);
		}
	}

	static class UiDialog extends Dialog {
		final Activity activity;

		UiDialog(Activity activity) {
			super(activity);
			this.activity = activity;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		@Override
		public void show() {
			// Off the main thread the call is reposted to the UI thread and re-enters this method
			// there, where the finishing check runs.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				if (!activity.isFinishing())
					super.show();
			} else {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						UiDialog.this.show();
					}
				});
			}
		}
	}
}
