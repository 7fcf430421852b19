/*
 * Splash activity that hands itself to a fresh SdkController's initWelcome. Whether the callback
 * reports a result or an error, it launches the game activity named in metadata and finishes.
 * setView draws the splash: a dark full-screen frame with the game name centred, running the given
 * animation.
 */
package cn.draritro.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.welmefen.common.api.StateCallback;
import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.MetaDataUtil;
import cn.welmefen.control.SdkController;

/** 闪屏页：结束后进入游戏 */
public class WelcomeAcitivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new SdkController(this, SdkFlag.KKK).initWelcome(this, new StateCallback() {
			@Override
			public void onResult(String result) {
				startGame();
			}

			@Override
			public void onError(String msg, int code) {
				LogUtil.log("闪屏出错 " + msg + " " + code);
				startGame();
			}
		});
	}

	private void startGame() {
		// Both callbacks lead here, so a later call after finish does nothing instead of starting
		// the game a second time.
		if (isFinishing())
			return;
		String name = new MetaDataUtil(SdkFlag.KKK).getGameActivity(this);
		if (!TextUtils.isEmpty(name))
			startActivity(new Intent().setClassName(this, name));
		else
			LogUtil.log("未配置游戏Activity");
		// The splash finishes even when no game activity is configured.
		finish();
	}

	public void setView(Animation animation) {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.rgb(24, 24, 32));
		TextView t = new TextView(this);
		t.setText(new MetaDataUtil(SdkFlag.KKK).getGameName(this));
		t.setTextColor(Color.WHITE);
		t.setTextSize(24);
		// -2 is WRAP_CONTENT for both width and height, so the label is sized to its text and
		// centred.
		root.addView(t, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		setContentView(root);
		root.startAnimation(animation);
	}
}
