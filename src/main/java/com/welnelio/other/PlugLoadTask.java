/*
 * Loads the installed plugins in the background behind a progress dialog, then shows them and
 * starts an update check. A non-empty list is shown at once, and the check runs only if the
 * network is up. An empty list with network goes straight to the check, which dismisses the dialog
 * itself. With neither, the dialog is closed and a no-network toast is shown.
 */
package com.welnelio.other;

import android.os.AsyncTask;

import com.welnelio.exchange2.R;
import com.welnelio.util.CommonUtils;

import java.util.List;

/**
 * 导航插件的加载
 * 
 */
class PlugLoadTask extends AsyncTask {
	final PlugManagerActivity activity;
	private List plugs;
	private List installed;

	PlugLoadTask(final PlugManagerActivity activity) {
		super();
		this.activity = activity;
	}

	protected Boolean loadPlugs(String... args) {
		this.installed = this.activity.plugScanner.getInstalledPlugins();
		this.plugs = this.activity.buildAppList(this.installed);
		// The result is always null. showPlugs works from the plugs field instead.
		return null;
	}

	protected void showPlugs(Boolean result) {
		super.onPostExecute(result);
		if ((this.plugs != null) && (this.plugs.size() > 0)) {
			if (this.activity.progressDialog.isShowing()) {
				this.activity.progressDialog.dismiss();
			}
			this.activity.plugAdapter.setPlugs(this.plugs);
			this.activity.plugAdapter.notifyDataSetChanged();
			if (this.activity.httpClient.isNetworkAvailable()) {
				new PlugUpdateCheckTask(this.activity).execute(new String[0]);
			}
		} else if (this.activity.httpClient.isNetworkAvailable()) {
			new PlugUpdateCheckTask(this.activity).execute(new String[0]);
		} else {
			if (this.activity.progressDialog.isShowing()) {
				this.activity.progressDialog.dismiss();
			}
			// 没有联网
			CommonUtils.showToast(this.activity,
					this.activity
							.getString(R.string.plug_manager_not_network));
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadPlugs((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showPlugs((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.activity.progressDialog
				.setMessage(this.activity
						.getString(R.string.plug_manager_loading));
		// 加载中
		this.activity.progressDialog.show();
	}
}
