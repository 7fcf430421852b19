/*
 * Example game screen that starts the SDK through the shared GameApplication.sdk in onCreate and
 * supplies the role and charge data the test run reports. initResult is written from the init
 * callback and polled by test code, which is why it is volatile. It stays null after a deferred
 * init, because only onInitResult sets it. charge copies server, role, level, VIP and balance
 * fields from the role it is given, so both should come from the same role() call.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import cn.welmefen.common.api.InitCallback;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkInitInfo;

/**
 * The example game's screen: it starts the SDK and prints what init answers; role and charge are its data.
 */
public class GameActivity extends Activity {
	public volatile String initResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkInitInfo initInfo = new SdkInitInfo();
		// The rate of 10 here matches the rate charge sets on every order.
		initInfo.setRate(10);
		initInfo.setProductName("元宝");
		GameApplication.sdk.initSdk(this, initInfo, new InitCallback() {
			@Override
			public void onInitResult(String msg, int code) {
				System.out.println("init: " + msg + " (" + code + ")");
				initResult = msg;
			}

			@Override
			public void onInitDeferred(String msg, int code) {
				System.out.println("init deferred: " + msg);
			}
		});
	}

	/** The player's role, as the game reports it. */
	public static SdkExtendData role() {
		SdkExtendData role = new SdkExtendData();
		role.setRoleId("r1");
		role.setRoleName("勇者");
		role.setRoleLevel("12");
		// Role creation time in whole seconds since the epoch, written as a decimal string.
		role.setRoleCTime("" + System.currentTimeMillis() / 1000);
		role.setVipLevel("1");
		role.setUserMoney("100");
		role.setServceId("s1");
		role.setServceName("一区");
		role.setPartyid("g1");
		role.setPartyname("公会");
		role.setPower("3000");
		return role;
	}

	/** A charge of 6 yuan (600 fen) for the role. */
	public static SdkChargeInfo charge(SdkExtendData role) {
		SdkChargeInfo charge = new SdkChargeInfo();
		charge.setAmount(600);
		charge.setRate(10);
		charge.setProductName("60元宝");
		charge.setProductIdCp("gold60");
		charge.setServerId(role.getServceId());
		charge.setServerName(role.getServceName());
		charge.setRoleId(role.getRoleId());
		charge.setRoleName(role.getRoleName());
		charge.setRoleLevel(role.getRoleLevel());
		charge.setVipLevel(role.getVipLevel());
		// The balance sent as lastMoney is taken from the role's userMoney.
		charge.setLastMoney(role.getUserMoney());
		charge.setCallbackURL("http://game.example/pay");
		charge.setCallBackInfo("cp-order-1");
		return charge;
	}
}
