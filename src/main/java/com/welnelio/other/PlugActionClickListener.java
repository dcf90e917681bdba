/*
 * Acts on the main button of a plugin row according to the plugin's sort order. Orders 0 and 1
 * start a download through the adapter, 2 installs the downloaded APK from the download folder
 * under the storage root, and 3 launches the plugin's main activity. Other values do nothing.
 */
package com.welnelio.other;

import android.content.Intent;
import android.view.View;

import com.welnelio.exchange2.R;
import com.welnelio.util.CommonUtils;
import com.welnelio.util.PluginInfo;

import java.io.File;

/**
 * 插件界面底部按钮点击事件（操作用）
 * 
 */
class PlugActionClickListener implements View.OnClickListener {
	final PlugManagerAdapter adapter;
	private final PluginInfo plug;
	private final PlugItemView itemView;
	private final int position;

	PlugActionClickListener(final PlugManagerAdapter adapter,
			final PluginInfo plug, final PlugItemView itemView,
			final int position) {
		this.adapter = adapter;
		this.plug = plug;
		this.itemView = itemView;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		switch (plug.getSortOrder()) {
		// 尚未安装
		case 0:
			this.adapter.startDownload(itemView, plug, position);
			break;
		// 可升级
		case 1:
			this.adapter.startDownload(itemView, plug, position);
			break;
		// 已下载，待安装
		case 2:
			// getRootPath returns null when there is no SD card, and the install is then abandoned
			// with a toast.
			String sdCardPath = adapter.activity.plugUpdater
					.getRootPath();
			if (sdCardPath == null) {
				// 没有SD卡
				CommonUtils.showToast(this.adapter.activity,
						adapter.activity.getString(R.string.not_sdcard));
				return;
			}
			// The root path is joined without a separator, so it must end with one. A root of R/
			// and a file name of a.apk give R/download/a.apk, the same folder the adapter
			// downloads into.
			String filePath = sdCardPath + "download/" + plug.getFileName();
			File apk = this.adapter.activity.plugUpdater
					.findFile(filePath);
			if ((apk != null) && apk.exists()) {
				this.adapter.activity.plugScanner
						.installApk(this.adapter.activity, apk);
			} else {
				CommonUtils.showToast(this.adapter.activity, this.adapter.activity
						.getString(R.string.install_apk_not_exists));
			}
			break;
		// 已安装
		case 3:
			// The component comes from the plugin's name, which is looked up as a package to find
			// its main activity.
			Intent intent = new Intent();
			intent.setComponent(this.adapter.activity.plugScanner
					.findMainActivity(plug.getName()));
			this.adapter.activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
