/*
 * Server API for the fusion layer. It keeps the Context and gives subclasses helpers to turn null
 * into "" and URL-encode values, while each endpoint is an abstract method taking the SdkConfig
 * that supplies its URL.
 */
package cn.welmefen.control.api;

import android.content.Context;

import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.control.SdkConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 融合服务器接口
 */
public abstract class BaseApiClient {
	protected Context mContext;

	public BaseApiClient(Context context) {
		this.mContext = context;
	}

	/**
	 * Null becomes "" first, then UTF-8 URL encoding; for example "a b&c" becomes "a+b%26c".
	 */
	protected String encodeValue(String value) {
		try {
			return URLEncoder.encode(checkValue(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on Java, so this raw fallback is not reached in practice.
			return checkValue(value);
		}
	}

	protected String checkValue(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Subclasses add the charge fields to params and return the map to send.
	 */
	protected abstract HashMap<String, String> buildChargeParams(HashMap<String, String> params, SdkChargeInfo sdkChargeInfo);

	protected abstract HashMap<String, String> buildRoleParams(HashMap<String, String> params, SdkExtendData sdkExtendData);

	public abstract String downTime(SdkConfig config);

	public abstract ResultInfo sdkInit(SdkConfig config, HashMap<String, String> params);

	public abstract void refreshToken(SdkConfig config, HashMap<String, String> params);

	public abstract String postQuXuanSvipState(SdkConfig config, HashMap<String, String> params);

	public abstract String postQuXuanWeChatState(SdkConfig config, HashMap<String, String> params);

	public abstract String postQuXuanQRCodeState(SdkConfig config, HashMap<String, String> params);

	public abstract String postQuXuanInviteState(SdkConfig config, HashMap<String, String> params);

	public abstract String postQuXuanInviteFunc(SdkConfig config, HashMap<String, String> params);

	public abstract ResultInfo userLoginVerify(SdkConfig config, HashMap<String, String> params);

	public abstract void roleLogin(SdkConfig config, SdkExtendData sdkExtendData, HashMap<String, String> params);

	public abstract void roleCreate(SdkConfig config, SdkExtendData sdkExtendData, HashMap<String, String> params);

	public abstract void roleLevelUpdate(SdkConfig config, SdkExtendData sdkExtendData, HashMap<String, String> params);

	public abstract ResultInfo sendErrorLog(SdkConfig config, String errorMsg);

	public abstract ResultInfo getPayMethod(SdkConfig config, HashMap<String, String> params);

	/**
	 * The JSONObject carries extra fields, such as the channel_id that KkkChannelImpl adds.
	 */
	public abstract ResultInfo orderCreate(SdkConfig config, SdkChargeInfo sdkChargeInfo, JSONObject jsonObject);

	public abstract ResultInfo orderNotice(SdkConfig config, String channel, HashMap<String, String> params);
}
