/*
 * Opens the main activity of the tapped plugin manager row, looked up by the plugin's name. Rows
 * with no plugin or an empty name are ignored.
 */
package com.welnelio.other;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.util.PluginInfo;

/**
 * 插件界面列表中的项单击事件
 * 
 */
class PlugManagerItemClickListener implements
		AdapterView.OnItemClickListener {
	final PlugManagerActivity activity;

	PlugManagerItemClickListener(final PlugManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapter, View v, int position,
			long id) {
		// getPlug returns null when the adapter holds no list, and the check below handles that
		// case.
		PluginInfo info = activity.plugAdapter
				.getPlug(position);
		if (info != null && !TextUtils.isEmpty(info.getName())) {
			Intent intent = new Intent();
			intent.setComponent(activity.plugScanner
					.findMainActivity(info.getName()));
			activity.startActivity(intent);
		}
	}
}
