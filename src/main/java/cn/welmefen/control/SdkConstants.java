/*
 * Builds the request config for one environment. It switches the HostKKK host first and then
 * copies each endpoint URL from HostKKK, so the URLs reflect the host chosen here.
 */
package cn.welmefen.control;

import cn.draritro.commonsdk.api.HostKKK;
import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.util.MetaDataUtil;

/**
 * 按环境（1演示 2测试 3正式）填好各接口地址的配置
 */
public class SdkConstants extends SdkConfig {
	public MetaDataUtil metaDataUtil;
	public String channelName;

	public SdkConstants(SdkFlag flag, int host) {
		this.flag = flag;
		// Taken from HostKKK, not from the app's own version.
		this.version = HostKKK.SDK_VERSION;
		// 1 selects the demo host and 2 the test host; any other value, including 0, selects
		// online.
		if (host == 1) {
			HostKKK.changeHostDemo();
		} else if (host == 2) {
			HostKKK.changeHostTest();
		} else {
			HostKKK.changeHostOnline();
		}
		// The URLs are copied after the switch, so later host changes do not affect this instance.
		initUrl = HostKKK.BASIC_URL_INIT_SDK;
		downTimeUrl = HostKKK.BASIC_URL_DOWNTIME;
		checkImeiUrl = HostKKK.BASIC_URL_CHECK_IMEI;
		refreshTokenUrl = HostKKK.BASIC_URL_REFRESH_TOKEN;
		loginVerifyUrl = HostKKK.BASIC_URL_USER_LOGIN;
		roleLoginUrl = HostKKK.BASIC_URL_ROLD_LOGIN;
		roleCreateUrl = HostKKK.BASIC_URL_ROLD_ADD;
		roleLevelUpdateUrl = HostKKK.BASIC_URL_ROLD_LEVEL;
		errorLogUrl = HostKKK.BASIC_URL_ERRORAPI;
		payMethodUrl = HostKKK.BASIC_URL_ORDER_INCOME_WAY;
		orderCreateUrl = HostKKK.BASIC_URL_ORDER;
		orderNoticeUrl = HostKKK.BASIC_URL_TX_PAY;
		orderStateUrl = HostKKK.NOTIFI_URL_KKK;
		checkBindPhoneUrl = HostKKK.NOTIFI_URL_CHECK_BIND_PHONE;
		bindPhoneUrl = HostKKK.NOTIFI_URL_BIND_PHONE;
		downloadStatisticsUrl = HostKKK.BASIC_URL_DOWN_STATISTICS;
		gmUrl = HostKKK.BASIC_URL_GM_URL;
		gameServerIdUrl = HostKKK.BASIC_URL_GAME_SERVER_URL;
		quXuanSvipUrl = HostKKK.BASIC_URL_QUXUAN_SVIP;
		quXuanWeChatUrl = HostKKK.BASIC_URL_QUXUAN_WECHAT_STATE;
		quXuanQRCodeUrl = HostKKK.BASIC_URL_QUXUAN_QRCODE_STATE;
		quXuanInviteStateUrl = HostKKK.BASIC_URL_QUXUAN_INVITE_STATE;
		quXuanInviteFuncUrl = HostKKK.BASIC_URL_QUXUAN_INVITE_FUNC;
	}
}
