package cn.welmefen.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import cn.draritro.commonsdk.api.ApiClientKKK;
import cn.welmefen.common.api.StateCallback;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.control.api.HttpUtils;
import cn.welmefen.control.support.SdkHolder;

import com.example.game.ExampleRun;
import com.example.game.GameActivity;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ServerPathTest extends SdkTestBase {
	private final List<String> states = new CopyOnWriteArrayList<>();
	private final StateCallback stateCallback = new StateCallback() {
		public void onResult(String result) {
			states.add(result);
		}

		public void onError(String msg, int code) {
			states.add("error " + code);
		}
	};

	@Test
	public void hostSettingPicksTheEnvironment() {
		SdkInitInfo info = new SdkInitInfo();
		info.setRate(-1);
		app.getSharedPreferences("host", Context.MODE_PRIVATE).edit().putInt("host", 2).commit();
		new SdkController(app, SdkFlag.KKK).initSdk(activity, info, callback);
		assertEquals("https://sdk-test.example/?ct=init", info.getConstants().initUrl);
		app.getSharedPreferences("host", Context.MODE_PRIVATE).edit().clear().commit();
		SdkController online = new SdkController(app, SdkFlag.KKK);
		online.initSdk(activity, info, callback);
		assertEquals("https://pay.example/?ct=notify&channel=3k", info.getConstants().orderStateUrl);
		assertEquals("4.8.0", online.getSdkVersion());
	}

	@Test
	public void initSucceedsOnceAfterTheChannelAndTheServer() throws Exception {
		init();
		Thread.sleep(300);
		assertEquals("[初始化成功|0]", results.toString());
	}

	@Test
	public void maintenanceWindowFailsInitWithTheNotice() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		ExampleRun.operator("downtime.start=" + f.format(new Date(now - 3600000)), "downtime.end=" + f.format(new Date(now + 3600000)),
				"downtime.content=停服维护到中午");
		init();
		assertEquals("[服务器维护|-1]", results.toString());
		waitFor(() -> dialogText().contains("停服维护到中午")); // the notice shows on the main thread
	}

	@Test
	public void serverRefusalReachesTheGame() throws Exception {
		ExampleRun.operator("games=2002");
		init();
		assertEquals("[融合sdk初始化失败：游戏不存在|-1]", results.toString());
	}

	@Test
	public void roleReportsReachTheServerOnlyWhenLoggedIn() throws Exception {
		init();
		int before = records("roles").length();
		sdk.reportRoleCreate(activity, GameActivity.role());
		Thread.sleep(500);
		assertEquals(before, records("roles").length());
		login();
		SdkExtendData role = GameActivity.role();
		sdk.reportRoleCreate(activity, role);
		waitFor(() -> records("roles").length() == before + 1);
		role.setRoleLevel("13");
		sdk.reportRoleLevelUp(activity, role);
		waitFor(() -> last("roles").getString("role_level").equals("13"));
		assertEquals(CommonBackLoginInfo.getInstance().userId, last("roles").getString("user_id"));
		assertEquals("1", last("roles").getString("login_count"));
		waitFor(() -> reportThreads() == 0); // each report's thread ends once it has reported
	}

	private static long reportThreads() {
		return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).filter(frame -> {
			try {
				Method method = Class.forName(frame.getClassName()).getEnclosingMethod();
				return method != null && method.getName().equals("reportRoleData");
			} catch (ClassNotFoundException e) {
				return false;
			}
		}).count();
	}

	@Test
	public void chargeMakesTheOrderWhileLoadingShows() throws Exception {
		login();
		SdkChargeInfo charge = GameActivity.charge(GameActivity.role());
		sdk.showCharge(activity, charge);
		assertTrue(dialogText().contains("正在玩命加载充值信息"));
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付未完成"));
		assertEquals("game||" + charge.getOrderId(), charge.getCallBackInfo());
		assertEquals("3k.gold60", charge.getProductId());
		assertEquals(last("orders").getString("order_sign"), charge.getOrderSign());
		assertEquals("", dialogText());
		charge = GameActivity.charge(GameActivity.role());
		charge.setAmount(0);
		sdk.showCharge(activity, charge);
		waitFor(() -> "金额错误".equals(ShadowToast.getTextOfLatestToast()));
		int orders = records("orders").length();
		charge.setAmount(-1);
		sdk.showCharge(activity, charge);
		settle();
		assertEquals("Amount 不能小于0", toast());
		assertEquals(orders, records("orders").length());
	}

	@Test
	public void orderAnsweredAfterNineSecondsFailsTheChargeAndStartsNoPay() throws Exception {
		login();
		CountDownLatch answered = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			try {
				Thread.sleep(5000);
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().flush();
				Thread.sleep(5000);
				exchange.getResponseBody().write("{\"code\":0,\"msg\":\"ok\",\"data\":{\"order_id\":\"late\",\"order_sign\":\"s\"}}".getBytes());
				exchange.close();
			} catch (InterruptedException e) {
			} finally {
				answered.countDown();
			}
		});
		slow.start();
		String url = SdkHolder.config.orderCreateUrl;
		SdkHolder.config.orderCreateUrl = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
		try {
			sdk.showCharge(activity, GameActivity.charge(GameActivity.role()));
			waitFor(() -> toast().equals("获取充值信息失败,请稍后重试"));
			answered.await();
			settle();
			settle();
			assertEquals("获取充值信息失败,请稍后重试", toast());
		} finally {
			SdkHolder.config.orderCreateUrl = url;
			slow.stop(0);
		}
	}

	@Test
	public void bindPhoneStatusAndPage() throws Exception {
		login();
		sdk.queryStatus(stateCallback);
		waitFor(() -> states.size() == 1);
		sdk.queryUserData(activity, stateCallback, null);
		waitFor(() -> states.size() == 2);
		ResultInfo page = HttpUtils.request(states.get(1) + "&phone=13800000000", null, null);
		assertEquals(CommonBackLoginInfo.getInstance().guid, new JSONObject(page.data).getString("guid"));
		sdk.queryStatus(stateCallback);
		waitFor(() -> states.size() == 3);
		CommonBackLoginInfo.getInstance().guid = "nobody";
		sdk.queryStatus(stateCallback);
		waitFor(() -> states.size() == 4);
		assertEquals("0 1 error 1", states.get(0) + " " + states.get(2) + " " + states.get(3));
	}

	@Test
	public void gmPageUrlIsBuiltFromTheRole() throws Exception {
		login();
		sdk.reportRoleEnter(activity, GameActivity.role());
		sdk.handleGmIntent(activity, new Intent("gm"));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("gm_url").contains("role_id=r1"));
	}

	@Test
	public void otherServerCallsAnswerFromWhatTheServerKeeps() throws Exception {
		login();
		SdkConfig config = SdkHolder.config;
		ApiClientKKK api = ApiClientKKK.getInstance(activity);
		assertTrue(api.getPayMethod(config, null).data.contains("wechat"));
		api.sendErrorLog(config, "出错了");
		assertEquals("出错了", last("errors").getString("data"));
		String token = last("users").getString("token");
		api.refreshToken(config, params("user_id", CommonBackLoginInfo.getInstance().userId));
		assertNotEquals(token, last("users").getString("token"));
		SdkChargeInfo charge = GameActivity.charge(GameActivity.role());
		charge.setUid(CommonBackLoginInfo.getInstance().userId);
		String orderId = new JSONObject(api.orderCreate(config, charge, null).data).getString("order_id");
		HashMap<String, String> order = params("order_id", orderId);
		assertTrue(api.getOrderState(config, "3k", order).data.contains("\"status\":0"));
		assertNull(api.orderNotice(config, "3k", order));
		assertEquals(0, api.orderNotice(config, "qq", order).code);
		assertTrue(api.getOrderState(config, "3k", order).data.contains("\"status\":1"));
		assertTrue(api.getGameServerId(config, params("server_id", "s1")).data.contains("3k_s1"));
		assertTrue(api.checkImei(config, null).data.contains("\"status\":1"));
		assertEquals(-1, HttpUtils.request("http://sdk-demo.example:9/", null, null).code);
	}

	private static HashMap<String, String> params(String key, String value) {
		HashMap<String, String> map = new HashMap<>();
		map.put(key, value);
		return map;
	}

	private static JSONObject last(String kind) throws Exception {
		JSONArray list = records(kind);
		return list.getJSONObject(list.length() - 1);
	}
}
