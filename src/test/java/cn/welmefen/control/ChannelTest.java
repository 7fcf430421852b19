/*
 * Robolectric tests that drive SdkController and its channel adapters using the fixtures from
 * SdkTestBase. They check channel naming and ids, deferred login, order payment, calling channel
 * methods by name, and forwarding of lifecycle hooks. Outcomes are collected in got here and in
 * the base class's results, toast and records. Asynchronous outcomes are awaited with waitFor
 * rather than asserted at once. Each test calls meta with the channel id key before building a
 * controller, which changes the channel the controller reports.
 */
package cn.welmefen.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.draritro.commonsdk.api.ApiClientKKK;
import cn.draritro.commonsdk.api.UserStateCallback;
import cn.welmefen.common.api.ChannelApi;
import cn.welmefen.common.api.StateCallback;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.control.support.SdkHolder;

import com.example.game.GameActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ChannelTest extends SdkTestBase {
	/**
	 * Collects callback strings within one test; each test gets a new instance, so the list starts
	 * empty.
	 */
	private final List<String> got = new ArrayList<>();

	@Test
	public void eachFlagGetsItsChannelAndAMissingIdNone() throws Exception {
		// The base-class controller reports its channel name, channel id, app id and meta value,
		// joined here by spaces.
		assertEquals("3k 1 app1001 2001", sdk.getChannelName() + " " + sdk.getChannelId(activity) + " " + sdk.getAppId(activity) + " "
				+ sdk.getMetaValue(activity));
		assertEquals("jc", new SdkController(app, SdkFlag.JCPLAY).getChannelName());
		assertEquals("fish", new SdkController(app, SdkFlag.FISH).getChannelName());
		// With the channel id removed, init on a fresh controller fails, and the callback receives
		// the message with code -1.
		meta("3KWAN_ChannelID", null);
		new SdkController(app, SdkFlag.KKK).initSdk(activity, initInfo(), callback);
		assertEquals("[初始化失败，平台id参数错误，请检查配置清单|-1]", results.toString());
	}

	@Test
	public void xiaomiShowsItsOwnSplash() {
		meta("3KWAN_ChannelID", KkkChannelFactory.MI_CHANNEL_ID);
		SdkController mi = new SdkController(app, SdkFlag.KKK);
		mi.initWelcome(activity, new StateCallback() {
			public void onResult(String result) {
				got.add("splash done");
			}

			public void onError(String msg, int code) {
			}
		});
		assertEquals("mi [splash done]", mi.getChannelName() + " " + got);
	}

	@Test
	public void loginWaitsForInitThenLogsInByItself() throws Exception {
		// A controller that was never initialised refuses to log in and says so in a toast.
		new SdkController(app, SdkFlag.KKK).showLogin(activity, new SdkLoginInfo());
		assertEquals("初始化失败，停止登录", toast());
		sdk.initSdk(activity, initInfo(), callback);
		sdk.showLogin(activity, new SdkLoginInfo());
		// A login called while init is still running is queued rather than refused, and it then
		// completes without a further call.
		assertTrue(results.contains("deferred:初始化接口还在进行中或强更dialog还未关闭，延迟登录"));
		waitFor(() -> sdk.isLoggedIn(activity));
		JSONObject user = records("users").getJSONObject(records("users").length() - 1);
		assertEquals(user.getString("user_id"), sdk.getUserId(activity));
		// After login, switching the channel id to 132 makes getAppId return the guid from the
		// last stored user record.
		meta("3KWAN_ChannelID", 132);
		assertEquals(user.getString("guid"), sdk.getAppId(activity));
		// callReloginBefore logs the user out, and showReLogin logs back in asynchronously.
		sdk.callReloginBefore(activity);
		assertFalse(sdk.isLoggedIn(activity));
		sdk.showReLogin(activity, new SdkLoginInfo());
		waitFor(() -> sdk.isLoggedIn(activity));
	}

	@Test
	public void payTellsUnpaidUntilTheOrderIsPaid() throws Exception {
		meta("3KWAN_ChannelID", KkkChannelFactory.MI_CHANNEL_ID);
		sdk = new SdkController(app, SdkFlag.KKK);
		login();
		ChannelApi channel = KkkChannelFactory.create(app, KkkChannelFactory.MI_CHANNEL_ID, null);
		SdkInitInfo info = initInfo();
		// The adapter is initialised by hand with the controller's config, so it works against the
		// same stored records.
		info.setConstants((SdkConstants) SdkHolder.config);
		channel.init(activity, info, callback);
		SdkChargeInfo charge = GameActivity.charge(GameActivity.role());
		charge.setUid(CommonBackLoginInfo.getInstance().userId);
		// The order id is taken from the data JSON of the createOrder result.
		charge.setOrderId(new JSONObject(channel.createOrder(charge, activity).data).getString("order_id"));
		channel.pay(activity, charge);
		// The first pay comes before any payment notice, so the toast reports the order as unpaid.
		waitFor(() -> toast().equals("支付未完成，订单号：" + charge.getOrderId()));
		HashMap<String, String> order = new HashMap<>();
		order.put("order_id", charge.getOrderId());
		// Posting the order notice records the order as paid, so the second pay call reports
		// success.
		ApiClientKKK.getInstance(activity).orderNotice(SdkHolder.config, "qq", order);
		channel.pay(activity, charge);
		waitFor(() -> toast().equals("支付成功，订单号：" + charge.getOrderId()));
	}

	@Test
	public void channelMembersAreCalledByName() throws Exception {
		meta("3KWAN_ChannelID", 190);
		sdk = new SdkController(app, SdkFlag.KKK);
		login();
		// Method names are dispatched as strings to the adapter for channel 190, and the invite
		// result arrives on the callback.
		sdk.callChannelMethod(activity, "quXuanInviteFunc", new HashMap<String, String>(), (UserStateCallback) got::add);
		waitFor(() -> got.size() == 1);
		assertTrue(got.get(0).contains("invite_code"));
		// A GM intent without gm_url opens customer service, and one carrying callQuXuanForum
		// opens the forum; each is confirmed by its toast.
		sdk.handleGmIntent(activity, new Intent());
		assertEquals("打开取悬客服：showQuesPage", toast());
		sdk.handleGmIntent(activity, new Intent().putExtra("gm_url", "callQuXuanForum"));
		assertEquals("打开取悬论坛", toast());
		// Setting channelId directly changes which adapter callChannelMethod uses, without
		// rebuilding the controller. With 0, getUserAge returns 0 and an unknown name returns
		// null.
		sdk.channelId = 0;
		assertEquals(0, sdk.callChannelMethod(activity, "getUserAge", null, null));
		assertNull(sdk.callChannelMethod(activity, "noSuchMethod", null, null));
		sdk.channelId = 48;
		HashMap<String, String> share = new HashMap<>();
		share.put("content", "来玩");
		// On channel 48, share starts a chooser intent.
		sdk.callChannelMethod(activity, "share", share, null);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		sdk.channelId = 75;
		// On channel 75 the answer comes back as a message to the Handler, which the test records
		// as no update.
		sdk.callChannelMethod(activity, "updateApk", share, new Handler(Looper.getMainLooper(), msg -> got.add("no update")));
		waitFor(() -> got.contains("no update"));
	}

	@Test
	public void hooksReachTheAdapter() throws Exception {
		init();
		sdk.onPause(activity);
		sdk.onResume(activity);
		sdk.onStart(activity);
		sdk.onStop(activity);
		sdk.onRestart(activity);
		sdk.onNewIntent(new Intent());
		sdk.onActivityResult(7, 0, null);
		sdk.setFloatVisible(activity, true);
		StringBuilder logs = new StringBuilder();
		// Adapter hooks are verified through the messages they log, gathered from Robolectric's
		// ShadowLog.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			logs.append(item.msg).append('|');
		for (String hook : new String[] { "onApplicationCreate", "onPause", "onResume", "onStart", "onStop", "onRestart", "onNewIntent",
				"onActivityResult 7", "悬浮窗显示" })
			assertTrue(hook, logs.toString().contains(hook));
		assertTrue(sdk.isChannelReady(activity) && !sdk.hasExitView(activity));
		// After release, the channel is no longer ready.
		sdk.release(activity);
		assertFalse(sdk.isChannelReady(activity));
	}
}
