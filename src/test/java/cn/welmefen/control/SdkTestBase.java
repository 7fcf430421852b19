package cn.welmefen.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draritro.commonsdk.api.ApiClientKKK;
import cn.draritro.tools.permission.PermissionUtils;
import cn.welmefen.common.api.InitCallback;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.util.SdkUtils;
import cn.welmefen.control.api.HttpUtils;

import com.example.game.ExampleRun;
import com.example.game.GameApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Joins the SDK as the example game does, against the server replacement in stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected Application app;
	protected Activity activity;
	protected SdkController sdk;
	protected final List<String> results = new CopyOnWriteArrayList<>();
	protected final InitCallback callback = new InitCallback() {
		public void onInitResult(String msg, int code) {
			results.add(msg + "|" + code);
		}

		public void onInitDeferred(String msg, int code) {
			results.add("deferred:" + msg);
		}
	};

	@Before
	public void setUp() throws Exception {
		ExampleRun.startServer();
		// one process per test run: drop what an earlier test left in the SDK's statics
		Field instance = ApiClientKKK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		CommonBackLoginInfo.getInstance().isLogined = false;
		CommonBackLoginInfo.getInstance().userId = CommonBackLoginInfo.getInstance().guid = null;
		SdkUtils.permissionRequested = false;
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(PermissionUtils.getCommonsdkDangerousPermissions());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = GameApplication.sdk;
	}

	/** Changes the game's meta-data; null removes the key. */
	protected void meta(String key, Object value) {
		Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		if (value == null)
			metaData.remove(key);
		else
			metaData.putString(key, String.valueOf(value));
	}

	protected SdkInitInfo initInfo() {
		SdkInitInfo info = new SdkInitInfo();
		info.setRate(10);
		info.setProductName("元宝");
		return info;
	}

	protected void init() throws Exception {
		sdk.initSdk(activity, initInfo(), callback);
		waitFor(() -> !results.isEmpty());
	}

	protected void login() throws Exception {
		init();
		sdk.showLogin(activity, new SdkLoginInfo());
		waitFor(() -> sdk.isLoggedIn(activity));
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		ExampleRun.waitFor(condition);
	}

	/** Lets the SDK's threads and the main looper run for a second. */
	protected static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	protected static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The texts of the dialog shown last, or "" when none shows. */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
	}

	private static String texts(View view) {
		String text = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE)
				text += texts(((ViewGroup) view).getChildAt(i));
		return text;
	}

	/** Clicks the view of the shown dialog that has this text. */
	protected static void click(String text) {
		ArrayList<View> found = new ArrayList<>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** What the server replacement keeps: kind is roles, errors, stats, orders, users or tasks. */
	protected static JSONArray records(String kind) throws Exception {
		return new JSONObject(HttpUtils.request("http://sdk-demo.example:8002/?ct=stub&ac=records&kind=" + kind, null, null).data)
				.getJSONArray("list");
	}
}
