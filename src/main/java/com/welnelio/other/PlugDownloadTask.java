/*
 * Downloads one plugin file in the background and mirrors its progress into the plugin's row and
 * its list entry. The caller must set the item view, file, URL, position and plugin before
 * execute, because onPreExecute and the progress runnable read them. onPreExecute sets installed
 * to true, which makes the adapter show the progress area, and disables the button. download posts
 * the polling runnable and removes it when done. finishDownload re-enables the button and then
 * either hides progress with an error toast or, at 100 percent, moves the entry to state 2, ready
 * to install.
 */
package com.welnelio.other;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.util.FileDownloader;
import com.welnelio.util.PluginInfo;

import java.io.File;
import java.net.URL;

class PlugDownloadTask extends AsyncTask {
	final PlugManagerActivity activity;
	Runnable progressRunnable;
	FileDownloader downloader;
	private File file;
	private URL url;
	private PluginInfo plug;
	private PlugItemView itemView;
	private int position;

	public PlugDownloadTask(final PlugManagerActivity activity) {
		super();
		this.progressRunnable = new DownloadProgressRunnable(
				this);
		this.downloader = new FileDownloader();
		this.activity = activity;
	}

	/**
	 * Progress is stored in the plugin's priority field and the text in its source field, so a row
	 * the adapter redraws shows the same values. The text shows kilobytes by integer division:
	 * 5,300 of 10,240 bytes gives 5 and 10.
	 */
	final void updateProgress() {
		int progress = this.downloader.getProgress();
		String progressText = String.format(
				activity.getString(R.string.download_progress_percent),
				this.downloader.getDownloadedBytes() / 1024,
				this.downloader.getTotalSize() / 1024);
		this.plug.setPriority(progress);
		this.plug.setSource(progressText);
		this.activity.plugAdapter.getPlugs().set(position, this.plug);
		this.itemView.progressBar.setProgress(progress);
		this.itemView.progressText.setText(progressText);
	}

	public FileDownloader getDownloader() {
		return this.downloader;
	}

	protected Boolean download(String... args) {
		try {
			// Polling starts before the blocking download call, and the finally block stops it on
			// every exit path, including exceptions.
			activity.handler.post(progressRunnable);
			this.downloader.downloadToFile(this.url, file);
			// The downloader deletes the file when reading or writing fails.
			return Boolean.valueOf(file.exists());
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				file.delete();
			}
			return Boolean.FALSE;
		} finally {
			activity.handler.removeCallbacks(progressRunnable);
		}
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setPlug(PluginInfo plug) {
		this.plug = plug;
	}

	public void setItemView(PlugItemView itemView) {
		this.itemView = itemView;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * A false or null result counts as failure. On success the entry switches to install only when
	 * the downloader reports exactly 100.
	 */
	protected void finishDownload(Boolean result) {
		this.itemView.commonButton.setEnabled(true);
		if (!Boolean.TRUE.equals(result)) {
			this.itemView.progressLayout.setVisibility(View.GONE);
			this.plug.setInstalled(false);
			this.activity.plugAdapter.getPlugs().set(position, this.plug);
			Toast.makeText(this.activity, R.string.network_error_unknow,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (this.downloader.getProgress() == 100) {
			this.updateProgress();
			// 已下载，待安装
			this.plug.setSortOrder(2);
			this.activity.plugAdapter.getPlugs().set(position,
					this.plug);
			this.itemView.commonButton
					.setText(R.string.plug_manager_install);
		}
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return download((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		finishDownload((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		plug.setInstalled(true);
		this.activity.plugAdapter.getPlugs().set(position, plug);
		this.itemView.commonButton.setEnabled(false);
		this.itemView.progressLayout.setVisibility(View.VISIBLE);
	}

}
