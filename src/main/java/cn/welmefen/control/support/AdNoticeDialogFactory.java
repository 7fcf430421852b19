/*
 * Builds a notice dialog that shows a remote image with a title laid over it and a close button.
 * The dialog is always created on the main thread through NoticeDialogFactory.onMain and its
 * shared layout helpers. The image starts as a gray 200dp placeholder and is fetched on a
 * background thread after the dialog is built. Once it decodes, the view grows to the picture's
 * height and the title is hidden. Tapping the image opens the link when one is given.
 */
package cn.welmefen.control.support;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.util.LogUtil;

/** 图片公告弹窗 */
public class AdNoticeDialogFactory {

	public static Dialog create(final Activity activity, final String imageUrl, final String url, final String title, String urlType,
			SdkFlag flag) {
		return NoticeDialogFactory.onMain(activity, new NoticeDialogFactory.DialogMaker() {
			public Dialog make() {
				final Dialog dialog = new NoticeDialogFactory.UiDialog(activity);
				LinearLayout box = NoticeDialogFactory.box(activity);
				FrameLayout frame = new FrameLayout(activity);
				ImageView image = new ImageView(activity);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setAdjustViewBounds(true);
				image.setImageDrawable(new ColorDrawable(Color.GRAY));
				// -1 is MATCH_PARENT; the fixed height keeps room for the placeholder until the
				// real image arrives.
				frame.addView(image, new FrameLayout.LayoutParams(-1, NoticeDialogFactory.dp(activity, 200)));
				TextView titleView = NoticeDialogFactory.text(activity, title, 18);
				titleView.setTextColor(Color.WHITE);
				// -2 is WRAP_CONTENT, and the gravity centers the title over the image inside the
				// FrameLayout.
				frame.addView(titleView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
				if (!TextUtils.isEmpty(url))
					image.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							NoticeDialogFactory.open(activity, url);
						}
					});
				box.addView(frame);
				box.addView(NoticeDialogFactory.button(activity, "关闭", new View.OnClickListener() {
					public void onClick(View view) {
						dialog.dismiss();
					}
				}));
				dialog.setContentView(box);
				// Loading starts before the caller shows the dialog, so the bitmap may arrive
				// before or after show; the views are updated either way.
				load(activity, imageUrl, image, titleView);
				return dialog;
			}
		});
	}

	private static void load(final Activity activity, final String imageUrl, final ImageView image, final TextView titleView) {
		// With no URL the gray placeholder and the title stay as they are.
		if (TextUtils.isEmpty(imageUrl))
			return;
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(imageUrl).openConnection();
					connection.setConnectTimeout(8000);
					connection.setReadTimeout(8000);
					final Bitmap bitmap;
					try (InputStream in = connection.getInputStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					}
					// decodeStream returns null for data it cannot decode; treating that as an
					// error only logs it and leaves the title visible.
					if (bitmap == null)
						throw new Exception("图片解码失败");
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// Switching the height to WRAP_CONTENT lets the view size itself to
							// the bitmap, which adjustViewBounds keeps in proportion.
							image.getLayoutParams().height = -2;
							image.setImageBitmap(bitmap);
							titleView.setVisibility(TextView.GONE);
						}
					});
				} catch (Exception e) {
					LogUtil.log("公告图片加载失败 " + e);
				} finally {
					if (connection != null)
						connection.disconnect();
				}
			}
		}).start();
	}
}
