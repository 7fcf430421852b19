/*
 * Robolectric tests for the screens shown around init: text and image notices, the update dialog
 * through download and install, the splash activity, event storage, crash upload, and the
 * permission grant activity. ExampleRun.operator is given the fields that the init response should
 * carry. dialogText and click read and tap the visible dialog, and records reads what the server
 * side stored. offerUpdate also writes a seeded random APK, so a download can be compared byte for
 * byte.
 */
package cn.welmefen.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.draritro.commonsdk.WelcomeAcitivity;
import cn.draritro.data.DataManager;
import cn.draritro.data.bean.EventBean;
import cn.draritro.tools.SDCardUtils;
import cn.draritro.tools.permission.PermissionUtils;
import cn.draritro.tools.permission.PermissionsGrantActivity;
import cn.welmefen.common.entry.SdkLoginInfo;

import com.example.game.ExampleRun;
import com.example.game.GameActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

public class ScreensTest extends SdkTestBase {
	/**
	 * The 300000 bytes are refilled from a seed in each update test, so each task offers different
	 * content.
	 */
	private final byte[] apk = new byte[300000];

	private void offerUpdate(int type, int task, String... more) throws Exception {
		// Seeding Random with the task id, e.g. 31, makes the bytes repeatable, and the same array
		// is later compared with the saved download.
		new Random(task).nextBytes(apk);
		Files.write(new File("target/stub-files/game.apk").toPath(), apk);
		// update_type selects the dialog type (1 forced, 3 optional). The extra lines let a test
		// add notice fields to the same response.
		List<String> lines = new ArrayList<>(Arrays.asList("update.is_update=1", "update.update_url=https://file.example/game.apk",
				"update.update_type=" + type, "update.is_auto_cfg=0", "update.task_id=" + task, "update.title=新版本",
				"update.content=<p>修复问题</p>"));
		lines.addAll(Arrays.asList(more));
		ExampleRun.operator(lines.toArray(new String[0]));
	}

	private File savedApk() {
		// Mirrors the save location: the app's external apks directory when storage is mounted,
		// otherwise the cache directory.
		return SDCardUtils.isMounted() ? new File(activity.getExternalFilesDir("apks"), "game_.apk")
				: new File(activity.getCacheDir(), "game_.apk");
	}

	@Test
	public void textNoticeWithInterceptHoldsLogin() throws Exception {
		ExampleRun.operator("notice.title=公告", "notice.content=今晚活动", "notice.url=http://game.example/news", "notice.url_type=1",
				"notice.type=1", "notice.show_count=0", "notice.is_intercept_login=1");
		init();
		waitFor(() -> dialogText().contains("今晚活动"));
		sdk.showLogin(activity, new SdkLoginInfo());
		// With is_intercept_login=1 the notice holds login back, which is reported as a deferred
		// result.
		assertTrue(results.contains("deferred:初始化返回拦截登陆"));
	}

	@Test
	public void imageNoticeShowsOncePerType() throws Exception {
		ExampleRun.operator("notice.title=新服开启", "notice.image=https://file.example/none.png", "notice.image_land=https://file.example/none.png",
				"notice.type=5", "notice.show_count=1");
		init();
		waitFor(() -> dialogText().contains("关闭"));
		click("关闭");
		// A second init with show_count=1 must not show the image notice again. settle lets
		// pending work finish before the test checks that no dialog remains.
		sdk.initSdk(activity, initInfo(), callback);
		waitFor(() -> results.size() == 2);
		settle();
		assertEquals("", dialogText());
	}

	@Test
	public void optionalUpdateDownloadsAndOffersInstall() throws Exception {
		offerUpdate(3, 31);
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		File shared = new File(android.os.Environment.getExternalStorageDirectory(), "acme/apks/game_.apk");
		shared.getParentFile().mkdirs();
		Files.write(shared.toPath(), apk); // a file in shared storage, which any app may write, is not offered for install
		init();
		waitFor(() -> dialogText().contains("取消"));
		assertTrue(dialogText().contains("修复问题"));
		click("立即更新");
		waitFor(() -> dialogText().contains("安装"));
		// The saved file must equal the seeded bytes exactly.
		assertArrayEquals(apk, Files.readAllBytes(savedApk().toPath()));
		// Task 31 must have reported operation types 1, 2 and 3, in that order.
		waitFor(() -> stats(31).equals("[\"1\",\"2\",\"3\"]"));
		click("安装");
		// Tapping install starts a view intent with the package-archive type.
		assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
	}

	private static String stats(int task) throws Exception {
		// Collects the opt_type of every stored stats record for the task, in storage order, as a
		// JSON array string such as ["1","2"].
		JSONArray types = new JSONArray();
		JSONArray list = records("stats");
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getString("task_id").equals("" + task))
				types.put(list.getJSONObject(i).getString("opt_type"));
		return types.toString();
	}

	@Test
	public void cancelledUpdateShowsTheInitNotice() throws Exception {
		offerUpdate(3, 32, "notice.title=公告", "notice.content=更新后有礼", "notice.type=2", "notice.show_count=0");
		init();
		waitFor(() -> dialogText().contains("取消"));
		// Cancelling an optional update lets init go on to show the notice from the same response.
		click("取消");
		waitFor(() -> dialogText().contains("更新后有礼"));
	}

	@Test
	public void forcedUpdateOffersNoCancel() throws Exception {
		offerUpdate(1, 33);
		init();
		// With less than 400 MiB free, the forced update shows a low-storage message instead of
		// the update button; in both cases there is no cancel.
		boolean lowStorage = SDCardUtils.getFreeSpace(activity) < 400L * 1024 * 1024;
		waitFor(() -> dialogText().contains(lowStorage ? "手机内存不足" : "立即更新"));
		assertFalse(dialogText().contains("取消"));
	}

	@Test
	public void downloadedApkGoesStraightToInstall() throws Exception {
		offerUpdate(3, 34);
		savedApk().getParentFile().mkdirs();
		// An APK already at the save path skips the download and goes straight to install.
		Files.write(savedApk().toPath(), apk);
		init();
		waitFor(() -> dialogText().contains("安装"));
		assertFalse(dialogText().contains("立即更新"));
	}

	@Test
	public void networkLossPausesAndItsReturnResumes() throws Exception {
		offerUpdate(3, 35);
		init();
		waitFor(() -> dialogText().contains("立即更新"));
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// Clearing the active network and broadcasting the connectivity change pauses the download
		// with a message. Restoring the network and broadcasting again resumes it until install is
		// offered.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		waitFor(() -> dialogText().contains("网络已断开，请联网重试"));
		shadowOf(cm).setActiveNetworkInfo(network);
		activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		waitFor(() -> dialogText().contains("安装"));
	}

	@Test
	public void splashAnimatesThenStartsTheGame() throws Exception {
		ActivityController<WelcomeAcitivity> welcome = Robolectric.buildActivity(WelcomeAcitivity.class).setup();
		assertTrue(shadowOf(welcome.get()).getContentView() != null);
		// Advancing the main looper by 2 s lets the splash finish and start GameActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(GameActivity.class.getName(), shadowOf(welcome.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.get().isFinishing());
		// When brought to the front again on channel 13, the splash finishes without starting
		// anything.
		meta("3KWAN_ChannelID", 13);
		Intent front = new Intent(app, WelcomeAcitivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		WelcomeAcitivity again = Robolectric.buildActivity(WelcomeAcitivity.class, front).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void eventsAreKeptUntilRelease() throws Exception {
		init();
		sdk.showLogin(activity, new SdkLoginInfo());
		waitFor(() -> sdk.isLoggedIn(activity));
		List<String> names = new ArrayList<>();
		for (EventBean event : DataManager.getInstance().getEvents())
			names.add(event.name + " " + event.gameId + " " + event.channel);
		// Each event is matched as name, game id and channel, joined by spaces.
		assertTrue(names.containsAll(Arrays.asList("sdk_install 1001 3k", "sdk_init 1001 3k", "sdk_event_sdk_init_ok 1001 3k")));
		sdk.release(activity);
		// After release, the stored events are empty.
		assertTrue(DataManager.getInstance().getEvents().isEmpty());
	}

	@Test
	public void crashGoesToTheServer() throws Exception {
		init();
		try {
			// Calls the installed default handler directly on this thread rather than crashing a
			// real thread.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("崩溃了"));
		} catch (Throwable handedOn) {
			// the previous handler has it
		}
		// The handler waits up to 3 s for the upload before returning, so the error record is
		// normally present by this point.
		JSONArray errors = records("errors");
		String report = errors.getJSONObject(errors.length() - 1).getString("data");
		assertTrue(report, report.contains("崩溃了") && report.contains("1001"));
	}

	@Test
	public void permissionsAreAskedThroughTheGrantActivity() throws Exception {
		String[] perms = PermissionUtils.getCommonsdkDangerousPermissions();
		List<String> got = new ArrayList<>();
		sdk.requestPermissions(activity, perms, (granted, denied) -> got.add(granted.length + "/" + denied));
		// With all four permissions already granted, the callback runs at once with four granted
		// and null denied.
		assertEquals("4/null", got.get(0));
		shadowOf(app).denyPermissions(perms);
		sdk.requestPermissions(activity, perms, (granted, denied) -> got.add(Arrays.toString(granted) + Arrays.toString(denied)));
		// Once the permissions are denied, the request goes through PermissionsGrantActivity,
		// built from the intent the SDK started.
		PermissionsGrantActivity grant = Robolectric.buildActivity(PermissionsGrantActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		int no = PackageManager.PERMISSION_DENIED;
		// Only the first permission is granted, so the callback gets it as granted and the other
		// three as denied, and the grant activity finishes.
		grant.onRequestPermissionsResult(1, perms, new int[] { PackageManager.PERMISSION_GRANTED, no, no, no });
		assertEquals("[" + perms[0] + "]" + Arrays.toString(Arrays.copyOfRange(perms, 1, 4)), got.get(1));
		assertTrue(grant.isFinishing());
	}
}
