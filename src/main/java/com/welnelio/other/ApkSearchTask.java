/*
 * Searches the SD card for an .apk whose package name matches this app's package name, ignoring
 * case, and whose version name matches the one DeviceInfo reports. The search runs on a background
 * thread and posts messages to activity.handler. onPreExecute shows the progress dialog first.
 * doInBackground delegates to searchInBackground, and its Boolean result reaches onSearchResult
 * through onPostExecute. Each .apk examined is posted as what 10001 and the first match as 10002,
 * both with its path under "ApkAbsolutePath". A search with no match posts 10003 with no data.
 */
package com.welnelio.other;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.welnelio.base.LogUtil;
import com.welnelio.util.AppPackageInfo;
import com.welnelio.util.DeviceInfo;
import com.welnelio.util.SdCardFiles;

import java.io.File;
import java.util.Locale;

class ApkSearchTask extends AsyncTask {

	final RestoreActivity activity;
	
	ApkSearchTask(RestoreActivity activity) {
		this.activity = activity;
	}

	/**
	 * Depth-first walk that returns the first match in listFiles order. It returns null when
	 * listFiles gives null for an unreadable directory, or when nothing in the subtree matches.
	 */
	private File findApkFile(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return null;
		for (File file : files) {
			try {
				if (file.isFile()&& file.getName().toLowerCase(Locale.getDefault()).endsWith(".apk")) {
					// 找到安装包，尚未检查
					Message message = new Message();
					message.what = 10001;
					Bundle bundle = new Bundle();
					bundle.putString("ApkAbsolutePath", file.getAbsolutePath());
					message.setData(bundle);
					// Sent before the package is inspected, so every .apk reached is reported even
					// if parsing it later throws.
					activity.handler.sendMessage(message);
					AppPackageInfo packageInfo = new AppPackageInfo(
							activity.appContext, file.getAbsolutePath());
					LogUtil.debug(file.getName() + " : PackageName = "
							+ packageInfo.getPackageName() + " | VersionName = "
							+ packageInfo.getVersionName());
					// 检查应用程序包名和版本号是否一致
					DeviceInfo deviceInfo = new DeviceInfo(activity);
					if (activity.getPackageName().equalsIgnoreCase(
							packageInfo.getPackageName())
							&& (deviceInfo.getVersionName()).equals(packageInfo
									.getVersionName())) {
						return file;
					}
				} else if (file.isDirectory() && file.canRead()) {
					file = findApkFile(file);
					if (file != null)
						return file;
				}
			} catch (Exception ex) {
				// A failure on one entry is only logged, and the loop moves on to the next
				// sibling.
				ex.printStackTrace();
			}
		}

		return null;
	}
	
	protected Boolean searchInBackground(Object... params) {
		File installFile = findApkFile((new SdCardFiles()).getRoot());
		if (installFile != null) {
			// 找到匹配的安装包
			Message message = new Message();
			message.what = 10002;
			Bundle bundle = new Bundle();
			bundle.putString("ApkAbsolutePath", installFile.getAbsolutePath());
			message.setData(bundle);
			activity.handler.sendMessage(message);
			return true;
		} else {
			return false;
		}
	}
	
	protected void onSearchResult(Boolean result) {
		if (!result) {
			// 没有找到安装包
			Message message = new Message();
			message.what = 10003;
			activity.handler.sendMessage(message);
		}
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return searchInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onSearchResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog.show();
		super.onPreExecute();
	}
}
