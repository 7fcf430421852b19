/*
 * Callbacks that DownloadJob posts through a main-looper Handler: progress from 0 to 100, and
 * state codes from its STATE_ constants.
 */
package cn.draritro.tools.download2;

/** 下载回调，均在主线程 */
public interface DownloadJobListener {
	void onDownloading(DownloadJob job, long progress);

	void onDownloadStateChanged(DownloadJob job, int state);
}
