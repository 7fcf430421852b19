package cn.welmefen.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.draritro.tools.UtmaUtils;
import cn.draritro.tools.download2.DownloadJob;
import cn.welmefen.common.entry.AppUpdate;
import cn.welmefen.common.util.SdkUtils;

import com.example.game.ExampleRun;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import org.junit.Test;

public class UtilsTest extends SdkTestBase {
	@Test
	public void maintenanceWindowHoldsOnlyAroundNow() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		assertTrue(SdkUtils.inMaintenanceWindow(f.format(new Date(now - 60000)), f.format(new Date(now + 60000))));
		assertFalse(SdkUtils.inMaintenanceWindow(f.format(new Date(now + 60000)), f.format(new Date(now + 120000))));
		assertFalse(SdkUtils.inMaintenanceWindow("明天", f.format(new Date(now + 60000))));
	}

	@Test
	public void showOnceNoticeShowsOncePerType() {
		assertTrue(SdkUtils.shouldShowNotice(activity, "1"));
		assertFalse(SdkUtils.shouldShowNotice(activity, "1"));
		assertTrue(SdkUtils.shouldShowNotice(activity, "2"));
	}

	@Test
	public void updatedGameTellsTheServerItsCachedUpdate() throws Exception {
		AppUpdate cached = new AppUpdate();
		cached.last_app_version = "0.9";
		cached.is_update = 1;
		cached.update_url = "https://file.example/game.apk";
		cached.update_type = 3;
		cached.task_id = 41;
		SdkUtils.saveUpdate(activity, cached);
		ExampleRun.operator("update.is_update=1", "update.update_url=https://file.example/game.apk", "update.update_type=3",
				"update.is_auto_cfg=0", "update.task_id=41");
		init();
		settle();
		assertEquals("", dialogText());
		assertTrue(records("tasks").toString().contains("41"));
	}

	@Test
	public void unseenDeviceGetsANewUtma() throws Exception {
		String utma = UtmaUtils.getUtmaInfo(activity);
		init();
		assertNotEquals(utma, UtmaUtils.getUtmaInfo(activity));
	}

	@Test
	public void downloadResumesFromWhatItHasAndFailsOnAMissingFile() throws Exception {
		byte[] data = new byte[200000];
		new Random(5).nextBytes(data);
		Files.write(new File("target/stub-files/data.bin").toPath(), data);
		File out = new File(activity.getCacheDir(), "data.bin");
		Files.write(new File(out.getPath() + ".tmp").toPath(), new byte[1000]);
		DownloadJob job = new DownloadJob(activity, "http://sdk-demo.example:8002/data.bin", out, 1);
		job.start();
		waitFor(() -> job.getState() == DownloadJob.STATE_DONE);
		byte[] saved = Files.readAllBytes(out.toPath());
		assertArrayEquals(new byte[1000], Arrays.copyOf(saved, 1000));
		assertArrayEquals(Arrays.copyOfRange(data, 1000, data.length), Arrays.copyOfRange(saved, 1000, saved.length));
		assertEquals(100, job.getProgress());
		DownloadJob missing = new DownloadJob(activity, "http://sdk-demo.example:8002/none.bin", new File(out.getPath() + "2"), 2);
		missing.start();
		waitFor(() -> missing.getState() == DownloadJob.STATE_FAILED);
	}
}
