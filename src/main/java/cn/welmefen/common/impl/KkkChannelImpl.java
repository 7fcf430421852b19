/*
 * Adapts one channel to ChannelApi by sending login, order creation, order-state checks and the
 * QuXuan queries through ApiClientKKK, with network calls run on a ThreadManager worker. init must
 * come first: it stores the activity and the SdkInitInfo whose constants every request uses, and
 * release drops that info so isReady turns false. Login results land in the shared
 * CommonBackLoginInfo instance, which isLoggedIn, getChannelUserId and the QuXuan calls read
 * afterwards. Results reach the player as toasts that ToastUtil posts back to the main thread.
 * Lifecycle hooks only log.
 */
package cn.welmefen.common.impl;

/*
 * 渠道适配器。渠道自己的SDK（登录、支付、悬浮窗、论坛、分享、更新）属于第三方，这里不重建，是一个替身：
 * 登录走融合服务器的用户登录接口，支付交给计费替身（查询服务器上的订单状态，未被通知支付即为未支付），
 * 悬浮窗、论坛、客服只记日志并提示，分享交给系统的分享面板，更新检查回复无更新。
 */

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.draritro.commonsdk.api.ApiClientKKK;
import cn.draritro.commonsdk.api.UserStateCallback;
import cn.draritro.tools.thread.ThreadManager;
import cn.welmefen.common.api.ApplicationAware;
import cn.welmefen.common.api.ChannelApi;
import cn.welmefen.common.api.ExtraDataProvider;
import cn.welmefen.common.api.InitCallback;
import cn.welmefen.common.api.LifecycleAware;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.ToastUtil;
import cn.welmefen.control.SdkConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KkkChannelImpl implements ChannelApi, LifecycleAware, ApplicationAware, ExtraDataProvider {
	protected int channelId;
	protected String channelName;
	/**
	 * Set by init and used by api(), openForum and openQuXuanGM instead of any activity passed
	 * later. Before init it is null, so those toasts are dropped because ToastUtil ignores a null
	 * context.
	 */
	protected Activity activity;
	private SdkInitInfo initInfo;
	/**
	 * Only remembered; onResume echoes it in its log line and nothing else reads it.
	 */
	private boolean floatVisible;

	public KkkChannelImpl(int channelId, String channelName) {
		this.channelId = channelId;
		this.channelName = channelName;
	}

	/**
	 * Looks the client up for the stored activity on every call rather than caching it.
	 */
	private ApiClientKKK api() {
		return ApiClientKKK.getInstance(activity);
	}

	/**
	 * initInfo is null before init and after release, so any request path reaching here then
	 * throws NullPointerException.
	 */
	private SdkConfig config() {
		return initInfo.getConstants();
	}

	@Override
	public void init(Activity activity, SdkInitInfo initInfo, InitCallback callback) {
		this.activity = activity;
		this.initInfo = initInfo;
		// Always reports code 0, which ChannelInitCallback records as a successful first init.
		callback.onInitResult("渠道初始化成功", 0);
	}

	@Override
	public void login(final Activity activity, SdkLoginInfo info) {
		// The request runs on a worker thread, so login returns before the outcome is known;
		// callers learn it only through the shared login state and the toast.
		ThreadManager.getInstance().execute(new Runnable() {
			public void run() {
				// Sends an empty parameter map, so the request content comes entirely from the
				// config.
				ResultInfo result = api().userLoginVerify(config(), new HashMap<String, String>());
				CommonBackLoginInfo login = CommonBackLoginInfo.getInstance();
				try {
					// A non-zero code is rethrown as JSONException so that server rejections and
					// malformed data share one failure branch, which shows result.msg.
					if (result.code != 0)
						throw new JSONException(result.msg);
					JSONObject json = new JSONObject(result.data);
					// user_id and guid are required, since getString throws when either is
					// missing. The opt* reads below default to "" for strings and 0 for ints.
					login.userId = json.getString("user_id");
					login.guid = json.getString("guid");
					login.token = json.optString("token");
					login.phone = json.optString("phone");
					login.is_bind_phone = json.optInt("is_bind_phone");
					login.is_realname = json.optInt("is_realname");
					// Set only after every required field has parsed, so isLoggedIn stays false on
					// any failure above.
					login.isLogined = true;
					LogUtil.log("登录成功 user_id=" + login.userId);
					ToastUtil.show(activity, "登录成功");
				} catch (JSONException e) {
					LogUtil.log("登录失败：" + e.getMessage());
					ToastUtil.show(activity, "登录失败：" + e.getMessage());
				}
			}
		});
	}

	@Override
	public void reLogin(Activity activity, SdkLoginInfo info) {
		// Clears the state synchronously before the new login starts, so isLoggedIn reads false
		// until the worker thread succeeds.
		showReloginBefore(activity);
		login(activity, info);
	}

	public void showReloginBefore(Activity activity) {
		CommonBackLoginInfo login = CommonBackLoginInfo.getInstance();
		login.isLogined = false;
		// Only these three and the flag are reset. getChannelUserId then returns "" and QuXuan
		// calls send a null user_id.
		login.userId = login.guid = login.token = null;
		LogUtil.log("切换账号，已退出登录");
	}

	@Override
	public boolean isLoggedIn(Activity activity) {
		return CommonBackLoginInfo.getInstance().isLogined;
	}

	@Override
	public boolean isReady(Activity activity) {
		// True from init until release; it does not reflect login.
		return initInfo != null;
	}

	@Override
	public ResultInfo createOrder(SdkChargeInfo info, Activity activity) {
		// The extra JSON tells the order request which channel it came from. put declares
		// JSONException, and the catch only prints it.
		JSONObject ext = new JSONObject();
		try {
			ext.put("channel_id", channelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs synchronously on the caller's thread and returns the server result unchanged.
		return api().orderCreate(config(), info, ext);
	}

	/**
	 * 计费替身：订单只有被支付通知后才是已支付
	 */
	@Override
	public void pay(final Activity activity, final SdkChargeInfo info) {
		// Reports success only when the query returns code 0 and data has status 1. A non-zero
		// code, another status, or missing or invalid data keeps the default "not completed" text;
		// for example {"status":0} shows 支付未完成.
		ThreadManager.getInstance().execute(new Runnable() {
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("order_id", info.getOrderId());
				// channelName, for example "3k", "mi", "jc" or "fish" depending on the factory, is
				// passed as the channel argument.
				ResultInfo result = api().getOrderState(config(), channelName, params);
				String text = "支付未完成，订单号：" + info.getOrderId();
				try {
					if (result.code == 0 && new JSONObject(result.data).getInt("status") == 1)
						text = "支付成功，订单号：" + info.getOrderId();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtil.log(text);
				ToastUtil.show(activity, text);
			}
		});
	}

	@Override
	public void reportRoleEnter(Activity activity, SdkExtendData data) {
		// Relies on SdkExtendData.toString; a null data logs "null".
		LogUtil.log("渠道角色进入：" + data);
	}

	@Override
	public void reportRoleCreate(Activity activity, SdkExtendData data) {
		LogUtil.log("渠道角色创建：" + data);
	}

	@Override
	public void reportRoleLevelUp(Activity activity, SdkExtendData data) {
		LogUtil.log("渠道角色升级：" + data);
	}

	@Override
	public void setFloatVisible(Activity activity, boolean visible) {
		floatVisible = visible;
		LogUtil.log("悬浮窗" + (visible ? "显示" : "隐藏"));
	}

	@Override
	public void release(Activity activity) {
		// Clears only initInfo. The activity and the shared login state remain, but later requests
		// fail in config().
		initInfo = null;
		LogUtil.log("渠道释放");
	}

	@Override
	public boolean hasExitView() {
		// false tells the caller this channel has no exit dialog of its own.
		return false;
	}

	@Override
	public String getChannelName() {
		return channelName;
	}

	@Override
	public String getPlatformVersion() {
		// A fixed string, not read from the app or a library.
		return "1.0.0";
	}

	@Override
	public String getUserId() {
		// Returns the guid, not the user_id field.
		return getChannelUserId();
	}

	public String getChannelUserId() {
		String guid = CommonBackLoginInfo.getInstance().guid;
		// Empty string before login and after relogin clears the guid.
		return guid == null ? "" : guid;
	}

	public int getUserAge() {
		// 登录替身不知道年龄
		return 0;
	}

	public void callYSDKForum() {
		openForum("应用宝论坛");
	}

	public void callOppoForum() {
		openForum("OPPO论坛");
	}

	public void callQuXuanForum() {
		openForum("取悬论坛");
	}

	/**
	 * Uses the stored activity, so calling before init logs but shows nothing.
	 */
	private void openForum(String name) {
		LogUtil.log("打开" + name);
		ToastUtil.show(activity, "打开" + name);
	}

	public void openQuXuanGM(String type) {
		LogUtil.log("打开取悬客服：" + type);
		ToastUtil.show(activity, "打开取悬客服：" + type);
	}

	public void quXuanSvipState(HashMap<String, String> message, UserStateCallback callback) {
		quXuan(0, message, callback);
	}

	public void quXuanWeChatState(HashMap<String, String> message, UserStateCallback callback) {
		quXuan(1, message, callback);
	}

	public void quXuanQRCodeState(HashMap<String, String> message, UserStateCallback callback) {
		quXuan(2, message, callback);
	}

	public void quXuanInviteState(HashMap<String, String> message, UserStateCallback callback) {
		quXuan(3, message, callback);
	}

	public void quXuanInviteFunc(HashMap<String, String> message, UserStateCallback callback) {
		quXuan(4, message, callback);
	}

	/**
	 * type selects the endpoint: 0 svip, 1 WeChat, 2 QR code, 3 invite state, and any other value
	 * invite func. callback must be non-null and is called on the worker thread with the raw reply
	 * string.
	 */
	private void quXuan(final int type, final HashMap<String, String> message, final UserStateCallback callback) {
		ThreadManager.getInstance().execute(new Runnable() {
			public void run() {
				// Copies the caller's map so that adding user_id never changes it; a null message
				// starts an empty map.
				HashMap<String, String> params = message == null ? new HashMap<String, String>() : new HashMap<String, String>(message);
				// Read when the task runs, not when it is queued, so a relogin in between changes
				// which id is sent.
				params.put("user_id", CommonBackLoginInfo.getInstance().userId);
				String result;
				if (type == 0) {
					result = api().postQuXuanSvipState(config(), params);
				} else if (type == 1) {
					result = api().postQuXuanWeChatState(config(), params);
				} else if (type == 2) {
					result = api().postQuXuanQRCodeState(config(), params);
				} else if (type == 3) {
					result = api().postQuXuanInviteState(config(), params);
				} else {
					result = api().postQuXuanInviteFunc(config(), params);
				}
				callback.onResult(result);
			}
		});
	}

	public void share(Context context, HashMap<String, String> message) {
		// Reached by ChannelInvoker through the exact name and (Context, HashMap) signature.
		// message must be non-null; "content" becomes the shared text and "title" the chooser
		// title.
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message.get("content"));
		// NEW_TASK is added because context may not be an Activity.
		context.startActivity(Intent.createChooser(intent, message.get("title")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void updateApk(Context context, HashMap<String, String> message, Handler handler) {
		LogUtil.log("渠道更新检查：无更新");
		// Sends message what=0 as the no-update answer. ChannelInvoker finds this by the name
		// "updateApk", so the signature must stay (Context, HashMap, Handler).
		handler.sendEmptyMessage(0);
	}

	@Override
	public HashMap<String, String> getExtraData(Activity activity, HashMap<String, String> params) {
		// A non-null params map is modified and returned itself, not copied; channel_id is added
		// as a string.
		HashMap<String, String> extra = params == null ? new HashMap<String, String>() : params;
		extra.put("channel_id", "" + channelId);
		return extra;
	}

	@Override
	public void onApplicationAttach(Application application, Context context) {
		LogUtil.log("渠道 onApplicationAttach");
	}

	@Override
	public void onApplicationCreate(Application application) {
		LogUtil.log("渠道 onApplicationCreate");
	}

	@Override
	public void onPause(Activity activity) {
		LogUtil.log("渠道 onPause，悬浮窗隐藏");
	}

	@Override
	public void onResume(Activity activity) {
		LogUtil.log("渠道 onResume，悬浮窗" + (floatVisible ? "显示" : "隐藏"));
	}

	@Override
	public void onStart(Activity activity) {
		LogUtil.log("渠道 onStart");
	}

	@Override
	public void onStop(Activity activity) {
		LogUtil.log("渠道 onStop");
	}

	@Override
	public void onRestart(Activity activity) {
		LogUtil.log("渠道 onRestart");
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		LogUtil.log("渠道 onNewIntent");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		LogUtil.log("渠道 onActivityResult " + requestCode);
	}
}
