/*
 * Facade the game calls for the unified SDK, covering everything from Application start through
 * init, login, payment, role reports and queries to teardown. The example game shows the expected
 * order: onApplicationAttach in attachBaseContext, then onApplicationCreate in onCreate. initSdk
 * is then called from the first activity and answers through InitCallback, followed by showLogin,
 * reportRoleEnter and showCharge. Unlike ChannelApi, several calls take a Context instead of an
 * Activity, and some lifecycle methods, such as onNewIntent and onActivityResult, take no activity
 * at all.
 */
package cn.welmefen.common.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏调用的融合SDK接口
 */
public interface SdkInterface {
	void onApplicationAttach(Application application, Context context);

	void onApplicationCreate(Application application);

	/**
	 * Splash entry point; WelcomeAcitivity starts the game from both onResult and onError, so
	 * either one marks the splash as done.
	 */
	void initWelcome(Activity activity, StateCallback callback);

	void initSdk(Activity activity, SdkInitInfo initInfo, InitCallback callback);

	void onInitReady();

	void showLogin(Activity activity, SdkLoginInfo info);

	void showReLogin(Activity activity, SdkLoginInfo info);

	void callReloginBefore(Activity activity);

	boolean isLoggedIn(Activity activity);

	void showCharge(Activity activity, SdkChargeInfo info);

	boolean isChannelReady(Activity activity);

	void reportRoleEnter(Activity activity, SdkExtendData data);

	void reportRoleCreate(Activity activity, SdkExtendData data);

	void reportRoleLevelUp(Activity activity, SdkExtendData data);

	void reportEvent(Activity activity, String eventName, Map<String, String> map);

	void setFloatVisible(Activity activity, boolean visible);

	boolean hasExitView(Context context);

	void release(Activity activity);

	void handleGmIntent(Context context, Intent intent);

	void setStateCallback(StateCallback callback);

	void queryStatus(StateCallback callback);

	void queryUserData(Context context, StateCallback callback, Intent intent);

	Object callChannelMethod(Context context, String method, HashMap<String, String> message, Object callbackOrHandler);

	void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback);

	void setChannelExtra(String ext);

	void onCustomEvent(String type);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onRestart(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);

	void onNewIntent(Intent intent);

	void onConfigurationChanged(Configuration newConfig);

	int getChannelId(Context context);

	String getAppId(Context context);

	String getMetaValue(Context context);

	String getChannelName();

	String getPlatformVersion();

	String getSdkVersion();

	String getUserId(Activity activity);
}
