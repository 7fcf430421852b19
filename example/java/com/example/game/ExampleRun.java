/*
 * Drives the example game end to end under Robolectric. startServer launches the stub server as a
 * separate JVM process unless something already accepts connections on local port 8002. run then
 * builds GameActivity, waits for init, logs in, reports a role and starts a charge. waitFor is the
 * shared polling helper; on the main looper's thread it idles that looper each round so posted SDK
 * callbacks can run. The operator file in target/ is shared between this class and the server
 * process, and startServer rewrites it even when a server is already listening.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.draritro.tools.permission.PermissionUtils;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkLoginInfo;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the example game under Robolectric against the server replacement in stubs/, which it starts:
 * mvn -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	/**
	 * Path passed to the server process on its command line; operator regenerates it from
	 * stubs/operator.properties on every call.
	 */
	public static final File OPERATOR = new File("target/operator.properties");

	/** Starts stubs/StubServer.java once, with a copy of stubs/operator.properties that a run may rewrite. */
	public static synchronized void startServer() throws Exception {
		// The file is reset before the listening check, so extra lines left by an earlier operator
		// call are dropped even when no new process is started.
		operator();
		if (listening())
			return;
		new File("target/stub-files").mkdirs();
		// Runs the single-file source with the current JVM's own java binary; stdout and stderr
		// both go to target/stub-server.log, the place to look when waitFor times out.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java",
				OPERATOR.getPath(), "target/stub-keystore.p12", "changeit")
				.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
		// Kills the child when the test JVM exits, so the server does not outlive the run.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		waitFor(ExampleRun::listening);
	}

	/** The operator data: the committed file with these lines added, e.g. "update.is_update=1". */
	public static void operator(String... lines) throws Exception {
		// Every call starts from the committed file, so lines from an earlier call are not kept;
		// with no lines the result is the base text plus two newlines.
		String text = new String(Files.readAllBytes(new File("stubs/operator.properties").toPath()), "UTF-8");
		Files.write(OPERATOR.toPath(), (text + "\n" + String.join("\n", lines) + "\n").getBytes("UTF-8"));
	}

	private static boolean listening() {
		// Only tests whether a TCP connect succeeds; a refused connection or any other exception
		// counts as not listening.
		try (Socket socket = new Socket("127.0.0.1", 8002)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Lets the main looper run until the condition holds (30 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 300 rounds with a 100 ms sleep give the 30 s bound; time spent idling and evaluating the
		// condition comes on top.
		for (int i = 0; i < 300; i++) {
			// Idling the main looper is only done on its own thread; from any other thread the
			// loop just polls.
			if (Looper.myLooper() == Looper.getMainLooper())
				shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	@Test
	public void run() throws Exception {
		startServer();
		// the player allows what the SDK asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getCommonsdkDangerousPermissions());
		// setup() runs onCreate, which calls initSdk; init answers through a callback, hence the
		// wait on initResult.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		waitFor(() -> game.initResult != null);

		GameApplication.sdk.showLogin(game, new SdkLoginInfo());
		waitFor(() -> GameApplication.sdk.isLoggedIn(game));
		System.out.println("logged in: user " + GameApplication.sdk.getUserId(game));

		SdkExtendData role = GameActivity.role();
		GameApplication.sdk.reportRoleEnter(game, role);
		SdkChargeInfo charge = GameActivity.charge(role);
		GameApplication.sdk.showCharge(game, charge);
		// String.valueOf turns a missing toast (null) into the text "null", so the wait holds
		// until a toast starting with 支付 is shown.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付"));
		System.out.println("order: " + charge.getOrderId() + ", callback info " + charge.getCallBackInfo());
		System.out.println("pay: " + ShadowToast.getTextOfLatestToast());
	}
}
