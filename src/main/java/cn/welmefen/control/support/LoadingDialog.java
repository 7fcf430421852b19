/*
 * Creates a horizontal dialog with a spinner and a message and shows it before returning, so the
 * caller only needs to keep the Dialog in order to dismiss it. Unlike the other dialog helpers,
 * nothing here switches threads. An outside tap does not cancel it, but the back key still can.
 */
package cn.welmefen.control.support;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 加载中弹窗（创建即显示） */
public class LoadingDialog {

	public static Dialog create(Activity a, String msg) {
		Dialog d = new Dialog(a);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout box = NoticeDialogFactory.box(a);
		box.setOrientation(LinearLayout.HORIZONTAL);
		box.setGravity(Gravity.CENTER_VERTICAL);
		box.addView(new ProgressBar(a));
		TextView t = NoticeDialogFactory.text(a, msg, 15);
		t.setPadding(NoticeDialogFactory.dp(a, 12), 0, 0, 0);
		box.addView(t);
		d.setContentView(box);
		d.setCanceledOnTouchOutside(false);
		d.show();
		return d;
	}
}
