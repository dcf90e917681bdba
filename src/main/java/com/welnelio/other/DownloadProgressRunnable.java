/*
 * Refreshes a download's progress display, then reposts itself on the activity handler every 10 ms
 * until progress reaches 100.
 */
package com.welnelio.other;

class DownloadProgressRunnable implements Runnable {
	final PlugDownloadTask task;

	DownloadProgressRunnable(final PlugDownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.updateProgress();
		if (task.downloader.getProgress() < 100) {
			task.activity.handler.postDelayed(this, 10L);
		}
	}
}
