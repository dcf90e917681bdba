/*
 * Asks the system to uninstall a plugin by starting the delete action on a package URI built from
 * the plugin's name. For example, the name a.b gives package:a.b.
 */
package com.welnelio.other;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welnelio.util.PluginInfo;

/**
 * 
 * 插件界面的底部按钮点击事件（卸载用）
 * 
 * 
 */
class PlugUninstallClickListener implements View.OnClickListener {
	final PlugManagerAdapter adapter;
	private final PluginInfo plug;

	PlugUninstallClickListener(final PlugManagerAdapter adapter,
			final PluginInfo plug) {
		this.adapter = adapter;
		this.plug = plug;
	}

	@Override
	public void onClick(View v) {
		Uri packageUri = Uri.fromParts("package", plug.getName(), null);
		Intent uninstallIntent = new Intent("android.intent.action.DELETE",
				packageUri);
		this.adapter.activity.startActivity(uninstallIntent);
	}
}
