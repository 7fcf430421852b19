/*
 * Builds the parameter maps for a game SDK's server calls and sends them through HttpUtils to URLs
 * held in SdkConfig. Almost every request method first passes its map through getOtherParams,
 * which adds shared app, device, location and login-state fields. Role reports then add
 * buildRoleParams on top, and order creation adds buildChargeParams. Login state comes from the
 * CommonBackLoginInfo singleton, so role reports are skipped until a user id exists there.
 * getBindPhoneUrl sends nothing: it AES-encrypts the full parameter set into a query string and
 * returns the URL.
 */
package cn.draritro.commonsdk.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.util.AppInfoUtil;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.ToastUtil;
import cn.welmefen.control.api.BaseApiClient;
import cn.welmefen.control.api.HttpUtils;
import cn.welmefen.control.SdkConfig;
import cn.draritro.tools.MathUtils;
import cn.draritro.tools.StrUtils;
import cn.draritro.tools.UUIDUtils;
import cn.draritro.tools.UtmaUtils;
import cn.draritro.tools.device.DeviceInfoUtils;
import cn.draritro.tools.encryption.AesUtils;
import cn.draritro.tools.encryption.Md5Utils;
import cn.draritro.tools.location.LocationUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request paths and parameter builders are inherited from BaseApiClient. This class overrides them
 * and adds a few extra endpoints.
 */
public class ApiClientKKK extends BaseApiClient{
	/**
	 * Shared instance that getInstance creates lazily on its first call.
	 */
	private static ApiClientKKK instance;
	private Context context;
	public ApiClientKKK(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only the first call constructs anything. Later calls return that same instance and ignore
	 * their context argument, so the first caller's context stays in use for every request.
	 */
	public static ApiClientKKK getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClientKKK(context);
		}
		return instance;
	}

	/**
	 * 生成各接口需要上传的公共参数
	 */
	public HashMap<String, String> getOtherParams(HashMap<String, String> params, SdkConfig config) {
		// A null map is replaced with an empty one, so callers may pass null, as orderCreate does.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// 游戏名、手机型号、手机mac
		if (params.containsKey("ac")) {
			// When the caller's map holds an "ac" key, these three values go through encodeValue.
			// Otherwise they are stored as returned.
			params.put("game_name", encodeValue(config.appInfo.getGameName(context)));
			params.put("model", encodeValue(DeviceInfoUtils.getModel()));
			params.put("mac", encodeValue(DeviceInfoUtils.getMacAddress(context)));
		} else {
			params.put("game_name", config.appInfo.getGameName(context));
			params.put("model", DeviceInfoUtils.getModel());
			params.put("mac", DeviceInfoUtils.getMacAddress(context));
		}
		// SDK来源
		if (!params.containsKey("channel")) {
			// A channel the caller supplied is kept. Most of the other fields below are
			// overwritten unconditionally, so caller values for those keys are replaced.
			params.put("channel", config.channel);
		}
		// A positive config.fromId wins. Zero or a negative value falls back to the app info, so
		// fromId 0 sends the value from getFromId.
		if (config.fromId > 0) {
			params.put("from_id", "" + config.fromId);
		} else {
			params.put("from_id", "" + config.appInfo.getFromId(context));
		}
		// 包ID
		params.put("package_id", "" + config.appInfo.getPackageId(context));
		// 游戏ID
		params.put("game_id", config.appInfo.getGameId(context));
		// 游戏版本
		params.put("game_version", AppInfoUtil.getAppVersion(context));
		// 平台SDK版本
		params.put("platform_version", config.platformVersion);

		// SDK版本号
		params.put("version", config.version);
		// 操作系统
		params.put("os", "1");
		// 屏幕
		params.put("screen", AppInfoUtil.getScreenSize(context));
		// 操作系统版本号
		params.put("os_version", Build.VERSION.RELEASE);
		// 网络
		params.put("net", DeviceInfoUtils.getNet(context));
		// 运营商信息
		params.put("operators", DeviceInfoUtils.getSimOperator(context));
		// 位置
		params.put("location", LocationUtils.getLocations(context));
		// 位置信息
		params.put("lprovince", "");
		// The four address keys start empty, so they are always present even if the lookup returns
		// null or throws.
		params.put("lcity", "");
		params.put("larea", "");
		params.put("laddr", "");
		try {
			// Indexes 0 to 3 are read inside the try. If a non-null array has only two entries,
			// lprovince and lcity are set, addrs[2] throws, the exception is caught, and larea and
			// laddr stay empty.
			String addrs[] = LocationUtils.getLocationAddressArr(context);
			if (addrs != null) {
				params.put("lprovince", addrs[0]);
				params.put("lcity", addrs[1]);
				params.put("larea", addrs[2]);
				params.put("laddr", addrs[3]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// If the lookup throws, a fixed placeholder text is stored instead of leaving the key
			// out.
			params.put("imei", DeviceInfoUtils.getImei(context));
		} catch (Exception e) {
			params.put("imei", "imei获取异常");
			e.printStackTrace();
		}
		
		params.put("utma", UtmaUtils.getUtmaInfo(context));
		// 设备唯一标识
		params.put("device_uuid", UUIDUtils.getUUID(context));
		// 是否是模拟器
		if (DeviceInfoUtils.isEmulator(context)) {
			params.put("simulator", "1");
		} else {
			params.put("simulator", "0");
		}
		if (DeviceInfoUtils.isRooted()) {
			params.put("isroot", "1");
		} else {
			params.put("isroot", "0");
		}

		// 手机序列号
		params.put("serial_number", DeviceInfoUtils.getSerialNumber());

		// 手机imsi号
		params.put("imsi", DeviceInfoUtils.getImsi(context));

		// android_id
		params.put("android_id", DeviceInfoUtils.getAndroidDeviceId(context));

		params.put("server_version", HostKKK.SERVER_VERSION);

		if(!params.containsKey("imei")){
			params.put("imei", "imei获取失败");
		}
		// The phone is filled only when the caller has not set one. It falls back to an empty
		// string when the login info has none.
		if(!params.containsKey("phone")){
			if(!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().phone)){
				params.put("phone", CommonBackLoginInfo.getInstance().phone);
			}else{
				params.put("phone", "");
			}
		}
		if(!params.containsKey("is_bind_phone")){
			// String concatenation turns the field into its text form, whatever its type.
			params.put("is_bind_phone", ""+CommonBackLoginInfo.getInstance().is_bind_phone);
		}
		if(!params.containsKey("is_realname")){
			params.put("is_realname", ""+CommonBackLoginInfo.getInstance().is_realname);
		}
		params.put("ext_ad", config.extAd);
		
		// When a non-null map was passed in, the same map comes back with the fields added.
		return params;
	}

	/**
	 * 生成提交订单需要上传的参数
	 */

	@Override
	protected HashMap<String, String> buildChargeParams(HashMap<String, String> params, SdkChargeInfo sdkChargeInfo) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// 用户id
		params.put("user_id", checkValue(sdkChargeInfo.getUid()));
		// 区服信息
		params.put("server_id", sdkChargeInfo.getServerId());
		// 区服名称
		params.put("server_name", sdkChargeInfo.getServerName());
		// 角色id
		params.put("role_id", sdkChargeInfo.getRoleId());
		// 角色名
		params.put("role_name", sdkChargeInfo.getRoleName());
		// 角色等级
		params.put("role_level", sdkChargeInfo.getRoleLevel());
		// 充值金额
		params.put("amount", "" + sdkChargeInfo.getAmount());
		// 通知URL
		params.put("notify_url", sdkChargeInfo.getCallbackURL());
		// 透传信息（原样返回参数）
		params.put("callback_info", sdkChargeInfo.getCallBackInfoCP());
		// 产品 id
		if (sdkChargeInfo.getProductIdCp() != null && !sdkChargeInfo.getProductIdCp().isEmpty()) {
			// The product id key is sent only when the value is non-null and non-empty. Otherwise
			// the key is left out entirely.
			params.put("new_cp_product_id", sdkChargeInfo.getProductIdCp());
			Log.d("commonsdk", "cp_product_id = " + sdkChargeInfo.getProductIdCp());
		}

		return params;
	}

	/*
	 * 角色上报参数
	 */
	@Override
	protected HashMap<String, String> buildRoleParams(HashMap<String, String> params, SdkExtendData sdkExtendData) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// 用户id
		params.put("user_id", CommonBackLoginInfo.getInstance().userId);
		// 角色id
		params.put("role_id", checkValue(sdkExtendData.getRoleId()));
		// 角色名
		params.put("role_name", checkValue(sdkExtendData.getRoleName()));
		// 角色等级
		params.put("role_level", checkValue(sdkExtendData.getRoleLevel()));
		// vip等级
		params.put("vip_level", checkValue(sdkExtendData.getVipLevel()));
		// 余额
		params.put("balance", checkValue(sdkExtendData.getUserMoney()));
		// 区服信息
		params.put("server_id", checkValue(sdkExtendData.getServceId()));
		// 区服名称
		params.put("server_name", checkValue(sdkExtendData.getServceName()));
		// 工会、部落、城堡名称
		params.put("guild_name", checkValue(sdkExtendData.getPartyname()));
		// 工会、部落、城堡id
		params.put("guild_id", checkValue(sdkExtendData.getPartyid()));
		// 战力
		params.put("fighting", checkValue("" + sdkExtendData.getPower()));
		
		// The role methods call getOtherParams first, so these three keys are already present
		// there. The branches only take effect for other callers.
		if(!params.containsKey("phone")){
			if(!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().phone)){
				params.put("phone", CommonBackLoginInfo.getInstance().phone);
			}else{
				params.put("phone", "");
			}
		}
		if(!params.containsKey("is_bind_phone")){
			params.put("is_bind_phone", ""+CommonBackLoginInfo.getInstance().is_bind_phone);
		}
		if(!params.containsKey("is_realname")){
			params.put("is_realname", ""+CommonBackLoginInfo.getInstance().is_realname);
		}


		return params;
	}

	@Override
	public String downTime(SdkConfig config) {
		// Fetches the configured URL with no parameters. Common fields are not added here.
		return HttpUtils.fetchString(config.downTimeUrl, null);
	}

	/**
	 * sdk 初始化
	 */
	@Override
	public ResultInfo sdkInit(SdkConfig config, HashMap<String, String> params) {
		// Common fields are merged into the caller's map before the request.
		params = getOtherParams(params, config);
		return HttpUtils.request(config.initUrl, null, params);
	}

	/**
	 * 刷新token
	 */
	@Override
	public void refreshToken(SdkConfig config, HashMap<String, String> params) {
		LogUtil.log("refreshToken");
		params = getOtherParams(params, config);
		// The result of the request is discarded.
		HttpUtils.request(config.refreshTokenUrl, null, params);
	}

	/**
	 * 取悬SVIP状态
	 */
	@Override
	public String postQuXuanSvipState(SdkConfig config, HashMap<String, String> params) {
		LogUtil.log("postQuXuanSvipState");
		// This method and the other QuXuan methods send the caller's map as given, without common
		// fields. The invite-function call below uses postForString instead of submitForString.
		return HttpUtils.submitForString(config.quXuanSvipUrl, params);
	}

	/**
	 * 取悬订阅号
	 */
	@Override
	public String postQuXuanWeChatState(SdkConfig config, HashMap<String, String> params) {
		LogUtil.log("postQuXuanWeChatState");
		return HttpUtils.submitForString(config.quXuanWeChatUrl, params);
	}

	/**
	 * 取悬二维码
	 */
	@Override
	public String postQuXuanQRCodeState(SdkConfig config, HashMap<String, String> params) {
		LogUtil.log("postQuXuanQRCodeState");
		return HttpUtils.submitForString(config.quXuanQRCodeUrl, params);
	}

	/**
	 * 取悬邀请码
	 */
	@Override
	public String postQuXuanInviteState(SdkConfig config, HashMap<String, String> params) {
		LogUtil.log("postQuXuanInviteState");
		return HttpUtils.submitForString(config.quXuanInviteStateUrl, params);
	}

	/**
	 * 取悬邀请功能
	 */
	@Override
	public String postQuXuanInviteFunc(SdkConfig config, HashMap<String, String> params) {
		LogUtil.log("postQuXuanInviteFunc");
		return HttpUtils.postForString(config.quXuanInviteFuncUrl, params);
	}

	/**
	 * 鉴定
	 */
	@Override
	public ResultInfo userLoginVerify(SdkConfig config, HashMap<String, String> params) {
		LogUtil.log("user_login_verify");
		params = getOtherParams(params, config);
		return HttpUtils.request(config.loginVerifyUrl, null, params);
	}

	@Override
	public void roleLogin(SdkConfig config, SdkExtendData sdkExtendData, HashMap<String, String> params) {
		// Without a logged-in user id, the report is skipped silently and nothing signals that.
		if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			LogUtil.log("role_login");

			// Common fields are written first and role fields after, so role values replace any
			// role_id or server_id the caller put in the map.
			params = getOtherParams(params, config);

			params = buildRoleParams(params, sdkExtendData);

			HttpUtils.request(config.roleLoginUrl, null, params);
		}
	}

	@Override
	public void roleCreate(SdkConfig config, SdkExtendData sdkExtendData, HashMap<String, String> params) {
		if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			LogUtil.log("role_create");

			params = getOtherParams(params, config);

			params = buildRoleParams(params, sdkExtendData);

			HttpUtils.request(config.roleCreateUrl, null, params);
		}
	}

	@Override
	public void roleLevelUpdate(SdkConfig config, SdkExtendData sdkExtendData, HashMap<String, String> params) {
		if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			LogUtil.log("role_level_update");

			params = getOtherParams(params, config);

			params = buildRoleParams(params, sdkExtendData);

			HttpUtils.request(config.roleLevelUpdateUrl, null, params);
		}
	}

	@Override
	public ResultInfo sendErrorLog(SdkConfig config, String errorMsg) {
		Log.e("commonsdk", "send_error_log");
		// Starts from a fresh map, so no caller fields are sent. "data" is put after the common
		// fields, so it always holds the error message.
		HashMap<String, String> params = new HashMap<String, String>();

		params = getOtherParams(params, config);

		params.put("data", errorMsg);

		Log.e("commonsdk", "utma=" + params.get("utma"));

		return HttpUtils.request(config.errorLogUrl, null, params);
	}

	@Override
	public ResultInfo getPayMethod(SdkConfig config, HashMap<String, String> params) {
		LogUtil.log("get_pay_method");
		params = getOtherParams(params, config);

		return HttpUtils.request(config.payMethodUrl, null, params);
	}

	@Override
	public ResultInfo orderCreate(SdkConfig config, SdkChargeInfo sdkChargeInfo, JSONObject jsonObject) {
		// Passing null makes getOtherParams create the map. Charge fields are layered on next, and
		// "ext" is added only when a JSON object is given.
		HashMap<String, String> params = getOtherParams(null, config);

		params = buildChargeParams(params, sdkChargeInfo);

		if (jsonObject != null) {
			params.put("ext", jsonObject.toString());
		}

		return HttpUtils.request(config.orderCreateUrl, null, params);
	}

	/**
	 * 支付通知
	 */
	@Override
	public ResultInfo orderNotice(SdkConfig config, String channel, HashMap<String, String> params) {
		params = getOtherParams(params, config);

		String url = null;
		// Only these exact channel names get the notice URL. For example, "qq" sends to
		// orderNoticeUrl, while any other name leaves url null, shows a toast and returns null
		// without a request.
		if (channel.equals("yaowanqq") || channel.equals("chmsdk")||channel.equals("qq3k")||channel.equals("yyb3k")||channel.equals("qq")) {
			url = config.orderNoticeUrl;
		}

		ResultInfo resultInfo = null;
		if (url == null) {
			Log.e("commonsdk", "orderNotice url is null");
			ToastUtil.show(this.context, "支付通知url为空");
		} else {
			resultInfo = HttpUtils.request(url, null, params);
		}

		return resultInfo;
	}
	
	/**
	 * 检查手机绑定
	 */
	public ResultInfo checkBindPhone(SdkConfig config, String channel, HashMap<String, String> params) {
		params = getOtherParams(params, config);

		// The channel argument plays no part in the request; only the common fields and the
		// caller's map are sent.
		return HttpUtils.request(config.checkBindPhoneUrl, null, params);
	}
	
	/**
	 * 获取绑定手机页面地址
	 */
	public String getBindPhoneUrl(SdkConfig config, String channel, HashMap<String, String> params) {
		params = getOtherParams(params, config);

		// The query is appended with "&" below, so the configured URL must already contain a query
		// string for the result to be well formed.
		String url = config.bindPhoneUrl;
		
		//数据加密、服务端需要解密
		JSONObject json = new JSONObject();
		if(params!=null){
			// Every parameter is copied into the JSON object. An entry whose put throws is skipped
			// and the rest still go in.
			for (Iterator<Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
				Entry<String, String> e = it.next();
				try {
					json.put(e.getKey(), e.getValue());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
		String time = System.currentTimeMillis() + "";
		// ts mixes the current milliseconds with a random number before hashing, so two calls in
		// the same millisecond still get different values.
		String ts = Md5Utils.encodeByMD5(time + MathUtils.ranNumber());
		String str = Md5Utils.encodeByMD5(ts);// ts的md5；
		// Only ts travels in the URL. The key is rebuilt from it by repeating the MD5 and the
		// even-position pick, so changing any step here breaks decryption on the receiving side.
		str = StrUtils.getEvenStr(str + str);// 偶数位拼成的字符串用作秘钥；这种方式加密解密都需要用
		// p carries the encrypted JSON of all parameters, including the common device fields.
		String p = AesUtils.encrypt(json.toString(), str);
		
		// The plaintext JSON of every parameter is written to the log before the URL is returned.
		LogUtil.log("json="+json.toString());

		// The result has the form bindPhoneUrl + "&p=" + cipher + "&ts=" + hash. p and ts are
		// appended as returned, with no further encoding here.
		url += "&p=" + p + "&ts=" + ts;
		LogUtil.log("url="+url);
		
		return url;
	}
	
	/**
	 * 查询订单
	 */
	public ResultInfo getOrderState(SdkConfig config, String channel, HashMap<String, String> params) {
		// Common fields are added, then the map is sent to the order-state URL. The channel
		// argument is not used.
		params = getOtherParams(params, config);

		return HttpUtils.request(config.orderStateUrl, null, params);
	}

	/**
	 * 下载统计
	 */
	public ResultInfo downloadStatistics(SdkConfig config, HashMap<String, String> params) {
		// Like the other lookups: common fields, then a request to the configured URL with a null
		// second argument.
		params = getOtherParams(params, config);

		return HttpUtils.request(config.downloadStatisticsUrl, null, params);
	}
	
	public ResultInfo getGMUrl(SdkConfig config, HashMap<String, String> params) {
		// Sends the common fields plus the caller's map to gmUrl and returns the server's
		// ResultInfo unchanged.
		params = getOtherParams(params, config);

		return HttpUtils.request(config.gmUrl, null, params);
	}

	public ResultInfo getGameServerId(SdkConfig config, HashMap<String, String> params) {
		// Same pattern, sent to gameServerIdUrl. Any game_id the caller passes is replaced by the
		// app info value in getOtherParams.
		params = getOtherParams(params, config);
		
		return HttpUtils.request(config.gameServerIdUrl, null, params);
	}

	/**
	 * 检查imei
	 */
	public ResultInfo checkImei(SdkConfig config, HashMap<String, String> params) {
		// The imei key sent here is always present, holding either the lookup result or the
		// placeholder text set in getOtherParams.
		params = getOtherParams(params, config);

		return HttpUtils.request(config.checkImeiUrl, null, params);
	}
}
