package cn.welmefen.control.support;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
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

	public static Dialog create(Activity a, String imageUrl, String url, String title, String urlType, SdkFlag flag) {
		return NoticeDialogFactory.onMain(a, () -> {
			Dialog d = new NoticeDialogFactory.UiDialog(a);
			LinearLayout box = NoticeDialogFactory.box(a);
			FrameLayout frame = new FrameLayout(a);
			ImageView img = new ImageView(a);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setAdjustViewBounds(true);
			img.setImageDrawable(new ColorDrawable(Color.GRAY));
			frame.addView(img, new FrameLayout.LayoutParams(-1, NoticeDialogFactory.dp(a, 200)));
			TextView t = NoticeDialogFactory.text(a, title, 18);
			t.setTextColor(Color.WHITE);
			frame.addView(t, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
			if (!TextUtils.isEmpty(url))
				img.setOnClickListener(v -> NoticeDialogFactory.open(a, url));
			box.addView(frame);
			box.addView(NoticeDialogFactory.button(a, "关闭", v -> d.dismiss()));
			d.setContentView(box);
			load(a, imageUrl, img, t);
			return d;
		});
	}

	private static void load(Activity a, String imageUrl, ImageView img, TextView t) {
		if (TextUtils.isEmpty(imageUrl))
			return;
		new Thread(() -> {
			HttpURLConnection c = null;
			try {
				c = (HttpURLConnection) new URL(imageUrl).openConnection();
				c.setConnectTimeout(8000);
				c.setReadTimeout(8000);
				Bitmap b;
				try (InputStream in = c.getInputStream()) {
					b = BitmapFactory.decodeStream(in);
				}
				if (b == null)
					throw new Exception("图片解码失败");
				a.runOnUiThread(() -> {
					img.getLayoutParams().height = -2;
					img.setImageBitmap(b);
					t.setVisibility(TextView.GONE);
				});
			} catch (Exception e) {
				LogUtil.log("公告图片加载失败 " + e);
			} finally {
				if (c != null)
					c.disconnect();
			}
		}).start();
	}
}
