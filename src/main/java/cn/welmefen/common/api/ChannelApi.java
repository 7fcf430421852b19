/*
 * Adapter contract between the unified SDK and one channel, covering the account, payment,
 * role-report and display calls a channel must provide. Most calls take the current Activity,
 * though createOrder takes it as its second argument and the identity getters take none. Login and
 * pay return nothing, so their outcomes must reach the SDK another way; createOrder hands back a
 * ResultInfo.
 */
package cn.welmefen.common.api;

import android.app.Activity;

import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;

/**
 * 渠道适配接口
 */
public interface ChannelApi {
	void init(Activity activity, SdkInitInfo initInfo, InitCallback callback);

	void login(Activity activity, SdkLoginInfo info);

	void reLogin(Activity activity, SdkLoginInfo info);

	boolean isLoggedIn(Activity activity);

	boolean isReady(Activity activity);

	ResultInfo createOrder(SdkChargeInfo info, Activity activity);

	void pay(Activity activity, SdkChargeInfo info);

	void reportRoleEnter(Activity activity, SdkExtendData data);

	void reportRoleCreate(Activity activity, SdkExtendData data);

	void reportRoleLevelUp(Activity activity, SdkExtendData data);

	void setFloatVisible(Activity activity, boolean visible);

	void release(Activity activity);

	boolean hasExitView();

	String getChannelName();

	String getPlatformVersion();

	String getUserId();
}
