/*
 * Downloads url to file on a background thread. It writes into file.tmp and renames on success, so
 * a partial download never sits under the final name. A kept tmp file is resumed with a Range
 * request. gen is a generation counter guarded by the job's lock: start and pause bump it, and a
 * download thread stops writing and reporting once its captured generation is stale. That way a
 * paused thread cannot overwrite state set by a newer start. Progress and state reach the listener
 * on the main looper through post.
 */
package cn.draritro.tools.download2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 断点续传下载任务 */
public class DownloadJob {
	public static final int STATE_WAIT = 1, STATE_DOWNLOADING = 2, STATE_PAUSED = 3, STATE_DONE = 4, STATE_FAILED = 5;
	private final Context context;
	private final String url;
	private final File file;
	private final int id;
	private int type;
	private String name;
	private volatile DownloadJobListener listener;
	private volatile int state = STATE_WAIT;
	private volatile int progress;
	/**
	 * Only read and changed while holding this; a thread keeps working only while gen equals the
	 * value it captured.
	 */
	private int gen;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DownloadJob(Context context, String url, File file, int id) {
		this.context = context;
		this.url = url;
		this.file = file;
		this.id = id;
	}

	public void setType(int type) { this.type = type; }

	public void setName(String name) { this.name = name; }

	public void setDownloadJobListener(DownloadJobListener l) { this.listener = l; }

	public int getState() { return state; }

	public int getProgress() { return progress; }

	public synchronized void start() {
		// A second start while downloading is ignored; a start after pause, done or failure begins
		// a new thread with a new generation.
		if (state == STATE_DOWNLOADING) return;
		final int my = ++gen;
		state = STATE_DOWNLOADING;
		post(-1, STATE_DOWNLOADING);
		new Thread(new Runnable() {
			public void run() {
				download(my);
			}
		}, "download-" + id).start();
	}

	public synchronized void pause() {
		if (state != STATE_DOWNLOADING) return;
		// The old thread is not interrupted; it sees the changed gen at its next write and
		// returns, leaving tmp for a later resume.
		gen++;
		state = STATE_PAUSED;
		post(-1, STATE_PAUSED);
	}

	private void download(int my) {
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection c = null;
		try {
			long done = tmp.exists() ? tmp.length() : 0;
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setRequestProperty("Accept-Encoding", "identity");
			if (done > 0) c.setRequestProperty("Range", "bytes=" + done + "-");
			int code = c.getResponseCode();
			// A 200 means the server ignored the range and sends the whole file, so the offset
			// resets to 0 and the tmp is overwritten instead of appended.
			if (code == 200) done = 0;
			else if (code != 206) {
				tmp.delete();
				throw new IOException("HTTP " + code);
			}
			String h = c.getHeaderField("Content-Length");
			long len = h == null ? -1 : Long.parseLong(h.trim());
			// The total is the kept bytes plus the remaining length: 4000 kept bytes and a
			// Content-Length of 6000 give 10000, so progress starts at 40.
			long total = len > 0 ? done + len : -1;
			progress = total > 0 ? (int) (done * 100 / total) : 0;
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(tmp, done > 0);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					synchronized (this) {
						// The write happens under the lock, so pause cannot slip in between the
						// check and the write; a stale thread returns without touching state.
						if (gen != my) return;
						out.write(buf, 0, n);
					}
					done += n;
					int p = total > 0 ? (int) (done * 100 / total) : 0;
					// Only increases below 100 are posted here; 100 is posted once, after the
					// rename.
					if (p > progress && p < 100) {
						progress = p;
						post(p, 0);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			synchronized (this) {
				if (gen != my) return;
			}
			// A stream that ends early counts as a failure, not a completion; with an unknown
			// length, any end is accepted.
			if (total > 0 && done < total) throw new IOException("数据不完整");
			if (file.exists()) file.delete();
			if (!tmp.renameTo(file)) throw new IOException("重命名失败");
			progress = 100;
			post(100, 0);
			finish(my, STATE_DONE);
		} catch (Exception e) {
			Log.e("commonsdk", "下载失败：" + e);
			finish(my, STATE_FAILED);
		} finally {
			if (c != null) c.disconnect();
		}
	}

	private void finish(int my, int s) {
		synchronized (this) {
			// A stale thread's outcome is dropped, so it cannot replace the state set by a newer
			// start or a pause.
			if (gen != my) return;
			state = s;
		}
		post(-1, s);
	}

	/**
	 * A p of -1 marks a state change; otherwise p is progress and s is unused. The listener is
	 * read when the message runs, so a listener set later still receives messages already queued.
	 */
	private void post(final long p, final int s) {
		handler.post(new Runnable() {
			public void run() {
				DownloadJobListener l = listener;
				if (l == null) return;
				if (p >= 0) l.onDownloading(DownloadJob.this, p);
				else l.onDownloadStateChanged(DownloadJob.this, s);
			}
		});
	}
}
