/*
 * Plain config that every API client request receives. It holds the game parameters and one URL
 * per server endpoint as public fields, which SdkConstants fills and callers may overwrite.
 */
package cn.welmefen.control;

import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.util.MetaDataUtil;

/**
 * 接口请求用到的配置：游戏参数与各接口地址
 */
public class SdkConfig {
	public SdkFlag flag;
	public MetaDataUtil appInfo;
	public String channel;
	public int fromId;
	public String version;
	public String platformVersion;
	/**
	 * Starts as "" rather than null, unlike the other fields.
	 */
	public String extAd = "";

	public String initUrl;
	public String downTimeUrl;
	public String checkImeiUrl;
	public String refreshTokenUrl;
	public String loginVerifyUrl;
	public String roleLoginUrl;
	public String roleCreateUrl;
	public String roleLevelUpdateUrl;
	public String errorLogUrl;
	public String payMethodUrl;
	public String orderCreateUrl;
	public String orderNoticeUrl;
	public String orderStateUrl;
	public String checkBindPhoneUrl;
	public String bindPhoneUrl;
	public String downloadStatisticsUrl;
	public String gmUrl;
	public String gameServerIdUrl;
	public String quXuanSvipUrl;
	public String quXuanWeChatUrl;
	public String quXuanQRCodeUrl;
	public String quXuanInviteStateUrl;
	public String quXuanInviteFuncUrl;
}
