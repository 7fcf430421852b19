/*
 * Creates the single SdkController the game uses and forwards the Application callbacks to it. sdk
 * is assigned in attachBaseContext, which Android runs before onCreate, so onCreate can rely on it
 * being set.
 */
package com.example.game;

import android.app.Application;
import android.content.Context;

import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.control.SdkController;

/**
 * The example game's Application: it makes the one SdkController the game uses.
 */
public class GameApplication extends Application {
	public static SdkController sdk;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// the demo environment (1), served by the replacement in stubs/
		base.getSharedPreferences("host", Context.MODE_PRIVATE).edit().putInt("host", 1).commit();
		sdk = new SdkController(base, SdkFlag.KKK);
		sdk.onApplicationAttach(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sdk.onApplicationCreate(this);
	}
}
